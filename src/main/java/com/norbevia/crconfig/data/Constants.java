/*
 * Gathers in one abstract holder the literals the configuration code shares: message bundle base
 * names, file locations for the startup, locale, schema and server files, XML namespaces and
 * prefixes, element and attribute names for the startup, UI and wizard documents, XML Schema type
 * names, config-specific type names, and parameter and service keys. The class holds only static
 * final fields and cannot be instantiated, so its values are read statically. Protected constants
 * are visible in this package and to subclasses; public ones are visible everywhere. Several
 * literals recur under different names, so a string value alone does not tell which role it plays.
 */
package com.norbevia.crconfig.data;

/**
 * constants
 */
public abstract class Constants
{
   /** Configuration message files basename */
   static public final String CNFG_MSG_BASE_NAME = "cogconfig";
   /**
    * Bundle base name for the general configuration messages, next to the cogconfig name above;
    * note that CNFG_ID below reuses the cogconfig literal.
    */
   static public final String MCF_MSG_BASE_NAME = "config";
   /**
    * Separate base name for wizard messages, so wizard text can be looked up apart from the main
    * configuration text.
    */
   static public final String WIZARD_MSG_BASE_NAME = "config_wizard";

   /** Configuration message files CNFG ID */
   static public final String CNFG_ID = "cogconfig";

   /** Support files locations */
   protected static final String UI_DOC_FILENAME = "/config/config_su_ui.xml";
   /**
    * The backup startup and locale locations begin with a slash and share the /config prefix with
    * the UI document, whereas the live copies further down start with "..".
    */
   protected static final String BACKUP_STARTUP_DOC_FILENAME = "/config/cogstartup.xml";
   protected static final String BACKUP_LOCALE_DOC_FILENAME = "/config/coglocale.xml";
   /**
    * Same file name as the backup startup document but in a sibling directory; if resolved as a
    * file path, ".." climbs one level above the current directory before entering configuration.
    */
   protected static final String STARTUP_DOC_FILENAME       = "../configuration/cogstartup.xml";
   protected static final String LOCALE_DOC_FILENAME        = "../configuration/coglocale.xml";
   /**
    * Tomcat's server.xml, read for the Connector and shutdown attributes named further down.
    */
   protected static final String TOMCAT_CONF_FILENAME       = "../tomcat/conf/server.xml";
   /**
    * The wlp server.xml, where the httpEndpoint and httpOptions elements named further down
    * appear.
    */
   protected static final String WLPSERVER_CONF_FILENAME    = "../wlp/usr/servers/cognosserver/server.xml";
   protected static final String CMPLST_FILENAME            = "../cmplst.txt";
   protected static final String WIZARD_UI_DOC_FILENAME     = "/config/wizard_ui_doc.xml";
   /**
    * Has no directory part, so it resolves against whatever base location the caller supplies.
    */
   protected static final String CONFIG_SCHEMA_FILENAME     = "cogstartup.xsd";

   /** Documentation and configuration paths */
   public static final String HELP_DOCS_DIRECTORY           = "../webcontent/documentation";
   /**
    * Sits in CONFIGURATION_DIRECTORY and shares the cogstartup base name with the startup
    * document, differing only in the .lock extension.
    */
   public static final String STARTUP_LOCK_FILENAME         = "../configuration/cogstartup.lock";
   public static final String CONFIGURATION_DIRECTORY       = "../configuration";

   /** global config application parameters that need special care */
   protected static final String CRN_GLOBALCONFIG_LOCAL_PARM = "local";
   /**
    * 4096 is 2 to the power 12; the unit (bytes or characters) depends on the stream or array it
    * sizes.
    */
   protected static final int BUFFERSIZE = 4096;

   /**
    * Namespace of the XML Schema standard, paired with the conventional xsd prefix below.
    */
   public static final String W3C_SCHEMA_NS        = "http://www.w3.org/2001/XMLSchema";
   public static final String W3C_SCHEMA_NS_PREFIX = "xsd";

