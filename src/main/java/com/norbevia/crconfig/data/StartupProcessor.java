/*
 * Reads the saved startup configuration XML into the in-memory parameter model held by the
 * DataManager singleton, then fills in a few parameters with computed fallbacks.
 * getStartupParameters first sniffs the XML declaration to set the encoding flag. It then takes an
 * upgraded document from the data manager or parses the startup stream with dom4j, and walks each
 * crn:parameter under the crn:parameters root, applying values to existing Parameter objects or,
 * for opaque entries, to folders through readOpaqueFolder. readOpaqueFolder recurses through
 * nested opaque folders and hands each crn:instances group to readInstances, which creates
 * instance folders from templated parameters and recurses into nested groups. Wherever a disabled
 * flag in the file differs from the model, the shared dirty flag is raised with that item's
 * restart services.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.i18n.ToolkitResources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Every member is static; callers invoke getStartupParameters once the data manager can supply the
 * startup stream.
 */
public class StartupProcessor extends Constants
{
    // A static block is required to load the JNI library. The library is
    // responsible for finding the font directory on the current platform. 
    static 
    {
        // Runs once when the class is first initialized, before any method here can run; if the
        // library is missing, UnsatisfiedLinkError is thrown then and no startup reading can
        // happen through this class.
        System.loadLibrary("cogconfig_jni");
    }
    

    /**
     * The URI for the CRN namespace used in this XML document.
     */
    protected static final Namespace nsCRN    = new Namespace( "crn", "http://developer.norbevia.com/schemas/crconfig/1/");

   /**
     * The qualified name  "crn:parameters".
     */
    protected static final QName     qnPARAMETERS = new QName( "parameters", nsCRN);

    /**
     * The qualified name  "crn:parameter".
     */
    protected static final QName     qnPARAMETER  = new QName( "parameter",  nsCRN);

    /**
     * The qualified name  "crn:value".
     */
    protected static final QName     qnVALUE      = new QName( "value",      nsCRN);

    /**
     * The qualified names "crn:instances" and "crn:instance".
     */

    private static final QName  qnINSTANCES              = new QName("instances",           nsCRN);

    /**
     * readInstances uses this to pick instance children; qnINSTANCES selects the instances groups
     * inside an opaque folder's value.
     */
    private static final QName  qnINSTANCE               = new QName( "instance",           nsCRN);



    // Value types of array parameters
    private static final String CFG_ARRAY_NS       = "cfg:array";
    /**
     * Compared case-insensitively against the type attribute of a parameter's value element as
     * plain text; either one sends the parameter down the array branch.
     */
    private static final String CFG_SORTEDARRAY_NS = "cfg:sortedArray"; 


    // This class is used as a helper class, to access the native JNI function.

    static class SystemFontsDirectoryFinder
    {
        /**
         * Implemented in the native library loaded above; getStartupParameters calls it only
         * outside internal setup, when fontPaths exists, is enabled and visible, and it treats a
         * null result as nothing to add.
         */
        public static native String getSystemFontsDirectory();
    }

