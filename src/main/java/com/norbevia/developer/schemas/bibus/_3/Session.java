/*
 * Extends BaseClass directly, not UiClass, with three optional properties: a group-and-role option
 * list, an identity list and a list of capabilities. It is a serializable bean for Apache Axis XML
 * binding. The full constructor forwards the nineteen inherited values to BaseClass and stores the
 * three local ones, while the empty constructor plus setters serve the deserializer. equals and
 * hashCode chain to BaseClass and then cover the three fields, each guarded by a per-instance
 * marker against cyclic references. The static type description maps each local field to its XML
 * element for the serializer and deserializer built by the two factories.
 */
package com.norbevia.developer.schemas.bibus._3;

public class Session extends com.norbevia.developer.schemas.bibus._3.BaseClass  implements java.io.Serializable {
    /**
     * Each of the three array props may be null, because the type description marks every one of
     * their elements as optional.
     */
    private com.norbevia.developer.schemas.bibus._3.OptionArrayProp groupAndRoleSettings;

    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp identity;

    private com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities;

    /**
     * Used by the Axis bean deserializer, which creates the object empty and then sets each field
     * it reads.
     */
    public Session() {
    }

    /**
     * The first nineteen parameters follow BaseClass's constructor order, and the three local ones
     * follow them. Because several types repeat, such as the two BaseClassArrayProp lists owner
     * and parent, a misordered call still compiles.
     */
    public Session(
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
           com.norbevia.developer.schemas.bibus._3.OptionArrayProp groupAndRoleSettings,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp identity,
           com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities) {
        // This call passes only the BaseClass properties, in the exact order of that constructor.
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
        // All three are stored by reference, with no copy or null check.
        this.groupAndRoleSettings = groupAndRoleSettings;
        this.identity = identity;
        this.userCapabilities = userCapabilities;
    }


    /**
     * Gets the groupAndRoleSettings value for this Session.
     * 
     * @return groupAndRoleSettings
     */
    public com.norbevia.developer.schemas.bibus._3.OptionArrayProp getGroupAndRoleSettings() {
        // The returned prop is the stored instance, so changes made through it affect this
        // session.
        return groupAndRoleSettings;
    }


    /**
     * Sets the groupAndRoleSettings value for this Session.
     * 
     * @param groupAndRoleSettings
     */
    public void setGroupAndRoleSettings(com.norbevia.developer.schemas.bibus._3.OptionArrayProp groupAndRoleSettings) {
        this.groupAndRoleSettings = groupAndRoleSettings;
    }


    /**
     * Gets the identity value for this Session.
     * 
     * @return identity
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getIdentity() {
        return identity;
    }


    /**
     * Sets the identity value for this Session.
     * 
     * @param identity
     */
    public void setIdentity(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp identity) {
        this.identity = identity;
    }


    /**
     * Gets the userCapabilities value for this Session.
     * 
     * @return userCapabilities
     */
    public com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp getUserCapabilities() {
        return userCapabilities;
    }


    /**
     * Sets the userCapabilities value for this Session.
     * 
     * @param userCapabilities
     */
    public void setUserCapabilities(com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities) {
        this.userCapabilities = userCapabilities;
    }

    /**
     * Records the object under comparison while equals is running, so a cycle that leads back to
     * this object returns by identity instead of looping.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // Null fails instanceof too, so it returns false at this point.
        if (!(obj instanceof Session)) return false;
        Session other = (Session) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Handles a nested call during a comparison already in progress: it answers true only for
        // the object being compared. For example, A.equals(B) re-entering as A.equals(B) yields
        // true, while A.equals(C) yields false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // BaseClass equality is checked first and short-circuits the rest. Then each of the three
        // fields must be null on both sides, or this side's value must equal the other's.
        _equals = super.equals(obj) && 
            ((this.groupAndRoleSettings==null && other.getGroupAndRoleSettings()==null) || 
             (this.groupAndRoleSettings!=null &&
              this.groupAndRoleSettings.equals(other.getGroupAndRoleSettings()))) &&
            ((this.identity==null && other.getIdentity()==null) || 
             (this.identity!=null &&
              this.identity.equals(other.getIdentity()))) &&
            ((this.userCapabilities==null && other.getUserCapabilities()==null) || 
             (this.userCapabilities!=null &&
              this.userCapabilities.equals(other.getUserCapabilities())));
        // Cleared so that the next independent comparison starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * While true, any nested hashCode call on this instance returns 0, which ends recursion
     * through cycles.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts from the BaseClass hash and adds the hash of each present field, with
        // int overflow wrapping. For example, base 50, groupAndRoleSettings 4, identity null and
        // userCapabilities 6 give 60.
        int _hashCode = super.hashCode();
        if (getGroupAndRoleSettings() != null) {
            _hashCode += getGroupAndRoleSettings().hashCode();
        }
        if (getIdentity() != null) {
            _hashCode += getIdentity().hashCode();
        }
        if (getUserCapabilities() != null) {
            _hashCode += getUserCapabilities().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Session.class, true);

    static {
        // Maps this class to its XML type name, which must match the schema for the Axis type
        // mapping to resolve it.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "session"));
        // Three descriptors follow, one per local field, each with its Java name, element name and
        // XML type.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("groupAndRoleSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "groupAndRoleSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "optionArrayProp"));
        // Every element here may be omitted and is never sent as an explicit nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new descriptor is created because the previous one is already registered with
        // typeDesc.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("identity");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "identity"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userCapabilities");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "userCapabilities"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "userCapabilityEnumArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the static description completed in the static block.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Creates a new BeanSerializer for each request, using typeDesc to write the fields.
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
        // Creates a new BeanDeserializer for each request, using typeDesc to turn elements back
        // into field values.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
