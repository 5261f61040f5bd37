/*
 * Models the printer XML type as a serializable bean: UiClass supplies the shared properties and
 * this class adds five more, one BaseClassArrayProp and four StringProp values. The full
 * constructor forwards its first 28 arguments to UiClass and stores the last five. equals and
 * hashCode combine the UiClass result with those five fields, and each uses a per-instance flag to
 * cut short re-entrant calls. A static TypeDesc, filled once at class load, maps the five fields
 * to XML elements for Apache Axis, and both serializer factories build on it.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Implements Serializable, so the instance fields travel with Java serialization. The static
 * typeDesc does not; the static initializer rebuilds it when the class loads.
 */
public class Printer  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Unlike the four StringProp fields, this one is a BaseClassArrayProp. All five fields start
     * null and stay null when the XML lacks their element, which the descriptor allows with
     * minOccurs 0.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;

    private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;

    private com.norbevia.developer.schemas.bibus._3.StringProp location;

    private com.norbevia.developer.schemas.bibus._3.StringProp modelName;

    private com.norbevia.developer.schemas.bibus._3.StringProp printerAddress;

    /**
     * Leaves every field null. Axis BeanDeserializer needs a public no-argument constructor to
     * create the bean before it sets properties.
     */
    public Printer() {
    }

    /**
     * Arguments are positional: the first 28 go to UiClass in the same order and the last five to
     * this class. Swapping two StringProp arguments, such as location and modelName, still
     * compiles because they share a type.
     */
    public Printer(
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
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact,
           com.norbevia.developer.schemas.bibus._3.StringProp contactEMail,
           com.norbevia.developer.schemas.bibus._3.StringProp location,
           com.norbevia.developer.schemas.bibus._3.StringProp modelName,
           com.norbevia.developer.schemas.bibus._3.StringProp printerAddress) {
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
        // Plain reference assignments with no copying or null checks. A null argument leaves that
        // property unset, and the caller keeps sharing any object it passed.
        this.contact = contact;
        this.contactEMail = contactEMail;
        this.location = location;
        this.modelName = modelName;
        this.printerAddress = printerAddress;
    }


    /**
     * Gets the contact value for this Printer.
     * 
     * @return contact
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
        // Returns the stored reference, not a copy, so a change made through the returned object
        // is seen by this Printer, including by equals and hashCode.
        return contact;
    }


    /**
     * Sets the contact value for this Printer.
     * 
     * @param contact
     */
    public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
        // Accepts null, which makes contact count as absent in equals and adds nothing in
        // hashCode.
        this.contact = contact;
    }


    /**
     * Gets the contactEMail value for this Printer.
     * 
     * @return contactEMail
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
        return contactEMail;
    }


    /**
     * Sets the contactEMail value for this Printer.
     * 
     * @param contactEMail
     */
    public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
        this.contactEMail = contactEMail;
    }


    /**
     * Gets the location value for this Printer.
     * 
     * @return location
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getLocation() {
        return location;
    }


    /**
     * Sets the location value for this Printer.
     * 
     * @param location
     */
    public void setLocation(com.norbevia.developer.schemas.bibus._3.StringProp location) {
        this.location = location;
    }


    /**
     * Gets the modelName value for this Printer.
     * 
     * @return modelName
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getModelName() {
        return modelName;
    }


    /**
     * Sets the modelName value for this Printer.
     * 
     * @param modelName
     */
    public void setModelName(com.norbevia.developer.schemas.bibus._3.StringProp modelName) {
        this.modelName = modelName;
    }


    /**
     * Gets the printerAddress value for this Printer.
     * 
     * @return printerAddress
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getPrinterAddress() {
        return printerAddress;
    }


    /**
     * Sets the printerAddress value for this Printer.
     * 
     * @param printerAddress
     */
    public void setPrinterAddress(com.norbevia.developer.schemas.bibus._3.StringProp printerAddress) {
        this.printerAddress = printerAddress;
    }

    /**
     * Holds the argument of an equals call that is in progress on this instance, and is set back
     * to null when that call ends. A non-null value therefore marks a re-entrant call.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized on this instance, so two threads cannot interleave their use of the guard
     * field.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof rejects null as well as non-Printer objects, so the cast below cannot fail.
        // An instance of a subclass does pass this test.
        if (!(obj instanceof Printer)) return false;
        Printer other = (Printer) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // In a re-entrant call, for example when a property's equals leads back to this Printer
        // through an object cycle, the answer is only whether the same object is being compared
        // again. This stops the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // && short-circuits, so super.equals runs first and the fields are compared only if it
        // holds. A field matches when both sides are null or this side's equals accepts the
        // other's value. For example, modelName null here but set on other gives false.
        _equals = super.equals(obj) && 
            ((this.contact==null && other.getContact()==null) || 
             (this.contact!=null &&
              this.contact.equals(other.getContact()))) &&
            ((this.contactEMail==null && other.getContactEMail()==null) || 
             (this.contactEMail!=null &&
              this.contactEMail.equals(other.getContactEMail()))) &&
            ((this.location==null && other.getLocation()==null) || 
             (this.location!=null &&
              this.location.equals(other.getLocation()))) &&
            ((this.modelName==null && other.getModelName()==null) || 
             (this.modelName!=null &&
              this.modelName.equals(other.getModelName()))) &&
            ((this.printerAddress==null && other.getPrinterAddress()==null) || 
             (this.printerAddress!=null &&
              this.printerAddress.equals(other.getPrinterAddress())));
        // Cleared before returning, so the next non-nested call compares the fields again instead
        // of taking the identity branch.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entrant call on the same instance, as through an object cycle, contributes 0
        // instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the UiClass hash and each non-null field's hash using int arithmetic, which wraps
        // on overflow. A null field adds nothing, so a null location and a location whose hash is
        // 0 give the same total.
        int _hashCode = super.hashCode();
        if (getContact() != null) {
            _hashCode += getContact().hashCode();
        }
        if (getContactEMail() != null) {
            _hashCode += getContactEMail().hashCode();
        }
        if (getLocation() != null) {
            _hashCode += getLocation().hashCode();
        }
        if (getModelName() != null) {
            _hashCode += getModelName().hashCode();
        }
        if (getPrinterAddress() != null) {
            _hashCode += getPrinterAddress().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Printer.class, true);

    static {
        // Relies on typeDesc already being built, which the textual order of static initializers
        // ensures. Only the five fields declared here are added. The true passed to the TypeDesc
        // constructor lets Axis search the parent class's descriptor for the inherited UiClass
        // properties.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "printer"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contact");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        // minOccurs 0 lets the element be left out, and nillable false declares that it cannot
        // carry xsi:nil. All five fields get this same pair.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The variable is reused, but each ElementDesc is a new object, so the entries already
        // added to typeDesc are unaffected.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contactEMail");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contactEMail"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("location");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "location"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("modelName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "modelName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("printerAddress");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "printerAddress"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Every caller gets the same static instance, so any change made through it affects all
        // serializers built from it later.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. Each call builds a new BeanSerializer from the caller's Java class
        // and XML type plus the shared typeDesc.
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
        // Counterpart of getSerializer: it builds a new BeanDeserializer per call, driven by the
        // same typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
