/*
 * Serves as a serializable data bean for a content manager service object, extending UiClass with
 * six service-specific properties, each wrapped in a Prop type. It carries Apache Axis metadata
 * that describes how those properties map to XML. The static initializer builds one shared
 * TypeDesc that names the XML type and declares one optional, non-nillable element per added
 * property. getSerializer and getDeserializer hand that TypeDesc to Axis BeanSerializer and
 * BeanDeserializer. equals and hashCode extend the UiClass versions with the six fields and use
 * per-instance flags to stop endless recursion when object graphs loop back.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Because it is Serializable, any non-null value held in the added fields must itself be
 * serializable for Java serialization of an instance to succeed.
 */
public class ContentManagerService_Type extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Each added property is held as a Prop wrapper reference, where null means the property is
     * absent; the metadata below declares each one optional (minOccurs 0) and not nillable.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;
    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp cmsAuditLevel;
    private com.norbevia.developer.schemas.bibus._3.IntProp cmsConnections;
    private com.norbevia.developer.schemas.bibus._3.IntProp cmsPeakConnections;
    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;
    private com.norbevia.developer.schemas.bibus._3.BooleanProp startAsActive;

    /**
     * Leaves the six added fields null and relies on the UiClass no-argument constructor for the
     * inherited ones; bean deserializers need such a constructor to create an instance before
     * calling the setters.
     */
    public ContentManagerService_Type() {
    }

    /**
     * Takes 34 arguments: the first 28 go unchanged to the UiClass constructor and the last six
     * fill this class's fields. Many arguments share a type (BooleanProp, StringProp, IntProp,
     * DateTimeProp), so swapping two of them still compiles but stores values in the wrong
     * property. Keep the order in step with the super call and with the field assignments.
     */
    public ContentManagerService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp cmsAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp cmsConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp cmsPeakConnections,
           com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState,
           com.norbevia.developer.schemas.bibus._3.BooleanProp startAsActive) {
        // Java requires the superclass constructor to run first, so the inherited properties are
        // set before the six added fields.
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
        // Stores the given references as they are, without copying, so later changes to a passed
        // Prop object show through this instance.
        this.advancedSettings = advancedSettings;
        this.cmsAuditLevel = cmsAuditLevel;
        this.cmsConnections = cmsConnections;
        this.cmsPeakConnections = cmsPeakConnections;
        this.runningState = runningState;
        this.startAsActive = startAsActive;
    }


    /**
     * Gets the advancedSettings value for this contentManagerService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this contentManagerService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // This setter, like the other five, accepts null; equals then treats the property as
        // matching only another null, and hashCode skips it.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the cmsAuditLevel value for this contentManagerService_Type.
     * 
     * @return cmsAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getCmsAuditLevel() {
        return cmsAuditLevel;
    }


    /**
     * Sets the cmsAuditLevel value for this contentManagerService_Type.
     * 
     * @param cmsAuditLevel
     */
    public void setCmsAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp cmsAuditLevel) {
        this.cmsAuditLevel = cmsAuditLevel;
    }


    /**
     * Gets the cmsConnections value for this contentManagerService_Type.
     * 
     * @return cmsConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getCmsConnections() {
        return cmsConnections;
    }


    /**
     * Sets the cmsConnections value for this contentManagerService_Type.
     * 
     * @param cmsConnections
     */
    public void setCmsConnections(com.norbevia.developer.schemas.bibus._3.IntProp cmsConnections) {
        this.cmsConnections = cmsConnections;
    }


    /**
     * Gets the cmsPeakConnections value for this contentManagerService_Type.
     * 
     * @return cmsPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getCmsPeakConnections() {
        return cmsPeakConnections;
    }


    /**
     * Sets the cmsPeakConnections value for this contentManagerService_Type.
     * 
     * @param cmsPeakConnections
     */
    public void setCmsPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp cmsPeakConnections) {
        this.cmsPeakConnections = cmsPeakConnections;
    }


    /**
     * Gets the runningState value for this contentManagerService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this contentManagerService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        this.runningState = runningState;
    }


    /**
     * Gets the startAsActive value for this contentManagerService_Type.
     * 
     * @return startAsActive
     */
    public com.norbevia.developer.schemas.bibus._3.BooleanProp getStartAsActive() {
        return startAsActive;
    }


    /**
     * Sets the startAsActive value for this contentManagerService_Type.
     * 
     * @param startAsActive
     */
    public void setStartAsActive(com.norbevia.developer.schemas.bibus._3.BooleanProp startAsActive) {
        this.startAsActive = startAsActive;
    }

    /**
     * Holds the object that a running equals call on this instance is comparing against, or null
     * when no comparison is running.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized keeps one thread at a time inside equals for this instance, so the marker is
     * seen only by the call that set it; another thread comparing the same instance waits until it
     * is cleared.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null and for unrelated types, so both cases return false before
        // the cast; subclasses pass.
        if (!(obj instanceof ContentManagerService_Type)) return false;
        ContentManagerService_Type other = (ContentManagerService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A set marker means this call re-entered equals during a comparison, for example when a
        // field's equals leads back to this object. The answer is then identity against the object
        // being compared, which ends the recursion. Example: during a.equals(b), a nested
        // a.equals(b) returns true at once and a nested a.equals(c) returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field is compared, so nested calls reach the check above.
        __equalsCalc = obj;
        boolean _equals;
        // super.equals compares the inherited properties first, and && stops at the first
        // mismatch. Each added field matches when both sides are null, or when this side is
        // non-null and its equals accepts the other's value. A null here against a non-null value
        // there is unequal.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.cmsAuditLevel==null && other.getCmsAuditLevel()==null) || 
             (this.cmsAuditLevel!=null &&
              this.cmsAuditLevel.equals(other.getCmsAuditLevel()))) &&
            ((this.cmsConnections==null && other.getCmsConnections()==null) || 
             (this.cmsConnections!=null &&
              this.cmsConnections.equals(other.getCmsConnections()))) &&
            ((this.cmsPeakConnections==null && other.getCmsPeakConnections()==null) || 
             (this.cmsPeakConnections!=null &&
              this.cmsPeakConnections.equals(other.getCmsPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState()))) &&
            ((this.startAsActive==null && other.getStartAsActive()==null) || 
             (this.startAsActive!=null &&
              this.startAsActive.equals(other.getStartAsActive())));
        // Cleared so that later, unrelated equals calls on this instance compare fields again
        // instead of answering by identity.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode runs on this instance, so a nested call that loops back returns 0
     * instead of recursing forever.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the UiClass hash and adds each non-null field's hash; null fields add
        // nothing, and int addition wraps on overflow. Example: a super hash of 10 and a
        // cmsConnections hash of 5, with the other five fields null, gives 15.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getCmsAuditLevel() != null) {
            _hashCode += getCmsAuditLevel().hashCode();
        }
        if (getCmsConnections() != null) {
            _hashCode += getCmsConnections().hashCode();
        }
        if (getCmsPeakConnections() != null) {
            _hashCode += getCmsPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        if (getStartAsActive() != null) {
            _hashCode += getStartAsActive().hashCode();
        }
        // Reset before returning so the next hashCode call computes the full sum again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ContentManagerService_Type.class, true);

    static {
        // Names this class's XML type contentManagerService in the bibus/3 namespace; the Java
        // class name plays no part in that name.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contentManagerService"));
        // Each ElementDesc ties a Java field name to an XML element name and an XML type, and that
        // field name must match the bean property behind the getter and setter. One descriptor is
        // added for each of the six fields declared here; inherited fields are not listed.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // minOccurs 0 lets the element be missing from the XML, and nillable false forbids an
        // explicit nil for it; every element below uses the same pair.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cmsAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "cmsAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cmsConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "cmsConnections"));
        // cmsConnections and cmsPeakConnections share the intProp XML type, matching their shared
        // IntProp Java type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cmsPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "cmsPeakConnections"));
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
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("startAsActive");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "startAsActive"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static TypeDesc shared by all instances and by both factories below,
        // so a change made to it affects every later serialization of this type.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; each call builds a new BeanSerializer over the given Java and XML
        // types and the shared typeDesc.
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
        // Mirrors getSerializer: mechType is ignored, and a new BeanDeserializer receives the
        // shared typeDesc, through which it maps incoming elements to the fields described above.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