   /**
    * Namespace for the config parameter schema, paired with the cfg prefix on the next line.
    */
   protected static final String CONFIG_SCHEMA_NS = "http://developer.norbevia.com/schemas/configparams/XMLSchema/1/";
   protected static final String CONFIG_SCHEMA_NS_PREFIX = "cfg";
   /**
    * XML Schema instance namespace with its usual xsi prefix; together with CNFG_SCHEMA_LOC_TAG it
    * forms the standard xsi:schemaLocation attribute.
    */
   protected static final String W3C_SCHEMA_INST_NS = "http://www.w3.org/2001/XMLSchema-instance";
   protected static final String W3C_SCHEMA_INST_NS_PREFIX = "xsi";

   /**
    * Namespace for the version information, paired with the crn prefix below.
    */
   public static final String CNFG_VERSION_NS        = "http://developer.norbevia.com/schemas/crconfig/1/";

   /**
    * Joined with CNFG_VERSION_TAG as prefix, colon, tag, this gives the qualified name
    * crn:version.
    */
   public static final String CNFG_VERSION_NS_PREFIX = "crn";
   /** namespace used for credential parameters */
   public static final String CREDENTIAL_NS          = "";

   protected static final String CNFG_VERSION_TAG    = "version";
   protected static final String CNFG_SCHEMA_LOC_TAG = "schemaLocation";
   protected static final String CNFG_ITEM_TYPE      = "arrayType";
   /**
    * Same "order" literal as ATTRIB_ORDER, so both names match the same attribute text.
    */
   protected static final String CNFG_ITEM_ORDER      = "order";
   /**
    * Upper case, so a case-sensitive equals only matches "NONE" exactly, not "none".
    */
   protected static final String CNFG_SERVICES_NONE   = "NONE";

   /** Tomcat shutdown port default value */
   protected static final int TOMCAT_SHUTDOWN_PORT_DEFAULT = 9399;
   /**
    * Second shutdown default, distinct from the one above; both are plain ints inside the 0 to
    * 65535 TCP port range.
    */
   protected static final int TOMCAT5_SHUTDOWN_PORT_DEFAULT= 9489;

   /** Tomcat support attributes */
   protected static final String TOMCAT_PORT_ATTR               = "port";
   /**
    * Names of attributes on Tomcat server.xml elements. XML attribute names are case-sensitive, so
    * values such as SSLEnabled must keep their exact capitalisation.
    */
   protected static final String TOMCAT_REDIRECT_ATTR           = "redirectPort";
   protected static final String TOMCAT_CLASSNAME_ATTR          = "className";
   /**
    * Tomcat reads the shutdown attribute from the Server element rather than from a Connector.
    */
   protected static final String TOMCAT_SHUTDOWN_ATTR           = "shutdown";

   protected static final String TOMCAT_PROTOCOL_ATTR           = "protocol";
   protected static final String TOMCAT_SECURE_ATTR             = "secure";
   protected static final String TOMCAT_SSLENABLED_ATTR         = "SSLEnabled";
   protected static final String TOMCAT_SSLIMPLEMENTATION_ATTR  = "SSLImplementation";
   protected static final String TOMCAT_SCHEME_ATTR             = "scheme";
   protected static final String TOMCAT_ADDRESS_ATTR            = "address";
   protected static final String TOMCAT_MINPROCESSOR_ATTR       = "minProcessors";
   protected static final String TOMCAT_MAXPROCESSOR_ATTR       = "maxProcessors";
   /**
    * The value is the standard enableLookups attribute, whatever the spelling of the constant's
    * name.
    */
   protected static final String TOMCAT_ENABLELOOCKUPS_ATTR     = "enableLookups";
   protected static final String TOMCAT_ACCEPTCOUNT_ATTR        = "acceptCount";
   protected static final String TOMCAT_DEBUG_ATTR              = "debug";
   protected static final String TOMCAT_CONNECTIONTIMEOUT_ATTR  = "connectionTimeout";
   protected static final String TOMCAT_USEURIVALIDATIONHACK_ATTR  = "useURIValidationHack";
   protected static final String TOMCAT_DISABLEUPLOADTIMEOUT_ATTR  = "disableUploadTimeout";

   /**
    * Element under which the port, protocol and SSL attributes above are found.
    */
   protected static final String TOMCAT_CONNECTOR_ELEM          = "Connector";

