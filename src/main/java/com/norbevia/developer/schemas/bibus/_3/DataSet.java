/*
 * Adds four optional properties, dataModificationTime, dataSetSize, packageBase and specification,
 * to the properties handed to UiClass, and registers them with Apache Axis so that bean
 * serializers can write and read instances as XML. The constructor passes the inherited values up
 * positionally and keeps only the four new ones; the getters and setters expose those by
 * reference. equals and hashCode combine the superclass result with the four fields and guard
 * against re-entrant calls on cyclic graphs with per-instance flags, which is why both methods are
 * synchronized. The static TypeDesc is built once at class load and handed to every serializer and
 * deserializer created here.
 */
package com.norbevia.developer.schemas.bibus._3;

public class DataSet  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Any of these four fields may be null. equals counts a null as matching another null, and
     * hashCode adds nothing for it.
     */
    private com.norbevia.developer.schemas.bibus._3.DateTimeProp dataModificationTime;
    private com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSetSize;
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp packageBase;
    private com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp specification;

    /**
     * Left empty for BeanDeserializer, which creates the instance first and populates it through
     * the setters afterward.
     */
    public DataSet() {
    }

    public DataSet(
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
           com.norbevia.developer.schemas.bibus._3.DateTimeProp dataModificationTime,
           com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSetSize,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp packageBase,
           com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp specification) {
        // These 28 arguments go to the superclass by position. Only the last four constructor
        // parameters are kept by this class.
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
        // The references are stored without copying, so the caller still shares these objects with
        // this instance.
        this.dataModificationTime = dataModificationTime;
        this.dataSetSize = dataSetSize;
        this.packageBase = packageBase;
        this.specification = specification;
    }


    /**
     * Gets the dataModificationTime value for this dataSet.
     * 
     * @return dataModificationTime
     */
    public com.norbevia.developer.schemas.bibus._3.DateTimeProp getDataModificationTime() {
        return dataModificationTime;
    }


    /**
     * Sets the dataModificationTime value for this dataSet.
     * 
     * @param dataModificationTime
     */
    public void setDataModificationTime(com.norbevia.developer.schemas.bibus._3.DateTimeProp dataModificationTime) {
        // Replacing a value changes what equals and hashCode return. Do not change an instance
        // while it is a key in a hash-based collection.
        this.dataModificationTime = dataModificationTime;
    }


    /**
     * Gets the dataSetSize value for this dataSet.
     * 
     * @return dataSetSize
     */
    public com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp getDataSetSize() {
        return dataSetSize;
    }


    /**
     * Sets the dataSetSize value for this dataSet.
     * 
     * @param dataSetSize
     */
    public void setDataSetSize(com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSetSize) {
        // Accepts null, which drops the element from serialized output because the field is
        // declared optional below.
        this.dataSetSize = dataSetSize;
    }


    /**
     * Gets the packageBase value for this dataSet.
     * 
     * @return packageBase
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getPackageBase() {
        return packageBase;
    }


    /**
     * Sets the packageBase value for this dataSet.
     * 
     * @param packageBase
     */
    public void setPackageBase(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp packageBase) {
        // Stores the reference as given. Two DataSets that share one packageBase object are equal
        // on this field by that object's own equals.
        this.packageBase = packageBase;
    }


    /**
     * Gets the specification value for this dataSet.
     * 
     * @return specification
     */
    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp getSpecification() {
        return specification;
    }


    /**
     * Sets the specification value for this dataSet.
     * 
     * @param specification
     */
    public void setSpecification(com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp specification) {
        this.specification = specification;
    }

    /**
     * Non-null only while equals is running, when it records the object under comparison.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Rejects null and any object that is not a DataSet, including plain superclass instances.
        if (!(obj instanceof DataSet)) return false;
        DataSet other = (DataSet) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry through a cycle, equality is reported only if the same object is being
        // compared again, so the recursion ends.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Compares the superclass first, then the four fields in declaration order; && stops at
        // the first mismatch, so later getters are not called. A field matches when both sides are
        // null or when this side's equals accepts the other's value, for example both dataSetSize
        // values null.
        _equals = super.equals(obj) && 
            ((this.dataModificationTime==null && other.getDataModificationTime()==null) || 
             (this.dataModificationTime!=null &&
              this.dataModificationTime.equals(other.getDataModificationTime()))) &&
            ((this.dataSetSize==null && other.getDataSetSize()==null) || 
             (this.dataSetSize!=null &&
              this.dataSetSize.equals(other.getDataSetSize()))) &&
            ((this.packageBase==null && other.getPackageBase()==null) || 
             (this.packageBase!=null &&
              this.packageBase.equals(other.getPackageBase()))) &&
            ((this.specification==null && other.getSpecification()==null) || 
             (this.specification!=null &&
              this.specification.equals(other.getSpecification())));
        // Reset so that a later, unrelated call does not see a stale marker and return early.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a cycle that leads back into this instance yields 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds each non-null field's hash to the superclass hash. For example, a superclass hash
        // of 100 and a dataSetSize hash of 7, with the others null, give 107. The order of
        // addition does not change the sum, and int overflow wraps.
        int _hashCode = super.hashCode();
        if (getDataModificationTime() != null) {
            _hashCode += getDataModificationTime().hashCode();
        }
        if (getDataSetSize() != null) {
            _hashCode += getDataSetSize().hashCode();
        }
        if (getPackageBase() != null) {
            _hashCode += getPackageBase().hashCode();
        }
        if (getSpecification() != null) {
            _hashCode += getSpecification().hashCode();
        }
        // Cleared before returning so that the next call computes normally.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataSet.class, true);

    static {
        // Sets the XML type name for this class. typeDesc is declared above this block, so it is
        // already constructed when the block runs.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSet"));
        // One ElementDesc variable is reassigned for each field, and each descriptor is added to
        // typeDesc before the variable moves on, in the same order as the fields are declared.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataModificationTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataModificationTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dateTimeProp"));
        // Optional and not nillable: a null field is left out of the XML rather than written as
        // nil. The same pair of settings is repeated for every element below.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataSetSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSetSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "nonNegativeIntegerProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("packageBase");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "packageBase"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("specification");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "specification"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "xmlEncodedXMLProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor itself, so any change made to it affects all
        // serialization of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Each call creates a BeanSerializer bound to the Java class and XML type that the caller
        // supplies, together with this class's field descriptions.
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
        // Mirrors getSerializer. The resulting deserializer relies on the empty constructor and
        // the setters to rebuild instances.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
