/*
 * Holds the properties of a planning application on top of the fields inherited from UiClass, as a
 * bean that Apache Axis can read from and write to XML. The constructors fill the seven fields
 * here, and the getters and setters read and replace them. equals and hashCode combine the
 * superclass result with all seven fields, and use per-instance guard fields so that a cycle of
 * references between beans does not recurse forever. A static TypeDesc maps each field to an
 * optional, non-nillable XML element, and the serializer and deserializer factories pass it to the
 * Axis bean serializers.
 */
package com.norbevia.developer.schemas.bibus._3;

public class PlanningApplication  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    private com.norbevia.developer.schemas.bibus._3.GuidProp applicationGUID;

    private com.norbevia.developer.schemas.bibus._3.StringProp applicationID;

    private com.norbevia.developer.schemas.bibus._3.PlanningStateEnumProp applicationState;

    private com.norbevia.developer.schemas.bibus._3.AnyURIProp applicationURL;

    /**
     * Unlike the other fields, this holds a BaseClassArrayProp rather than a single scalar
     * property, and equals compares it through that class's own equals.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;

    private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;

    private com.norbevia.developer.schemas.bibus._3.StringProp packageBase;

    /**
     * Leaves every field null, including those inherited; a bean deserializer can build an
     * instance this way and then fill it through the setters.
     */
    public PlanningApplication() {
    }

    /**
     * All arguments are positional: the first 28 go to UiClass in order and the last seven are
     * stored here. Several share a type, for example StringProp, so swapping two of them still
     * compiles but stores values in the wrong properties.
     */
    public PlanningApplication(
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
           com.norbevia.developer.schemas.bibus._3.GuidProp applicationGUID,
           com.norbevia.developer.schemas.bibus._3.StringProp applicationID,
           com.norbevia.developer.schemas.bibus._3.PlanningStateEnumProp applicationState,
           com.norbevia.developer.schemas.bibus._3.AnyURIProp applicationURL,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact,
           com.norbevia.developer.schemas.bibus._3.StringProp contactEMail,
           com.norbevia.developer.schemas.bibus._3.StringProp packageBase) {
        // The argument order must match the UiClass constructor exactly, because the parameters
        // are matched only by position.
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
        // The arguments are stored as given, so the caller and this bean share the same property
        // objects afterwards.
        this.applicationGUID = applicationGUID;
        this.applicationID = applicationID;
        this.applicationState = applicationState;
        this.applicationURL = applicationURL;
        this.contact = contact;
        this.contactEMail = contactEMail;
        this.packageBase = packageBase;
    }


    /**
     * Gets the applicationGUID value for this PlanningApplication.
     * 
     * @return applicationGUID
     */
    public com.norbevia.developer.schemas.bibus._3.GuidProp getApplicationGUID() {
        return applicationGUID;
    }


    /**
     * Sets the applicationGUID value for this PlanningApplication.
     * 
     * @param applicationGUID
     */
    public void setApplicationGUID(com.norbevia.developer.schemas.bibus._3.GuidProp applicationGUID) {
        // Null is accepted here and in every setter; equals then treats the field as equal only to
        // another null, and hashCode adds nothing for it.
        this.applicationGUID = applicationGUID;
    }


    /**
     * Gets the applicationID value for this PlanningApplication.
     * 
     * @return applicationID
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getApplicationID() {
        return applicationID;
    }


    /**
     * Sets the applicationID value for this PlanningApplication.
     * 
     * @param applicationID
     */
    public void setApplicationID(com.norbevia.developer.schemas.bibus._3.StringProp applicationID) {
        this.applicationID = applicationID;
    }


    /**
     * Gets the applicationState value for this PlanningApplication.
     * 
     * @return applicationState
     */
    public com.norbevia.developer.schemas.bibus._3.PlanningStateEnumProp getApplicationState() {
        return applicationState;
    }


    /**
     * Sets the applicationState value for this PlanningApplication.
     * 
     * @param applicationState
     */
    public void setApplicationState(com.norbevia.developer.schemas.bibus._3.PlanningStateEnumProp applicationState) {
        this.applicationState = applicationState;
    }


    /**
     * Gets the applicationURL value for this PlanningApplication.
     * 
     * @return applicationURL
     */
    public com.norbevia.developer.schemas.bibus._3.AnyURIProp getApplicationURL() {
        return applicationURL;
    }


    /**
     * Sets the applicationURL value for this PlanningApplication.
     * 
     * @param applicationURL
     */
    public void setApplicationURL(com.norbevia.developer.schemas.bibus._3.AnyURIProp applicationURL) {
        this.applicationURL = applicationURL;
    }


    /**
     * Gets the contact value for this PlanningApplication.
     * 
     * @return contact
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
        return contact;
    }


    /**
     * Sets the contact value for this PlanningApplication.
     * 
     * @param contact
     */
    public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
        this.contact = contact;
    }


    /**
     * Gets the contactEMail value for this PlanningApplication.
     * 
     * @return contactEMail
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
        return contactEMail;
    }


    /**
     * Sets the contactEMail value for this PlanningApplication.
     * 
     * @param contactEMail
     */
    public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
        this.contactEMail = contactEMail;
    }


    /**
     * Gets the packageBase value for this PlanningApplication.
     * 
     * @return packageBase
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getPackageBase() {
        return packageBase;
    }


    /**
     * Sets the packageBase value for this PlanningApplication.
     * 
     * @param packageBase
     */
    public void setPackageBase(com.norbevia.developer.schemas.bibus._3.StringProp packageBase) {
        this.packageBase = packageBase;
    }

    /**
     * Holds the object being compared while an equals call is in progress, and is null otherwise;
     * it is per-instance state shared by nested calls.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that two threads comparing the same instance cannot see each other's value
     * in __equalsCalc.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null and for unrelated types, so both return false here;
        // instances of subclasses pass this check.
        if (!(obj instanceof PlanningApplication)) {
            return false;
        }
        PlanningApplication other = (PlanningApplication) obj;
        if (obj == null) {
            return false;
        }
        // Identity is checked before the guard, so an object always equals itself even during a
        // nested comparison.
        if (this == obj) {
            return true;
        }
        // A non-null guard means this call is nested inside a comparison already running on this
        // instance, for example when a field's equals leads back here. It then answers true only
        // for the same object already being compared, which stops the recursion instead of
        // looping.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field is compared, so a nested call made while comparing the fields below
        // sees it.
        __equalsCalc = obj;
        boolean _equals;
        // The superclass fields are checked first, and && stops at the first mismatch. Each field
        // matches when both sides are null, or when this side is non-null and its equals accepts
        // the other. For example, if applicationID is null on both beans but contact differs, the
        // result is false and packageBase is never compared.
        _equals = super.equals(obj) && 
            ((this.applicationGUID==null && other.getApplicationGUID()==null) || 
             (this.applicationGUID!=null &&
              this.applicationGUID.equals(other.getApplicationGUID()))) &&
            ((this.applicationID==null && other.getApplicationID()==null) || 
             (this.applicationID!=null &&
              this.applicationID.equals(other.getApplicationID()))) &&
            ((this.applicationState==null && other.getApplicationState()==null) || 
             (this.applicationState!=null &&
              this.applicationState.equals(other.getApplicationState()))) &&
            ((this.applicationURL==null && other.getApplicationURL()==null) || 
             (this.applicationURL!=null &&
              this.applicationURL.equals(other.getApplicationURL()))) &&
            ((this.contact==null && other.getContact()==null) || 
             (this.contact!=null &&
              this.contact.equals(other.getContact()))) &&
            ((this.contactEMail==null && other.getContactEMail()==null) || 
             (this.contactEMail!=null &&
              this.contactEMail.equals(other.getContactEMail()))) &&
            ((this.packageBase==null && other.getPackageBase()==null) || 
             (this.packageBase!=null &&
              this.packageBase.equals(other.getPackageBase())));
        // Cleared before returning, so the next top-level call on this instance starts a fresh
        // comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance; it lets a nested call return at once
     * instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The hash is the superclass hash plus the hash of each non-null field, so beans that equals
     * accepts get the same sum. The int addition wraps on overflow. For example, a superclass hash
     * of 10 and an applicationGUID hash of 5, with the other fields null, gives 15.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A nested call contributes 0, so a cycle of references ends here and adds nothing to
            // the outer sum.
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        // Null fields are skipped, so a null field and a field whose hash is 0 add the same
        // amount.
        if (getApplicationGUID() != null) {
            _hashCode += getApplicationGUID().hashCode();
        }
        if (getApplicationID() != null) {
            _hashCode += getApplicationID().hashCode();
        }
        if (getApplicationState() != null) {
            _hashCode += getApplicationState().hashCode();
        }
        if (getApplicationURL() != null) {
            _hashCode += getApplicationURL().hashCode();
        }
        if (getContact() != null) {
            _hashCode += getContact().hashCode();
        }
        if (getContactEMail() != null) {
            _hashCode += getContactEMail().hashCode();
        }
        if (getPackageBase() != null) {
            _hashCode += getPackageBase().hashCode();
        }
        // Reset so that later calls on this instance compute the full hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PlanningApplication.class, true);

    static {
        // Sets the XML type name that the serializers read and write for this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "planningApplication"));
        // Every element registered below has minOccurs 0, so it may be absent from the XML, and
        // nillable false. Each field name must match a getter and setter pair on this class for
        // the bean serializer to reach the value.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("applicationGUID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "applicationGUID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "guidProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("applicationID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "applicationID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("applicationState");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "applicationState"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "planningStateEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("applicationURL");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "applicationURL"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyURIProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contact");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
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
        elemField.setFieldName("packageBase");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "packageBase"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The seven elements are added in field order; only these seven are described here, and
        // the fields inherited from UiClass are not.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static instance, so any change made through it affects every
        // serializer created below.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a new serializer on each call, built from the caller's Java and XML types and
        // the shared static typeDesc.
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
        // Mirrors getSerializer: it creates a new bean deserializer on each call from the same
        // static typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
