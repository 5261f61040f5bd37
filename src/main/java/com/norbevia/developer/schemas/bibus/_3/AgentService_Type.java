/*
 * Models the agent service as a serializable bean that extends UiClass with six optional
 * properties of its own. A static Axis type description maps each property to an element of the
 * schema type agentService. That name differs from the Java class name, so type mappings must go
 * by the QName rather than the class name. equals and hashCode defer to UiClass first and then
 * include each property in declaration order, with per-instance guards that make a re-entrant call
 * return at once on cyclic graphs.
 */
package com.norbevia.developer.schemas.bibus._3;

public class AgentService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Each of the six fields below is an optional element (minOccurs 0) and may be null; equality
     * and hashing handle null explicitly.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp asAuditLevel;

    /**
     * asConnections, asMaximumEMailAttachmentSize and asPeakConnections all have type IntProp, so
     * only the constructor position and the setter names tell them apart.
     */
    private com.norbevia.developer.schemas.bibus._3.IntProp asConnections;

    private com.norbevia.developer.schemas.bibus._3.IntProp asMaximumEMailAttachmentSize;

    private com.norbevia.developer.schemas.bibus._3.IntProp asPeakConnections;

    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Required by bean deserialization, which instantiates with no arguments and then sets each
     * element through its setter.
     */
    public AgentService_Type() {
    }

    /**
     * The first twenty-eight arguments pass to UiClass by position and the last six are kept here.
     * Same-typed neighbours make ordering matter: swapping asConnections and asPeakConnections
     * compiles and silently exchanges their values.
     */
    public AgentService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp asAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp asConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp asMaximumEMailAttachmentSize,
           com.norbevia.developer.schemas.bibus._3.IntProp asPeakConnections,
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
        // The six references are stored as given, and null is accepted for any of them.
        this.advancedSettings = advancedSettings;
        this.asAuditLevel = asAuditLevel;
        this.asConnections = asConnections;
        this.asMaximumEMailAttachmentSize = asMaximumEMailAttachmentSize;
        this.asPeakConnections = asPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this AgentService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this AgentService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // Any value is stored as given, including null, which leaves the element out when
        // serialized.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the asAuditLevel value for this AgentService_Type.
     * 
     * @return asAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getAsAuditLevel() {
        return asAuditLevel;
    }


    /**
     * Sets the asAuditLevel value for this AgentService_Type.
     * 
     * @param asAuditLevel
     */
    public void setAsAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp asAuditLevel) {
        this.asAuditLevel = asAuditLevel;
    }


    /**
     * Gets the asConnections value for this AgentService_Type.
     * 
     * @return asConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAsConnections() {
        return asConnections;
    }


    /**
     * Sets the asConnections value for this AgentService_Type.
     * 
     * @param asConnections
     */
    public void setAsConnections(com.norbevia.developer.schemas.bibus._3.IntProp asConnections) {
        // There is no range check here; the IntProp is stored unchanged.
        this.asConnections = asConnections;
    }


    /**
     * Gets the asMaximumEMailAttachmentSize value for this AgentService_Type.
     * 
     * @return asMaximumEMailAttachmentSize
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAsMaximumEMailAttachmentSize() {
        return asMaximumEMailAttachmentSize;
    }


    /**
     * Sets the asMaximumEMailAttachmentSize value for this AgentService_Type.
     * 
     * @param asMaximumEMailAttachmentSize
     */
    public void setAsMaximumEMailAttachmentSize(com.norbevia.developer.schemas.bibus._3.IntProp asMaximumEMailAttachmentSize) {
        this.asMaximumEMailAttachmentSize = asMaximumEMailAttachmentSize;
    }


    /**
     * Gets the asPeakConnections value for this AgentService_Type.
     * 
     * @return asPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getAsPeakConnections() {
        return asPeakConnections;
    }


    /**
     * Sets the asPeakConnections value for this AgentService_Type.
     * 
     * @param asPeakConnections
     */
    public void setAsPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp asPeakConnections) {
        this.asPeakConnections = asPeakConnections;
    }


    /**
     * Gets the runningState value for this AgentService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this AgentService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        // Because the field is read directly in equals and through getters in hashCode, replacing
        // it changes both results.
        this.runningState = runningState;
    }

    /**
     * Holds the object under comparison while equals runs on this instance and is null otherwise.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized so that concurrent comparisons of one instance do not share the guard state.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AgentService_Type)) return false;
        AgentService_Type other = (AgentService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // During a running comparison, a nested call on this instance answers by identity only. It
        // returns true for the object already being compared and false for any other, which stops
        // recursion through cyclic references.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields are compared in declaration order after the superclass check, and the first
        // mismatch stops evaluation, so later getters on the other object are not called. Each
        // field counts as equal when both sides are null or when this side's value equals the
        // other's.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.asAuditLevel==null && other.getAsAuditLevel()==null) || 
             (this.asAuditLevel!=null &&
              this.asAuditLevel.equals(other.getAsAuditLevel()))) &&
            ((this.asConnections==null && other.getAsConnections()==null) || 
             (this.asConnections!=null &&
              this.asConnections.equals(other.getAsConnections()))) &&
            ((this.asMaximumEMailAttachmentSize==null && other.getAsMaximumEMailAttachmentSize()==null) || 
             (this.asMaximumEMailAttachmentSize!=null &&
              this.asMaximumEMailAttachmentSize.equals(other.getAsMaximumEMailAttachmentSize()))) &&
            ((this.asPeakConnections==null && other.getAsPeakConnections()==null) || 
             (this.asPeakConnections!=null &&
              this.asPeakConnections.equals(other.getAsPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Clearing the guard lets the next top-level call compare in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set only while a hash is being computed; a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is a plain sum, so field order does not affect it. If asConnections hashes to 2
        // and asPeakConnections to 9, swapping the two values leaves the sum at 11 while equals
        // now returns false; equal hashes do not imply equality. Sums wrap on int overflow.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getAsAuditLevel() != null) {
            _hashCode += getAsAuditLevel().hashCode();
        }
        if (getAsConnections() != null) {
            _hashCode += getAsConnections().hashCode();
        }
        if (getAsMaximumEMailAttachmentSize() != null) {
            _hashCode += getAsMaximumEMailAttachmentSize().hashCode();
        }
        if (getAsPeakConnections() != null) {
            _hashCode += getAsPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Reset so that the next call produces a real hash.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AgentService_Type.class, true);

    static {
        // Runs at class load: it sets the XML type name agentService and adds one element
        // description for each of the six fields.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "agentService"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // minOccurs 0 lets the element be missing, which leaves the field null after reading.
        // nillable false means a null field is omitted rather than written as an explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("asAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "asAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("asConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "asConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("asMaximumEMailAttachmentSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "asMaximumEMailAttachmentSize"));
        // All three integer fields map to the same XML type intProp, so only the element names
        // keep them apart on the wire.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("asPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "asPeakConnections"));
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
        // Returns the shared static description, which is the same object the two factories below
        // pass to Axis.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a fresh serializer for each request, passing the requested Java and XML types
        // through with the shared description.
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
        // Reads with the same description the serializer writes with, so each of the six elements
        // maps back to the field of the same name through its setter.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
