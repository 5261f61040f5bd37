/*
 * Describes a role object that Apache Axis maps to and from the XML type role. It adds six
 * optional array-valued properties on top of those inherited from UiClass: distribution members,
 * governors, members, options, routing hints and security members. The constructor sends the
 * inherited values to the superclass and stores the six new ones itself. equals and hashCode
 * combine the superclass result with these six properties, each guarded against re-entrant calls
 * by a per-instance flag. A static descriptor built at class load lists the six elements for the
 * Axis bean serializer and deserializer.
 */
package com.norbevia.developer.schemas.bibus._3;

public class Role  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * The six fields below hold only references. Any of them may be null, which the descriptor
     * treats as an absent element.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp distributionMembers;
    private com.norbevia.developer.schemas.bibus._3.GovernorArrayProp governors;
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp members;
    private com.norbevia.developer.schemas.bibus._3.OptionArrayProp options;
    private com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints;
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp securityMembers;

    /**
     * Creates a role whose properties are all null; values can then be set one by one through the
     * setters.
     */
    public Role() {
    }

    /**
     * The first 28 parameters are the inherited properties and the last six belong to this class;
     * three of the new ones share the type BaseClassArrayProp, so callers must keep their order
     * straight.
     */
    public Role(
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
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp distributionMembers,
           com.norbevia.developer.schemas.bibus._3.GovernorArrayProp governors,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp members,
           com.norbevia.developer.schemas.bibus._3.OptionArrayProp options,
           com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp securityMembers) {
        // These arguments must follow the superclass constructor's positional order, since many
        // neighbours share a type and a swap would compile silently.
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
        // The object passed in is stored as is, not copied, so later changes to it through another
        // reference show up in this role.
        this.distributionMembers = distributionMembers;
        this.governors = governors;
        this.members = members;
        this.options = options;
        this.routingHints = routingHints;
        this.securityMembers = securityMembers;
    }


    /**
     * Gets the distributionMembers value for this role.
     * 
     * @return distributionMembers
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getDistributionMembers() {
        return distributionMembers;
    }


    /**
     * Sets the distributionMembers value for this role.
     * 
     * @param distributionMembers
     */
    public void setDistributionMembers(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp distributionMembers) {
        // Like the other setters, it replaces the reference outright and accepts null, which drops
        // the element on serialization.
        this.distributionMembers = distributionMembers;
    }


    /**
     * Gets the governors value for this role.
     * 
     * @return governors
     */
    public com.norbevia.developer.schemas.bibus._3.GovernorArrayProp getGovernors() {
        return governors;
    }


    /**
     * Sets the governors value for this role.
     * 
     * @param governors
     */
    public void setGovernors(com.norbevia.developer.schemas.bibus._3.GovernorArrayProp governors) {
        this.governors = governors;
    }


    /**
     * Gets the members value for this role.
     * 
     * @return members
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getMembers() {
        return members;
    }


    /**
     * Sets the members value for this role.
     * 
     * @param members
     */
    public void setMembers(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp members) {
        this.members = members;
    }


    /**
     * Gets the options value for this role.
     * 
     * @return options
     */
    public com.norbevia.developer.schemas.bibus._3.OptionArrayProp getOptions() {
        return options;
    }


    /**
     * Sets the options value for this role.
     * 
     * @param options
     */
    public void setOptions(com.norbevia.developer.schemas.bibus._3.OptionArrayProp options) {
        this.options = options;
    }


    /**
     * Gets the routingHints value for this role.
     * 
     * @return routingHints
     */
    public com.norbevia.developer.schemas.bibus._3.StringArrayProp getRoutingHints() {
        return routingHints;
    }


    /**
     * Sets the routingHints value for this role.
     * 
     * @param routingHints
     */
    public void setRoutingHints(com.norbevia.developer.schemas.bibus._3.StringArrayProp routingHints) {
        this.routingHints = routingHints;
    }


    /**
     * Gets the securityMembers value for this role.
     * 
     * @return securityMembers
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getSecurityMembers() {
        return securityMembers;
    }


    /**
     * Sets the securityMembers value for this role.
     * 
     * @param securityMembers
     */
    public void setSecurityMembers(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp securityMembers) {
        this.securityMembers = securityMembers;
    }

    /**
     * Holds the object being compared while equals runs on this instance; it is null between
     * calls.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * synchronized because the guard field belongs to the instance and would be corrupted by two
     * threads comparing at once.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Role)) return false;
        Role other = (Role) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // During a comparison already in progress on this instance, a nested call answers by
        // identity only, which stops recursion through cyclic references.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Checks the superclass first, then each property in declaration order. && stops at the
        // first mismatch, so if distributionMembers differ, governors and the rest are never
        // compared. Each property passes when both sides are null, or when this side is non-null
        // and equals the other side.
        _equals = super.equals(obj) && 
            ((this.distributionMembers==null && other.getDistributionMembers()==null) || 
             (this.distributionMembers!=null &&
              this.distributionMembers.equals(other.getDistributionMembers()))) &&
            ((this.governors==null && other.getGovernors()==null) || 
             (this.governors!=null &&
              this.governors.equals(other.getGovernors()))) &&
            ((this.members==null && other.getMembers()==null) || 
             (this.members!=null &&
              this.members.equals(other.getMembers()))) &&
            ((this.options==null && other.getOptions()==null) || 
             (this.options!=null &&
              this.options.equals(other.getOptions()))) &&
            ((this.routingHints==null && other.getRoutingHints()==null) || 
             (this.routingHints!=null &&
              this.routingHints.equals(other.getRoutingHints()))) &&
            ((this.securityMembers==null && other.getSecurityMembers()==null) || 
             (this.securityMembers!=null &&
              this.securityMembers.equals(other.getSecurityMembers())));
        // Resetting the guard lets the next, unrelated comparison run in full.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hash computation in progress on this instance, so a nested call can detect it.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entrant call returns 0, which cuts off a reference cycle instead of recursing
        // without end.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is the superclass hash plus the hash of each non-null property, with int
        // wraparound on overflow. For example, a superclass hash of 100 with only members set
        // (hash 7) and options set (hash 3) gives 110. Because addition does not depend on order,
        // exchanging two properties' values keeps the same hash.
        int _hashCode = super.hashCode();
        if (getDistributionMembers() != null) {
            _hashCode += getDistributionMembers().hashCode();
        }
        if (getGovernors() != null) {
            _hashCode += getGovernors().hashCode();
        }
        if (getMembers() != null) {
            _hashCode += getMembers().hashCode();
        }
        if (getOptions() != null) {
            _hashCode += getOptions().hashCode();
        }
        if (getRoutingHints() != null) {
            _hashCode += getRoutingHints().hashCode();
        }
        if (getSecurityMembers() != null) {
            _hashCode += getSecurityMembers().hashCode();
        }
        // Cleared before returning, so the next call recomputes instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Role.class, true);

    static {
        // Sets the XML type name this class is bound to; the element descriptors that follow cover
        // only the six properties declared in this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "role"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("distributionMembers");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "distributionMembers"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed for each field because the previous one is already
        // registered; changing that object again would rewrite the governors entry's predecessor
        // instead of adding a new one.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("governors");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "governors"));
        // Each element's XML type is named separately, so distributionMembers, members and
        // securityMembers share baseClassArrayProp while governors uses its own type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "governorArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("members");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "members"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("options");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "options"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "optionArrayProp"));
        // All six elements use minOccurs 0 and nillable false, so a null property is left out
        // rather than written as nil.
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
        elemField.setFieldName("securityMembers");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "securityMembers"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Adds the last of the six field descriptors; after this the descriptor is complete and is
        // only read from then on.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static descriptor itself, so changes made through it affect every
        // later serializer and deserializer of this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer for each call over the shared descriptor; mechType is not
        // used.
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
        // Builds a new BeanDeserializer for each call from the same descriptor, so reading and
        // writing use the same element mapping.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
