/*
 * Serializable bean that adds five optional properties to those of UiClass. Apache Axis maps it to
 * the dataIntegrationService XML type, a name that differs from the Java class name. The full
 * constructor passes the inherited values up to UiClass and stores the five new ones here. equals
 * and hashCode combine the superclass result with these fields, and each method is guarded per
 * instance against re-entry through cyclic references. A static TypeDesc built once at class load
 * supplies the field-to-element mappings, and the serializer and deserializer factories pass that
 * same descriptor to Axis bean (de)serializers.
 */
package com.norbevia.developer.schemas.bibus._3;

public class DataIntegrationService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * All five fields may be null: equals treats two nulls as matching, hashCode skips nulls, and
     * the metadata below marks every matching XML element optional.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp disAuditLevel;

    /**
     * disConnections and disPeakConnections share the IntProp type, so code that sets one in place
     * of the other compiles and serializes without complaint. On the wire, only the element names
     * in the static block keep them apart.
     */
    private com.norbevia.developer.schemas.bibus._3.IntProp disConnections;

    private com.norbevia.developer.schemas.bibus._3.IntProp disPeakConnections;

    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    public DataIntegrationService_Type() {
    }

    /**
     * Of the 33 arguments, the first 28 go to the UiClass constructor in exactly this order, and
     * the last five are stored here. Many of them share a type, including both IntProp connection
     * values and several BooleanProp and StringProp values. A swap between such arguments
     * therefore compiles but silently stores values under the wrong properties.
     */
    public DataIntegrationService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp disAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp disConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp disPeakConnections,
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
        // Only the five fields declared in this class are stored here; the inherited values live
        // in UiClass.
        this.advancedSettings = advancedSettings;
        this.disAuditLevel = disAuditLevel;
        this.disConnections = disConnections;
        this.disPeakConnections = disPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this DataIntegrationService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this DataIntegrationService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // Setters store the reference as given, with no validation, and null is allowed; a null
        // field later counts as absent in equals and hashCode.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the disAuditLevel value for this DataIntegrationService_Type.
     * 
     * @return disAuditLevel
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getDisAuditLevel() {
        return disAuditLevel;
    }


    /**
     * Sets the disAuditLevel value for this DataIntegrationService_Type.
     * 
     * @param disAuditLevel
     */
    public void setDisAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp disAuditLevel) {
        this.disAuditLevel = disAuditLevel;
    }


    /**
     * Gets the disConnections value for this DataIntegrationService_Type.
     * 
     * @return disConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getDisConnections() {
        return disConnections;
    }


    /**
     * Sets the disConnections value for this DataIntegrationService_Type.
     * 
     * @param disConnections
     */
    public void setDisConnections(com.norbevia.developer.schemas.bibus._3.IntProp disConnections) {
        this.disConnections = disConnections;
    }


    /**
     * Gets the disPeakConnections value for this DataIntegrationService_Type.
     * 
     * @return disPeakConnections
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getDisPeakConnections() {
        return disPeakConnections;
    }


    /**
     * Sets the disPeakConnections value for this DataIntegrationService_Type.
     * 
     * @param disPeakConnections
     */
    public void setDisPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp disPeakConnections) {
        this.disPeakConnections = disPeakConnections;
    }


    /**
     * Gets the runningState value for this DataIntegrationService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this DataIntegrationService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        this.runningState = runningState;
    }

    /**
     * Holds the argument of the comparison in progress while equals runs on this instance, and is
     * null at all other times.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Two instances are equal when the UiClass comparison holds and each of the five fields is
     * null on both sides or equal by its own equals. The method is synchronized on this instance,
     * which keeps concurrent calls from interleaving on the guard field.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null, so a null argument returns false at this point, while a
        // subclass instance passes.
        if (!(obj instanceof DataIntegrationService_Type)) return false;
        DataIntegrationService_Type other = (DataIntegrationService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison already under way, for example when a cyclic object
        // graph leads back to this instance, the answer is reference identity with the pending
        // argument. This ends the recursion instead of descending again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Short-circuits from left to right: a failed superclass check stops before any field is
        // read, and the first unequal field skips the rest. Null is guarded on this side only; the
        // other side's value is passed to equals as the argument.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.disAuditLevel==null && other.getDisAuditLevel()==null) || 
             (this.disAuditLevel!=null &&
              this.disAuditLevel.equals(other.getDisAuditLevel()))) &&
            ((this.disConnections==null && other.getDisConnections()==null) || 
             (this.disConnections!=null &&
              this.disConnections.equals(other.getDisConnections()))) &&
            ((this.disPeakConnections==null && other.getDisPeakConnections()==null) || 
             (this.disPeakConnections!=null &&
              this.disPeakConnections.equals(other.getDisPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Cleared so that the next comparison on this instance is not mistaken for a re-entry.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The hash is the superclass hash plus the hash of each non-null field. Example: superclass
     * 100, advancedSettings 3, disAuditLevel null, disConnections 4, disPeakConnections 4 and
     * runningState null give 100 + 3 + 4 + 4 = 111. Because addition ignores order, swapping the
     * two connection values leaves the hash unchanged even though equals then returns false.
     * Overflow wraps silently.
     */
    public synchronized int hashCode() {
        // A nested call reached through a cycle back to this instance contributes 0 rather than
        // recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getDisAuditLevel() != null) {
            _hashCode += getDisAuditLevel().hashCode();
        }
        if (getDisConnections() != null) {
            _hashCode += getDisConnections().hashCode();
        }
        if (getDisPeakConnections() != null) {
            _hashCode += getDisPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Reset so that each later call recomputes the hash from the current fields.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataIntegrationService_Type.class, true);

    static {
        // Runs once when the class loads. The XML type name set here, dataIntegrationService, is
        // what Axis writes and expects on the wire, whatever the Java class is called.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataIntegrationService"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // minOccurs 0 makes the element optional, and nillable false leaves it not declared
        // nillable; all five elements use this pair.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // addFieldDesc keeps the object it is given, so each field gets a new ElementDesc instead
        // of a modified copy of the previous one.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("disAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "disAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("disConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "disConnections"));
        // Both connection values use the intProp schema type; only their field and XML names tell
        // them apart.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("disPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "disPeakConnections"));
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
        // Returns the one shared descriptor, not a copy, so any change made through it affects all
        // later serializers and deserializers of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored. Each call builds a new BeanSerializer from the caller's Java class
        // and XML type plus the static field metadata, which determines the element names written.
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
        // Works like getSerializer: the BeanDeserializer uses the same descriptor to match
        // incoming XML elements to bean properties, and mechType plays no part.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
