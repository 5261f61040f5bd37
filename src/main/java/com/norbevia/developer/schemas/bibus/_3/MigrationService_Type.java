/*
 * Holds a migration service object's settings and status as five typed property fields added on
 * top of the inherited UiClass properties, and lets Apache Axis map it to and from XML. The full
 * constructor passes 28 values to the parent and stores the remaining five. equals and hashCode
 * combine the parent's results with these fields, each guarded against re-entry by per-instance
 * state and by synchronizing on the instance. A static block builds one type descriptor, which
 * both the serializer and deserializer factories use.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Declared Serializable, so Java serialization of an instance succeeds only if every non-transient
 * field value, including the five property objects here, is serializable too.
 */
public class MigrationService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass implements java.io.Serializable {
    /**
     * All five own fields default to null. The descriptor marks each of them optional and not
     * nillable, so a null value has no XML element.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp misAuditLevel;

    private com.norbevia.developer.schemas.bibus._3.IntProp misConnections;

    private com.norbevia.developer.schemas.bibus._3.IntProp misPeakConnections;

    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Needed by the Axis bean deserializer, which creates an empty instance this way and then sets
     * the fields one by one through the setters.
     */
    public MigrationService_Type() {
    }

    /**
     * The first 28 arguments are forwarded in the same order to UiClass, and the last five go to
     * this class's fields. misConnections and misPeakConnections share a type, so passing them in
     * the wrong order compiles but swaps their values.
     */
    public MigrationService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp misAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp misConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp misPeakConnections,
           com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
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
        // Stores the references directly, without copying or checking for null, so the caller and
        // this instance hold the same property objects.
        this.advancedSettings = advancedSettings;
        this.misAuditLevel = misAuditLevel;
        this.misConnections = misConnections;
        this.misPeakConnections = misPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this MigrationService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        // The Axis serializer reaches this getter through the field name advancedSettings
        // registered in the static block, so the getter name and the registered name have to stay
        // in step.
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this MigrationService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // No check is made: null is stored as given and leaves the element out of the serialized
        // output.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the misAuditLevel value for this MigrationService_Type.
     * 
     * @return misAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getMisAuditLevel() {
        return misAuditLevel;
    }


    /**
     * Sets the misAuditLevel value for this MigrationService_Type.
     * 
     * @param misAuditLevel
     */
    public void setMisAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp misAuditLevel) {
        this.misAuditLevel = misAuditLevel;
    }


    /**
     * Gets the misConnections value for this MigrationService_Type.
     * 
     * @return misConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getMisConnections() {
        // Returned as stored. Nothing in this class relates it to misPeakConnections, so a current
        // count above the peak is kept as given.
        return misConnections;
    }


    /**
     * Sets the misConnections value for this MigrationService_Type.
     * 
     * @param misConnections
     */
    public void setMisConnections(com.norbevia.developer.schemas.bibus._3.IntProp misConnections) {
        this.misConnections = misConnections;
    }


    /**
     * Gets the misPeakConnections value for this MigrationService_Type.
     * 
     * @return misPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getMisPeakConnections() {
        return misPeakConnections;
    }


    /**
     * Sets the misPeakConnections value for this MigrationService_Type.
     * 
     * @param misPeakConnections
     */
    public void setMisPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp misPeakConnections) {
        this.misPeakConnections = misPeakConnections;
    }


    /**
     * Gets the runningState value for this MigrationService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        // hashCode reads the field through this getter, and equals reads the other object's value
        // through it, so overriding it changes both results.
        return runningState;
    }


    /**
     * Sets the runningState value for this MigrationService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // Overwrites the previous reference, which makes any earlier hashCode result out of date
        // for this instance.
        this.runningState = runningState;
    }

    /**
     * Non-null only while equals is running, when it holds the object being compared. It lets a
     * nested call on the same instance end instead of recursing without end.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that two threads comparing this instance at the same time cannot overwrite
     * each other's __equalsCalc marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof MigrationService_Type)) return false;
        MigrationService_Type other = (MigrationService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison is already under way. Returning whether the same object is being compared
        // again settles a cycle as a match and rejects any other object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The marker must be set before the fields are compared so that nested calls can detect
        // the re-entry.
        __equalsCalc = obj;
        boolean _equals;
        // The parent's equals is checked first, then each own field in turn, stopping at the first
        // mismatch. Two nulls match, a value matches only if its equals accepts the other's value,
        // and null against a value fails. For example, if everything else is equal but
        // misAuditLevel is set here and null on the other object, the result is false.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.misAuditLevel==null && other.getMisAuditLevel()==null) || 
             (this.misAuditLevel!=null &&
              this.misAuditLevel.equals(other.getMisAuditLevel()))) &&
            ((this.misConnections==null && other.getMisConnections()==null) || 
             (this.misConnections!=null &&
              this.misConnections.equals(other.getMisConnections()))) &&
            ((this.misPeakConnections==null && other.getMisPeakConnections()==null) || 
             (this.misPeakConnections!=null &&
              this.misPeakConnections.equals(other.getMisPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // The marker is cleared so that later calls on this instance compare the fields again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set for the length of one hash computation, so that a re-entrant call can be detected.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A call that arrives while this instance's hash is already being computed contributes 0
        // rather than recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the parent's hash and adds the hash of each non-null own field; null fields
        // add 0 and overflow wraps. For example, a parent hash of 7 and a misPeakConnections hash
        // of 3, with the rest null, gives 10. This matches how equals treats null, so equal
        // objects give equal hashes.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getMisAuditLevel() != null) {
            _hashCode += getMisAuditLevel().hashCode();
        }
        if (getMisConnections() != null) {
            _hashCode += getMisConnections().hashCode();
        }
        if (getMisPeakConnections() != null) {
            _hashCode += getMisPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // The flag is cleared so that the next call recomputes the hash instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(MigrationService_Type.class, true);

    static {
        // Executes once at class load. The XML type is registered as migrationService even though
        // the Java class name carries a suffix, so lookups by XML name have to use this QName. One
        // descriptor is then added for each of the five own fields.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "migrationService"));
        // A new ElementDesc object is created for every field because the descriptor keeps a
        // reference to each one it is given.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // With minOccurs 0 and nillable false, each element is optional, and a null field is
        // written by leaving the element out rather than marking it nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("misAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "misAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("misConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "misConnections"));
        // misConnections and misPeakConnections share the intProp XML type and differ only in
        // element name.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("misPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "misPeakConnections"));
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
        // Returns the static descriptor that the two factory methods below also rely on.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Returns a new BeanSerializer on every call, configured by the shared typeDesc.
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
        // Built from the same typeDesc as the serializer, so reading and writing agree on element
        // names and types.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
