/*
 * Provides a single-constant, type-safe enumeration whose string value maps back to its one shared
 * instance through a static table filled by the constructor, so fromValue, equality by identity
 * and readResolve all rely on that table holding exactly one object per value.
 */
package com.norbevia.developer.schemas.bibus._3;

public class MobileGenericOptionEnum implements java.io.Serializable {
    private String _value_;
    /**
     * Must stay declared before value1 below, since static fields initialize in textual order and
     * the constructor writes into this map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected MobileGenericOptionEnum(String value) {
        _value_ = value;
        // A second instance with the same value would replace the first one in the table.
        _table_.put(_value_,this);
    }

    public static final String _value1 = "http://developer.norbevia.com/ceba/constants/mobileGenericOptionEnum#context";
    public static final MobileGenericOptionEnum value1 = new MobileGenericOptionEnum(_value1);
    public String getValue() { return _value_;}
    public static MobileGenericOptionEnum fromValue(String value)
          throws IllegalArgumentException {
        MobileGenericOptionEnum enumeration = (MobileGenericOptionEnum)
            _table_.get(value);
        // Unknown or null values have no entry in the table and are rejected here.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static MobileGenericOptionEnum fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Deserialization swaps in the registered instance, which keeps identity-based equals correct.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(MobileGenericOptionEnum.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "mobileGenericOptionEnum"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