   // Representing the URI Scheme value
   public  static final String CHECKSSL_URI_SCHEME_SECURE        = "https://";
   public  static final String CHECKSSL_URI_SCHEME_NONSECURE     = "http://";

   /** Config startup document tags & attributes */
   /** Cogstartup tags */
   public static final String ATTRIB_NAME = "name";
   protected static final String  ATTRIB_TYPE     = "type";
   /**
    * Same "default" literal as ELEM_DEFAULT; here it names an attribute, there an element.
    */
   protected static final String  ATTRIB_DEFAULT_VALUE   = "default";
   protected static final String  ATTRIB_MANDATORY= "mandatory";
   /**
    * Same literal as SU_ATT_ENCRYPTED, so the UI and startup documents use one attribute name for
    * encryption.
    */
   protected static final String  ATTRIB_ENCRYPTED= "encrypted";
   protected static final String  ATTRIB_LABEL    = "label";
   protected static final String  ATTRIB_DESC     = "description";
   protected static final String  ATTRIB_HELP     = "help";
   protected static final String  ATTRIB_VALUE    = "value";
   protected static final String  ATTRIB_ORDER    = "order";
   protected static final String  ATTRIB_DEPENDENCY    = "dependency";
   protected static final String  ATTRIB_INVOKEMETHOD  = "invokeMethod";
   protected static final String  ATTRIB_USELABEL      = "useLabel";
   protected static final String  ATTRIB_UNITS    = "units";
   protected static final String  ATTRIB_MODE     = "mode";
   /**
    * The constant name says FILEEXISTS, but the attribute text it matches is pathExists.
    */
   protected static final String  ATTRIB_FILEEXISTS    = "pathExists";
   protected static final String  ATTRIB_PATH    = "path";
   protected static final String  ATTRIB_RESTARTONCHANGE  = "restartOnChange";
   protected static final String  ATTRIB_SERVICE     = "service";
   protected static final String  ATTRIB_SERVICETYPE = "serviceType";
   protected static final String  ATTRIB_UNREGISTERONDELETE = "unregisterOnDelete";
   protected static final String  ATTRIB_LENGTH      = "length";
   protected static final String  ATTRIB_MINLENGTH   = "minLength";
   protected static final String  ATTRIB_MAXLENGTH   = "maxLength";
   /**
    * Names of XML Schema facets: minInclusive 1 accepts 1, while minExclusive 1 accepts only
    * values above 1. The max pair mirrors this.
    */
   protected static final String  ATTRIB_MININCL     = "minInclusive";
   protected static final String  ATTRIB_MAXINCL     = "maxInclusive";
   protected static final String  ATTRIB_MINEXCL     = "minExclusive";
   protected static final String  ATTRIB_MAXEXCL     = "maxExclusive";
   /**
    * Occurrence bounds; maxOccurs may also carry the text "unbounded" defined two lines below.
    */
   protected static final String  ATTRIB_MINOCCURS   = "minOccurs";
   protected static final String  ATTRIB_MAXOCCURS   = "maxOccurs";
   protected static final String  ATTRIB_VALIDATE    = "needValidate";
   protected static final String  ATTRIB_OCCURS_UNB  = "unbounded";
   /**
    * A real occurrence count is never negative, so -1 can stand for unbounded without clashing
    * with any actual count.
    */
   protected static final int     MOCCURS_UNB  = -1;
   protected static final String  ATTRIB_OPAQUE      = "opaque";
   protected static final String  ATTRIB_VIEWLIST    = "viewList";
   protected static final String  ATTRIB_MSGBASE     = "msgBase";
   protected static final String  ATTRIB_ADDBLANKLINE= "addBlankLine";

   /**
    * Element names in the UI document; "group" and "option" reappear below as wizard attribute
    * names.
    */
   protected static final String  ELEM_SECTION    = "section";
   protected static final String  ELEM_OPTION     = "option";
   protected static final String  ELEM_GROUP      = "group";
   protected static final String  ELEM_ENUM       = "enum";
   protected static final String  ELEM_ACTION     = "action";
   protected static final String  ELEM_PARAGRAPH  = "paragraph";
   protected static final String  ELEM_CONFIRMATION = "confirmation";
   protected static final String  ELEM_DEFAULT      = "default";
   protected static final String  ELEM_TYPE         = "type";
   protected static final String  ELEM_CAPTION      = "caption";
   protected static final String  ELEM_DIALOGTYPE   = "dialogType";


