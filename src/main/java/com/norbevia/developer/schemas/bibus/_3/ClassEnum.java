/*
 * Defines a fixed set of 178 string values, wraps each one in a single shared ClassEnum instance,
 * and converts between the strings and those instances for Java serialization and Apache Axis XML
 * encoding. During class initialization the constructor builds each value constant and records it
 * in a static table keyed by its string. fromValue and fromString read that table to turn a string
 * back into its canonical instance, and throw IllegalArgumentException for any string that was
 * never registered. Because each constant string is registered by exactly one constant, equality
 * is plain object identity, and readResolve keeps this true after Java deserialization by swapping
 * in the registered instance. The static getSerializer, getDeserializer and getTypeDesc methods
 * give Axis an enum serializer pair and the type's XML qualified name.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * A type-safe enumeration built as an ordinary class. The instances are the public static final
 * valueN constants, and no public constructor exists, so outside code normally reaches an instance
 * only through those constants or a lookup by string. Serializable is implemented together with
 * readResolve, so a deserialized object collapses back onto the matching constant instead of
 * becoming a second, identity-unequal copy.
 */
public class ClassEnum implements java.io.Serializable {
    /**
     * The wire string for this instance. It is set once in the constructor and returned unchanged
     * by getValue, toString and hashCode. Changing it after registration would leave the table
     * entry pointing at an instance whose string no longer matches its key.
     */
    private java.lang.String _value_;
    /**
     * A registry shared by every instance, mapping each value string to the single instance built
     * for it. It must be declared and initialized above the valueN constants: static initializers
     * run in textual order, so moving this line below them would make the constructor call put on
     * a null map and fail class initialization with a NullPointerException. The map is raw, so
     * lookups need a cast. Entries are only added, never removed.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected ClassEnum(java.lang.String value) {
        // The value is stored before registration because the next line uses it as the map key. A
        // null value would be stored and registered under the null key, which HashMap accepts.
        _value_ = value;
        // The new instance registers itself under its string, which makes it the one fromValue
        // returns. If two instances were built with the same string, for example through a
        // subclass using this protected constructor, put would overwrite the earlier entry.
        // fromValue would then return the later instance, and the earlier one would stop being
        // equal to what lookups return.
        _table_.put(_value_,this);
    }

    /**
     * These strings are compile-time constants, so the compiler copies their text into any class
     * that references them, and they are usable without initializing this class. Each one feeds
     * exactly one valueN constant below with the same number: _value1 "account" becomes value1,
     * and so on through 178.
     */
    public static final java.lang.String _value1 = "account";
    public static final java.lang.String _value2 = "adaptiveAnalyticsService";
    public static final java.lang.String _value3 = "adminFolder";
    public static final java.lang.String _value4 = "agentDefinition";
    public static final java.lang.String _value5 = "agentDefinitionView";
    public static final java.lang.String _value6 = "agentOutputHotList";
    public static final java.lang.String _value7 = "agentService";
    public static final java.lang.String _value8 = "agentState";
    public static final java.lang.String _value9 = "agentTaskDefinition";
    public static final java.lang.String _value10 = "agentTaskState";
    public static final java.lang.String _value11 = "aliasRoot";
    public static final java.lang.String _value12 = "analysis";
    public static final java.lang.String _value13 = "annotation";
    public static final java.lang.String _value14 = "annotationFolder";
    public static final java.lang.String _value15 = "annotationService";
    public static final java.lang.String _value16 = "archiveLocation";
    public static final java.lang.String _value17 = "batchReportService";
    public static final java.lang.String _value18 = "cacheOutput";
    public static final java.lang.String _value19 = "capability";
    public static final java.lang.String _value20 = "catalog";
    public static final java.lang.String _value21 = "catalogFolder";
    public static final java.lang.String _value22 = "configuration";
    public static final java.lang.String _value23 = "configurationFolder";
    public static final java.lang.String _value24 = "contact";
    public static final java.lang.String _value25 = "content";
    public static final java.lang.String _value26 = "contentManagerCacheService";
    public static final java.lang.String _value27 = "contentManagerService";
    public static final java.lang.String _value28 = "contentTask";
    public static final java.lang.String _value29 = "credential";
    public static final java.lang.String _value30 = "dashboard";
    public static final java.lang.String _value31 = "dataAdvisorService";
    public static final java.lang.String _value32 = "dataIntegrationService";
    public static final java.lang.String _value33 = "dataMovementService";
    public static final java.lang.String _value34 = "dataMovementTask";
    public static final java.lang.String _value35 = "dataMovementTaskAlias";
    public static final java.lang.String _value36 = "dataSet";
    public static final java.lang.String _value37 = "dataSetFolder";
    public static final java.lang.String _value38 = "dataSource";
    public static final java.lang.String _value39 = "dataSourceConnection";
    public static final java.lang.String _value40 = "dataSourceCredential";
    /**
     * Lookups compare strings exactly, including case. "EVService" here, and likewise "SQL" and
     * "URL" further down, must be sent with these capitals: fromValue("evService") finds no entry
     * and throws.
     */
    public static final java.lang.String _value41 = "dataSourceNameBinding";
    public static final java.lang.String _value42 = "dataSourceSignon";
    public static final java.lang.String _value43 = "deliveryService";
    public static final java.lang.String _value44 = "deploymentDetail";
    public static final java.lang.String _value45 = "dimensionManagementService";
    public static final java.lang.String _value46 = "directory";
    public static final java.lang.String _value47 = "dispatcher";
    public static final java.lang.String _value48 = "distributionList";
    public static final java.lang.String _value49 = "document";
    public static final java.lang.String _value50 = "documentContent";
    public static final java.lang.String _value51 = "documentVersion";
    public static final java.lang.String _value52 = "drillPath";
    public static final java.lang.String _value53 = "eventManagementService";
    public static final java.lang.String _value54 = "EVService";
    public static final java.lang.String _value55 = "exportDeployment";
    public static final java.lang.String _value56 = "favoritesFolder";
    public static final java.lang.String _value57 = "folder";
    public static final java.lang.String _value58 = "graphic";
    public static final java.lang.String _value59 = "graphicsService";
    public static final java.lang.String _value60 = "group";
    public static final java.lang.String _value61 = "history";
    public static final java.lang.String _value62 = "historyDetail";
    public static final java.lang.String _value63 = "historyDetailAgentService";
    public static final java.lang.String _value64 = "historyDetailDataMovementService";
    public static final java.lang.String _value65 = "historyDetailDeploymentSummary";
    public static final java.lang.String _value66 = "historyDetailMigrationService";
    public static final java.lang.String _value67 = "historyDetailRelatedHistory";
    public static final java.lang.String _value68 = "historyDetailRelatedReports";
    public static final java.lang.String _value69 = "historyDetailReportService";
    public static final java.lang.String _value70 = "historyDetailRequestArguments";
    public static final java.lang.String _value71 = "humanTask";
    public static final java.lang.String _value72 = "humanTaskService";
    public static final java.lang.String _value73 = "idVizService";
    public static final java.lang.String _value74 = "importDeployment";
    public static final java.lang.String _value75 = "indexDataService";
    public static final java.lang.String _value76 = "indexSearchService";
    public static final java.lang.String _value77 = "indexUpdateService";
    public static final java.lang.String _value78 = "indexUpdateTask";
    public static final java.lang.String _value79 = "installedComponent";
    public static final java.lang.String _value80 = "interactiveReport";
    public static final java.lang.String _value81 = "jobDefinition";
    public static final java.lang.String _value82 = "jobService";
    public static final java.lang.String _value83 = "jobStepDefinition";
    public static final java.lang.String _value84 = "launchable";
    public static final java.lang.String _value85 = "logService";
    public static final java.lang.String _value86 = "memo";
    public static final java.lang.String _value87 = "metadataService";
    public static final java.lang.String _value88 = "metricsDataSourceETLTask";
    /**
     * "nil" is an ordinary registered string. fromValue("nil") returns value102, which is
     * different from passing a Java null. A null lookup finds no entry, because no instance is
     * registered under the null key, and so it throws.
     */
    public static final java.lang.String _value89 = "metricsExportTask";
    public static final java.lang.String _value90 = "metricsFileImportTask";
    public static final java.lang.String _value91 = "metricsMaintenanceTask";
    public static final java.lang.String _value92 = "metricsManagerService";
    public static final java.lang.String _value93 = "migrationService";
    public static final java.lang.String _value94 = "migrationTask";
    public static final java.lang.String _value95 = "mobileService";
    public static final java.lang.String _value96 = "model";
    public static final java.lang.String _value97 = "modelView";
    public static final java.lang.String _value98 = "monitorService";
    public static final java.lang.String _value99 = "mruFolder";
    public static final java.lang.String _value100 = "namespace";
    public static final java.lang.String _value101 = "namespaceFolder";
    public static final java.lang.String _value102 = "nil";
    public static final java.lang.String _value103 = "output";
    public static final java.lang.String _value104 = "package";
    public static final java.lang.String _value105 = "packageConfiguration";
    public static final java.lang.String _value106 = "page";
    public static final java.lang.String _value107 = "pageDefinition";
    public static final java.lang.String _value108 = "pagelet";
    public static final java.lang.String _value109 = "pageletFolder";
    public static final java.lang.String _value110 = "pageletInstance";
    public static final java.lang.String _value111 = "periodical";
    public static final java.lang.String _value112 = "personalization";
    public static final java.lang.String _value113 = "personalizationFolder";
    public static final java.lang.String _value114 = "planningAdministrationConsoleService";
    public static final java.lang.String _value115 = "planningApplication";
    public static final java.lang.String _value116 = "planningDataService";
    public static final java.lang.String _value117 = "planningEList";
    public static final java.lang.String _value118 = "planningMacroTask";
    public static final java.lang.String _value119 = "planningRuntimeService";
    public static final java.lang.String _value120 = "planningTask";
    public static final java.lang.String _value121 = "planningTaskService";
    public static final java.lang.String _value122 = "portal";
    public static final java.lang.String _value123 = "portalPackage";
    public static final java.lang.String _value124 = "portalSkin";
    public static final java.lang.String _value125 = "portalSkinFolder";
    public static final java.lang.String _value126 = "portlet";
    public static final java.lang.String _value127 = "portletFolder";
    public static final java.lang.String _value128 = "portletInstance";
    public static final java.lang.String _value129 = "portletProducer";
    public static final java.lang.String _value130 = "powerPlay8Report";
    public static final java.lang.String _value131 = "powerPlay8ReportView";
    public static final java.lang.String _value132 = "powerPlayCube";
    public static final java.lang.String _value133 = "powerPlayReport";
    public static final java.lang.String _value134 = "powerPlayService";
    public static final java.lang.String _value135 = "presentationService";
    public static final java.lang.String _value136 = "printer";
    public static final java.lang.String _value137 = "query";
    public static final java.lang.String _value138 = "queryService";
    public static final java.lang.String _value139 = "queryServiceTask";
    public static final java.lang.String _value140 = "relationalMetadataService";
    public static final java.lang.String _value141 = "report";
    public static final java.lang.String _value142 = "reportCache";
    public static final java.lang.String _value143 = "reportDataService";
    public static final java.lang.String _value144 = "reportDataServiceAgentDefinition";
    public static final java.lang.String _value145 = "reportService";
    public static final java.lang.String _value146 = "reportTemplate";
    public static final java.lang.String _value147 = "reportVersion";
    public static final java.lang.String _value148 = "reportView";
    public static final java.lang.String _value149 = "repositoryService";
    public static final java.lang.String _value150 = "resource";
    public static final java.lang.String _value151 = "rolapDataSource";
    public static final java.lang.String _value152 = "rolapVirtualDataSource";
    public static final java.lang.String _value153 = "role";
    public static final java.lang.String _value154 = "root";
    public static final java.lang.String _value155 = "runTimeState";
    public static final java.lang.String _value156 = "saCAMService";
    public static final java.lang.String _value157 = "schedule";
    public static final java.lang.String _value158 = "securedFeature";
    public static final java.lang.String _value159 = "securedFunction";
    public static final java.lang.String _value160 = "session";
    public static final java.lang.String _value161 = "shortcut";
    public static final java.lang.String _value162 = "shortcutAgentRSSTask";
    public static final java.lang.String _value163 = "shortcutRSSTask";
    public static final java.lang.String _value164 = "SQL";
    public static final java.lang.String _value165 = "storedProcedureTask";
    public static final java.lang.String _value166 = "subscriptionFolder";
    public static final java.lang.String _value167 = "systemMetricThresholds";
    public static final java.lang.String _value168 = "systemService";
    public static final java.lang.String _value169 = "tenant";
    public static final java.lang.String _value170 = "tenants";
    public static final java.lang.String _value171 = "transientStateFolder";
    public static final java.lang.String _value172 = "uiProfile";
    public static final java.lang.String _value173 = "uiProfileFolder";
    public static final java.lang.String _value174 = "URL";
    public static final java.lang.String _value175 = "userInterfaceProfile";
    public static final java.lang.String _value176 = "urlRSSTask";
    public static final java.lang.String _value177 = "visualization";
    /**
     * This is the last of the 178 strings. All of them differ from each other, so the table ends
     * up with 178 entries and no constant overwrites another's registration.
     */
    public static final java.lang.String _value178 = "webServiceTask";
    /**
     * Each line here runs the constructor during class initialization and so adds one entry to
     * _table_. For example, after this line the table maps "account" to value1. New values need
     * both a _valueN string and a matching line in this block. A string with no instance line
     * cannot be looked up, and an instance line alone has no public string constant.
     */
    public static final ClassEnum value1 = new ClassEnum(_value1);
    public static final ClassEnum value2 = new ClassEnum(_value2);
    public static final ClassEnum value3 = new ClassEnum(_value3);
    public static final ClassEnum value4 = new ClassEnum(_value4);
    public static final ClassEnum value5 = new ClassEnum(_value5);
    public static final ClassEnum value6 = new ClassEnum(_value6);
    public static final ClassEnum value7 = new ClassEnum(_value7);
    public static final ClassEnum value8 = new ClassEnum(_value8);
    public static final ClassEnum value9 = new ClassEnum(_value9);
    public static final ClassEnum value10 = new ClassEnum(_value10);
    public static final ClassEnum value11 = new ClassEnum(_value11);
    public static final ClassEnum value12 = new ClassEnum(_value12);
    public static final ClassEnum value13 = new ClassEnum(_value13);
    public static final ClassEnum value14 = new ClassEnum(_value14);
    public static final ClassEnum value15 = new ClassEnum(_value15);
    public static final ClassEnum value16 = new ClassEnum(_value16);
    public static final ClassEnum value17 = new ClassEnum(_value17);
    public static final ClassEnum value18 = new ClassEnum(_value18);
    public static final ClassEnum value19 = new ClassEnum(_value19);
    public static final ClassEnum value20 = new ClassEnum(_value20);
    public static final ClassEnum value21 = new ClassEnum(_value21);
    public static final ClassEnum value22 = new ClassEnum(_value22);
    public static final ClassEnum value23 = new ClassEnum(_value23);
    public static final ClassEnum value24 = new ClassEnum(_value24);
    public static final ClassEnum value25 = new ClassEnum(_value25);
    public static final ClassEnum value26 = new ClassEnum(_value26);
    public static final ClassEnum value27 = new ClassEnum(_value27);
    public static final ClassEnum value28 = new ClassEnum(_value28);
    public static final ClassEnum value29 = new ClassEnum(_value29);
    public static final ClassEnum value30 = new ClassEnum(_value30);
    public static final ClassEnum value31 = new ClassEnum(_value31);
    public static final ClassEnum value32 = new ClassEnum(_value32);
    public static final ClassEnum value33 = new ClassEnum(_value33);
    public static final ClassEnum value34 = new ClassEnum(_value34);
    public static final ClassEnum value35 = new ClassEnum(_value35);
    public static final ClassEnum value36 = new ClassEnum(_value36);
    public static final ClassEnum value37 = new ClassEnum(_value37);
    public static final ClassEnum value38 = new ClassEnum(_value38);
    public static final ClassEnum value39 = new ClassEnum(_value39);
    public static final ClassEnum value40 = new ClassEnum(_value40);
    public static final ClassEnum value41 = new ClassEnum(_value41);
    public static final ClassEnum value42 = new ClassEnum(_value42);
    public static final ClassEnum value43 = new ClassEnum(_value43);
    public static final ClassEnum value44 = new ClassEnum(_value44);
    public static final ClassEnum value45 = new ClassEnum(_value45);
    public static final ClassEnum value46 = new ClassEnum(_value46);
    public static final ClassEnum value47 = new ClassEnum(_value47);
    public static final ClassEnum value48 = new ClassEnum(_value48);
    public static final ClassEnum value49 = new ClassEnum(_value49);
    public static final ClassEnum value50 = new ClassEnum(_value50);
    public static final ClassEnum value51 = new ClassEnum(_value51);
    public static final ClassEnum value52 = new ClassEnum(_value52);
    public static final ClassEnum value53 = new ClassEnum(_value53);
    public static final ClassEnum value54 = new ClassEnum(_value54);
    public static final ClassEnum value55 = new ClassEnum(_value55);
    public static final ClassEnum value56 = new ClassEnum(_value56);
    public static final ClassEnum value57 = new ClassEnum(_value57);
    public static final ClassEnum value58 = new ClassEnum(_value58);
    public static final ClassEnum value59 = new ClassEnum(_value59);
    public static final ClassEnum value60 = new ClassEnum(_value60);
    public static final ClassEnum value61 = new ClassEnum(_value61);
    public static final ClassEnum value62 = new ClassEnum(_value62);
    public static final ClassEnum value63 = new ClassEnum(_value63);
    public static final ClassEnum value64 = new ClassEnum(_value64);
    public static final ClassEnum value65 = new ClassEnum(_value65);
    public static final ClassEnum value66 = new ClassEnum(_value66);
    public static final ClassEnum value67 = new ClassEnum(_value67);
    public static final ClassEnum value68 = new ClassEnum(_value68);
    public static final ClassEnum value69 = new ClassEnum(_value69);
    public static final ClassEnum value70 = new ClassEnum(_value70);
    public static final ClassEnum value71 = new ClassEnum(_value71);
    public static final ClassEnum value72 = new ClassEnum(_value72);
    public static final ClassEnum value73 = new ClassEnum(_value73);
    public static final ClassEnum value74 = new ClassEnum(_value74);
    public static final ClassEnum value75 = new ClassEnum(_value75);
    public static final ClassEnum value76 = new ClassEnum(_value76);
    public static final ClassEnum value77 = new ClassEnum(_value77);
    public static final ClassEnum value78 = new ClassEnum(_value78);
    public static final ClassEnum value79 = new ClassEnum(_value79);
    public static final ClassEnum value80 = new ClassEnum(_value80);
    public static final ClassEnum value81 = new ClassEnum(_value81);
    public static final ClassEnum value82 = new ClassEnum(_value82);
    public static final ClassEnum value83 = new ClassEnum(_value83);
    public static final ClassEnum value84 = new ClassEnum(_value84);
    public static final ClassEnum value85 = new ClassEnum(_value85);
    public static final ClassEnum value86 = new ClassEnum(_value86);
    public static final ClassEnum value87 = new ClassEnum(_value87);
    public static final ClassEnum value88 = new ClassEnum(_value88);
    public static final ClassEnum value89 = new ClassEnum(_value89);
    public static final ClassEnum value90 = new ClassEnum(_value90);
    public static final ClassEnum value91 = new ClassEnum(_value91);
    public static final ClassEnum value92 = new ClassEnum(_value92);
    public static final ClassEnum value93 = new ClassEnum(_value93);
    public static final ClassEnum value94 = new ClassEnum(_value94);
    public static final ClassEnum value95 = new ClassEnum(_value95);
    public static final ClassEnum value96 = new ClassEnum(_value96);
    public static final ClassEnum value97 = new ClassEnum(_value97);
    public static final ClassEnum value98 = new ClassEnum(_value98);
    public static final ClassEnum value99 = new ClassEnum(_value99);
    public static final ClassEnum value100 = new ClassEnum(_value100);
    public static final ClassEnum value101 = new ClassEnum(_value101);
    public static final ClassEnum value102 = new ClassEnum(_value102);
    public static final ClassEnum value103 = new ClassEnum(_value103);
    public static final ClassEnum value104 = new ClassEnum(_value104);
    public static final ClassEnum value105 = new ClassEnum(_value105);
    public static final ClassEnum value106 = new ClassEnum(_value106);
    public static final ClassEnum value107 = new ClassEnum(_value107);
    public static final ClassEnum value108 = new ClassEnum(_value108);
    public static final ClassEnum value109 = new ClassEnum(_value109);
    public static final ClassEnum value110 = new ClassEnum(_value110);
    public static final ClassEnum value111 = new ClassEnum(_value111);
    public static final ClassEnum value112 = new ClassEnum(_value112);
    public static final ClassEnum value113 = new ClassEnum(_value113);
    public static final ClassEnum value114 = new ClassEnum(_value114);
    public static final ClassEnum value115 = new ClassEnum(_value115);
    public static final ClassEnum value116 = new ClassEnum(_value116);
    public static final ClassEnum value117 = new ClassEnum(_value117);
    public static final ClassEnum value118 = new ClassEnum(_value118);
    public static final ClassEnum value119 = new ClassEnum(_value119);
    public static final ClassEnum value120 = new ClassEnum(_value120);
    public static final ClassEnum value121 = new ClassEnum(_value121);
    public static final ClassEnum value122 = new ClassEnum(_value122);
    public static final ClassEnum value123 = new ClassEnum(_value123);
    public static final ClassEnum value124 = new ClassEnum(_value124);
    public static final ClassEnum value125 = new ClassEnum(_value125);
    public static final ClassEnum value126 = new ClassEnum(_value126);
    public static final ClassEnum value127 = new ClassEnum(_value127);
    public static final ClassEnum value128 = new ClassEnum(_value128);
    public static final ClassEnum value129 = new ClassEnum(_value129);
    public static final ClassEnum value130 = new ClassEnum(_value130);
    public static final ClassEnum value131 = new ClassEnum(_value131);
    public static final ClassEnum value132 = new ClassEnum(_value132);
    public static final ClassEnum value133 = new ClassEnum(_value133);
    public static final ClassEnum value134 = new ClassEnum(_value134);
    public static final ClassEnum value135 = new ClassEnum(_value135);
    public static final ClassEnum value136 = new ClassEnum(_value136);
    public static final ClassEnum value137 = new ClassEnum(_value137);
    public static final ClassEnum value138 = new ClassEnum(_value138);
    public static final ClassEnum value139 = new ClassEnum(_value139);
    public static final ClassEnum value140 = new ClassEnum(_value140);
    public static final ClassEnum value141 = new ClassEnum(_value141);
    public static final ClassEnum value142 = new ClassEnum(_value142);
    public static final ClassEnum value143 = new ClassEnum(_value143);
    public static final ClassEnum value144 = new ClassEnum(_value144);
    public static final ClassEnum value145 = new ClassEnum(_value145);
    public static final ClassEnum value146 = new ClassEnum(_value146);
    public static final ClassEnum value147 = new ClassEnum(_value147);
    public static final ClassEnum value148 = new ClassEnum(_value148);
    public static final ClassEnum value149 = new ClassEnum(_value149);
    public static final ClassEnum value150 = new ClassEnum(_value150);
    public static final ClassEnum value151 = new ClassEnum(_value151);
    public static final ClassEnum value152 = new ClassEnum(_value152);
    public static final ClassEnum value153 = new ClassEnum(_value153);
    public static final ClassEnum value154 = new ClassEnum(_value154);
    public static final ClassEnum value155 = new ClassEnum(_value155);
    public static final ClassEnum value156 = new ClassEnum(_value156);
    public static final ClassEnum value157 = new ClassEnum(_value157);
    public static final ClassEnum value158 = new ClassEnum(_value158);
    public static final ClassEnum value159 = new ClassEnum(_value159);
    public static final ClassEnum value160 = new ClassEnum(_value160);
    public static final ClassEnum value161 = new ClassEnum(_value161);
    public static final ClassEnum value162 = new ClassEnum(_value162);
    public static final ClassEnum value163 = new ClassEnum(_value163);
    public static final ClassEnum value164 = new ClassEnum(_value164);
    public static final ClassEnum value165 = new ClassEnum(_value165);
    public static final ClassEnum value166 = new ClassEnum(_value166);
    public static final ClassEnum value167 = new ClassEnum(_value167);
    public static final ClassEnum value168 = new ClassEnum(_value168);
    public static final ClassEnum value169 = new ClassEnum(_value169);
    public static final ClassEnum value170 = new ClassEnum(_value170);
    public static final ClassEnum value171 = new ClassEnum(_value171);
    public static final ClassEnum value172 = new ClassEnum(_value172);
    public static final ClassEnum value173 = new ClassEnum(_value173);
    public static final ClassEnum value174 = new ClassEnum(_value174);
    public static final ClassEnum value175 = new ClassEnum(_value175);
    public static final ClassEnum value176 = new ClassEnum(_value176);
    public static final ClassEnum value177 = new ClassEnum(_value177);
    /**
     * Once this final constant is built, the registry is complete. Every lookup made after class
     * initialization sees all 178 entries, since nothing else in the class writes to the table.
     */
    public static final ClassEnum value178 = new ClassEnum(_value178);
    /**
     * Returns the raw string exactly as registered, with the same result as toString. For value141
     * it returns "report".
     */
    public java.lang.String getValue() { return _value_;}
    /**
     * Converts a string into its canonical instance by a direct map lookup, with no trimming or
     * case folding. For example, fromValue("report") returns value141, so fromValue("report") ==
     * value141 holds, while fromValue("Report"), fromValue(" report"), an empty string or null all
     * find no entry and throw.
     */
    public static ClassEnum fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        // The cast is needed because _table_ is a raw HashMap whose get returns Object. Only
        // ClassEnum instances are ever put into it, so the cast cannot fail.
        ClassEnum enumeration = (ClassEnum)
            _table_.get(value);
        // A missing entry is reported as an unchecked IllegalArgumentException with no message,
        // rather than returning null. Callers therefore never receive null, but must catch this
        // exception to handle unknown strings gracefully. The offending string is not included in
        // the exception.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }
    /**
     * Behaves identically to fromValue, including the exception for unknown or null strings. It
     * simply delegates, so any change to lookup rules belongs in fromValue.
     */
    public static ClassEnum fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Equality is identity. This is correct only because each string maps to one registered
     * instance and readResolve restores that instance after Java deserialization. Two objects
     * carrying the same string but built separately would compare unequal.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}
    /**
     * The hash is the value string's hash, reached through toString. This is consistent with
     * identity equality because equal objects are the same object and therefore share a string.
     * For example, value1 hashes the same as the String "account".
     */
    public int hashCode() { return toString().hashCode();}
    /**
     * Returns the registered string unchanged. This is what string concatenation and logging show,
     * and it is also what hashCode relies on.
     */
    public java.lang.String toString() { return _value_;}
    /**
     * Java serialization calls this after reading an object. For a Serializable class, the
     * ClassEnum constructor is not run during deserialization, so the freshly read object is never
     * put in _table_. Only its _value_ field is restored. Looking that string up returns the
     * registered constant, so identity equality keeps working for the caller. If the stream
     * carries a string with no entry, fromValue's IllegalArgumentException propagates out of the
     * deserialization call.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    /**
     * Axis uses this factory when writing the type. The mechType argument is ignored. The returned
     * EnumSerializer is bound to the given Java class and XML type.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new serializer object is created on every call, so no serializer state is shared
        // between callers.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    /**
     * The reading counterpart of getSerializer. It also ignores mechType and returns a new
     * EnumDeserializer bound to the given Java class and XML type on every call.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ClassEnum.class);

    static {
        // The static block runs after typeDesc is created, because static initializers run in
        // textual order. It records the qualified XML name, with "classEnum" as the local part,
        // under which Axis maps this class. If it were moved above the typeDesc declaration, it
        // would dereference a null field.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "classEnum"));
    }
    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared metadata object itself rather than a copy. Any setter called
        // on the result changes the metadata that every later caller and Axis itself will see.
        return typeDesc;
    }
}
