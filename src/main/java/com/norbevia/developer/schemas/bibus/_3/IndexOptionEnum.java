/*
 * Models a fixed set of option names as a type-safe enumeration in the pre-Java-5 style: seventeen
 * shared instances, each wrapping one string and registered in a static map as it is built.
 * fromValue and fromString look an instance up by its string, readResolve uses that lookup so
 * deserialized copies do not become separate objects, and Axis reads and writes the type as its
 * plain string through EnumSerializer and EnumDeserializer.
 */
package com.norbevia.developer.schemas.bibus._3;

public class IndexOptionEnum implements java.io.Serializable {
    private String _value_;
    /**
     * Maps each string to its instance; it is declared before the value1 to value17 constants, so
     * static initialization creates it before any constructor puts into it.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected IndexOptionEnum(String value) {
        // Registers the new instance under its string; a second instance with the same string
        // replaces the first in the map, and lookups then return only the newer one. The
        // constructor is protected, so only this class, subclasses and the package can add values.
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final java.lang.String _value1 = "absoluteURI";
    public static final java.lang.String _value2 = "class";
    public static final java.lang.String _value3 = "displayName";
    public static final java.lang.String _value4 = "excludedObjects";
    public static final java.lang.String _value5 = "externalGUID";
    public static final java.lang.String _value6 = "force";
    public static final java.lang.String _value7 = "includedObjects";
    public static final java.lang.String _value8 = "indexModeledData";
    public static final java.lang.String _value9 = "indexObjectTypes";
    public static final java.lang.String _value10 = "indexReferencedData";
    public static final java.lang.String _value11 = "maximumDocuments";
    public static final java.lang.String _value12 = "parameterizedURI";
    public static final java.lang.String _value13 = "relativeURI";
    public static final java.lang.String _value14 = "returnLocales";
    public static final java.lang.String _value15 = "returnSourceDocument";
    public static final java.lang.String _value16 = "returnTerms";
    public static final java.lang.String _value17 = "terms";
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value1 = new IndexOptionEnum(_value1);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value2 = new IndexOptionEnum(_value2);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value3 = new IndexOptionEnum(_value3);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value4 = new IndexOptionEnum(_value4);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value5 = new IndexOptionEnum(_value5);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value6 = new IndexOptionEnum(_value6);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value7 = new IndexOptionEnum(_value7);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value8 = new IndexOptionEnum(_value8);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value9 = new IndexOptionEnum(_value9);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value10 = new IndexOptionEnum(_value10);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value11 = new IndexOptionEnum(_value11);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value12 = new IndexOptionEnum(_value12);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value13 = new IndexOptionEnum(_value13);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value14 = new IndexOptionEnum(_value14);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value15 = new IndexOptionEnum(_value15);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value16 = new IndexOptionEnum(_value16);
    public static final com.norbevia.developer.schemas.bibus._3.IndexOptionEnum value17 = new IndexOptionEnum(_value17);
    public java.lang.String getValue() { return _value_;}
    public static com.norbevia.developer.schemas.bibus._3.IndexOptionEnum fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        // Exact, case-sensitive lookup: "force" yields value6, while "Force", an unlisted string
        // or null finds no entry and throws IllegalArgumentException with no message.
        com.norbevia.developer.schemas.bibus._3.IndexOptionEnum enumeration = (com.norbevia.developer.schemas.bibus._3.IndexOptionEnum)
            _table_.get(value);
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }
    public static com.norbevia.developer.schemas.bibus._3.IndexOptionEnum fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison suffices because lookups and readResolve return registered instances.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}
    /**
     * Hashes the wrapped string, which stays consistent with identity equals since equal objects
     * are the same object.
     */
    public int hashCode() { return toString().hashCode();}
    public java.lang.String toString() { return _value_;}
    /**
     * Called by Java serialization after reading an instance; swaps the freshly read copy for the
     * registered one so identity equals keeps working, and throws IllegalArgumentException if the
     * string is not registered.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Axis writes the instance as its string value; mechType is not read.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IndexOptionEnum.class);

    static {
        // Only the XML type name is set, since the value carries no element fields, and the
        // TypeDesc is built without the parent-search flag used by bean types.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "indexOptionEnum"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