   /**
    * Attribute names read from the wizard UI document.
    */
   protected static final String  WIZ_ATTRIB_COMPLEXPAGE = "complexPage";
   /**
    * Same "group" literal as ELEM_GROUP and WIZ_ELEM_GROUP, so the role comes from whether it is
    * read as an element or an attribute.
    */
   protected static final String  WIZ_ATTRIB_GROUP       = "group";
   protected static final String  WIZ_ATTRIB_STYLE       = "style";
   protected static final String  WIZ_ATTRIB_LAYOUT      = "layout";
   protected static final String  WIZ_ATTRIB_PAGE        = "page";
   protected static final String  WIZ_ATTRIB_ISLAST      = "isLast";
   protected static final String  WIZ_ATTRIB_PARAMNAME    = "paramName";
   protected static final String  WIZ_ATTRIB_PARAMVALUE   = "paramValue";
   protected static final String  WIZ_ATTRIB_MAXPARAMPERPAGE   = "maxParamPerPage";
   protected static final String  WIZ_ATTRIB_TEMPLPARAM   = "templParam";
   protected static final String  WIZ_ATTRIB_OPTION   = "option";
   protected static final String  WIZ_ATTRIB_SECTION   = "section";
   /**
    * Same "mode" literal as ATTRIB_MODE.
    */
   protected static final String  WIZ_ATTRIB_MODE       = "mode";
   protected static final String  WIZ_ATTRIB_REFID   = "refID";
   protected static final String  WIZ_ATTRIB_HELPFILE   = "helpFile";
   protected static final String  WIZ_ATTRIB_REFERENCE   = "reference";
   protected static final String  WIZ_ATTRIB_TRANSITWIZNAME   = "transitWizName";
   protected static final String  WIZ_ATTRIB_PANELCLASS   = "panelClass";


   /**
    * Same "parameter" literal as SU_ELEM_PARAM in the startup document section.
    */
   protected static final String  WIZ_ELEM_PARAM       = "parameter";
   protected static final String  WIZ_ELEM_GROUP      = "group";
   protected static final String  WIZ_ELEM_WIZARD     = "wizard";
   protected static final String  WIZ_ELEM_PARAMREF     = "paramRef";
   /**
    * The name starts with WIX rather than WIZ; use it as it stands.
    */
   protected static final String  WIX_ELEM_WIZARD_PAGE     = "wizardPage";
   protected static final String  WIZ_ELEM_COMPLEX_WIZARD_PAGE     = "complexWizardPage";
   protected static final String  WIZ_ELEM_OVERVIEW   = "overView";
   protected static final String  WIZ_ELEM_DEPENDENCY   = "dependency";
   protected static final String  WIZ_ELEM_CONDITION   = "condition";
   protected static final String  WIZ_ELEM_CASE   = "wizCase";
   protected static final String  WIZ_ELEM_OPTION   = "wizOption";
   protected static final String  WIZ_ELEM_ACTIONS   = "actions";
   protected static final String  WIZ_ELEM_TARGET   = "target";
   /**
    * The entry, action, summary and property page element names each describe one kind of wizard
    * page.
    */
   protected static final String  WIZ_ELEM_WIZARD_ENTRY_PAGE   = "entryPage";
   protected static final String  WIZ_ELEM_WIZARD_ACTION_PAGE   = "actionPage";
   protected static final String  WIZ_ELEM_WIZARD_SUMMARY_PAGE   = "summaryPage";
   protected static final String  WIZ_ELEM_WIZARD_PROPERTY_PAGE   = "propertyPage";

