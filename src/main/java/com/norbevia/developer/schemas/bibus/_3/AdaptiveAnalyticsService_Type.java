/*
 * Holds ten optional properties of the adaptiveAnalyticsService XML type on top of the common
 * properties inherited from UiClass, and tells Apache Axis how to map the object to and from XML.
 * The static block fills one shared TypeDesc with the type name and one optional, non-nillable
 * element per field. getSerializer and getDeserializer hand that TypeDesc to a bean serializer or
 * deserializer. The full constructor passes its first 28 arguments up to UiClass and stores the
 * last ten. equals and hashCode fold the inherited result together with every field, and use
 * per-instance flags so that a re-entrant call on the same object ends at once.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Being Serializable, Java serialization writes every non-static field below, including the
 * __equalsCalc and __hashCodeCalc guards, since neither is marked transient; typeDesc is static
 * and is not written.
 */
public class AdaptiveAnalyticsService_Type extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Each of the ten fields starts as null and stays null until a setter or the full constructor
     * supplies a value. In equals a null field matches only another null, and in hashCode it adds
     * nothing.
     */
    private com.norbevia.developer.schemas.bibus._3.IntProp aasAffineConnections;
    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp aasAuditLevel;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasExecutionTimeLimit;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasMaximumProcesses;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasNonAffineConnections;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasPeakAffineConnections;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasPeakMaximumProcesses;
    private com.norbevia.developer.schemas.bibus._3.IntProp aasPeakNonAffineConnections;
    /**
     * advancedSettings is the only field mapped to anyTypeProp in the static block; the seven
     * IntProp fields map to intProp and the two enum-property fields to their own enum types.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;
    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Leaves every field here null. Axis's BeanDeserializer relies on a no-argument constructor to
     * create an empty instance and then fills it through the setters as elements are read.
     */
    public AdaptiveAnalyticsService_Type() {
    }

    /**
     * Arguments are positional: the first 28 go unchanged to UiClass and the last ten become this
     * class's fields. Seven of the last ten share the IntProp type, so swapping two of them, for
     * example aasMaximumProcesses and aasPeakMaximumProcesses, still compiles and silently stores
     * each value in the other's field.
     */
    public AdaptiveAnalyticsService_Type(
           com.norbevia.developer.schemas.bibus._3.AncestorInfoArrayProp ancestors,
           com.norbevia.developer.schemas.bibus._3.DateTimeProp creationTime,
           com.norbevia.developer.schemas.bibus._3.TokenProp defaultName,
           com.norbevia.developer.schemas.bibus._3.BooleanProp disabled,
           com.norbevia.developer.schemas.bibus._3.BooleanProp hasChildren,
           com.norbevia.developer.schemas.bibus._3.DateTimeProp modificationTime,
           com.norbevia.developer.schemas.bibus._3.MultilingualTokenProp name,
           com.norbevia.developer.schemas.bibus._3.ClassEnumProp objectClass,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp owner,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp parent,
           com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp permissions,
           com.norbevia.developer.schemas.bibus._3.PolicyArrayProp policies,
           com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp position,
           com.norbevia.developer.schemas.bibus._3.StringProp searchPath,
           com.norbevia.developer.schemas.bibus._3.StringProp searchPathForURL,
           com.norbevia.developer.schemas.bibus._3.GuidProp storeID,
           com.norbevia.developer.schemas.bibus._3.StringProp tenantID,
           com.norbevia.developer.schemas.bibus._3.NmtokenProp usage,
           com.norbevia.developer.schemas.bibus._3.PositiveIntegerProp version,
           com.norbevia.developer.schemas.bibus._3.StringProp defaultDescription,
           com.norbevia.developer.schemas.bibus._3.StringProp defaultScreenTip,
           com.norbevia.developer.schemas.bibus._3.MultilingualStringProp description,
           com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp displaySequence,
           com.norbevia.developer.schemas.bibus._3.BooleanProp hidden,
           com.norbevia.developer.schemas.bibus._3.AnyURIProp iconURI,
           com.norbevia.developer.schemas.bibus._3.MultilingualStringProp screenTip,
           com.norbevia.developer.schemas.bibus._3.BooleanProp shown,
           com.norbevia.developer.schemas.bibus._3.BooleanProp viewed,
           com.norbevia.developer.schemas.bibus._3.IntProp aasAffineConnections,
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp aasAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp aasExecutionTimeLimit,
           com.norbevia.developer.schemas.bibus._3.IntProp aasMaximumProcesses,
           com.norbevia.developer.schemas.bibus._3.IntProp aasNonAffineConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp aasPeakAffineConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp aasPeakMaximumProcesses,
           com.norbevia.developer.schemas.bibus._3.IntProp aasPeakNonAffineConnections,
           com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings,
           com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // A Java constructor must call super first, so the inherited properties are set before any
        // field of this class is assigned.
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
        // References are stored as given, with no copying or null checks. A caller that keeps one
        // of these objects and later changes it also changes what this instance serializes and
        // compares.
        this.aasAffineConnections = aasAffineConnections;
        this.aasAuditLevel = aasAuditLevel;
        this.aasExecutionTimeLimit = aasExecutionTimeLimit;
        this.aasMaximumProcesses = aasMaximumProcesses;
        this.aasNonAffineConnections = aasNonAffineConnections;
        this.aasPeakAffineConnections = aasPeakAffineConnections;
        this.aasPeakMaximumProcesses = aasPeakMaximumProcesses;
        this.aasPeakNonAffineConnections = aasPeakNonAffineConnections;
        this.advancedSettings = advancedSettings;
        this.runningState = runningState;
    }


    /**
     * Gets the aasAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasAffineConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasAffineConnections() {
        // Returns the field reference itself, so changes made through it are seen by this object's
        // equals, hashCode and serialization.
        return aasAffineConnections;
    }


    /**
     * Sets the aasAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasAffineConnections
     */
    public void setAasAffineConnections(com.norbevia.developer.schemas.bibus._3.IntProp aasAffineConnections) {
        // Null is accepted and clears the property; the metadata gives this element a minOccurs of
        // 0, so leaving it out of the XML is allowed.
        this.aasAffineConnections = aasAffineConnections;
    }


    /**
     * Gets the aasAuditLevel value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getAasAuditLevel() {
        return aasAuditLevel;
    }


    /**
     * Sets the aasAuditLevel value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasAuditLevel
     */
    public void setAasAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp aasAuditLevel) {
        this.aasAuditLevel = aasAuditLevel;
    }


    /**
     * Gets the aasExecutionTimeLimit value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasExecutionTimeLimit
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasExecutionTimeLimit() {
        return aasExecutionTimeLimit;
    }


    /**
     * Sets the aasExecutionTimeLimit value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasExecutionTimeLimit
     */
    public void setAasExecutionTimeLimit(com.norbevia.developer.schemas.bibus._3.IntProp aasExecutionTimeLimit) {
        this.aasExecutionTimeLimit = aasExecutionTimeLimit;
    }


    /**
     * Gets the aasMaximumProcesses value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasMaximumProcesses
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasMaximumProcesses() {
        return aasMaximumProcesses;
    }


    /**
     * Sets the aasMaximumProcesses value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasMaximumProcesses
     */
    public void setAasMaximumProcesses(com.norbevia.developer.schemas.bibus._3.IntProp aasMaximumProcesses) {
        this.aasMaximumProcesses = aasMaximumProcesses;
    }


    /**
     * Gets the aasNonAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasNonAffineConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasNonAffineConnections() {
        return aasNonAffineConnections;
    }


    /**
     * Sets the aasNonAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasNonAffineConnections
     */
    public void setAasNonAffineConnections(com.norbevia.developer.schemas.bibus._3.IntProp aasNonAffineConnections) {
        this.aasNonAffineConnections = aasNonAffineConnections;
    }


    /**
     * Gets the aasPeakAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasPeakAffineConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasPeakAffineConnections() {
        return aasPeakAffineConnections;
    }


    /**
     * Sets the aasPeakAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasPeakAffineConnections
     */
    public void setAasPeakAffineConnections(com.norbevia.developer.schemas.bibus._3.IntProp aasPeakAffineConnections) {
        this.aasPeakAffineConnections = aasPeakAffineConnections;
    }


    /**
     * Gets the aasPeakMaximumProcesses value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasPeakMaximumProcesses
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasPeakMaximumProcesses() {
        return aasPeakMaximumProcesses;
    }


    /**
     * Sets the aasPeakMaximumProcesses value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasPeakMaximumProcesses
     */
    public void setAasPeakMaximumProcesses(com.norbevia.developer.schemas.bibus._3.IntProp aasPeakMaximumProcesses) {
        this.aasPeakMaximumProcesses = aasPeakMaximumProcesses;
    }


    /**
     * Gets the aasPeakNonAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @return aasPeakNonAffineConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAasPeakNonAffineConnections() {
        return aasPeakNonAffineConnections;
    }


    /**
     * Sets the aasPeakNonAffineConnections value for this AdaptiveAnalyticsService_Type.
     * 
     * @param aasPeakNonAffineConnections
     */
    public void setAasPeakNonAffineConnections(com.norbevia.developer.schemas.bibus._3.IntProp aasPeakNonAffineConnections) {
        this.aasPeakNonAffineConnections = aasPeakNonAffineConnections;
    }


    /**
     * Gets the advancedSettings value for this AdaptiveAnalyticsService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this AdaptiveAnalyticsService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the runningState value for this AdaptiveAnalyticsService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this AdaptiveAnalyticsService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // Like every setter here, this changes both equality and the hash code. An instance
        // already stored as a key in a hash-based collection should not be updated this way while
        // it is there, or lookups will miss it.
        this.runningState = runningState;
    }

    /**
     * Holds the object this instance is currently being compared with, and is null when no
     * comparison is running; it lets a nested equals call on the same pair end instead of
     * recursing forever.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized keeps the __equalsCalc guard tied to one call at a time: a second thread
     * comparing the same instance waits, so its call cannot be mistaken for a nested one. Because
     * Java monitors are re-entrant, a nested call from the same thread still gets in and sees the
     * guard.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // The instanceof test returns false for null and for objects of unrelated classes, before
        // the cast on the next line could throw.
        if (!(obj instanceof AdaptiveAnalyticsService_Type)) return false;
        AdaptiveAnalyticsService_Type other = (AdaptiveAnalyticsService_Type) obj;
        if (obj == null) return false;
        // Identity is checked before the guard, so x.equals(x) is true even while x is partway
        // through another comparison.
        if (this == obj) return true;
        // While a comparison is in progress, a nested call answers by identity only. If
        // a.equals(b) leads back to a.equals(b), the inner call returns true, while a.equals(c)
        // during that time returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The guard is set before any field is compared, since a field's equals may lead back to
        // this method.
        __equalsCalc = obj;
        boolean _equals;
        // super.equals runs first and && short-circuits, so no field below is compared once the
        // inherited properties differ. For each field, two nulls count as equal, a null against a
        // value is unequal, and otherwise the field's own equals decides.
        _equals = super.equals(obj) && 
            ((this.aasAffineConnections==null && other.getAasAffineConnections()==null) || 
             (this.aasAffineConnections!=null &&
              this.aasAffineConnections.equals(other.getAasAffineConnections()))) &&
            ((this.aasAuditLevel==null && other.getAasAuditLevel()==null) || 
             (this.aasAuditLevel!=null &&
              this.aasAuditLevel.equals(other.getAasAuditLevel()))) &&
            ((this.aasExecutionTimeLimit==null && other.getAasExecutionTimeLimit()==null) || 
             (this.aasExecutionTimeLimit!=null &&
              this.aasExecutionTimeLimit.equals(other.getAasExecutionTimeLimit()))) &&
            ((this.aasMaximumProcesses==null && other.getAasMaximumProcesses()==null) || 
             (this.aasMaximumProcesses!=null &&
              this.aasMaximumProcesses.equals(other.getAasMaximumProcesses()))) &&
            ((this.aasNonAffineConnections==null && other.getAasNonAffineConnections()==null) || 
             (this.aasNonAffineConnections!=null &&
              this.aasNonAffineConnections.equals(other.getAasNonAffineConnections()))) &&
            ((this.aasPeakAffineConnections==null && other.getAasPeakAffineConnections()==null) || 
             (this.aasPeakAffineConnections!=null &&
              this.aasPeakAffineConnections.equals(other.getAasPeakAffineConnections()))) &&
            ((this.aasPeakMaximumProcesses==null && other.getAasPeakMaximumProcesses()==null) || 
             (this.aasPeakMaximumProcesses!=null &&
              this.aasPeakMaximumProcesses.equals(other.getAasPeakMaximumProcesses()))) &&
            ((this.aasPeakNonAffineConnections==null && other.getAasPeakNonAffineConnections()==null) || 
             (this.aasPeakNonAffineConnections!=null &&
              this.aasPeakNonAffineConnections.equals(other.getAasPeakNonAffineConnections()))) &&
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Clearing the guard lets the next, independent comparison run in full instead of being
        // answered by identity.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance, which marks any call that reaches it
     * again as nested.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call from the same thread, reached through a cycle of references, contributes 0
        // instead of recursing without end.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited hash and adds each non-null field's hash code; the sum does
        // not depend on order and wraps on int overflow. For example, an inherited hash of 100,
        // with only aasAuditLevel set and hashing to 7, gives 107.
        int _hashCode = super.hashCode();
        if (getAasAffineConnections() != null) {
            _hashCode += getAasAffineConnections().hashCode();
        }
        if (getAasAuditLevel() != null) {
            _hashCode += getAasAuditLevel().hashCode();
        }
        if (getAasExecutionTimeLimit() != null) {
            _hashCode += getAasExecutionTimeLimit().hashCode();
        }
        if (getAasMaximumProcesses() != null) {
            _hashCode += getAasMaximumProcesses().hashCode();
        }
        if (getAasNonAffineConnections() != null) {
            _hashCode += getAasNonAffineConnections().hashCode();
        }
        if (getAasPeakAffineConnections() != null) {
            _hashCode += getAasPeakAffineConnections().hashCode();
        }
        if (getAasPeakMaximumProcesses() != null) {
            _hashCode += getAasPeakMaximumProcesses().hashCode();
        }
        if (getAasPeakNonAffineConnections() != null) {
            _hashCode += getAasPeakNonAffineConnections().hashCode();
        }
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Reset so that the next call computes the sum again instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AdaptiveAnalyticsService_Type.class, true);

    static {
        // Runs once at class initialisation, before any static method such as getTypeDesc or
        // getSerializer can run, so the metadata they hand out is already complete. The XML type
        // name uses the same namespace as every element below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "adaptiveAnalyticsService"));
        // Each entry links a Java field name to an XML element name and XML type. Here the field
        // name matches the bean property reached through getAasAffineConnections and
        // setAasAffineConnections.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        // minOccurs 0 lets the element be absent from the XML, and setNillable(false) marks it as
        // not nillable; each entry below uses the same pair of settings.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Entries are added in the order the fields are declared, so the metadata lists them in
        // that same order.
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is created for each field, so the settings that follow apply only to
        // the aasAuditLevel entry.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasAuditLevel"));
        // aasAuditLevel maps to auditLevelEnumProp. It is one of only three fields here not typed
        // intProp; the other two are advancedSettings and runningState.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasExecutionTimeLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasExecutionTimeLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasMaximumProcesses");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasMaximumProcesses"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasNonAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasNonAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasPeakAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasPeakAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasPeakMaximumProcesses");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasPeakMaximumProcesses"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aasPeakNonAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aasPeakNonAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runningState");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningState"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningStateEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // After this tenth entry the metadata covers every field declared in this class; the
        // inherited UiClass properties are not listed in this block.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one static TypeDesc shared by all instances and by every serializer and
        // deserializer built below.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. A new BeanSerializer is built on each call from the caller's Java
        // class and XML type plus the shared typeDesc, which decides the element names and types
        // written.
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
        // Mirrors getSerializer with a new BeanDeserializer per call, driven by the same typeDesc,
        // so XML is read back with the same element mapping it was written with.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
