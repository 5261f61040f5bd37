/*
 * Holds the index data service's own properties on top of the UiClass properties it inherits, as a
 * serializable bean that Apache Axis turns to and from XML. The full constructor passes the
 * inherited values to the superclass and stores five more, each reachable through a getter and
 * setter pair. equals and hashCode extend the superclass results with those five fields and use
 * per-instance flags that cut off re-entry on cyclic object graphs. A static TypeDesc names the
 * XML type and the element for each field, and getSerializer and getDeserializer build Axis bean
 * handlers around it.
 */
package com.norbevia.developer.schemas.bibus._3;

public class IndexDataService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Each of the five fields may be null; a null field is treated as absent when compared or
     * hashed, and the type metadata below marks each element optional.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp idsAuditLevel;

    private com.norbevia.developer.schemas.bibus._3.IntProp idsConnections;

    private com.norbevia.developer.schemas.bibus._3.IntProp idsPeakConnections;

    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Leaves every field null; Axis's bean deserializer needs this no-argument constructor to
     * create the object before filling it through the setters.
     */
    public IndexDataService_Type() {
    }

    /**
     * Takes the 28 inherited values in the order the superclass constructor expects, then this
     * type's five fields; the arguments are stored as given, with no null check.
     */
    public IndexDataService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings,
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp idsAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp idsConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp idsPeakConnections,
           com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // Arguments are forwarded by position, so reordering either parameter list without the
        // other silently swaps values of the same type, such as the several StringProp or
        // BooleanProp ones.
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
        // Assigns references, so later changes to a passed property object show through this
        // instance.
        this.advancedSettings = advancedSettings;
        this.idsAuditLevel = idsAuditLevel;
        this.idsConnections = idsConnections;
        this.idsPeakConnections = idsPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this indexDataService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this indexDataService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // Stores the reference without validation; because equals and hashCode read the fields,
        // changing one while the object sits in a hash-based collection leaves it filed under its
        // old hash.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the idsAuditLevel value for this indexDataService_Type.
     * 
     * @return idsAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getIdsAuditLevel() {
        return idsAuditLevel;
    }


    /**
     * Sets the idsAuditLevel value for this indexDataService_Type.
     * 
     * @param idsAuditLevel
     */
    public void setIdsAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp idsAuditLevel) {
        this.idsAuditLevel = idsAuditLevel;
    }


    /**
     * Gets the idsConnections value for this indexDataService_Type.
     * 
     * @return idsConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getIdsConnections() {
        return idsConnections;
    }


    /**
     * Sets the idsConnections value for this indexDataService_Type.
     * 
     * @param idsConnections
     */
    public void setIdsConnections(com.norbevia.developer.schemas.bibus._3.IntProp idsConnections) {
        this.idsConnections = idsConnections;
    }


    /**
     * Gets the idsPeakConnections value for this indexDataService_Type.
     * 
     * @return idsPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getIdsPeakConnections() {
        return idsPeakConnections;
    }


    /**
     * Sets the idsPeakConnections value for this indexDataService_Type.
     * 
     * @param idsPeakConnections
     */
    public void setIdsPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp idsPeakConnections) {
        this.idsPeakConnections = idsPeakConnections;
    }


    /**
     * Gets the runningState value for this indexDataService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this indexDataService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        this.runningState = runningState;
    }

    /**
     * Holds the object this instance is currently being compared with; it is non-null only during
     * an equals call and lets a comparison that loops back to this instance end instead of
     * recursing forever.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that two threads comparing the same instance cannot see each other's marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // A subclass instance passes this test and goes on to the field comparison.
        if (!(obj instanceof IndexDataService_Type)) return false;
        IndexDataService_Type other = (IndexDataService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entry: while this instance is already comparing, a nested call answers true only for
        // the very object under comparison. Example: if a.equals(x) reaches a.equals(x) again
        // through a nested property, the inner call returns true and the outer comparison goes on,
        // while a.equals(y) reached the same way returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before comparing the fields, since their equals calls may lead back into this
        // method.
        __equalsCalc = obj;
        boolean _equals;
        // Superclass equality is checked first, so on a mismatch there the five fields are not
        // examined. Each field matches when both sides are null or when this side's equals accepts
        // the other's value; a null here against a non-null there fails.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.idsAuditLevel==null && other.getIdsAuditLevel()==null) || 
             (this.idsAuditLevel!=null &&
              this.idsAuditLevel.equals(other.getIdsAuditLevel()))) &&
            ((this.idsConnections==null && other.getIdsConnections()==null) || 
             (this.idsConnections!=null &&
              this.idsConnections.equals(other.getIdsConnections()))) &&
            ((this.idsPeakConnections==null && other.getIdsPeakConnections()==null) || 
             (this.idsPeakConnections!=null &&
              this.idsPeakConnections.equals(other.getIdsPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Cleared before returning so the next call starts a full comparison rather than the
        // identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance; a re-entrant call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the superclass hash and the hash of each non-null field; null fields add nothing
        // and int addition wraps on overflow. Example: with a superclass hash of 100,
        // idsConnections hashing to 7, runningState to 3 and the rest null, the result is 110. The
        // sum ignores order, so swapping the values of idsConnections and idsPeakConnections gives
        // the same hash.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getIdsAuditLevel() != null) {
            _hashCode += getIdsAuditLevel().hashCode();
        }
        if (getIdsConnections() != null) {
            _hashCode += getIdsConnections().hashCode();
        }
        if (getIdsPeakConnections() != null) {
            _hashCode += getIdsPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Cleared so later calls compute the hash again rather than returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IndexDataService_Type.class, true);

    static {
        // XML type name under which Axis maps this class; the element descriptors below share the
        // same namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "indexDataService"));
        // One ElementDesc per field: the field name must match the bean property so the serializer
        // can find its getter and setter, minOccurs 0 lets the element be absent from the XML, and
        // nillable false keeps it from being sent as an explicit nil.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("idsAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "idsAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("idsConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "idsConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("idsPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "idsPeakConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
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
        // Returns the shared static instance, so any change a caller makes to it affects every
        // serializer built from it afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new BeanSerializer per call, driven by this class's typeDesc; mechType is not read.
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
        // The reading counterpart: the BeanDeserializer creates instances with the no-argument
        // constructor and fills the fields named in typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