   /** Wizard options */
   // wizard context tags
   public static final String WIZARD_TITLE  = "title";
   /**
    * The description and help literals match ATTRIB_DESC and ATTRIB_HELP.
    */
   public static final String WIZARD_DESC   = "description";
   public static final String WIZARD_BOTTOM = "bottom";
   public static final String WIZARD_ABOUT  = "about";
   public static final String WIZARD_HELP  = "help";

   /**
    * Three kinds of selection control a wizard option can be shown as.
    */
   public static final String WIZARD_RADIOBUTTON = "radiobutton";
   public static final String WIZARD_CHECKBOX = "checkbox";
   public static final String WIZARD_COMBOBOX = "combobox";

   /**
    * Key whose value is one of the five operation words on the lines that follow.
    */
   public static final String WIZARD_PARAM_OP         = "operation";
   public static final String WIZARD_PARAM_EDIT       = "edit";
   public static final String WIZARD_PARAM_CREATE     = "create";
   public static final String WIZARD_PARAM_DELETE     = "delete";
   public static final String WIZARD_PARAM_EXIT       = "exit";
   public static final String WIZARD_PARAM_SWITCH     = "switch";

   /**
    * Keys that carry the object names or type an operation acts on.
    */
   public static final String WIZARD_PARAM_NEWNAME    = "newName";
   public static final String WIZARD_PARAM_NEWTYPE    = "newType";
   public static final String WIZARD_PARAM_DELNAME    = "delName";
   public static final String WIZARD_PARAM_EDITNAME   = "editName";

   /**
    * Differs from the next value only by the "_context" suffix, so a prefix check such as
    * startsWith("config") matches both.
    */
   public static final String WIZARD_MODE_CONFIG = "config";
   public static final String WIZARD_MODE_CONFIG_CONTEXT = "config_context";
   public static final String WIZARD_TYPE_CNFG   = "cnfg";

   // Liberty XML attribute
   protected static final String  WLP_ELEM_HTTPENDPOINT  = "httpEndpoint";
   /**
    * Elements of the wlp server.xml, read in place of the Tomcat Connector attributes when that
    * server is configured.
    */
   protected static final String  WLP_ELEM_HTTPOPTIONS  = "httpOptions";

   /** Known W3C parameter types */
   public static final String W3C_STRING   = "string";
   /**
    * Built-in XML Schema datatype names. Their standard ranges are: byte -128 to 127, short -32768
    * to 32767, unsignedByte 0 to 255, and int and long matching Java's 32- and 64-bit ranges.
    */
   protected static final String W3C_BOOLEAN = "boolean";
   protected static final String W3C_LONG    = "long";
   protected static final String W3C_INT     = "int";
   protected static final String W3C_SHORT   = "short";
   protected static final String W3C_BYTE    = "byte";
   /**
    * The unsigned types start at 0; unsignedLong reaches 2^64-1, beyond Java's long maximum.
    */
   protected static final String W3C_UL      = "unsignedLong";
   protected static final String W3C_UI      = "unsignedInt";
   protected static final String W3C_US      = "unsignedShort";
   protected static final String W3C_UB      = "unsignedByte";
   protected static final String W3C_FLOAT   = "float";
   protected static final String W3C_DOUBLE  = "double";
   protected static final String W3C_DECIMAL = "decimal";
   protected static final String W3C_INTEGER = "integer";
   /**
    * Signed-integer subsets: nonPositiveInteger is 0 or below, negativeInteger below 0,
    * nonNegativeInteger 0 or above, positiveInteger above 0. So 0 is valid for the first and third
    * only.
    */
   protected static final String W3C_NPI     = "nonPositiveInteger";
   protected static final String W3C_NI      = "negativeInteger";
   protected static final String W3C_NNI     = "nonNegativeInteger";
   protected static final String W3C_PI      = "positiveInteger";
   public static final String W3C_URI     = "anyURI";
   protected static final String W3C_ANYTYPE = "anyType";
   /**
    * Same literal as GS_LANGUAGE; the XML Schema language type holds language tags such as the en
    * default below.
    */
   protected static final String W3C_LANGUAGE = "language";


