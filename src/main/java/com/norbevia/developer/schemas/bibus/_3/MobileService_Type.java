/*
 * Carries the settings and status of a mobile service as a serializable bean that adds five
 * optional property values to the UiClass fields. A static TypeDesc lists those five as optional,
 * non-nillable XML elements under the schema type mobileService, and the serializer and
 * deserializer factories build Axis bean handlers from it. equals and hashCode fold the superclass
 * result together with the five fields and guard against endless recursion on cyclic object graphs
 * with per-instance flags.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Only these five values are declared here; the remaining ones come from UiClass and are set
 * through its constructor.
 */
public class MobileService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * All five fields may be null: nothing checks them on the way in, equals treats two nulls as a
     * match and hashCode skips them.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp mbsAuditLevel;

    /**
     * mbsConnections and mbsPeakConnections share the IntProp type, so swapping them in the
     * constructor or in a setter call compiles without warning.
     */
    private com.norbevia.developer.schemas.bibus._3.IntProp mbsConnections;

    private com.norbevia.developer.schemas.bibus._3.IntProp mbsPeakConnections;

    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Leaves every field null; bean-style deserialization builds objects with this constructor and
     * then fills them through the setters.
     */
    public MobileService_Type() {
    }

    /**
     * Takes 33 arguments: the first 28 go to UiClass in the order shown and the last five set this
     * class's fields. Many neighbours share a type, so a misplaced argument still compiles.
     */
    public MobileService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp mbsAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp mbsConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp mbsPeakConnections,
           com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // The explicit superclass call must run first; only after it are the service-specific
        // fields assigned.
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
        // References are stored as given, with no copy and no null check, so caller and object
        // share the same instances.
        this.advancedSettings = advancedSettings;
        this.mbsAuditLevel = mbsAuditLevel;
        this.mbsConnections = mbsConnections;
        this.mbsPeakConnections = mbsPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this MobileService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        // Returns the held reference itself rather than a copy.
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this MobileService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the mbsAuditLevel value for this MobileService_Type.
     * 
     * @return mbsAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getMbsAuditLevel() {
        return mbsAuditLevel;
    }


    /**
     * Sets the mbsAuditLevel value for this MobileService_Type.
     * 
     * @param mbsAuditLevel
     */
    public void setMbsAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp mbsAuditLevel) {
        this.mbsAuditLevel = mbsAuditLevel;
    }


    /**
     * Gets the mbsConnections value for this MobileService_Type.
     * 
     * @return mbsConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getMbsConnections() {
        return mbsConnections;
    }


    /**
     * Sets the mbsConnections value for this MobileService_Type.
     * 
     * @param mbsConnections
     */
    public void setMbsConnections(com.norbevia.developer.schemas.bibus._3.IntProp mbsConnections) {
        this.mbsConnections = mbsConnections;
    }


    /**
     * Gets the mbsPeakConnections value for this MobileService_Type.
     * 
     * @return mbsPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getMbsPeakConnections() {
        return mbsPeakConnections;
    }


    /**
     * Sets the mbsPeakConnections value for this MobileService_Type.
     * 
     * @param mbsPeakConnections
     */
    public void setMbsPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp mbsPeakConnections) {
        this.mbsPeakConnections = mbsPeakConnections;
    }


    /**
     * Gets the runningState value for this MobileService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this MobileService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // Changing any field changes equals and hashCode, so an instance must not be changed while
        // it is a key in a hash-based collection.
        this.runningState = runningState;
    }

    /**
     * Holds the object being compared while equals runs on this instance, or null otherwise; a
     * nested call on the same instance checks it to stop recursion through cyclic references.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized so the guard field is read and written by one thread at a time for each
     * instance.
     */
    public synchronized boolean equals(Object obj) {
        // A null argument fails this instanceof test too, so it returns false here along with any
        // non-MobileService_Type object.
        if (!(obj instanceof MobileService_Type)) return false;
        MobileService_Type other = (MobileService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reached only on re-entry during a comparison: true only if the nested call targets the
        // same object as the outer one.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The guard is set before the superclass and field comparisons, because those calls are
        // what may lead back into this method.
        __equalsCalc = obj;
        boolean _equals;
        // Superclass state is compared first, then the five fields in declaration order, stopping
        // at the first mismatch; a field matches when both sides are null or this value equals the
        // other's getter result. Example: if mbsAuditLevel is null here but set on the other
        // object, neither branch holds and the result is false.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.mbsAuditLevel==null && other.getMbsAuditLevel()==null) || 
             (this.mbsAuditLevel!=null &&
              this.mbsAuditLevel.equals(other.getMbsAuditLevel()))) &&
            ((this.mbsConnections==null && other.getMbsConnections()==null) || 
             (this.mbsConnections!=null &&
              this.mbsConnections.equals(other.getMbsConnections()))) &&
            ((this.mbsPeakConnections==null && other.getMbsPeakConnections()==null) || 
             (this.mbsPeakConnections!=null &&
              this.mbsPeakConnections.equals(other.getMbsPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Resetting the guard lets the next, unrelated comparison run in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode is running on this instance; a nested call during that time returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entrant call from a cyclic reference contributes 0 so the outer sum can finish.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass hash and adds the hash of each non-null field, with int
        // overflow wrapping. Example: a superclass hash of 7 plus mbsConnections and
        // mbsPeakConnections each hashing to 3, with the rest null, gives 13.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getMbsAuditLevel() != null) {
            _hashCode += getMbsAuditLevel().hashCode();
        }
        if (getMbsConnections() != null) {
            _hashCode += getMbsConnections().hashCode();
        }
        if (getMbsPeakConnections() != null) {
            _hashCode += getMbsPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Resetting the flag lets later calls compute the full hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(MobileService_Type.class, true);

    static {
        // Runs once at class load; the XML type's local name is mobileService, not the Java class
        // name, so lookups by XML type must use that name. The descriptor was built with a true
        // flag so inherited-field lookups can fall back to the parent class's metadata.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "mobileService"));
        // Each ElementDesc ties one Java field name to its XML element and schema type; the field
        // name must match the bean property for the getter and setter to be found.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // A minimum occurrence of 0 lets the element be missing, and non-nillable means it may not
        // carry a nil value.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is created for each field so descriptors already added are not
        // altered by the next setter calls.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mbsAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "mbsAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mbsConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "mbsConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mbsPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "mbsPeakConnections"));
        // mbsConnections and mbsPeakConnections both map to the intProp XML type.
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
        // Five descriptors are added in all, one per field declared in this class; a new field
        // needs its own block here to be mapped to XML.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor itself, so changes made through it affect every
        // serializer and deserializer created afterwards.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; a new BeanSerializer is built on each call from the requested Java
        // and XML types plus this class's field metadata.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a fresh BeanDeserializer per call from the same typeDesc, so reading and writing
        // agree on element names and types.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
