/*
 * Represents a directory object as an Axis SOAP bean: UiClass's 28 inherited properties plus one
 * optional Base64BinaryProp named commonSymmetricKey. The full constructor passes the inherited
 * values up and stores the key; the static TypeDesc maps that one property to its XML element, and
 * the serializer factories wrap Axis bean serializers around it. equals and hashCode extend
 * UiClass's versions with the extra property and use per-instance flags to stop recursion.
 */
package com.norbevia.developer.schemas.bibus._3;

import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

@SuppressWarnings("rawtypes")
public class Directory  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Null when not set; this class stores and returns the same reference it was given.
     */
    private Base64BinaryProp commonSymmetricKey;

    /**
     * Needed by the Axis bean deserializer, which creates the object before calling setters.
     */
    public Directory() {
    }

    public Directory(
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
           Base64BinaryProp commonSymmetricKey) {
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
        // Assigned after the super call, so the inherited properties are already in place.
        this.commonSymmetricKey = commonSymmetricKey;
    }


    /**
     * Gets the commonSymmetricKey value for this Directory.
     * 
     * @return commonSymmetricKey
     */
    public Base64BinaryProp getCommonSymmetricKey() {
        return commonSymmetricKey;
    }


    /**
     * Sets the commonSymmetricKey value for this Directory.
     * 
     * @param commonSymmetricKey
     */
    public void setCommonSymmetricKey(Base64BinaryProp commonSymmetricKey) {
        this.commonSymmetricKey = commonSymmetricKey;
    }

    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // instanceof rejects null and objects of other types before the cast.
        if (!(obj instanceof Directory)) return false;
        Directory other = (Directory) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entry check: while a comparison is already running on this instance, a nested call
        // answers by identity with the object under comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // After super.equals has matched the inherited properties, two null keys count as equal;
        // otherwise the Base64BinaryProp's own equals decides.
        _equals = super.equals(obj) && 
            ((this.commonSymmetricKey==null && other.getCommonSymmetricKey()==null) || 
             (this.commonSymmetricKey!=null &&
              this.commonSymmetricKey.equals(other.getCommonSymmetricKey())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Returns 0 on a recursive call instead of looping.
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of UiClass's hash and the key's hash when the key is set.
        int _hashCode = super.hashCode();
        if (getCommonSymmetricKey() != null) {
            _hashCode += getCommonSymmetricKey().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Directory.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "directory"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("commonSymmetricKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "commonSymmetricKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "base64BinaryProp"));
        // Optional, non-nillable element of type base64BinaryProp.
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
     * Get Bean Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored; each call returns a new serializer over the shared typeDesc.
        return 
            new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Bean Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
            new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