   /** Config specific parameter types */
   protected static final String CFG_CRED       = "credential";
   /**
    * Type names defined for configuration parameters rather than taken from XML Schema.
    */
   protected static final String CFG_FILEPATH   = "filePath";
   protected static final String CFG_FOLDERPATH = "folderPath";
   protected static final String CFG_LOCAL_URI  = "localURI";
   protected static final String CFG_SYSTEMPWD  = "systemPassword";
   protected static final String CFG_TIMEZONE   = "timeZone";
   protected static final String CFG_HOSTONLY   = "hostOnly";
   protected static final String CFG_HOSTPORT   = "hostPort";
   protected static final String CFG_HOSTPORT_URI   = "hostportURI";
   protected static final String CFG_HOSTPORTINSTANCE   = "hostPortInstance";
   protected static final String CFG_FILEURI      = "fileURI";
   protected static final String CFG_RELATIVEORABSOLUTEURI      = "relativeOrAbsoluteURI";
   /**
    * Same literal as CRN_FONTSMAP_PARM, so a type and a parameter share this name.
    */
   protected static final String CFG_FONTSMAP = "fontsMap";
   protected static final String CFG_FONTSEMBED = "fontsEmbed";
   public static final String CFG_COMPLEXFILEURI = "complexFileURI";
   public static final String CFG_TENANCYINFO = "tenancyInfo";

   /** Derived types constants */
   protected static final String CFG_ARRAY     = "array";
   /**
    * Same literal as CRN_ALIASROOTS_PARM.
    */
   public static final String CFG_ALIASROOTS     = "aliasRoots";
   protected static final String CFG_SORTEDARRAY     = "sortedArray";

   /** Config specific parameter type */
   public static final String CFG_PARAMETERTYPE = "parameterType";

   /** Strings used for the startup document processing */
   protected static final String SU_ELEM_PARAMS    = "parameters";

   /**
    * Names of the startup document's parameter, value and item elements and their attributes.
    */
   public static final String  SU_ELEM_PARAM     = "parameter";
   public static final String  SU_ATT_NAME    = "name";
   protected static final String SU_ATT_OPAQUE  = "opaque";
   protected static final String SU_ATT_DISABLED  = "disabled";
   public static final String  SU_ELEM_VALUE    = "value";
   public static final String  SU_ELEM_ITEM    = "item";
   protected static final String SU_ATT_TYPE    = "type";
   protected static final String SU_ATT_ENCRYPTED="encrypted";
   /**
    * Lowercase words, the canonical XML Schema boolean forms; a literal comparison does not match
    * "1", "0" or "TRUE".
    */
   protected static final String SU_VAL_ENCRYPTED_TRUE="true";
   protected static final String SU_VAL_ENCRYPTED_FALSE="false";
   protected static final String SU_VAL_OPAQUE_TRUE = "true";

   /**
    * Instances element and its instance children in the startup document.
    */
   public static final String SU_ELEM_INSTANCES = "instances";
   public static final String SU_ELEM_INSTANCE = "instance";

   protected static final String SU_ATT_CLASS  = "class";

   /** CRN credential element & attributes */
   public static final String CFG_CRED_ELEM = "credential";
   /**
    * Child elements of a credential element.
    */
   public static final String CFG_CRED_USERNAME_ELEM = "username";
   public static final String CFG_CRED_PASSWORD_ELEM = "password";

   /** Header Comment */
   protected static final String  COPYRIGHT =
           "\tLicensed Materials - Property of Example Corp\n"+
           "\tExample Products: cnfg\n"+
           "\t(C) Copyright Example Corp. 2013\n"+
           "\tUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
   protected static final String  SU_HEADER_COMMENT =
           "\n===============================================================================================\n"+
           COPYRIGHT +
           "\n\nMaster configuration file for all Example components.\n" +
           "===============================================================================================\n";

   /** CRN parameters */
   public static final String CRN_CM_DEP = "CM";
   /**
    * Dependency keys; note PLANNING8 here differs from the PLANNING service key further down, and
    * CM equals CRN_CM_PARM.
    */
   public static final String CRN_CCD_DEP = "CCD";
   public static final String CRN_BV_DEP = "BV";
   public static final String CRN_PMPSVC_DEP = "PMPSVC";
   public static final String CRN_DISP_DEP = "DISP";
   public static final String CRN_GATE_DEP = "GATEWAY";
   public static final String CRN_JSM_DEP = "JSM";
   public static final String CRN_BTSV_DEP = "BTSV";
   public static final String CRN_DMNETS_DEP = "DMNETS";
   public static final String CRN_PLANNING_DEP = "PLANNING8";

