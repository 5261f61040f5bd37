/*
 * Represents an agent output hot list as a serializable bean that extends BaseClass with two
 * optional properties of its own, allowAnnotations and expirationTime. A static Axis type
 * description maps both to elements of the bibus schema, and the serializer and deserializer
 * factories share that description. equals and hashCode combine the superclass result with both
 * fields. Per-instance guards make a re-entrant call return at once, so cyclic object graphs do
 * not recurse without end.
 */
package com.norbevia.developer.schemas.bibus._3;

public class AgentOutputHotList  extends com.norbevia.developer.schemas.bibus._3.BaseClass  implements java.io.Serializable {
    /**
     * Both fields are optional elements (minOccurs 0), so null is a valid value that equality and
     * hashing check for explicitly.
     */
    private com.norbevia.developer.schemas.bibus._3.BooleanProp allowAnnotations;

    private com.norbevia.developer.schemas.bibus._3.DateTimeProp expirationTime;

    /**
     * Needed by bean deserialization, which creates the object empty and then applies each element
     * through its setter.
     */
    public AgentOutputHotList() {
    }

    /**
     * The first nineteen arguments are forwarded by position to BaseClass, and only the last two
     * are kept here. owner and parent share a type, and creationTime, modificationTime and
     * expirationTime are all DateTimeProp, so a misordered call compiles but stores values under
     * the wrong names.
     */
    public AgentOutputHotList(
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
           com.norbevia.developer.schemas.bibus._3.BooleanProp allowAnnotations,
           com.norbevia.developer.schemas.bibus._3.DateTimeProp expirationTime) {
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
            version);
        // Stores the references exactly as passed in.
        this.allowAnnotations = allowAnnotations;
        this.expirationTime = expirationTime;
    }


    /**
     * Gets the allowAnnotations value for this AgentOutputHotList.
     * 
     * @return allowAnnotations
     */
    public com.norbevia.developer.schemas.bibus._3.BooleanProp getAllowAnnotations() {
        return allowAnnotations;
    }


    /**
     * Sets the allowAnnotations value for this AgentOutputHotList.
     * 
     * @param allowAnnotations
     */
    public void setAllowAnnotations(com.norbevia.developer.schemas.bibus._3.BooleanProp allowAnnotations) {
        this.allowAnnotations = allowAnnotations;
    }


    /**
     * Gets the expirationTime value for this AgentOutputHotList.
     * 
     * @return expirationTime
     */
    public com.norbevia.developer.schemas.bibus._3.DateTimeProp getExpirationTime() {
        return expirationTime;
    }


    /**
     * Sets the expirationTime value for this AgentOutputHotList.
     * 
     * @param expirationTime
     */
    public void setExpirationTime(com.norbevia.developer.schemas.bibus._3.DateTimeProp expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Set to the argument while equals is running on this instance and null between calls.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized to keep the guard consistent when several threads compare the same instance.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AgentOutputHotList)) return false;
        AgentOutputHotList other = (AgentOutputHotList) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entrant calls are answered by identity alone. During x.equals(y), a nested
        // x.equals(y) yields true and x.equals(z) yields false, so a cycle through the fields ends
        // instead of looping.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Short-circuits in order: the superclass fields, then allowAnnotations, then
        // expirationTime. In each check two nulls are equal and a single null is unequal.
        _equals = super.equals(obj) && 
            ((this.allowAnnotations==null && other.getAllowAnnotations()==null) || 
             (this.allowAnnotations!=null &&
              this.allowAnnotations.equals(other.getAllowAnnotations()))) &&
            ((this.expirationTime==null && other.getExpirationTime()==null) || 
             (this.expirationTime!=null &&
              this.expirationTime.equals(other.getExpirationTime())));
        // Restores full comparison for the next call.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hash computation in progress; re-entering while it is set yields 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds each non-null field's hash to the superclass hash; for example, 7 + 3 + 4 gives 14
        // when both fields are present. A null field contributes nothing, and the sum wraps on int
        // overflow.
        int _hashCode = super.hashCode();
        if (getAllowAnnotations() != null) {
            _hashCode += getAllowAnnotations().hashCode();
        }
        if (getExpirationTime() != null) {
            _hashCode += getExpirationTime().hashCode();
        }
        // Cleared so that the next call computes normally.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AgentOutputHotList.class, true);

    static {
        // Setup at class load. It names the schema type agentOutputHotList and adds one element
        // description for each of this class's two fields.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "agentOutputHotList"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("allowAnnotations");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "allowAnnotations"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        // An absent element is allowed and leaves the field null. nillable false keeps a null
        // field from being written as an explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("expirationTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "expirationTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dateTimeProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Hands out the single static description that both factory methods below also use.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new serializer per call, driven by the shared description for element names and XML
        // types.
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
        // Mirrors the serializer so that reading expects the same two optional elements that
        // writing produces.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
