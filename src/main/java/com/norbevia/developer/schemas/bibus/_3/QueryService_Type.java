/*
 * Holds the settings and running state of a query service object as a serializable bean that
 * Apache Axis maps to and from an XML type. It extends UiClass: the full constructor passes 28
 * shared object properties up to the parent and keeps 25 of its own, each a nullable property
 * wrapper with a plain getter and setter. equals and hashCode first delegate to super, then
 * compare or add up the own properties one by one, using per-instance guard flags so that a call
 * which loops back into the same object ends instead of recursing forever. A static TypeDesc,
 * filled once when the class loads, names the XML type and declares one optional, non-nillable
 * element per own property. getSerializer and getDeserializer give that shared description to Axis
 * bean serializers, which read and write instances through the getters, the setters and the
 * no-argument constructor.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Data type that represents a queryService object.
 */
public  class QueryService_Type  extends UiClass  implements java.io.Serializable {
    /**
     * Like every own property below, this starts as null and stays null until the full constructor
     * or its setter assigns it. Null is a legal value throughout: equals treats two nulls as a
     * match, hashCode skips it, and the element description marks it optional with minOccurs 0.
     */
    private AnyTypeProp advancedSettings;

    /**
     * Kept as a StringProp wrapper object rather than a bare String, so the field holds whatever
     * that wrapper carries besides the text, and comparisons go through the wrapper's own equals.
     */
    private StringProp qsAdditionalJVMArguments;

    /**
     * Typed as an enum property wrapper, so the set of allowed values is fixed by
     * AuditLevelEnumProp; this class stores and compares the wrapper reference and never inspects
     * the value inside it.
     */
    private AuditLevelEnumProp qsAuditLevel;

    private BooleanProp qsDiagnosticsEnabled;

    private BooleanProp qsDisableQueryPlanCache;

    private BooleanProp qsDisableVerboseGCLogging;

    private BooleanProp qsDumpModelToFile;

    /**
     * Registered in the type description with the anyURIProp XML type, unlike the boolean and int
     * settings around it; no check here confirms that the wrapped value is a valid URI.
     */
    private AnyURIProp qsGCPolicy;

    private BooleanProp qsGenerateCommentsInNativeSQL;

    /**
     * Held as an IntProp object rather than a primitive int, so it can be null, and no range, sign
     * or unit check is applied to the wrapped number anywhere in this class; the other IntProp
     * settings follow the same rule.
     */
    private IntProp qsIdleConnectionTimeout;

    private IntProp qsInitialJVMHeapSize;

    private IntProp qsInitialJVMNurserySize;

    private IntProp qsJVMHeapSizeLimit;

    private IntProp qsJVMNurserySizeLimit;

    private BooleanProp qsManualCubeStart;

    private BooleanProp qsMetricsEnabled;

    private IntProp qsMultiDimensionalQuerySizeLimit;

    private BooleanProp qsQueryExecutionTrace;

    private BooleanProp qsQueryPlanningTrace;

    private IntProp qsResultSetCacheQueryTimeThreshold;

    private IntProp qsROLAPCubeAdministrationCommandTimeout;

    /**
     * A single wrapper that holds an array of configurations. equals and hashCode treat it as one
     * value and call the wrapper's own equals and hashCode, never looping over the elements here.
     */
    private BaseROLAPCubeConfigurationArrayProp qsROLAPCubeConfigurations;

    /**
     * The only own property typed as TokenProp; the type description maps it to the tokenProp XML
     * type.
     */
    private TokenProp qsROLAPMemberCacheAliasRoot;

    private IntProp qsVerboseGCLogLimit;

    /**
     * The last own field. It is also the final term in the equals chain, the last addend in
     * hashCode and the last element registered in the static type description, so a new property
     * belongs in all three places as well as in the constructor.
     */
    private RunningStateEnumProp runningState;

    /**
     * Leaves every inherited and own property null. Axis bean deserialization relies on a public
     * no-argument constructor: it creates the object first and then fills it through the setters,
     * one per XML element it finds.
     */
    public QueryService_Type() {
    }