    /**
     * Fills the data manager's parameters from the startup document, then applies fallbacks.
     * Values go only onto model objects that already exist, so file entries the model lacks are
     * skipped silently. A malformed document or a class that cannot be linked while reading ends
     * in StartupFileException with a localized message.
     */
    public static void getStartupParameters()
        throws StartupFileException, DataManagerException
    {
        // We will now attempt to get the startup parameters.

        DataManager     dm        = DataManager.getInstance( );
        // Fetched here but used only to normalize the server locale near the end.
        ICCLConfiguration    CCLCFGAPI = CCLConfigurationFactory.getInstance( );

        try
        {
            // This stream is consumed by the declaration sniffing below; a fresh one is requested
            // before parsing.
            InputStream startupFileStream = dm.getStartupInputStream( );

            // Any failure in this block, including a file with no lines at all, falls back to the
            // UTF-8 setting in the catch below.
            try
            {
                //Extract the encoding from the startup file and set it in the data manager
                BufferedReader xmlDeclReader = new BufferedReader(
                                               new InputStreamReader(startupFileStream, "ISO-8859-1"));
                // ISO-8859-1 maps every byte to one char, so the first line can be read before the
                // real encoding is known; lowercasing lets "UTF-8" and "utf-8" match alike.
                String xmlDecl = xmlDeclReader.readLine().toLowerCase();
                int pos = xmlDecl.indexOf(" encoding=\"");
                // Only a double-quoted attribute is found; a single-quoted encoding counts as
                // absent and takes the UTF-8 branch.
                if (0 <= pos)
                {
                    // Skips the 11 characters of ' encoding="', so for <?xml version="1.0"
                    // encoding="UTF-8"?> encValue is utf-8"?> and the prefix test below matches.
                    String encValue = xmlDecl.substring(pos+11); 
                    // The closing quote in each prefix stops longer names from matching; any other
                    // declared encoding makes no call, leaving the data manager's setting as it
                    // was.
                    if (null != encValue 
                            && (encValue.startsWith("utf8\"")||encValue.startsWith("utf-8\"")))
                    {
                        if (CnfgLog.isDebugEnabled())
                            CnfgLog.debug("StartupProcessor::getStartupParameters() - The encoding is UTF-8.");
                        // false is passed in every UTF-8 case of this block; only a declared
                        // non-UTF-8 encoding skips the call.
                        dm.setDefaultEncoding(false);
                    }
                }
                else
                {
                    if (CnfgLog.isDebugEnabled())
                        CnfgLog.debug("StartupProcessor::getStartupParameters() - When there's no encoding attribute, the parser assumes UTF-8.");
                    dm.setDefaultEncoding(false);
                }
            }
            catch (Exception e)
            {
                if (CnfgLog.isDebugEnabled())
                    CnfgLog.debug("StartupProcessor::getStartupParameters() - An exception occured, " + e.getMessage() + ", the parser assumes UTF-8.");
                dm.setDefaultEncoding(false);
            }

            // Before we create our DOM, and possibly leave our to read startup doc, lets try to Get
            // the Upgraded Configuration.  If its Not null, We have to work with it.
            Document dom = dm.getUpgradedStartupDoc( );
            //If we don't get the upgraded version, do the normal thing.
            if(dom == null)
            {
                // Reopened because the buffered reader above read ahead into the first stream, so
                // parsing it would start partway through the file.
                startupFileStream  = dm.getStartupInputStream( );

                SAXReader reader = new SAXReader( );
                // If either feature cannot be set, the error is only logged and parsing goes ahead
                // with the reader's defaults.
                try
                {
                    // Do not resolve external entities in the startup file
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (SAXException se)
                {
                    CnfgLog.error(se);
                }

                // Create the DOM
                dom    = reader.read( startupFileStream );
            }


            // The top-level element should be PARAMETERS in CRN namespace

            Element rootElement    = dom.getRootElement( );

            // A root with any other name or namespace is ignored without error: nothing is
            // applied, but listener registration and the fallbacks below still run.
            if (null != rootElement
                && rootElement.getName( ).equals( qnPARAMETERS.getName( ) )
                && rootElement.getNamespace( ).equals( nsCRN ) )
            {
                // Only direct children named crn:parameter in the crn namespace are visited, in
                // document order.
                List     parameterList   = rootElement.elements( qnPARAMETER );

                Iterator parameterListIt = parameterList.iterator( );

                while ( parameterListIt.hasNext( ) )
                {
                    Element parameterElement = (Element)parameterListIt.next( );

                    // Other elements are skipped without error.
                    if (null != parameterElement
                        && parameterElement.getName( ).equals( qnPARAMETER.getName( ) )
                        && parameterElement.getNamespace( ).equals( nsCRN ) )
                    {
                        String parameterName = parameterElement.attributeValue( "name" );

                        // An element without a name attribute is skipped.
                        if (null != parameterName)
                        {
                            String  disabledAttr = parameterElement.attributeValue( "disabled" ); 
                            // Only the text true, in any case, counts as disabled; a missing or
                            // other value counts as enabled.
                            boolean disabled     = (null != disabledAttr) && disabledAttr.equalsIgnoreCase( "true" );
                            disabledAttr         = null;

                            String parameterOpaque     = parameterElement.attributeValue( "opaque" );
                            // Read only for its type attribute, which chooses among the three
                            // branches below.
                            Element elem               = parameterElement.element("value");
                            String parameterType       = (null != elem) ? elem.attributeValue("type") : null;

                            // Three cases in order: array-typed values, opaque folders, then plain
                            // parameters; an entry both array-typed and opaque is handled as an
                            // array parameter. The array and plain branches do identical work.
                            if (null != parameterType &&
                                    (parameterType.equalsIgnoreCase(CFG_ARRAY_NS ) ||
                                    parameterType.equalsIgnoreCase( CFG_SORTEDARRAY_NS )))
                            {
                                Parameter p = dm.findParm(parameterName);
                                if(null != p)
                                {
                                    // The file's disabled flag is not copied into the model; a
                                    // mismatch, e.g. disabled="true" in the file against an
                                    // enabled parameter, only raises the dirty flag with that
                                    // parameter's restart services.
                                    if(disabled != p.getDisabled())
                                    {
                                        DataManager.getInstance().setConfigDirtyFlag(true, p.getRestartServicesList());
                                    }
                                    Element valueElement = parameterElement.element( qnVALUE );
                                    // A parameter with no crn:value child keeps its current value.
                                    if (null != valueElement)
                                        p.setValue(valueElement);
                                }
                            }
                            else if ((null != parameterOpaque) && parameterOpaque.equalsIgnoreCase("true"))
                            {
                                // We are processing an Opaque Folder.
                                Folder f = dm.findComplexFolder(parameterName, true);

                                //Make sure we got something!
                                if(null != f)
                                {
                                    // Same rule as for parameters: a disabled mismatch marks the
                                    // configuration dirty with the folder's restart services.
                                    if (disabled != f.getDisabled())
                                        dm.setConfigDirtyFlag(true, f.getRestartServicesList());
                                    Element valueElement = parameterElement.element( qnVALUE );

                                    if (null != valueElement)
                                    {
                                        // Applies the folder's nested parameters and instance
                                        // groups, recursing for nested opaque folders and seeding
                                        // default instances for some named folders.
                                        readOpaqueFolder(valueElement, f);
                                    }
                                }

                            }
                            else
                            {

                                // A name the model does not know is skipped silently.
                                Parameter p = dm.findParm( parameterName );

                                if (null != p)
                                {
                                    if (disabled != p.getDisabled())
                                    {
                                        DataManager.getInstance().setConfigDirtyFlag(true, p.getRestartServicesList());
                                    }

                                    Element valueElement = parameterElement.element( qnVALUE );

                                    if (null != valueElement)
                                    {
                                        p.setValue(valueElement);
                                    }
                                }
                            }

                        } // parameterName != null

                    } // Parameter Element is correct

                } // while there are more parameters

            } //null != rootElement
            
        }
        catch (NoClassDefFoundError e)
        {
            // Any NoClassDefFoundError raised while reading becomes a StartupFileException
            // carrying the configuration-library message, instead of leaving as an Error.
            CnfgLog.error(e);
            throw new StartupFileException(CnfgResource.getMessage("Message.configurationlib.unabletoload.explanation"));
        }
        catch ( DocumentException de )
        {
            // dom4j parse failures, such as malformed XML, become an invalid-format startup error;
            // other runtime exceptions leave unchanged.
            CnfgLog.error(de);
            throw new StartupFileException(CnfgResource.getMessage("Message.loadConfig.invalidFormatStartup.explanation"));
        } // catch (reading dom)
        // Registered after the file values are applied and before the fallbacks below, so only
        // changes from here on can reach the data manager as a listener.
        dm.addCnfgValueChangedListener(dm);
        dm.addCnfgNodeInsertedListener(dm);
        dm.addCnfgNodeDeletedListener(dm);
        dm.addCnfgNodeRenamedListener(dm);

        // We handle serverLocale in a special way. If there is nothing specified,
        // use the language from the preferences.

        Parameter serverLocale = dm.findParm( "serverLocale" );

        // An absent or disabled serverLocale is left untouched.
        if ((null != serverLocale) && ! serverLocale.getDisabled( ))
        {
            Object value = serverLocale.getValue( );

            // Only a null or empty value is replaced; any locale given in the file is kept.
            if (value == null || value.toString().length( ) == 0)
            {
                try
                {
                    String locale = CnfgPreferences.getInstance( ).getProperty( "language" );
                    // The tool's language preference is normalized by the configuration API into a
                    // server locale; if that throws, or the preference is missing, "en" is stored
                    // instead.
                    serverLocale.setValue(CCLCFGAPI.normalizeLocale( locale ));
                }
                catch (CCLConfigurationException cce)
                {
                    CnfgLog.error(cce);
                    //default to en if the tool's language doesn't have a corresponding CCL language
                    serverLocale.setValue("en");
                }
                catch (MissingResourceException mre)
                {
                    CnfgLog.error(mre);
                    //default to en if there is no language property
                    serverLocale.setValue("en");
                }
            }
        }

        // We handle digestAlgorithm in a special way. If a value is specified
        // that does not match a possible value, use the default.
        Parameter digestAlgorithm = dm.findParm("digestAlgorithm");

        if ((null != digestAlgorithm) && !digestAlgorithm.getDisabled())
        {
            // getValues maps the allowed choices; a stored value that is not one of its keys is
            // reset to the parameter's default.
            if (digestAlgorithm.getValues().containsKey(digestAlgorithm.getValue()) == false)
            {
                digestAlgorithm.setToDefault();
            }
        }

        Parameter timeZoneID = dm.findParm( "serverTimeZoneID" );

        if ((null != timeZoneID) && !timeZoneID.getDisabled( ))
        {
            Object value = timeZoneID.getValue( );

            // Only a null or empty value is replaced; a time zone from the file is kept.
            if ((null == value) || (value.toString().length() == 0))
            {
                //Get the Java System's Time Zone ID
                TimeZone javaTz = TimeZone.getDefault();
                // The JVM default zone ID, e.g. "Europe/Paris", is mapped by the toolkit to its
                // equivalent ID before being stored.
                String javaTzID = javaTz.getID().toString();
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug("Detected System Time Zone ID: '" + javaTzID + "'");
                }

                //Get the equivalent Time Zone ID
                String equivTzID = ToolkitResources.getEquivalentTimeZoneID(javaTzID);

                //Set the value
                timeZoneID.setValue(equivTzID);
            }
        }

        /* We must ensure that the system fonts directory is included with the list of fonts paths.
         */
        if (!CnfgUtils.isInternalSetup())
        {
            // We will handle two cases:
            //	1. fontPath parameter is null
            //	2. fontPath parameter is not null, but it doesn't contain
            //	   the system fonts directory
            Parameter fontPaths = dm.findParm("fontPaths");

            // Skipped when fontPaths is absent, disabled or hidden, and in internal setup
            // altogether.
            if ((null != fontPaths) && !fontPaths.getDisabled() && fontPaths.getVisibility() )
            {
                // Get the System Fonts Directory
                String sFontsDir = SystemFontsDirectoryFinder.getSystemFontsDirectory();

                // A null from the native lookup leaves fontPaths exactly as loaded.
                if (sFontsDir != null)
                {
                    StringBuffer sbNewValue = new StringBuffer();
                    // The stored value is cast to String, so a non-string value would throw
                    // ClassCastException here.
                    String sValue = (String) fontPaths.getValue();

                    // The containment test below is a plain substring search, so the directory
                    // counts as present if it appears anywhere in the list, even inside a longer
                    // path.
                    if (sValue != null)
                    {
                        // Value not null, but make sure it does not contain the system fonts directory
                        if (sValue.indexOf(sFontsDir) == -1)
                        {
                            sbNewValue.append(sValue);

                            // A separator is added only when missing: "/a/fonts" with
                            // "/usr/share/fonts" gives "/a/fonts;/usr/share/fonts", while
                            // "/a/fonts;" gives "/a/fonts;/usr/share/fonts", and an empty value
                            // gives ";/usr/share/fonts".
                            if (!sValue.endsWith(";"))
                                sbNewValue.append(";");

                            sbNewValue.append(sFontsDir);
                            fontPaths.setValue(sbNewValue.toString());
                            // The merged list also becomes the default, so resetting to default
                            // keeps the system directory.
                            fontPaths.setDefault(sbNewValue.toString());
                        }
                        else
                        {
                            // Everything is fine, nothing to change !!
                            fontPaths.setDefault(sValue);
                        }
                    }
                    else
                    {
                        // Value is null ... let's set it to the system fonts directory
                        sbNewValue.append(sFontsDir);
                        // A null value becomes just the system directory, which is also made the
                        // default.
                        fontPaths.setValue(sbNewValue.toString());
                        fontPaths.setDefault(sbNewValue.toString());
                    }
                }
            }
        }
        
        // Reset the service name.
        ServiceManager.resetName();
    }

