/*
 * Describes a data-source object that Apache Axis maps to and from the XML type rolapDataSource.
 * It carries every property its superclass takes, plus one optional XML-valued aggregates
 * property. The long constructor passes the inherited values up and keeps aggregates itself, and
 * the getter and setter expose that field. equals and hashCode take the superclass result and add
 * aggregates to it. The static type descriptor, built once at class load, is what the serializer
 * and deserializer factories hand to the Axis bean (de)serializers.
 */
package com.norbevia.developer.schemas.bibus._3;

public class RolapDataSource  extends com.norbevia.developer.schemas.bibus._3.BaseROLAPDataSource  implements java.io.Serializable {
    /**
     * The one property this subclass adds; null means the element is absent, which the descriptor
     * permits through minOccurs 0.
     */
    private com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp aggregates;

    /**
     * Creates a bean whose properties all start null; values can then be filled in through the
     * setters.
     */
    public RolapDataSource() {
    }

    public RolapDataSource(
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
           com.norbevia.developer.schemas.bibus._3.AnyURIArrayProp capabilities,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact,
           com.norbevia.developer.schemas.bibus._3.StringProp contactEMail,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp dataSourceAccessAccount,
           com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp aggregates) {
        // All arguments but the last go up positionally, so the order must match the superclass
        // constructor exactly; swapping two parameters of the same type would still compile but
        // fill the wrong properties.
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
            viewed,
            capabilities,
            contact,
            contactEMail,
            dataSourceAccessAccount);
        this.aggregates = aggregates;
    }


    /**
     * Gets the aggregates value for this rolapDataSource.
     * 
     * @return aggregates
     */
    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp getAggregates() {
        return aggregates;
    }


    /**
     * Sets the aggregates value for this rolapDataSource.
     * 
     * @param aggregates
     */
    public void setAggregates(com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp aggregates) {
        this.aggregates = aggregates;
    }

    /**
     * Set to the object being compared only while equals is running on this instance; outside a
     * call it is null.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof RolapDataSource)) return false;
        RolapDataSource other = (RolapDataSource) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested equals on this instance during a comparison answers by identity, true only for
        // the same object, so cyclic references end instead of recursing forever.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null-safe comparison: two nulls match, otherwise this side must be non-null and equal.
        // For example, a null local aggregates against a non-null one on the other object yields
        // false.
        _equals = super.equals(obj) && 
            ((this.aggregates==null && other.getAggregates()==null) || 
             (this.aggregates!=null &&
              this.aggregates.equals(other.getAggregates())));
        // Cleared before returning, so the next independent call runs a full comparison instead of
        // the identity shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hash computation in progress on this instance, the counterpart of __equalsCalc.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call made while hashing is already under way returns 0, which ends a reference
        // cycle instead of overflowing the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The aggregates hash is added to the superclass hash, and int addition wraps on overflow.
        // For example, a superclass hash of 10 and an aggregates hash of 5 give 15, while a null
        // aggregates leaves 10.
        int _hashCode = super.hashCode();
        if (getAggregates() != null) {
            _hashCode += getAggregates().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RolapDataSource.class, true);

    static {
        // Only the aggregates element is described here; inherited properties are not listed in
        // this descriptor.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "rolapDataSource"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aggregates");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "aggregates"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "xmlEncodedXMLProp"));
        // minOccurs 0 lets the element be left out, and nillable false means a missing value is
        // not written as an explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call over the shared static descriptor; mechType is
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
        // Builds a new BeanDeserializer on each call over the same shared descriptor as the
        // serializer, so both directions see the same field mapping.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
