/*
 * Holds one dashboard record as a serializable bean that Apache Axis maps to and from XML, adding
 * eleven optional properties to the set inherited from UiClass. The bean is filled either by the
 * 39-argument constructor or by the setters, and each stores a reference to a property wrapper
 * without copying it. equals and hashCode first defer to the superclass and then fold in every
 * local field. They treat null as "absent" and guard against re-entry with per-instance flags held
 * under the object's monitor. A static type descriptor built at class load lists the local fields
 * with their XML names and types, and the static factory methods give Axis bean (de)serializers
 * bound to that descriptor.
 */
package com.norbevia.developer.schemas.bibus._3;

public class Dashboard  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * The eleven fields from here down are the dashboard's own state and start out null. Nothing
     * in this class ties one field to another. For instance, dataSize is set independently of
     * data, and no code here checks that the two agree.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;

    private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;

    /**
     * Holds the context as an XML-encoded property wrapper. The descriptor declares it with the
     * xmlEncodedXMLProp type, so the bean serializer writes it under that type.
     */
    private com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp context;

    /**
     * Holds the binary payload in a base64 MIME property wrapper. Like every other field, it is
     * compared with that wrapper's own equals, so whether two payloads match depends on that
     * class.
     */
    private com.norbevia.developer.schemas.bibus._3.Base64BinaryMIMEProp data;

    private com.norbevia.developer.schemas.bibus._3.AnyURIProp dataPathInfo;

    /**
     * A non-negative integer property kept separately from data. Setting data does not update it,
     * so callers that change one have to set the other themselves.
     */
    private com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSize;

    private com.norbevia.developer.schemas.bibus._3.StringProp dataType;

    private com.norbevia.developer.schemas.bibus._3.DeploymentReferenceArrayProp deploymentReferences;

    private com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints;

    private com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup;

    private com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition;

    /**
     * Leaves the local fields null. The BeanDeserializer returned by getDeserializer needs a
     * no-argument constructor so it can create an instance before it applies the parsed values
     * through the setters.
     */
    public Dashboard() {
    }

    /**
     * Argument order matters. The first 28 parameters go to the superclass by position, and the
     * last eleven are stored here. Many of them share a type, for example routingServerGroup,
     * routingServerGroupEdition, dataType and contactEMail, so mixing up two of them still
     * compiles but silently fills the wrong properties.
     */
    public Dashboard(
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
           com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp context,
           com.norbevia.developer.schemas.bibus._3.Base64BinaryMIMEProp data,
           com.norbevia.developer.schemas.bibus._3.AnyURIProp dataPathInfo,
           com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSize,
           com.norbevia.developer.schemas.bibus._3.StringProp dataType,
           com.norbevia.developer.schemas.bibus._3.DeploymentReferenceArrayProp deploymentReferences,
           com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints,
           com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup,
           com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition) {
        // Must come first in the constructor. The 28 arguments are passed in the same sequence the
        // UiClass constructor declares them.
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
        // Assigns each local field the reference it was given, so the dashboard and the caller
        // share the same wrapper objects from then on.
        this.contact = contact;
        this.contactEMail = contactEMail;
        this.context = context;
        this.data = data;
        this.dataPathInfo = dataPathInfo;
        this.dataSize = dataSize;
        this.dataType = dataType;
        this.deploymentReferences = deploymentReferences;
        this.routingHints = routingHints;
        this.routingServerGroup = routingServerGroup;
        this.routingServerGroupEdition = routingServerGroupEdition;
    }


    /**
     * Gets the contact value for this Dashboard.
     * 
     * @return contact
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
        // Hands back the stored reference, so a change made through it changes this dashboard too.
        // Every getter in this class returns its field the same way.
        return contact;
    }


    /**
     * Sets the contact value for this Dashboard.
     * 
     * @param contact
     */
    public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
        // Replaces the reference outright, and null is allowed. A null contact counts as absent in
        // equals and adds nothing in hashCode.
        this.contact = contact;
    }


    /**
     * Gets the contactEMail value for this Dashboard.
     * 
     * @return contactEMail
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
        return contactEMail;
    }


    /**
     * Sets the contactEMail value for this Dashboard.
     * 
     * @param contactEMail
     */
    public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
        this.contactEMail = contactEMail;
    }


    /**
     * Gets the context value for this Dashboard.
     * 
     * @return context
     */
    public com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp getContext() {
        return context;
    }


    /**
     * Sets the context value for this Dashboard.
     * 
     * @param context
     */
    public void setContext(com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp context) {
        this.context = context;
    }


    /**
     * Gets the data value for this Dashboard.
     * 
     * @return data
     */
    public com.norbevia.developer.schemas.bibus._3.Base64BinaryMIMEProp getData() {
        // Returns the payload wrapper as stored, not a copy, so large data is not duplicated by
        // reading it.
        return data;
    }


    /**
     * Sets the data value for this Dashboard.
     * 
     * @param data
     */
    public void setData(com.norbevia.developer.schemas.bibus._3.Base64BinaryMIMEProp data) {
        this.data = data;
    }


    /**
     * Gets the dataPathInfo value for this Dashboard.
     * 
     * @return dataPathInfo
     */
    public com.norbevia.developer.schemas.bibus._3.AnyURIProp getDataPathInfo() {
        return dataPathInfo;
    }


    /**
     * Sets the dataPathInfo value for this Dashboard.
     * 
     * @param dataPathInfo
     */
    public void setDataPathInfo(com.norbevia.developer.schemas.bibus._3.AnyURIProp dataPathInfo) {
        this.dataPathInfo = dataPathInfo;
    }


    /**
     * Gets the dataSize value for this Dashboard.
     * 
     * @return dataSize
     */
    public com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp getDataSize() {
        // Returns whatever size was last set, which may be null even when data is present, because
        // the two are kept separately.
        return dataSize;
    }


    /**
     * Sets the dataSize value for this Dashboard.
     * 
     * @param dataSize
     */
    public void setDataSize(com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp dataSize) {
        this.dataSize = dataSize;
    }


    /**
     * Gets the dataType value for this Dashboard.
     * 
     * @return dataType
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getDataType() {
        return dataType;
    }


    /**
     * Sets the dataType value for this Dashboard.
     * 
     * @param dataType
     */
    public void setDataType(com.norbevia.developer.schemas.bibus._3.StringProp dataType) {
        this.dataType = dataType;
    }


    /**
     * Gets the deploymentReferences value for this Dashboard.
     * 
     * @return deploymentReferences
     */
    public com.norbevia.developer.schemas.bibus._3.DeploymentReferenceArrayProp getDeploymentReferences() {
        return deploymentReferences;
    }


    /**
     * Sets the deploymentReferences value for this Dashboard.
     * 
     * @param deploymentReferences
     */
    public void setDeploymentReferences(com.norbevia.developer.schemas.bibus._3.DeploymentReferenceArrayProp deploymentReferences) {
        this.deploymentReferences = deploymentReferences;
    }


    /**
     * Gets the routingHints value for this Dashboard.
     * 
     * @return routingHints
     */
    public com.norbevia.developer.schemas.bibus._3.StringArrayProp getRoutingHints() {
        return routingHints;
    }


    /**
     * Sets the routingHints value for this Dashboard.
     * 
     * @param routingHints
     */
    public void setRoutingHints(com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints) {
        this.routingHints = routingHints;
    }


    /**
     * Gets the routingServerGroup value for this Dashboard.
     * 
     * @return routingServerGroup
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getRoutingServerGroup() {
        return routingServerGroup;
    }


    /**
     * Sets the routingServerGroup value for this Dashboard.
     * 
     * @param routingServerGroup
     */
    public void setRoutingServerGroup(com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup) {
        this.routingServerGroup = routingServerGroup;
    }


    /**
     * Gets the routingServerGroupEdition value for this Dashboard.
     * 
     * @return routingServerGroupEdition
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getRoutingServerGroupEdition() {
        return routingServerGroupEdition;
    }


    /**
     * Sets the routingServerGroupEdition value for this Dashboard.
     * 
     * @param routingServerGroupEdition
     */
    public void setRoutingServerGroupEdition(com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition) {
        this.routingServerGroupEdition = routingServerGroupEdition;
    }

    /**
     * Non-null only while an equals call on this instance is in progress, and then holds the
     * object that call is comparing against. This lets a nested call detect that it has come back
     * to the same comparison.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Declared synchronized so the guard field above is read and written by one thread at a time
     * for this instance. The other object is not locked.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // Answers false for null and for anything that is not a Dashboard. Instances of subclasses
        // pass this test.
        if (!(obj instanceof Dashboard)) return false;
        Dashboard other = (Dashboard) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reached only when equals is re-entered while a comparison on this instance is still
        // running. Answering by identity ends the recursion: if the outer call compares D with E,
        // a nested D-with-E call returns true, and a nested call with any other object returns
        // false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Recorded before any nested equals can run, since super.equals and the field comparisons
        // below are the points where re-entry could happen.
        __equalsCalc = obj;
        boolean _equals;
        // Evaluates left to right and stops at the first mismatch: the inherited properties first,
        // then contact through routingServerGroupEdition. For each field, both sides null counts
        // as a match, this side null with the other side set is a mismatch, and otherwise this
        // side's equals decides. Example: if this.data is null and other.getData() is non-null,
        // both alternatives are false and the result is false.
        _equals = super.equals(obj) && 
            ((this.contact==null && other.getContact()==null) || 
             (this.contact!=null &&
              this.contact.equals(other.getContact()))) &&
            ((this.contactEMail==null && other.getContactEMail()==null) || 
             (this.contactEMail!=null &&
              this.contactEMail.equals(other.getContactEMail()))) &&
            ((this.context==null && other.getContext()==null) || 
             (this.context!=null &&
              this.context.equals(other.getContext()))) &&
            ((this.data==null && other.getData()==null) || 
             (this.data!=null &&
              this.data.equals(other.getData()))) &&
            ((this.dataPathInfo==null && other.getDataPathInfo()==null) || 
             (this.dataPathInfo!=null &&
              this.dataPathInfo.equals(other.getDataPathInfo()))) &&
            ((this.dataSize==null && other.getDataSize()==null) || 
             (this.dataSize!=null &&
              this.dataSize.equals(other.getDataSize()))) &&
            ((this.dataType==null && other.getDataType()==null) || 
             (this.dataType!=null &&
              this.dataType.equals(other.getDataType()))) &&
            ((this.deploymentReferences==null && other.getDeploymentReferences()==null) || 
             (this.deploymentReferences!=null &&
              this.deploymentReferences.equals(other.getDeploymentReferences()))) &&
            ((this.routingHints==null && other.getRoutingHints()==null) || 
             (this.routingHints!=null &&
              this.routingHints.equals(other.getRoutingHints()))) &&
            ((this.routingServerGroup==null && other.getRoutingServerGroup()==null) || 
             (this.routingServerGroup!=null &&
              this.routingServerGroup.equals(other.getRoutingServerGroup()))) &&
            ((this.routingServerGroupEdition==null && other.getRoutingServerGroupEdition()==null) || 
             (this.routingServerGroupEdition!=null &&
              this.routingServerGroupEdition.equals(other.getRoutingServerGroupEdition())));
        // Reset so later top-level comparisons are not mistaken for re-entry. If a nested equals
        // throws, this line is skipped and the guard keeps its value.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set for the duration of hashCode on this instance, so a call that re-enters through a
     * field's hashCode can be detected.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The hash is the superclass hash plus the hash of each non-null local field, so null fields
     * contribute nothing and int overflow wraps around. Because addition ignores position, two
     * dashboards whose dataType and contactEMail values are swapped get the same hash, while
     * equals still separates them.
     */
    public synchronized int hashCode() {
        // A re-entrant call contributes 0, so a reference cycle back to this dashboard does not
        // recurse and the outer sum still completes.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the superclass result, so objects that differ only in inherited properties
        // can still hash differently.
        int _hashCode = super.hashCode();
        if (getContact() != null) {
            _hashCode += getContact().hashCode();
        }
        if (getContactEMail() != null) {
            _hashCode += getContactEMail().hashCode();
        }
        if (getContext() != null) {
            _hashCode += getContext().hashCode();
        }
        if (getData() != null) {
            _hashCode += getData().hashCode();
        }
        if (getDataPathInfo() != null) {
            _hashCode += getDataPathInfo().hashCode();
        }
        if (getDataSize() != null) {
            _hashCode += getDataSize().hashCode();
        }
        if (getDataType() != null) {
            _hashCode += getDataType().hashCode();
        }
        if (getDeploymentReferences() != null) {
            _hashCode += getDeploymentReferences().hashCode();
        }
        if (getRoutingHints() != null) {
            _hashCode += getRoutingHints().hashCode();
        }
        if (getRoutingServerGroup() != null) {
            _hashCode += getRoutingServerGroup().hashCode();
        }
        if (getRoutingServerGroupEdition() != null) {
            _hashCode += getRoutingServerGroupEdition().hashCode();
        }
        // Cleared before returning, so the hash is recomputed on every call and always reflects
        // the fields' current contents.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Dashboard.class, true);

    static {
        // Executed once when the class loads, before any serializer can read typeDesc. It binds
        // this bean to the dashboard XML type in the schema namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dashboard"));
        // The same local variable is reused for all eleven element descriptions. Each must be
        // registered with addFieldDesc before it is reassigned, and each field name must match a
        // bean property that has a getter and setter here.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contact");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        // Marks the element as optional, so a null field can be omitted from the XML and a missing
        // element leaves the field null when read.
        elemField.setMinOccurs(0);
        // Not nillable, so a null value is represented by the element's absence rather than by an
        // explicit nil element.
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
        elemField.setFieldName("context");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "context"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "xmlEncodedXMLProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("data");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "data"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "base64BinaryMIMEProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataPathInfo");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataPathInfo"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyURIProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "nonNegativeIntegerProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deploymentReferences");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deploymentReferences"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deploymentReferenceArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("routingHints");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "routingHints"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("routingServerGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "routingServerGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("routingServerGroupEdition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "routingServerGroupEdition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Exposes the single static descriptor shared by every Dashboard. Changing it at run time
        // would affect all later serialization of this type.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a fresh BeanSerializer on each call and does not look at mechType. The Java type
        // and XML type come from the caller, while the field mapping always comes from the shared
        // typeDesc.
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
        // Creates a fresh BeanDeserializer per call, bound to the same descriptor. It instantiates
        // Dashboard through the no-argument constructor and sets each element it finds through the
        // matching setter.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