    /**
     * Applies the parameters and instance groups in an opaque folder's value element to
     * currentFolder, then seeds default instances for the folders named NC and mdmDB and adjusts
     * the first instance of AAA. Each call site passes the folder whose value is being read, so
     * currentFolder always matches valueElement.
     */
    private static void readOpaqueFolder(Element valueElement, Folder currentFolder)
    {
        // Are there any parameters in this Opaque area?
        List     parameterList   = valueElement.elements( qnPARAMETER );
        Iterator parameterListIt = parameterList.iterator( );
        // Used below for installation checks; folder lookups call the singleton again directly.
        DataManager dm = DataManager.getInstance();

        while ( parameterListIt.hasNext( ) )
        {
            Element parameterElement = (Element)parameterListIt.next( );
            if (null != parameterElement)
            {
                String parameterName = parameterElement.attributeValue( "name" );
                if (null != parameterName)
                {

                    String  disabledAttr = parameterElement.attributeValue( "disabled" ); 
                    // Only the text true, in any case, counts as disabled.
                    boolean disabled     = (null != disabledAttr) && disabledAttr.equalsIgnoreCase( "true" );
                    disabledAttr         = null;                           
                    String parameterOpaque = parameterElement.attributeValue( "opaque" );
                    Element elem = parameterElement.element("value");
                    String parameterType = (null != elem) ? elem.attributeValue("type") : null;
                    // Unlike the top level, an opaque entry is treated as a nested folder only
                    // when its value has no type attribute; a typed opaque entry falls through to
                    // parameter handling.
                    if ((null != parameterOpaque) && parameterOpaque.equalsIgnoreCase("true") && parameterType == null)
                    {
                        // Nested folders are looked up by name through the data manager, not
                        // within currentFolder.
                        Folder f = DataManager.getInstance().findComplexFolder(parameterName,true);

                        if(null != f)
                        {
                            if (disabled != f.getDisabled())
                                DataManager.getInstance().setConfigDirtyFlag(true, f.getRestartServicesList());
                            Element folderValueElement = parameterElement.element( qnVALUE );

                            if (null != folderValueElement)
                            {
                                // Recursion follows the nesting of value elements, so opaque
                                // folders of any depth are read.
                                readOpaqueFolder(folderValueElement, f);                    
                            }
                        }

                    }
                    else
                    { 
                        // Plain parameters are looked up only inside currentFolder, so a name not
                        // in this folder is skipped even if it exists elsewhere.
                        Parameter p = currentFolder.findParm( parameterName );

                        if (null != p)
                        {
                            // A disabled mismatch only marks the configuration dirty; the flag
                            // itself is not applied.
                            if (disabled != p.getDisabled())
                                DataManager.getInstance().setConfigDirtyFlag(true, p.getRestartServicesList());

                            Element curValueElement = parameterElement.element( qnVALUE );

                            if (null != curValueElement)
                            {
                                p.setValue(curValueElement);
                            }
                        }
                    }
                } // parameterName != null

            } // Parameter Element is correct

        } // while there are more parameters
        parameterList = null;
        // Next do all instances
        List     instancesList   = valueElement.elements( qnINSTANCES );

        Iterator instancesListIt = instancesList.iterator( );

        // Each instances group is read in document order; readInstances leaves any instance whose
        // label already exists as it is.
        while ( instancesListIt.hasNext( ) )
        {
            Element instancesElement = (Element)instancesListIt.next( );
            if (null != instancesElement)
            {
                readInstances(instancesElement, currentFolder);
            }
        }

        //Add a "default" database if the NC folder is empty (no instance folder exists)
        String javaVersion = (String)CnfgPreferences.getInstance( ).getProperty( "JavaVersion", String.class);

        /**
         * We only add the DB2 database "cm" if there is no JavaVersion property,
         * CM is not installed, and the NC folder is visible, enabled, opaque and empty.
         */
        if (currentFolder.getName().equals("NC") && instancesList.size() == 0 
                && currentFolder.getVisibility() && !dm.isInstalled("CM")
                && !currentFolder.getDisabled() &&currentFolder.getOpaque() && javaVersion==null)
        {

            // Reached only when the NC folder had no instances group at all in the file, is
            // visible, enabled and opaque, "CM" is not installed and the JavaVersion preference is
            // unset; one DB2 instance folder is then added with its name parameter set to "cm" and
            // a built credential for its user parameter.
            String sDataBaseClass  = "DB2";
            // The localized label serves as both the new folder's name and its label.
            String sFolderName   = CnfgResource.getMessage("Label.Folder.Notification.Default.Database");
            String sDataBaseValue       = "cm";
            String sDataBaseName = "name";

            String sCredentialName = "user";
            String sCredentialPass =""; 
            String sCredentialUser =""; 

            ArrayList lTP = currentFolder.getTParameters();
            // The folder's first templated parameter is the template for the new instance.
            TemplatedParameter tp = (TemplatedParameter) lTP.get(0);
            // A template not named database is only logged; the folder below is still added with
            // it.
            if (tp != null && tp.getName().equals("database"))
            {
            }
            else 
            {
                // Couldn't set the credential parameter.
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug("readOpaqueFolder: Could not set Credential for NC element. tp null or not a database.");
                }
            }

            Folder dbFolder = currentFolder.addInstanceFolder(tp, sDataBaseClass, sFolderName, sFolderName);

            // Only parameters named "name" and "user" are set; the rest keep whatever the template
            // gave the new folder.
            Iterator newFolderParamIt = dbFolder.getParameters().iterator( );
            while ( newFolderParamIt.hasNext( ) )
            {
                Parameter param = (Parameter) newFolderParamIt.next( );
                if ( null != param && param.getName().equals( sDataBaseName ))
                {
                    param.setValue(sDataBaseValue);
                }
                else if ( null != param && param.getName().equals( sCredentialName ))
                {

                    // Built from the user and password strings declared above.
                    Element eCredentialValue = CredentialParameter.buildCredentials(sCredentialUser, sCredentialPass);

                    if( eCredentialValue != null )
                    {
                        // Wraps the credential in a value element so the same setValue(Element)
                        // overload that takes file values receives it.
                        Namespace ns = DocumentHelper.createNamespace("", "crn");
                        QName qnCred = DocumentHelper.createQName("value", ns);
                        Element value_elem = DocumentHelper.createElement(qnCred);
                        if (value_elem != null)
                        {
                            value_elem.add(eCredentialValue);
                            param.setValue(value_elem);
                        }
                        else
                        {
                            // Couldn't set the credential parameter.
                            if (CnfgLog.isDebugEnabled())
                            {
                                CnfgLog.debug("readOpaqueFolder: Could not set Credential for NC element. value_elem is null.");
                            }
                        }
                    }
                    else 
                    {
                        // Couldn't set the credential parameter.
                        if (CnfgLog.isDebugEnabled())
                        {
                            CnfgLog.debug("readOpaqueFolder: Could not set Credential for NC element. eCredentialValue is null.");
                        }
                    }
                }
            }
        }