    /**
     * Takes the 28 inherited properties first, in the order the UiClass constructor expects, then
     * the 25 own properties in declaration order. Many neighbouring parameters share a type (for
     * example the run of BooleanProp arguments), so passing two of them in the wrong order still
     * compiles and silently stores each value under the other's name.
     */
    public QueryService_Type(
           AncestorInfoArrayProp ancestors,
           DateTimeProp creationTime,
           TokenProp defaultName,
           BooleanProp disabled,
           BooleanProp hasChildren,
           DateTimeProp modificationTime,
           MultilingualTokenProp name,
           ClassEnumProp objectClass,
           BaseClassArrayProp owner,
           BaseClassArrayProp parent,
           NmtokenArrayProp permissions,
           PolicyArrayProp policies,
           NonNegativeIntegerProp position,
           StringProp searchPath,
           StringProp searchPathForURL,
           GuidProp storeID,
           StringProp tenantID,
           NmtokenProp usage,
           PositiveIntegerProp version,
           StringProp defaultDescription,
           StringProp defaultScreenTip,
           MultilingualStringProp description,
           NonNegativeIntegerProp displaySequence,
           BooleanProp hidden,
           AnyURIProp iconURI,
           MultilingualStringProp screenTip,
           BooleanProp shown,
           BooleanProp viewed,
           AnyTypeProp advancedSettings,
           StringProp qsAdditionalJVMArguments,
           AuditLevelEnumProp qsAuditLevel,
           BooleanProp qsDiagnosticsEnabled,
           BooleanProp qsDisableQueryPlanCache,
           BooleanProp qsDisableVerboseGCLogging,
           BooleanProp qsDumpModelToFile,
           AnyURIProp qsGCPolicy,
           BooleanProp qsGenerateCommentsInNativeSQL,
           IntProp qsIdleConnectionTimeout,
           IntProp qsInitialJVMHeapSize,
           IntProp qsInitialJVMNurserySize,
           IntProp qsJVMHeapSizeLimit,
           IntProp qsJVMNurserySizeLimit,
           BooleanProp qsManualCubeStart,
           BooleanProp qsMetricsEnabled,
           IntProp qsMultiDimensionalQuerySizeLimit,
           BooleanProp qsQueryExecutionTrace,
           BooleanProp qsQueryPlanningTrace,
           IntProp qsResultSetCacheQueryTimeThreshold,
           IntProp qsROLAPCubeAdministrationCommandTimeout,
           BaseROLAPCubeConfigurationArrayProp qsROLAPCubeConfigurations,
           TokenProp qsROLAPMemberCacheAliasRoot,
           IntProp qsVerboseGCLogLimit,
           RunningStateEnumProp runningState) {
        // Hands the shared object properties to UiClass positionally. This call must come first in
        // a Java constructor, so the parent part is fully set before any own field is assigned.
        super(
            ancestors,
            creationTime,
            defaultName,
            disabled,
            hasChildren,
            modificationTime,
            name,
            objectClass,
            owner,
            parent,
            permissions,
            policies,
            position,
            searchPath,
            searchPathForURL,
            storeID,
            tenantID,
            usage,
            version,
            defaultDescription,
            defaultScreenTip,
            description,
            displaySequence,
            hidden,
            iconURI,
            screenTip,
            shown,
            viewed);
        // Each own parameter is stored by reference with no copy and no null check, so the caller
        // and this object share the same wrapper instances; a later change made through the
        // caller's reference shows up here, and in equals and hashCode, too.
        this.advancedSettings = advancedSettings;
        this.qsAdditionalJVMArguments = qsAdditionalJVMArguments;
        this.qsAuditLevel = qsAuditLevel;
        this.qsDiagnosticsEnabled = qsDiagnosticsEnabled;
        this.qsDisableQueryPlanCache = qsDisableQueryPlanCache;
        this.qsDisableVerboseGCLogging = qsDisableVerboseGCLogging;
        this.qsDumpModelToFile = qsDumpModelToFile;
        this.qsGCPolicy = qsGCPolicy;
        this.qsGenerateCommentsInNativeSQL = qsGenerateCommentsInNativeSQL;
        this.qsIdleConnectionTimeout = qsIdleConnectionTimeout;
        this.qsInitialJVMHeapSize = qsInitialJVMHeapSize;
        this.qsInitialJVMNurserySize = qsInitialJVMNurserySize;
        this.qsJVMHeapSizeLimit = qsJVMHeapSizeLimit;
        this.qsJVMNurserySizeLimit = qsJVMNurserySizeLimit;
        this.qsManualCubeStart = qsManualCubeStart;
        this.qsMetricsEnabled = qsMetricsEnabled;
        this.qsMultiDimensionalQuerySizeLimit = qsMultiDimensionalQuerySizeLimit;
        this.qsQueryExecutionTrace = qsQueryExecutionTrace;
        this.qsQueryPlanningTrace = qsQueryPlanningTrace;
        this.qsResultSetCacheQueryTimeThreshold = qsResultSetCacheQueryTimeThreshold;
        this.qsROLAPCubeAdministrationCommandTimeout = qsROLAPCubeAdministrationCommandTimeout;
        this.qsROLAPCubeConfigurations = qsROLAPCubeConfigurations;
        this.qsROLAPMemberCacheAliasRoot = qsROLAPMemberCacheAliasRoot;
        this.qsVerboseGCLogLimit = qsVerboseGCLogLimit;
        // After this line every own field equals its argument, null included. No default value is
        // applied to replace a null.
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this queryService_Type.
     * 
     * @return advancedSettings
     */
    public AnyTypeProp getAdvancedSettings() {
        // Returns the stored wrapper itself, not a copy, so changes made through the returned
        // object alter this instance's state and its hashCode.
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this queryService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(AnyTypeProp advancedSettings) {
        // Replaces the reference outright; passing null clears the property, which then drops out
        // of hashCode and only equals another instance whose value is also null.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the qsAdditionalJVMArguments value for this queryService_Type.
     * 
     * @return qsAdditionalJVMArguments
     */
    public StringProp getQsAdditionalJVMArguments() {
        return qsAdditionalJVMArguments;
    }


    /**
     * Sets the qsAdditionalJVMArguments value for this queryService_Type.
     * 
     * @param qsAdditionalJVMArguments
     */
    public void setQsAdditionalJVMArguments(StringProp qsAdditionalJVMArguments) {
        this.qsAdditionalJVMArguments = qsAdditionalJVMArguments;
    }


    /**
     * Gets the qsAuditLevel value for this queryService_Type.
     * 
     * @return qsAuditLevel
     */
    public AuditLevelEnumProp getQsAuditLevel() {
        // equals reads the other object's values through getters like this one rather than through
        // its fields directly, so a subclass that overrides a getter changes what equals sees on
        // the other side.
        return qsAuditLevel;
    }


    /**
     * Sets the qsAuditLevel value for this queryService_Type.
     * 
     * @param qsAuditLevel
     */
    public void setQsAuditLevel(AuditLevelEnumProp qsAuditLevel) {
        // Accepts any AuditLevelEnumProp, including null, with no validation; what the wrapper
        // allows is decided by the wrapper type itself.
        this.qsAuditLevel = qsAuditLevel;
    }


    /**
     * Gets the qsDiagnosticsEnabled value for this queryService_Type.
     * 
     * @return qsDiagnosticsEnabled
     */
    public BooleanProp getQsDiagnosticsEnabled() {
        return qsDiagnosticsEnabled;
    }


    /**
     * Sets the qsDiagnosticsEnabled value for this queryService_Type.
     * 
     * @param qsDiagnosticsEnabled
     */
    public void setQsDiagnosticsEnabled(BooleanProp qsDiagnosticsEnabled) {
        this.qsDiagnosticsEnabled = qsDiagnosticsEnabled;
    }


    /**
     * Gets the qsDisableQueryPlanCache value for this queryService_Type.
     * 
     * @return qsDisableQueryPlanCache
     */
    public BooleanProp getQsDisableQueryPlanCache() {
        return qsDisableQueryPlanCache;
    }


    /**
     * Sets the qsDisableQueryPlanCache value for this queryService_Type.
     * 
     * @param qsDisableQueryPlanCache
     */
    public void setQsDisableQueryPlanCache(BooleanProp qsDisableQueryPlanCache) {
        this.qsDisableQueryPlanCache = qsDisableQueryPlanCache;
    }


    /**
     * Gets the qsDisableVerboseGCLogging value for this queryService_Type.
     * 
     * @return qsDisableVerboseGCLogging
     */
    public BooleanProp getQsDisableVerboseGCLogging() {
        return qsDisableVerboseGCLogging;
    }


    /**
     * Sets the qsDisableVerboseGCLogging value for this queryService_Type.
     * 
     * @param qsDisableVerboseGCLogging
     */
    public void setQsDisableVerboseGCLogging(BooleanProp qsDisableVerboseGCLogging) {
        this.qsDisableVerboseGCLogging = qsDisableVerboseGCLogging;
    }


    /**
     * Gets the qsDumpModelToFile value for this queryService_Type.
     * 
     * @return qsDumpModelToFile
     */
    public BooleanProp getQsDumpModelToFile() {
        return qsDumpModelToFile;
    }


    /**
     * Sets the qsDumpModelToFile value for this queryService_Type.
     * 
     * @param qsDumpModelToFile
     */
    public void setQsDumpModelToFile(BooleanProp qsDumpModelToFile) {
        this.qsDumpModelToFile = qsDumpModelToFile;
    }


    /**
     * Gets the qsGCPolicy value for this queryService_Type.
     * 
     * @return qsGCPolicy
     */
    public AnyURIProp getQsGCPolicy() {
        return qsGCPolicy;
    }


    /**
     * Sets the qsGCPolicy value for this queryService_Type.
     * 
     * @param qsGCPolicy
     */
    public void setQsGCPolicy(AnyURIProp qsGCPolicy) {
        this.qsGCPolicy = qsGCPolicy;
    }


    /**
     * Gets the qsGenerateCommentsInNativeSQL value for this queryService_Type.
     * 
     * @return qsGenerateCommentsInNativeSQL
     */
    public BooleanProp getQsGenerateCommentsInNativeSQL() {
        return qsGenerateCommentsInNativeSQL;
    }


    /**
     * Sets the qsGenerateCommentsInNativeSQL value for this queryService_Type.
     * 
     * @param qsGenerateCommentsInNativeSQL
     */
    public void setQsGenerateCommentsInNativeSQL(BooleanProp qsGenerateCommentsInNativeSQL) {
        this.qsGenerateCommentsInNativeSQL = qsGenerateCommentsInNativeSQL;
    }


    /**
     * Gets the qsIdleConnectionTimeout value for this queryService_Type.
     * 
     * @return qsIdleConnectionTimeout
     */
    public IntProp getQsIdleConnectionTimeout() {
        return qsIdleConnectionTimeout;
    }


    /**
     * Sets the qsIdleConnectionTimeout value for this queryService_Type.
     * 
     * @param qsIdleConnectionTimeout
     */
    public void setQsIdleConnectionTimeout(IntProp qsIdleConnectionTimeout) {
        this.qsIdleConnectionTimeout = qsIdleConnectionTimeout;
    }


    /**
     * Gets the qsInitialJVMHeapSize value for this queryService_Type.
     * 
     * @return qsInitialJVMHeapSize
     */
    public IntProp getQsInitialJVMHeapSize() {
        // Plain accessor; the number inside the IntProp is returned as stored, with no unit
        // conversion and no comparison against the matching limit property.
        return qsInitialJVMHeapSize;
    }


    /**
     * Sets the qsInitialJVMHeapSize value for this queryService_Type.
     * 
     * @param qsInitialJVMHeapSize
     */
    public void setQsInitialJVMHeapSize(IntProp qsInitialJVMHeapSize) {
        // Nothing here ties this value to the matching heap size limit property, so a caller can
        // store an initial value larger than the limit without any error from this class.
        this.qsInitialJVMHeapSize = qsInitialJVMHeapSize;
    }


    /**
     * Gets the qsInitialJVMNurserySize value for this queryService_Type.
     * 
     * @return qsInitialJVMNurserySize
     */
    public IntProp getQsInitialJVMNurserySize() {
        return qsInitialJVMNurserySize;
    }


    /**
     * Sets the qsInitialJVMNurserySize value for this queryService_Type.
     * 
     * @param qsInitialJVMNurserySize
     */
    public void setQsInitialJVMNurserySize(IntProp qsInitialJVMNurserySize) {
        this.qsInitialJVMNurserySize = qsInitialJVMNurserySize;
    }


    /**
     * Gets the qsJVMHeapSizeLimit value for this queryService_Type.
     * 
     * @return qsJVMHeapSizeLimit
     */
    public IntProp getQsJVMHeapSizeLimit() {
        return qsJVMHeapSizeLimit;
    }


    /**
     * Sets the qsJVMHeapSizeLimit value for this queryService_Type.
     * 
     * @param qsJVMHeapSizeLimit
     */
    public void setQsJVMHeapSizeLimit(IntProp qsJVMHeapSizeLimit) {
        this.qsJVMHeapSizeLimit = qsJVMHeapSizeLimit;
    }


    /**
     * Gets the qsJVMNurserySizeLimit value for this queryService_Type.
     * 
     * @return qsJVMNurserySizeLimit
     */
    public IntProp getQsJVMNurserySizeLimit() {
        return qsJVMNurserySizeLimit;
    }


    /**
     * Sets the qsJVMNurserySizeLimit value for this queryService_Type.
     * 
     * @param qsJVMNurserySizeLimit
     */
    public void setQsJVMNurserySizeLimit(IntProp qsJVMNurserySizeLimit) {
        this.qsJVMNurserySizeLimit = qsJVMNurserySizeLimit;
    }


    /**
     * Gets the qsManualCubeStart value for this queryService_Type.
     * 
     * @return qsManualCubeStart
     */
    public BooleanProp getQsManualCubeStart() {
        return qsManualCubeStart;
    }


    /**
     * Sets the qsManualCubeStart value for this queryService_Type.
     * 
     * @param qsManualCubeStart
     */
    public void setQsManualCubeStart(BooleanProp qsManualCubeStart) {
        this.qsManualCubeStart = qsManualCubeStart;
    }


    /**
     * Gets the qsMetricsEnabled value for this queryService_Type.
     * 
     * @return qsMetricsEnabled
     */
    public BooleanProp getQsMetricsEnabled() {
        return qsMetricsEnabled;
    }


    /**
     * Sets the qsMetricsEnabled value for this queryService_Type.
     * 
     * @param qsMetricsEnabled
     */
    public void setQsMetricsEnabled(BooleanProp qsMetricsEnabled) {
        this.qsMetricsEnabled = qsMetricsEnabled;
    }


    /**
     * Gets the qsMultiDimensionalQuerySizeLimit value for this queryService_Type.
     * 
     * @return qsMultiDimensionalQuerySizeLimit
     */
    public IntProp getQsMultiDimensionalQuerySizeLimit() {
        return qsMultiDimensionalQuerySizeLimit;
    }


    /**
     * Sets the qsMultiDimensionalQuerySizeLimit value for this queryService_Type.
     * 
     * @param qsMultiDimensionalQuerySizeLimit
     */
    public void setQsMultiDimensionalQuerySizeLimit(IntProp qsMultiDimensionalQuerySizeLimit) {
        this.qsMultiDimensionalQuerySizeLimit = qsMultiDimensionalQuerySizeLimit;
    }


    /**
     * Gets the qsQueryExecutionTrace value for this queryService_Type.
     * 
     * @return qsQueryExecutionTrace
     */
    public BooleanProp getQsQueryExecutionTrace() {
        return qsQueryExecutionTrace;
    }


    /**
     * Sets the qsQueryExecutionTrace value for this queryService_Type.
     * 
     * @param qsQueryExecutionTrace
     */
    public void setQsQueryExecutionTrace(BooleanProp qsQueryExecutionTrace) {
        this.qsQueryExecutionTrace = qsQueryExecutionTrace;
    }


    /**
     * Gets the qsQueryPlanningTrace value for this queryService_Type.
     * 
     * @return qsQueryPlanningTrace
     */
    public BooleanProp getQsQueryPlanningTrace() {
        return qsQueryPlanningTrace;
    }


    /**
     * Sets the qsQueryPlanningTrace value for this queryService_Type.
     * 
     * @param qsQueryPlanningTrace
     */
    public void setQsQueryPlanningTrace(BooleanProp qsQueryPlanningTrace) {
        this.qsQueryPlanningTrace = qsQueryPlanningTrace;
    }


    /**
     * Gets the qsResultSetCacheQueryTimeThreshold value for this queryService_Type.
     * 
     * @return qsResultSetCacheQueryTimeThreshold
     */
    public IntProp getQsResultSetCacheQueryTimeThreshold() {
        return qsResultSetCacheQueryTimeThreshold;
    }


    /**
     * Sets the qsResultSetCacheQueryTimeThreshold value for this queryService_Type.
     * 
     * @param qsResultSetCacheQueryTimeThreshold
     */
    public void setQsResultSetCacheQueryTimeThreshold(IntProp qsResultSetCacheQueryTimeThreshold) {
        this.qsResultSetCacheQueryTimeThreshold = qsResultSetCacheQueryTimeThreshold;
    }


    /**
     * Gets the qsROLAPCubeAdministrationCommandTimeout value for this queryService_Type.
     * 
     * @return qsROLAPCubeAdministrationCommandTimeout
     */
    public IntProp getQsROLAPCubeAdministrationCommandTimeout() {
        return qsROLAPCubeAdministrationCommandTimeout;
    }


    /**
     * Sets the qsROLAPCubeAdministrationCommandTimeout value for this queryService_Type.
     * 
     * @param qsROLAPCubeAdministrationCommandTimeout
     */
    public void setQsROLAPCubeAdministrationCommandTimeout(IntProp qsROLAPCubeAdministrationCommandTimeout) {
        this.qsROLAPCubeAdministrationCommandTimeout = qsROLAPCubeAdministrationCommandTimeout;
    }


    /**
     * Gets the qsROLAPCubeConfigurations value for this queryService_Type.
     * 
     * @return qsROLAPCubeConfigurations
     */
    public BaseROLAPCubeConfigurationArrayProp getQsROLAPCubeConfigurations() {
        // Returns the array wrapper itself, so a caller that changes its contents changes this
        // object's state and its hash without calling a setter.
        return qsROLAPCubeConfigurations;
    }


    /**
     * Sets the qsROLAPCubeConfigurations value for this queryService_Type.
     * 
     * @param qsROLAPCubeConfigurations
     */
    public void setQsROLAPCubeConfigurations(BaseROLAPCubeConfigurationArrayProp qsROLAPCubeConfigurations) {
        // Stores the given wrapper as is; an empty array and null are different values here, and
        // equals will not count them as a match.
        this.qsROLAPCubeConfigurations = qsROLAPCubeConfigurations;
    }


    /**
     * Gets the qsROLAPMemberCacheAliasRoot value for this queryService_Type.
     * 
     * @return qsROLAPMemberCacheAliasRoot
     */
    public TokenProp getQsROLAPMemberCacheAliasRoot() {
        return qsROLAPMemberCacheAliasRoot;
    }


    /**
     * Sets the qsROLAPMemberCacheAliasRoot value for this queryService_Type.
     * 
     * @param qsROLAPMemberCacheAliasRoot
     */
    public void setQsROLAPMemberCacheAliasRoot(TokenProp qsROLAPMemberCacheAliasRoot) {
        this.qsROLAPMemberCacheAliasRoot = qsROLAPMemberCacheAliasRoot;
    }


    /**
     * Gets the qsVerboseGCLogLimit value for this queryService_Type.
     * 
     * @return qsVerboseGCLogLimit
     */
    public IntProp getQsVerboseGCLogLimit() {
        return qsVerboseGCLogLimit;
    }


    /**
     * Sets the qsVerboseGCLogLimit value for this queryService_Type.
     * 
     * @param qsVerboseGCLogLimit
     */
    public void setQsVerboseGCLogLimit(IntProp qsVerboseGCLogLimit) {
        this.qsVerboseGCLogLimit = qsVerboseGCLogLimit;
    }


    /**
     * Gets the runningState value for this queryService_Type.
     * 
     * @return runningState
     */
    public RunningStateEnumProp getRunningState() {
        // Plain accessor for the running state wrapper; no lifecycle rule is enforced in this
        // class.
        return runningState;
    }


    /**
     * Sets the runningState value for this queryService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(RunningStateEnumProp runningState) {
        // Any state can be set at any time; no transition between states is checked here.
        this.runningState = runningState;
    }

    /**
     * Re-entrance guard for equals. It holds the object currently being compared while the
     * property chain runs and is null at every other time. If a nested property comparison calls
     * back into equals on this same instance, the guard lets that inner call return at once
     * instead of recursing without end.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized makes the guard field belong to one call at a time on each instance; without
     * it, two threads comparing the same object would see each other's guard and get wrong early
     * results. The result is true only when super.equals holds and all 25 own properties match
     * pairwise.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // Rejects null and any object that is not a QueryService_Type; a subclass instance passes
        // this check and is then compared property by property.
        if (!(obj instanceof QueryService_Type)) return false;
        QueryService_Type other = (QueryService_Type) obj;
        if (obj == null) return false;
        // Comparing an object with itself returns true at once, before the guard is set or any
        // property is read.
        if (this == obj) return true;
        // A non-null guard means this call is nested inside a comparison already running on this
        // instance. It answers true only when asked about the same object the outer call is
        // comparing. Example: a.equals(b) sets the guard to b; if a nested property then calls
        // a.equals(b) again, it returns true, and a.equals(c) returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the property chain runs, so any nested call into this instance's equals
        // during the chain takes the early branch above.
        __equalsCalc = obj;
        boolean _equals;
        // Compares the inherited part first, then each own property in declaration order, stopping
        // at the first mismatch because && short-circuits. Each term counts two nulls as equal and
        // a null on only one side as unequal; otherwise it calls this side's equals with the other
        // side's value. Example: if both runningState values are null but qsAuditLevel is set on
        // only one side, the chain turns false at that property and the later terms are never
        // evaluated.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.qsAdditionalJVMArguments==null && other.getQsAdditionalJVMArguments()==null) || 
             (this.qsAdditionalJVMArguments!=null &&
              this.qsAdditionalJVMArguments.equals(other.getQsAdditionalJVMArguments()))) &&
            ((this.qsAuditLevel==null && other.getQsAuditLevel()==null) || 
             (this.qsAuditLevel!=null &&
              this.qsAuditLevel.equals(other.getQsAuditLevel()))) &&
            ((this.qsDiagnosticsEnabled==null && other.getQsDiagnosticsEnabled()==null) || 
             (this.qsDiagnosticsEnabled!=null &&
              this.qsDiagnosticsEnabled.equals(other.getQsDiagnosticsEnabled()))) &&
            ((this.qsDisableQueryPlanCache==null && other.getQsDisableQueryPlanCache()==null) || 
             (this.qsDisableQueryPlanCache!=null &&
              this.qsDisableQueryPlanCache.equals(other.getQsDisableQueryPlanCache()))) &&
            ((this.qsDisableVerboseGCLogging==null && other.getQsDisableVerboseGCLogging()==null) || 
             (this.qsDisableVerboseGCLogging!=null &&
              this.qsDisableVerboseGCLogging.equals(other.getQsDisableVerboseGCLogging()))) &&
            ((this.qsDumpModelToFile==null && other.getQsDumpModelToFile()==null) || 
             (this.qsDumpModelToFile!=null &&
              this.qsDumpModelToFile.equals(other.getQsDumpModelToFile()))) &&
            ((this.qsGCPolicy==null && other.getQsGCPolicy()==null) || 
             (this.qsGCPolicy!=null &&
              this.qsGCPolicy.equals(other.getQsGCPolicy()))) &&
            ((this.qsGenerateCommentsInNativeSQL==null && other.getQsGenerateCommentsInNativeSQL()==null) || 
             (this.qsGenerateCommentsInNativeSQL!=null &&
              this.qsGenerateCommentsInNativeSQL.equals(other.getQsGenerateCommentsInNativeSQL()))) &&
            ((this.qsIdleConnectionTimeout==null && other.getQsIdleConnectionTimeout()==null) || 
             (this.qsIdleConnectionTimeout!=null &&
              this.qsIdleConnectionTimeout.equals(other.getQsIdleConnectionTimeout()))) &&
            ((this.qsInitialJVMHeapSize==null && other.getQsInitialJVMHeapSize()==null) || 
             (this.qsInitialJVMHeapSize!=null &&
              this.qsInitialJVMHeapSize.equals(other.getQsInitialJVMHeapSize()))) &&
            ((this.qsInitialJVMNurserySize==null && other.getQsInitialJVMNurserySize()==null) || 
             (this.qsInitialJVMNurserySize!=null &&
              this.qsInitialJVMNurserySize.equals(other.getQsInitialJVMNurserySize()))) &&
            ((this.qsJVMHeapSizeLimit==null && other.getQsJVMHeapSizeLimit()==null) || 
             (this.qsJVMHeapSizeLimit!=null &&
              this.qsJVMHeapSizeLimit.equals(other.getQsJVMHeapSizeLimit()))) &&
            ((this.qsJVMNurserySizeLimit==null && other.getQsJVMNurserySizeLimit()==null) || 
             (this.qsJVMNurserySizeLimit!=null &&
              this.qsJVMNurserySizeLimit.equals(other.getQsJVMNurserySizeLimit()))) &&
            ((this.qsManualCubeStart==null && other.getQsManualCubeStart()==null) || 
             (this.qsManualCubeStart!=null &&
              this.qsManualCubeStart.equals(other.getQsManualCubeStart()))) &&
            ((this.qsMetricsEnabled==null && other.getQsMetricsEnabled()==null) || 
             (this.qsMetricsEnabled!=null &&
              this.qsMetricsEnabled.equals(other.getQsMetricsEnabled()))) &&
            ((this.qsMultiDimensionalQuerySizeLimit==null && other.getQsMultiDimensionalQuerySizeLimit()==null) || 
             (this.qsMultiDimensionalQuerySizeLimit!=null &&
              this.qsMultiDimensionalQuerySizeLimit.equals(other.getQsMultiDimensionalQuerySizeLimit()))) &&
            ((this.qsQueryExecutionTrace==null && other.getQsQueryExecutionTrace()==null) || 
             (this.qsQueryExecutionTrace!=null &&
              this.qsQueryExecutionTrace.equals(other.getQsQueryExecutionTrace()))) &&
            ((this.qsQueryPlanningTrace==null && other.getQsQueryPlanningTrace()==null) || 
             (this.qsQueryPlanningTrace!=null &&
              this.qsQueryPlanningTrace.equals(other.getQsQueryPlanningTrace()))) &&
            ((this.qsResultSetCacheQueryTimeThreshold==null && other.getQsResultSetCacheQueryTimeThreshold()==null) || 
             (this.qsResultSetCacheQueryTimeThreshold!=null &&
              this.qsResultSetCacheQueryTimeThreshold.equals(other.getQsResultSetCacheQueryTimeThreshold()))) &&
            ((this.qsROLAPCubeAdministrationCommandTimeout==null && other.getQsROLAPCubeAdministrationCommandTimeout()==null) || 
             (this.qsROLAPCubeAdministrationCommandTimeout!=null &&
              this.qsROLAPCubeAdministrationCommandTimeout.equals(other.getQsROLAPCubeAdministrationCommandTimeout()))) &&
            ((this.qsROLAPCubeConfigurations==null && other.getQsROLAPCubeConfigurations()==null) || 
             (this.qsROLAPCubeConfigurations!=null &&
              this.qsROLAPCubeConfigurations.equals(other.getQsROLAPCubeConfigurations()))) &&
            ((this.qsROLAPMemberCacheAliasRoot==null && other.getQsROLAPMemberCacheAliasRoot()==null) || 
             (this.qsROLAPMemberCacheAliasRoot!=null &&
              this.qsROLAPMemberCacheAliasRoot.equals(other.getQsROLAPMemberCacheAliasRoot()))) &&
            ((this.qsVerboseGCLogLimit==null && other.getQsVerboseGCLogLimit()==null) || 
             (this.qsVerboseGCLogLimit!=null &&
              this.qsVerboseGCLogLimit.equals(other.getQsVerboseGCLogLimit()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Clearing the guard afterwards lets the next, unrelated comparison on this instance run
        // the full chain instead of taking the early branch.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Re-entrance guard for hashCode: true only while a hash is being computed on this instance,
     * so a property whose hash leads back here gets an answer instead of recursing without end.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The hash is the parent's hash plus the hash of each non-null own property, added with
     * ordinary int arithmetic that wraps around on overflow. It stays consistent with equals
     * whenever each property's hashCode agrees with its own equals, because equal objects have the
     * same nulls and equal values in the same fields.
     */
    public synchronized int hashCode() {
        // A nested call on an instance whose hash is already being computed returns 0, so a
        // back-reference adds nothing to the outer sum.
        if (__hashCodeCalc) {
            return 0;
        }
        // Set before any property hash is requested, so a cycle that comes back to this object
        // reaches the early return above.
        __hashCodeCalc = true;
        // Starts from the inherited hash so the 28 parent properties count too, matching the
        // super.equals term at the head of equals.
        int _hashCode = super.hashCode();
        // Null properties are skipped, which is the same as adding 0. Example: with a parent hash
        // of 10, only runningState set with hash 5, and every other property null, the result is
        // 10 + 5 = 15.
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getQsAdditionalJVMArguments() != null) {
            _hashCode += getQsAdditionalJVMArguments().hashCode();
        }
        if (getQsAuditLevel() != null) {
            _hashCode += getQsAuditLevel().hashCode();
        }
        if (getQsDiagnosticsEnabled() != null) {
            _hashCode += getQsDiagnosticsEnabled().hashCode();
        }
        if (getQsDisableQueryPlanCache() != null) {
            _hashCode += getQsDisableQueryPlanCache().hashCode();
        }
        if (getQsDisableVerboseGCLogging() != null) {
            _hashCode += getQsDisableVerboseGCLogging().hashCode();
        }
        if (getQsDumpModelToFile() != null) {
            _hashCode += getQsDumpModelToFile().hashCode();
        }
        // Because the terms are simply added, order does not change the sum, so two objects whose
        // values trade places between two properties of the same type hash alike while still being
        // unequal.
        if (getQsGCPolicy() != null) {
            _hashCode += getQsGCPolicy().hashCode();
        }
        if (getQsGenerateCommentsInNativeSQL() != null) {
            _hashCode += getQsGenerateCommentsInNativeSQL().hashCode();
        }
        if (getQsIdleConnectionTimeout() != null) {
            _hashCode += getQsIdleConnectionTimeout().hashCode();
        }
        if (getQsInitialJVMHeapSize() != null) {
            _hashCode += getQsInitialJVMHeapSize().hashCode();
        }
        if (getQsInitialJVMNurserySize() != null) {
            _hashCode += getQsInitialJVMNurserySize().hashCode();
        }
        if (getQsJVMHeapSizeLimit() != null) {
            _hashCode += getQsJVMHeapSizeLimit().hashCode();
        }
        if (getQsJVMNurserySizeLimit() != null) {
            _hashCode += getQsJVMNurserySizeLimit().hashCode();
        }
        if (getQsManualCubeStart() != null) {
            _hashCode += getQsManualCubeStart().hashCode();
        }
        if (getQsMetricsEnabled() != null) {
            _hashCode += getQsMetricsEnabled().hashCode();
        }
        if (getQsMultiDimensionalQuerySizeLimit() != null) {
            _hashCode += getQsMultiDimensionalQuerySizeLimit().hashCode();
        }
        if (getQsQueryExecutionTrace() != null) {
            _hashCode += getQsQueryExecutionTrace().hashCode();
        }
        if (getQsQueryPlanningTrace() != null) {
            _hashCode += getQsQueryPlanningTrace().hashCode();
        }
        if (getQsResultSetCacheQueryTimeThreshold() != null) {
            _hashCode += getQsResultSetCacheQueryTimeThreshold().hashCode();
        }
        if (getQsROLAPCubeAdministrationCommandTimeout() != null) {
            _hashCode += getQsROLAPCubeAdministrationCommandTimeout().hashCode();
        }
        if (getQsROLAPCubeConfigurations() != null) {
            _hashCode += getQsROLAPCubeConfigurations().hashCode();
        }
        if (getQsROLAPMemberCacheAliasRoot() != null) {
            _hashCode += getQsROLAPMemberCacheAliasRoot().hashCode();
        }
        if (getQsVerboseGCLogLimit() != null) {
            _hashCode += getQsVerboseGCLogLimit().hashCode();
        }
        // The last addend; like the others it is fetched through the getter, so a subclass
        // override of getRunningState changes the hash as well.
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Reset so the next call computes the hash afresh; the value is not cached, so each call
        // re-reads every property.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(QueryService_Type.class, true);

    static {
        // Runs once when the class is loaded and fills the shared description before any
        // serializer can use it. This line binds the Java class to the queryService XML type in
        // the schema namespace used by every element below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "queryService"));
        // One ElementDesc per own property. Its field name must match the bean property name
        // exactly, because Axis finds the matching getter and setter by that name, and the XML
        // name sets the element's tag in the message.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // minOccurs 0 makes the element optional, which fits the null that every property holds by
        // default.
        elemField.setMinOccurs(0);
        // Not nillable, so the element is not meant to be written as an explicit nil; a null value
        // is expressed by leaving the element out.
        elemField.setNillable(false);
        // Registers the element with the shared type description; the inherited UiClass properties
        // are not listed here, so this block describes only the 25 properties this class adds.
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created for each property rather than the previous one being reset,
        // because the one just registered is still held by typeDesc and changing it would alter
        // that earlier entry.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsAdditionalJVMArguments");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsAdditionalJVMArguments"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsDiagnosticsEnabled");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsDiagnosticsEnabled"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsDisableQueryPlanCache");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsDisableQueryPlanCache"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsDisableVerboseGCLogging");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsDisableVerboseGCLogging"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsDumpModelToFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsDumpModelToFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsGCPolicy");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsGCPolicy"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyURIProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsGenerateCommentsInNativeSQL");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsGenerateCommentsInNativeSQL"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsIdleConnectionTimeout");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsIdleConnectionTimeout"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsInitialJVMHeapSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsInitialJVMHeapSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsInitialJVMNurserySize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsInitialJVMNurserySize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsJVMHeapSizeLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsJVMHeapSizeLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsJVMNurserySizeLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsJVMNurserySizeLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsManualCubeStart");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsManualCubeStart"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsMetricsEnabled");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsMetricsEnabled"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsMultiDimensionalQuerySizeLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsMultiDimensionalQuerySizeLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsQueryExecutionTrace");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsQueryExecutionTrace"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsQueryPlanningTrace");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsQueryPlanningTrace"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsResultSetCacheQueryTimeThreshold");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsResultSetCacheQueryTimeThreshold"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsROLAPCubeAdministrationCommandTimeout");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsROLAPCubeAdministrationCommandTimeout"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsROLAPCubeConfigurations");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsROLAPCubeConfigurations"));
        // The XML type here names the array property wrapper, matching the
        // BaseROLAPCubeConfigurationArrayProp field, so the whole array travels as a single
        // element.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseROLAPCubeConfigurationArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsROLAPMemberCacheAliasRoot");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsROLAPMemberCacheAliasRoot"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "tokenProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("qsVerboseGCLogLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "qsVerboseGCLogLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The final registration. Every own field now has exactly one entry, and a property added
        // to the class without a matching entry here would be left out of the XML mapping.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runningState");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningState"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningStateEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one shared, already filled description rather than a copy, so any change a
        // caller makes to it affects every later serialization of this type.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new Axis bean serializer on each call, bound to the caller's Java class and XML
        // type and to the shared field description. The mechanism type argument is accepted but
        // not used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new Axis bean deserializer on each call from the same shared description; it
        // creates the object through the no-argument constructor and then applies the setters for
        // the elements it finds, leaving absent properties null. The mechanism type argument is
        // not used.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