   /**
    * Keys for the temporary and data directory parameters and the temp-file encryption flag.
    */
   public static final String CRN_TEMP_PARM = "temp";
   public static final String CRN_DATA_PARM = "data";
   public static final String CRN_ENCTEMPFILES_PARM = "encryptTemporaryFiles";


   public static final String CRN_FONTPATHS_PARM = "fontPaths";
   public static final String CRN_FONTSMAP_PARM = "fontsMap";
   public static final String CRN_ALIASROOTS_PARM = "aliasRoots";

   /**
    * A fontPaths value such as "a;b" split on this separator yields two entries. The semicolon is
    * not a regex metacharacter, so String.split treats it literally.
    */
   public static final String CRN_FONTPATHS_SEP = ";";
   /**
    * Keys for the embeddable and non-embeddable font lists.
    */
   public static final String CRN_BRS_PDF_EMBEDDABLEFONTS_PARM = "brsPDFEmbeddableFonts";
   public static final String CRN_BRS_PDF_NONEMBEDDABLEFONTS_PARM = "brsPDFNonEmbeddableFonts";
   public static final String CRN_RS_PDF_EMBEDDABLEFONTS_PARM = "rsPDFEmbeddableFonts";
   public static final String CRN_RS_PDF_NONEMBEDDABLEFONTS_PARM = "rsPDFNonEmbeddableFonts";

   /** CRN Crypto parameters */
   public static final String CRN_CSK_PATH_PARAM_NAME        = "CSKPath";
   public static final String CRN_SIGNKEY_PATH_PARAM_NAME    = "signKeyFile";
   public static final String CRN_ENCRYPTKEY_PATH_PARAM_NAME = "encryptKeyFile";

   /** CRN Services name keys */
   public static final String CRN_CRYPTO_PARM    = "CRYPTO";
   /**
    * Service keys; most are upper case, but dispatcher, serverLocale and similar keys are camel
    * case and must be matched exactly.
    */
   public static final String CRN_AAA_PARM       = "AAA";
   public static final String CRN_CBS_PARAM       = "CBS";
   public static final String CRN_SGW_PARAM       = "SGW";
   public static final String CRN_DISP_PARM      = "dispatcher";
   public static final String CRN_SERVERLOCALE_PARM = "serverLocale";
   public static final String CRN_DIGESTALGORITHM_PARM = "digestAlgorithm";
   public static final String CRN_SERVERTIMEZONEID_PARM= "serverTimeZoneID";
   public static final String CRN_NC_PARM = "NC";

   /**
    * Keys for the mdmDB, PLANNING and database parameters.
    */
   public static final String CRN_MDM_PARM = "mdmDB";
   public static final String CRN_PLANNING_PARM = "PLANNING";
   public static final String CRN_DATABASE_PARM = "database";

   /**
    * The environment and global section names, and the Derby key.
    */
   public static final String CRN_ENVIRONMENT_SECTION = "environment";
   public static final String CRN_GLOBALCONFIG_SECTION = "global";
   public static final String CRN_DERBY_PARAM="Derby";

   /**
    * The port keys follow a prefix naming the component, as in mdmShutdownPort or pmpShutdownPort.
    */
   public static final String CRN_SHUTDOWN_PORT = "shutdownPort";
   public static final String MDM_SHUTDOWN_PORT = "mdmShutdownPort";
   public static final String MDM_STARTUP_PORT = "mdmDefaultPort";
   public static final String PMP_SHUTDOWN_PORT = "pmpShutdownPort";
   public static final String PMP_GATEWAY_URI="pmpGatewayURI";
   public static final String PMP_SERVICE_PARAM = "pmpService";

   /**
    * Keys for the mdm SSL port and its on/off switch.
    */
   public static final String MDM_SSL_PORT = "mdmSSLPort";
   public static final String MDM_USE_SSL = "mdmUseSSL";