        /**
         * If BV or PMPSVC is installed, take the first folder of the AAA folder,
         * set its disableCM parameter and, for BV, rename it.
         */
        if (currentFolder.getName().equals("AAA"))
        {
            //						Get the status of BV and pmpsvc
            boolean isBVInstalled = dm.isInstalled("BV");
            // Either "BV" or "PMPSVC" being installed enables the adjustment below; only "BV" also
            // renames the folder.
            boolean isPMPInstalled = dm.isInstalled("PMPSVC");

            //						Only perform if under the right circumstances
            if((isBVInstalled||isPMPInstalled) && currentFolder.getVisibility() && !currentFolder.getDisabled() 
                    && currentFolder.getOpaque() && javaVersion==null)
            {
                List lFolders = currentFolder.getFolders();

                // Only the first child folder of AAA is changed; nothing happens when it has none.
                if (lFolders != null && lFolders.size() > 0)
                {
                    //						Save it
                    Folder instance = (Folder)lFolders.get(0);

                    //						Remove it
                    currentFolder.remove(instance);

                    //						Rename it appropriately
                    if(isBVInstalled){
                        instance.setName("IBM Norbevia Business Viewpoint");
                        instance.setLabel("IBM Norbevia Business Viewpoint");
                    }

                    //						Set the disableCM param to true
                    List lParams = instance.getParameters();
                    // Every parameter named disableCM is cast to BooleanParameter; another type
                    // there would throw ClassCastException.
                    Iterator paramIt = lParams.iterator();
                    while(paramIt.hasNext()){
                        Parameter param = (Parameter) paramIt.next();
                        if(param.getName().equals("disableCM")){
                            BooleanParameter boolParam = (BooleanParameter) param;
                            boolParam.setValue("true");
                        }   
                    }
                    //						Add it back in
                    currentFolder.addFolder(instance);
                }
            }
        }

