/*
 * Describes seven optional properties on top of those passed to UiClass: a capabilities list, four
 * command blocks for opening and closing connections and sessions, a contact reference and a
 * contact e-mail string. Apache Axis converts instances to and from XML through BeanSerializer and
 * BeanDeserializer, both driven by one static TypeDesc that lists the seven elements in field
 * order. Callers either use the full constructor, or use the empty one followed by setters, which
 * is the path the deserializer takes. equals and hashCode extend the superclass results field by
 * field, using per-instance flags under synchronized to stop recursion through cyclic references.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * The two guard fields used by equals and hashCode are ordinary instance fields, so they are
 * serialized too. Between calls they hold null and false.
 */
public class DataSource  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * All seven fields are optional. A null means the element is absent from the XML, matches
     * another null in equals and adds nothing to hashCode.
     */
    private com.norbevia.developer.schemas.bibus._3.AnyURIArrayProp capabilities;
    /**
     * The four command-block fields share one type but are separate properties, told apart in the
     * XML only by their element names.
     */
    private com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeConnectionCommands;
    private com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeSessionCommands;
    /**
     * This has the same type as the inherited owner and parent references, but this class keeps it
     * rather than passing it to the superclass.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;
    private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;
    private com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openConnectionCommands;
    private com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openSessionCommands;

    /**
     * Needed by BeanDeserializer, which instantiates with no arguments and then calls the setters
     * for each element it reads.
     */
    public DataSource() {
    }

    /**
     * Takes 35 values: the first 28 go to the superclass, and the last seven fill this class's
     * fields.
     */
    public DataSource(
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
           com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeConnectionCommands,
           com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeSessionCommands,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact,
           com.norbevia.developer.schemas.bibus._3.StringProp contactEMail,
           com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openConnectionCommands,
           com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openSessionCommands) {
        // These are passed by position, so their order must match the superclass constructor
        // exactly. A same-typed swap compiles without complaint.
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
        // Stored by reference, so the caller and this object share the same property instances.
        this.capabilities = capabilities;
        this.closeConnectionCommands = closeConnectionCommands;
        this.closeSessionCommands = closeSessionCommands;
        this.contact = contact;
        this.contactEMail = contactEMail;
        this.openConnectionCommands = openConnectionCommands;
        this.openSessionCommands = openSessionCommands;
    }


    /**
     * Gets the capabilities value for this dataSource.
     * 
     * @return capabilities
     */
    public com.norbevia.developer.schemas.bibus._3.AnyURIArrayProp getCapabilities() {
        // Returns the stored reference, which is null when the element was absent from the XML or
        // never set.
        return capabilities;
    }


    /**
     * Sets the capabilities value for this dataSource.
     * 
     * @param capabilities
     */
    public void setCapabilities(com.norbevia.developer.schemas.bibus._3.AnyURIArrayProp capabilities) {
        this.capabilities = capabilities;
    }


    /**
     * Gets the closeConnectionCommands value for this dataSource.
     * 
     * @return closeConnectionCommands
     */
    public com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp getCloseConnectionCommands() {
        return closeConnectionCommands;
    }


    /**
     * Sets the closeConnectionCommands value for this dataSource.
     * 
     * @param closeConnectionCommands
     */
    public void setCloseConnectionCommands(com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeConnectionCommands) {
        // Setting the close-connection block leaves the open-connection block and both session
        // blocks unchanged; each of the four is independent.
        this.closeConnectionCommands = closeConnectionCommands;
    }


    /**
     * Gets the closeSessionCommands value for this dataSource.
     * 
     * @return closeSessionCommands
     */
    public com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp getCloseSessionCommands() {
        return closeSessionCommands;
    }


    /**
     * Sets the closeSessionCommands value for this dataSource.
     * 
     * @param closeSessionCommands
     */
    public void setCloseSessionCommands(com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp closeSessionCommands) {
        // Stores the reference as given, and accepts null, which omits the element on output.
        this.closeSessionCommands = closeSessionCommands;
    }


    /**
     * Gets the contact value for this dataSource.
     * 
     * @return contact
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
        return contact;
    }


    /**
     * Sets the contact value for this dataSource.
     * 
     * @param contact
     */
    public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
        // The contact reference and contactEMail are stored separately. Setting one does not
        // update the other, and equals compares both.
        this.contact = contact;
    }


    /**
     * Gets the contactEMail value for this dataSource.
     * 
     * @return contactEMail
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
        return contactEMail;
    }


    /**
     * Sets the contactEMail value for this dataSource.
     * 
     * @param contactEMail
     */
    public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
        this.contactEMail = contactEMail;
    }


    /**
     * Gets the openConnectionCommands value for this dataSource.
     * 
     * @return openConnectionCommands
     */
    public com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp getOpenConnectionCommands() {
        return openConnectionCommands;
    }


    /**
     * Sets the openConnectionCommands value for this dataSource.
     * 
     * @param openConnectionCommands
     */
    public void setOpenConnectionCommands(com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openConnectionCommands) {
        // Replacing a value changes the results of equals and hashCode, so avoid it while the
        // instance is a key in a hash-based collection.
        this.openConnectionCommands = openConnectionCommands;
    }


    /**
     * Gets the openSessionCommands value for this dataSource.
     * 
     * @return openSessionCommands
     */
    public com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp getOpenSessionCommands() {
        return openSessionCommands;
    }


    /**
     * Sets the openSessionCommands value for this dataSource.
     * 
     * @param openSessionCommands
     */
    public void setOpenSessionCommands(com.norbevia.developer.schemas.bibus._3.DataSourceCommandBlockProp openSessionCommands) {
        this.openSessionCommands = openSessionCommands;
    }

    /**
     * Records the object under comparison while equals is running, and is null otherwise.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Null and objects of other types fail this test and return false.
        if (!(obj instanceof DataSource)) return false;
        // The cast cannot fail, because instanceof has already excluded null and every type other
        // than DataSource and its subclasses.
        DataSource other = (DataSource) obj;
        if (obj == null) return false;
        // The identity shortcut returns true without consulting the superclass or any field.
        if (this == obj) return true;
        // When a cycle leads back here during a comparison, the answer is true only for the object
        // already being compared, which ends the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The comparison is marked as in progress before descending into the superclass and field
        // equals calls, any of which may come back here.
        __equalsCalc = obj;
        boolean _equals;
        // Evaluated left to right with short-circuiting: superclass equality, then capabilities,
        // closeConnectionCommands, closeSessionCommands, contact, contactEMail,
        // openConnectionCommands and openSessionCommands. For example, two instances that are
        // equal in the superclass and both have null capabilities, but whose contactEMail is null
        // on one side only, fail at the contactEMail term, and the two open-command terms are
        // never evaluated.
        _equals = super.equals(obj) && 
            ((this.capabilities==null && other.getCapabilities()==null) || 
             (this.capabilities!=null &&
              this.capabilities.equals(other.getCapabilities()))) &&
            ((this.closeConnectionCommands==null && other.getCloseConnectionCommands()==null) || 
             (this.closeConnectionCommands!=null &&
              this.closeConnectionCommands.equals(other.getCloseConnectionCommands()))) &&
            ((this.closeSessionCommands==null && other.getCloseSessionCommands()==null) || 
             (this.closeSessionCommands!=null &&
              this.closeSessionCommands.equals(other.getCloseSessionCommands()))) &&
            ((this.contact==null && other.getContact()==null) || 
             (this.contact!=null &&
              this.contact.equals(other.getContact()))) &&
            ((this.contactEMail==null && other.getContactEMail()==null) || 
             (this.contactEMail!=null &&
              this.contactEMail.equals(other.getContactEMail()))) &&
            ((this.openConnectionCommands==null && other.getOpenConnectionCommands()==null) || 
             (this.openConnectionCommands!=null &&
              this.openConnectionCommands.equals(other.getOpenConnectionCommands()))) &&
            ((this.openSessionCommands==null && other.getOpenSessionCommands()==null) || 
             (this.openSessionCommands!=null &&
              this.openSessionCommands.equals(other.getOpenSessionCommands())));
        // Reset so that the next separate call does not return early on a stale marker.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A re-entrant call through a cyclic reference contributes 0 rather than recursing
            // without end.
            return 0;
        }
        __hashCodeCalc = true;
        // The superclass hash plus the hash of each non-null field. For example, a superclass hash
        // of 40, a capabilities hash of 3 and a contact hash of 8, with the rest null, give 51.
        // Int addition wraps on overflow, and the order of the terms does not matter.
        int _hashCode = super.hashCode();
        if (getCapabilities() != null) {
            _hashCode += getCapabilities().hashCode();
        }
        if (getCloseConnectionCommands() != null) {
            _hashCode += getCloseConnectionCommands().hashCode();
        }
        if (getCloseSessionCommands() != null) {
            _hashCode += getCloseSessionCommands().hashCode();
        }
        if (getContact() != null) {
            _hashCode += getContact().hashCode();
        }
        if (getContactEMail() != null) {
            _hashCode += getContactEMail().hashCode();
        }
        if (getOpenConnectionCommands() != null) {
            _hashCode += getOpenConnectionCommands().hashCode();
        }
        if (getOpenSessionCommands() != null) {
            _hashCode += getOpenSessionCommands().hashCode();
        }
        // Cleared before returning so that later calls compute the full value.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataSource.class, true);

    static {
        // Sets the XML type name for this class. typeDesc is declared above, so it already exists
        // when this static block runs.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSource"));
        // One ElementDesc variable is reassigned for each of the seven fields, and each descriptor
        // is added to typeDesc before the next is built.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("capabilities");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "capabilities"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyURIArrayProp"));
        // minOccurs 0 with nillable false lets a null field be left out of the XML rather than
        // sent as nil. Every element below repeats this pair.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("closeConnectionCommands");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "closeConnectionCommands"));
        // The four command-block elements all use the dataSourceCommandBlockProp schema type and
        // differ only in element and field name.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSourceCommandBlockProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("closeSessionCommands");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "closeSessionCommands"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSourceCommandBlockProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contact");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
        // contact maps to the same baseClassArrayProp schema type that DataSet and
        // DataMovementTaskAlias use for their base references.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contactEMail");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contactEMail"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("openConnectionCommands");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "openConnectionCommands"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSourceCommandBlockProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("openSessionCommands");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "openSessionCommands"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSourceCommandBlockProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor itself, so a change made to it affects every
        // serializer and deserializer created afterward.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a fresh BeanSerializer on each call, bound to the caller's Java class and XML
        // type and to this class's element list.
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
        // Mirrors getSerializer. The deserializer rebuilds instances through the empty constructor
        // and the seven setters.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
