/*
 * Models an index update service object as a serializable bean that adds five service properties
 * to the UiClass state it inherits: advanced settings, audit level, current and peak connection
 * counts, and running state. The constructor and setters fill these fields, the getters read them,
 * and Apache Axis maps them to XML through the static TypeDesc built below. equals and hashCode
 * combine the inherited state with the five fields, using per-instance flags to stop re-entrant
 * recursion. getSerializer and getDeserializer return Axis bean (de)serializers bound to that
 * TypeDesc, whose registered field names must match the property names.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Defines the Index Update Service
 */
public class IndexUpdateService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * May be null like every field declared here. null matches only null in equals and adds
     * nothing in hashCode.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings;

    /* Defines the auditing level for operations. */
    private com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp iusAuditLevel;

    /* The current number of active connections to this index update service. */
    private com.norbevia.developer.schemas.bibus._3.IntProp iusConnections;

    /* The highest number of active connections ever made to this service
     * since the service was started. */
    private com.norbevia.developer.schemas.bibus._3.IntProp iusPeakConnections;

    /**
     * Running state is an enum wrapper, so an unset state (null) is distinct from any enum value.
     */
    private com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState;

    /**
     * Leaves the five local fields null. The bean deserializer creates instances through this
     * constructor and then calls the setters.
     */
    public IndexUpdateService_Type() {
    }

    /**
     * Passes the first 28 arguments unchanged and in order to UiClass, and keeps only the last
     * five. Many adjacent parameters share a type, so two swapped arguments compile without error
     * but land in the wrong property.
     */
    public IndexUpdateService_Type(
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
           com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp iusAuditLevel,
           com.norbevia.developer.schemas.bibus._3.IntProp iusConnections,
           com.norbevia.developer.schemas.bibus._3.IntProp iusPeakConnections,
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
        // Stores each reference as given. Later changes to a passed Prop object are visible
        // through this instance.
        this.advancedSettings = advancedSettings;
        this.iusAuditLevel = iusAuditLevel;
        this.iusConnections = iusConnections;
        this.iusPeakConnections = iusPeakConnections;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this IndexUpdateService_Type.
     * 
     * @return advancedSettings
     */
    public com.norbevia.developer.schemas.bibus._3.AnyTypeProp getAdvancedSettings() {
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this IndexUpdateService_Type.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(com.norbevia.developer.schemas.bibus._3.AnyTypeProp advancedSettings) {
        // Null is allowed. With minOccurs 0 and nillable false below, a null property means the
        // element is absent from the XML.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the iusAuditLevel value for this IndexUpdateService_Type.
     * 
     * @return iusAuditLevel   * Defines the auditing level for operations.
     */
    public com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp getIusAuditLevel() {
        return iusAuditLevel;
    }


    /**
     * Sets the iusAuditLevel value for this IndexUpdateService_Type.
     * 
     * @param iusAuditLevel   * Defines the auditing level for operations.
     */
    public void setIusAuditLevel(com.norbevia.developer.schemas.bibus._3.AuditLevelEnumProp iusAuditLevel) {
        this.iusAuditLevel = iusAuditLevel;
    }


    /**
     * Gets the iusConnections value for this IndexUpdateService_Type.
     * 
     * @return iusConnections   * The current number of active connections to this index update service.
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getIusConnections() {
        return iusConnections;
    }


    /**
     * Sets the iusConnections value for this IndexUpdateService_Type.
     * 
     * @param iusConnections   * The current number of active connections to this index update service.
     */
    public void setIusConnections(com.norbevia.developer.schemas.bibus._3.IntProp iusConnections) {
        // Nothing here ties this value to iusPeakConnections. Keeping the peak at or above the
        // current count is left to whoever sets them.
        this.iusConnections = iusConnections;
    }


    /**
     * Gets the iusPeakConnections value for this IndexUpdateService_Type.
     * 
     * @return iusPeakConnections   * The highest number of active connections ever made to this service
     * since the service was started.
     */
    public com.norbevia.developer.schemas.bibus._3.IntProp getIusPeakConnections() {
        return iusPeakConnections;
    }


    /**
     * Sets the iusPeakConnections value for this IndexUpdateService_Type.
     * 
     * @param iusPeakConnections   * The highest number of active connections ever made to this service
     * since the service was started.
     */
    public void setIusPeakConnections(com.norbevia.developer.schemas.bibus._3.IntProp iusPeakConnections) {
        this.iusPeakConnections = iusPeakConnections;
    }


    /**
     * Gets the runningState value for this IndexUpdateService_Type.
     * 
     * @return runningState
     */
    public com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this IndexUpdateService_Type.
     * 
     * @param runningState
     */
    public void setRunningState(com.norbevia.developer.schemas.bibus._3.RunningStateEnumProp runningState) {
        this.runningState = runningState;
    }

    /**
     * Records the object being compared while equals runs, so a nested call that comes back to
     * this instance answers at once instead of recursing without end.
     */
    private Object __equalsCalc = null;
    /**
     * The lock on this instance keeps threads from interleaving their use of the __equalsCalc
     * guard.
     */
    public synchronized boolean equals(Object obj) {
        // Rejects null and unrelated classes before the cast is used. Subclass instances get
        // through.
        if (!(obj instanceof IndexUpdateService_Type)) return false;
        IndexUpdateService_Type other = (IndexUpdateService_Type) obj;
        if (obj == null) return false;
        // The same reference is equal without consulting the guard.
        if (this == obj) return true;
        // A re-entrant call during a comparison in progress returns true only if it is comparing
        // against the same object again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Must be set before super.equals and the field checks, since those calls are where
        // re-entry can happen.
        __equalsCalc = obj;
        boolean _equals;
        // Per field, both null counts as a match; otherwise this side must be non-null and equal
        // to the other side. For example, iusAuditLevel null against a non-null value fails, and
        // evaluation stops at that term.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.iusAuditLevel==null && other.getIusAuditLevel()==null) || 
             (this.iusAuditLevel!=null &&
              this.iusAuditLevel.equals(other.getIusAuditLevel()))) &&
            ((this.iusConnections==null && other.getIusConnections()==null) || 
             (this.iusConnections!=null &&
              this.iusConnections.equals(other.getIusConnections()))) &&
            ((this.iusPeakConnections==null && other.getIusPeakConnections()==null) || 
             (this.iusPeakConnections!=null &&
              this.iusPeakConnections.equals(other.getIusPeakConnections()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Reset so that the next top-level comparison is computed in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hashCode computation in progress, so a call that reaches this instance again returns
     * early.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call adds 0 to the outer total instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Inherited hash plus the hash of each non-null field, wrapping on int overflow. Example:
        // an inherited 50, iusConnections 4, runningState 6 and the rest null give 60.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getIusAuditLevel() != null) {
            _hashCode += getIusAuditLevel().hashCode();
        }
        if (getIusConnections() != null) {
            _hashCode += getIusConnections().hashCode();
        }
        if (getIusPeakConnections() != null) {
            _hashCode += getIusPeakConnections().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Cleared after all fields are summed, so the next call computes afresh.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IndexUpdateService_Type.class, true);

    static {
        // Runs once per class load. The metadata it builds is shared by every serializer and
        // deserializer this class hands out and names the XML type instances map to.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "indexUpdateService"));
        // The variable is given a fresh ElementDesc before each property, so descriptors already
        // added stay intact.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Field names must equal the bean property names so Axis can find the matching getter and
        // setter.
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // The element may be left out of incoming XML, and an explicit nil is not the declared
        // form.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("iusAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "iusAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("iusConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "iusConnections"));
        // iusConnections and iusPeakConnections share the intProp XML type and differ only by
        // element name.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("iusPeakConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "iusPeakConnections"));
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
        // Hands out the shared static object itself. Changes made through it affect every later
        // mapping of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A fresh BeanSerializer per call over the shared typeDesc. mechType is ignored.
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
        // Rebuilding from XML relies on the public no-argument constructor and the setters above.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