   /**
    * Internal and external dispatcher URI keys, alongside the sdk and contentManagers keys.
    */
   public static final String CRN_DISPATCHERURI_PARAM_NAME_INTERNAL = "internalDispatcher";
   public static final String CRN_DISPATCHERURI_PARAM_NAME_EXTERNAL = "externalDispatcher";
   public static final String CRN_PARAM_NAME_SDK = "sdk";
   public static final String CRN_CONTENTMANAGERS_PARAM_NAME = "contentManagers";
   /**
    * Declared as Object although it holds a String literal: code that needs a String must cast it,
    * while equals against a String still compares the text.
    */
   public static final Object CRN_DISP_FOR_GW = "gatewayDispatcherURIList";

   /**
    * Keys for the DSSOAPServerURI and wlpProperties parameters.
    */
   public static final String CRN_DMNETURI_PARAM_NAME = "DSSOAPServerURI";
   public static final String CRN_PARAM_NAME_WLPPROPERTIES = "wlpProperties";

   /**
    * WAS keys for path, server instance, profile, ports and context root.
    */
   public static final String CRN_WAS_PATH      = "WAS_path";
   public static final String CRN_WAS_SERVER_INSTANCE = "WAS_serverInstance";
   public static final String CRN_WAS_SERVER_PROFILE = "WAS_serverProfile";
   public static final String CRN_WAS_HTTP_PORT = "WAS_http_port";
   public static final String CRN_WAS_HTTPS_PORT = "WAS_https_port";
   /**
    * The prefixes end in a space. For "HTTP transport port: 9080", substring of the prefix length
    * (21) leaves "9080"; the HTTPS prefix is 22 characters.
    */
   public static final String CRN_WAS_HTTP_PORT_PREFIX = "HTTP transport port: ";
   public static final String CRN_WAS_HTTPS_PORT_PREFIX = "HTTPS transport port: ";
   public static final String CRN_WAS_CONTEXT_ROOT = "WAS_context_root";

   public static final String GS_LANGUAGE = "language";
   /**
    * Default for the language parameter above.
    */
   public static final String GS_LANGUAGE_DEFAULT = "en";


   /** this is the password to be displayed in the UI */
   public static final String cnfgPasswordLabel = "***************";
   /**
    * Two instance names grouped as invalid; a case-sensitive equals matches only these exact
    * spellings.
    */
   public static final String INVALID_INST_NAME_DEFAULT = "default";
   public static final String INVALID_INST_NAME_MSSQLSERVER = "MSSQLServer";

   /**
    * Seven characters long, so startsWith checks against it cover the scheme and both slashes.
    */
   public static final String VALID_FILE_URI_START_NAME = "file://";

   /**
    * Key for the preTmpDir parameter.
    */
   public static final String PRE_TMP_DIR = "preTmpDir";

   /**
    * Display name for the application.
    */
   public static final String NORBEVIA_APP_NAME = "IBM Norbevia";

   /**
    * Key for the WAS JVM maximum heap memory setting.
    */
   public static final String CRN_WAS_JVM_HEAP_MAX_MEMORY = "was_JVMHeapMaxMemory";

   /**
    * The "name" literal also equals ATTRIB_NAME and SU_ATT_NAME; CRN_CM_PARM equals CRN_CM_DEP.
    */
   public static final String CRN_DB_USERID = "user";
   public static final String CRN_DB_NAME = "name";
   public static final String CRN_CM_PARM       = "CM";
   /** Application server types */
   public static final String CRN_CBS_TOMCAT     = "Tomcat";
   /**
    * WebSphereLiberty is the server type whose settings are kept in the wlp server.xml path above.
    */
   public static final String CRN_CBS_WLP     = "WebSphereLiberty";
   public static final String CRN_CBS_SG     = "ServletGateway";
   /**
    * Holds the three server types in order: index 0 Tomcat, 1 WebSphereLiberty, 2 ServletGateway.
    * final fixes only the array reference, not its elements.
    */
   public static final String[] CBS_TYPES= {CRN_CBS_TOMCAT,CRN_CBS_WLP,CRN_CBS_SG};
}