        /**
        * Lets try to load the mdmDB "default" database so its not empty just like we do for notifications. 
        * This is regardless of what's installed.  
        */
       if (currentFolder.getName().equals("mdmDB") && instancesList.size() == 0
               && currentFolder.getVisibility() && !currentFolder.getDisabled() && currentFolder.getOpaque() && javaVersion==null)
       {
           // Same seeding as for NC, but for mdmDB regardless of what is installed: a DB2 instance
           // labelled "Database" with its name parameter set to "bv".
           String sDataBaseClass  = "DB2";
           String sFolderName   = "Database";
           String sDataBaseValue       = "bv";
           String sDataBaseName = "name";

           String sCredentialName = "user";
           String sCredentialPass =""; 
           String sCredentialUser =""; 

           // The first templated parameter of mdmDB is used as the template, as above.
           ArrayList lTP = currentFolder.getTParameters();
           TemplatedParameter tp = (TemplatedParameter) lTP.get(0);
           if (tp != null && tp.getName().equals("database"))
           {
           }
           else 
           {
               // Couldn't set the credential parameter.
               if (CnfgLog.isDebugEnabled())
               {
                   CnfgLog.debug("readOpaqueFolder: Could not set Credential for mdmDB element. tp null or not a database.");
               }
           }

           // The fixed text serves as both folder name and label.
           Folder dbFolder = currentFolder.addInstanceFolder(tp, sDataBaseClass, sFolderName, sFolderName);
           Iterator newFolderParamIt = dbFolder.getParameters().iterator( );
           while ( newFolderParamIt.hasNext( ) )
           {
               Parameter param = (Parameter) newFolderParamIt.next( );
               if ( null != param && param.getName().equals( sDataBaseName ))
               {
                   param.setValue(sDataBaseValue);
               }
               else if ( null != param && param.getName().equals( sCredentialName ))
               {

                   Element eCredentialValue = CredentialParameter.buildCredentials(sCredentialUser, sCredentialPass);

                   if( eCredentialValue != null )
                   {
                       Namespace ns = DocumentHelper.createNamespace("", "crn");
                       QName qnCred = DocumentHelper.createQName("value", ns);
                       Element value_elem = DocumentHelper.createElement(qnCred);
                       if (value_elem != null)
                       {
                           value_elem.add(eCredentialValue);
                           param.setValue(value_elem);
                       }
                       else
                       {
                           // Couldn't set the credential parameter.
                           if (CnfgLog.isDebugEnabled())
                           {
                               CnfgLog.debug("readOpaqueFolder: Could not set Credential for mdmDB element. value_elem is null.");
                           }
                       }
                   }
                   else 
                   {
                       // Couldn't set the credential parameter.
                       if (CnfgLog.isDebugEnabled())
                       {
                           CnfgLog.debug("readOpaqueFolder: Could not set Credential for mdmDB element. eCredentialValue is null.");
                       }
                   }
               }
           }
       }


    }

    /**
     * For each crn:instance in an instances group, creates an instance folder under currentFolder
     * from the templated parameter named by the group's name attribute, fills its parameters from
     * the file, and recurses into its nested instances groups with the new folder as parent.
     */
    private static void readInstances(Element instancesElement, Folder currentFolder)
    {
        // Null arguments make the call do nothing.
        if (null != instancesElement && null != currentFolder)
        {
            String instancesName = instancesElement.attributeValue( "name" );

            if (null != instancesName)
            {
                // Instances are taken in document order, which matters for the Derby pairing
                // below.
                List instanceList = instancesElement.elements( qnINSTANCE );

                Iterator instanceListIt = instanceList.iterator( );

                while ( instanceListIt.hasNext( ) )
                {
                    Element instanceElement = (Element)instanceListIt.next( );

                    if (null != instanceElement)
                    {
                        // The instance's name attribute serves as both folder name and label.
                        String instanceLabel = instanceElement.attributeValue( "name" );
                        String instanceClass = instanceElement.attributeValue( "class" );

                        //Deal with Databases that have a CCD pairing
                        /* If we find a derby database that is paired with a CCD folder
                         * && CCD exists, do not re-configure the newly created
                         * CCD, just move to the next instance
                         */
                        if (instanceClass.compareToIgnoreCase("Derby") == 0)
                        {
                            // A Derby entry is paired with the entry after it. With "CCD"
                            // installed, the following entry is consumed unread and the Derby
                            // instance itself goes on to be created; without it, the following
                            // entry replaces the Derby one, unless Derby is last, in which case
                            // Derby is created.
                            if (DataManager.getInstance().isInstalled("CCD")){
                                if(instanceListIt.hasNext()){
                                    instanceListIt.next();
                                }
                            }
                            /* If we find a Derby folder that is paired with a CCD folder
                             * && CCD does not exist set the current folder to reflect the 
                             * next index updated above, if there is no next instance then
                             * do nothing.
                             */
                            else{
                                if(instanceListIt.hasNext()){
                                    instanceElement = (Element)instanceListIt.next( );
                                    if (null != instanceElement){
                                        instanceLabel = instanceElement.attributeValue( "name" );
                                        instanceClass = instanceElement.attributeValue( "class" );
                                    }
                                }
                            }

                        }

                        // Matched by label only; an existing folder of that name is left alone,
                        // including its parameters and nested instances.
                        Folder f = currentFolder.findFolder( instanceLabel, false );
                        if (f == null)
                        {
                            // The group's disabled flag is only compared with the template's; a
                            // mismatch raises the dirty flag.
                            String instancesDisabledAttr = instancesElement.attributeValue( "disabled" ); 
                            boolean instancesDisabled     = (null != instancesDisabledAttr) && instancesDisabledAttr.equalsIgnoreCase( "true" );
                            instancesDisabledAttr = null;

                            TemplatedParameter tp = currentFolder.findTParm( instancesName );

                            if (tp != null)
                            {
                                if (instancesDisabled != tp.getDisabled())
                                {
                                    DataManager.getInstance().setConfigDirtyFlag(true, tp.getRestartServicesList());
                                }

                                // hasRoom decides by class whether another instance may be added;
                                // when it refuses, the instance and all its nested content are
                                // skipped silently.
                                if (tp.hasRoom( instanceClass) )
                                {
                                    // We have room. Create this instance, based on the class!

                                    Folder newFolder = currentFolder.addInstanceFolder(tp, instanceClass, instanceLabel, instanceLabel );

                                    String instanceDisabledAttr = instanceElement.attributeValue( "disabled" ); 
                                    boolean instanceDisabled     = (null != instanceDisabledAttr) && instanceDisabledAttr.equalsIgnoreCase( "true" );
                                    instanceDisabledAttr = null;  

                                    // A per-instance disabled mismatch raises the dirty flag with
                                    // the template's restart services.
                                    if (instanceDisabled != newFolder.getDisabled())
                                    {
                                        DataManager.getInstance().setConfigDirtyFlag(true, tp.getRestartServicesList());
                                    }

                                    // Get all the Parameters for this instance that were in the startup file.

                                    List     parameterList   = instanceElement.elements( qnPARAMETER );

                                    Iterator parameterListIt = parameterList.iterator( );

                                    while ( parameterListIt.hasNext( ) )
                                    {
                                        Element parameterElement = (Element)parameterListIt.next( );

                                        if (null != parameterElement)
                                        {
                                            String parameterName = parameterElement.attributeValue( "name" );

                                            if (null != parameterName)
                                            {
                                                // Each file parameter costs one pass over the new
                                                // folder's list; a name the folder lacks is ignored.
                                                Iterator newFolderParamIt = newFolder.getParameters().iterator( );

                                                while ( newFolderParamIt.hasNext( ) )
                                                {
                                                    Parameter param = (Parameter)newFolderParamIt.next( );

                                                    if ( null != param && param.getName().equals( parameterName ))
                                                    {
                                                        Element valueElement = parameterElement.element( qnVALUE );

                                                        if (null != valueElement)
                                                        {
                                                            // A parameter without a value element keeps what the
                                                            // template gave it.
                                                            param.setValue(valueElement);
                                                        }
                                                    }
                                                } // while newFolderParameters

                                            } // parameterName != null

                                        } // parameterElement != null

                                    } // while there are more Parameters in list..

                                    parameterList = null;

                                    List nestedInstancesList = instanceElement.elements( "instances" );

                                    Iterator nestedInstancesListIt = nestedInstancesList.iterator( );

                                    while ( nestedInstancesListIt.hasNext( ) )
                                    {
                                        Element nestedInstancesElement = (Element)nestedInstancesListIt.next( );

                                        if (null != nestedInstancesElement)
                                        {
                                            // Recursion rebuilds instance trees of any depth, each
                                            // level under the folder just created.
                                            readInstances(nestedInstancesElement, newFolder);
                                        }
                                    }

                                }
                            }

                        } //if null
                    } // instanceElement != null
                } // while instanceListIt
            } // instancesName != null
        }// if null
    } // readInstances
}
