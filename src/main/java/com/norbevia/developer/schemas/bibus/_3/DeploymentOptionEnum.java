/*
 * Implements a type-safe enumeration of 41 deployment option names as a serializable class with
 * one shared instance per name. Each constant instance registers itself in a static map as it is
 * constructed. fromValue and fromString look names up in that map, and readResolve uses the same
 * lookup so that deserialized copies are swapped for the registered instance. Equality is by
 * identity, which is correct only because each name has exactly one instance. Axis maps the class
 * to an XML enumeration type through the EnumSerializer and EnumDeserializer factories and the
 * static typeDesc.
 */
package com.norbevia.developer.schemas.bibus._3;

import java.io.ObjectStreamException;
import java.util.HashMap;

public class DeploymentOptionEnum implements java.io.Serializable {
    /**
     * The wire string for this constant, also used as its key in _table_.
     */
    private String _value_;

    /**
     * Static initializers run in textual order, so this map must be declared above the
     * value1…value41 instances. If it came after them, each constructor would call put on a null
     * map and class initialization would fail.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected DeploymentOptionEnum(String value) {
        // Registers the new instance under its string. HashMap.put replaces any earlier entry, so
        // constructing a second instance with an existing string would make fromValue return the
        // newer one.
        _value_ = value;
        _table_.put(_value_,this);
    }

    /**
     * These 41 strings are the exact names accepted by fromValue. Matching is case-sensitive, so
     * "Export" does not match "export".
     */
    public static final String _value1 = "archive";
    public static final String _value2 = "archiveEncryptPassword";
    public static final String _value3 = "archiveOverwrite";
    public static final String _value4 = "dataSourceConflictResolution";
    public static final String _value5 = "dataSourceSelect";
    public static final String _value6 = "dataSourceSignonSelect";
    public static final String _value7 = "deploymentDescription";
    public static final String _value8 = "deploymentName";
    public static final String _value9 = "deploymentScreenTip";
    public static final String _value10 = "entireContentStoreReplace";
    public static final String _value11 = "entireContentStoreSelect";
    public static final String _value12 = "export";
    public static final String _value13 = "import";
    public static final String _value14 = "information";
    public static final String _value15 = "namespaceConflictResolution";
    public static final String _value16 = "namespaceSelect";
    public static final String _value17 = "namespaceThirdParty";
    public static final String _value18 = "objectPolicies";
    public static final String _value19 = "objectPoliciesConflictResolution";
    public static final String _value20 = "ownershipConflictResolution";
    public static final String _value21 = "package";
    public static final String _value22 = "packageDataSourceConflictResolution";
    public static final String _value23 = "packageDataSourceSelect";
    public static final String _value24 = "packageDataSourceSignonSelect";
    public static final String _value25 = "packageHistories";
    public static final String _value26 = "packageHistoriesConflictResolution";
    public static final String _value27 = "packageOutputs";
    public static final String _value28 = "packageOutputsConflictResolution";
    public static final String _value29 = "packageSchedules";
    public static final String _value30 = "packageSchedulesConflictResolution";
    public static final String _value31 = "packageSelect";
    public static final String _value32 = "personalDataSelect";
    public static final String _value33 = "preserveStoreIDs";
    public static final String _value34 = "recipientsConflictResolution";
    public static final String _value35 = "recipientsSelect";
    public static final String _value36 = "recordingLevel";
    public static final String _value37 = "takeOwnership";
    public static final String _value38 = "tenants";
    public static final String _value39 = "tenantsContentConflictResolution";
    public static final String _value40 = "upgradeArchiveOptions";
    public static final String _value41 = "upgradeClasses";
    /**
     * Each instance is created once during class initialization and registered in _table_ by the
     * constructor.
     */
    public static final DeploymentOptionEnum value1 = new DeploymentOptionEnum(_value1);
    public static final DeploymentOptionEnum value2 = new DeploymentOptionEnum(_value2);
    public static final DeploymentOptionEnum value3 = new DeploymentOptionEnum(_value3);
    public static final DeploymentOptionEnum value4 = new DeploymentOptionEnum(_value4);
    public static final DeploymentOptionEnum value5 = new DeploymentOptionEnum(_value5);
    public static final DeploymentOptionEnum value6 = new DeploymentOptionEnum(_value6);
    public static final DeploymentOptionEnum value7 = new DeploymentOptionEnum(_value7);
    public static final DeploymentOptionEnum value8 = new DeploymentOptionEnum(_value8);
    public static final DeploymentOptionEnum value9 = new DeploymentOptionEnum(_value9);
    public static final DeploymentOptionEnum value10 = new DeploymentOptionEnum(_value10);
    public static final DeploymentOptionEnum value11 = new DeploymentOptionEnum(_value11);
    public static final DeploymentOptionEnum value12 = new DeploymentOptionEnum(_value12);
    public static final DeploymentOptionEnum value13 = new DeploymentOptionEnum(_value13);
    public static final DeploymentOptionEnum value14 = new DeploymentOptionEnum(_value14);
    public static final DeploymentOptionEnum value15 = new DeploymentOptionEnum(_value15);
    public static final DeploymentOptionEnum value16 = new DeploymentOptionEnum(_value16);
    public static final DeploymentOptionEnum value17 = new DeploymentOptionEnum(_value17);
    public static final DeploymentOptionEnum value18 = new DeploymentOptionEnum(_value18);
    public static final DeploymentOptionEnum value19 = new DeploymentOptionEnum(_value19);
    public static final DeploymentOptionEnum value20 = new DeploymentOptionEnum(_value20);
    public static final DeploymentOptionEnum value21 = new DeploymentOptionEnum(_value21);
    public static final DeploymentOptionEnum value22 = new DeploymentOptionEnum(_value22);
    public static final DeploymentOptionEnum value23 = new DeploymentOptionEnum(_value23);
    public static final DeploymentOptionEnum value24 = new DeploymentOptionEnum(_value24);
    public static final DeploymentOptionEnum value25 = new DeploymentOptionEnum(_value25);
    public static final DeploymentOptionEnum value26 = new DeploymentOptionEnum(_value26);
    public static final DeploymentOptionEnum value27 = new DeploymentOptionEnum(_value27);
    public static final DeploymentOptionEnum value28 = new DeploymentOptionEnum(_value28);
    public static final DeploymentOptionEnum value29 = new DeploymentOptionEnum(_value29);
    public static final DeploymentOptionEnum value30 = new DeploymentOptionEnum(_value30);
    public static final DeploymentOptionEnum value31 = new DeploymentOptionEnum(_value31);
    public static final DeploymentOptionEnum value32 = new DeploymentOptionEnum(_value32);
    public static final DeploymentOptionEnum value33 = new DeploymentOptionEnum(_value33);
    public static final DeploymentOptionEnum value34 = new DeploymentOptionEnum(_value34);
    public static final DeploymentOptionEnum value35 = new DeploymentOptionEnum(_value35);
    public static final DeploymentOptionEnum value36 = new DeploymentOptionEnum(_value36);
    public static final DeploymentOptionEnum value37 = new DeploymentOptionEnum(_value37);
    public static final DeploymentOptionEnum value38 = new DeploymentOptionEnum(_value38);
    public static final DeploymentOptionEnum value39 = new DeploymentOptionEnum(_value39);
    public static final DeploymentOptionEnum value40 = new DeploymentOptionEnum(_value40);
    public static final DeploymentOptionEnum value41 = new DeploymentOptionEnum(_value41);
    public String getValue() { return _value_;}
    /**
     * Looks the string up in the registration map. For example, "export" returns value12. An
     * unknown string, or null (which HashMap.get also answers with null), throws
     * IllegalArgumentException with no message.
     */
    public static DeploymentOptionEnum fromValue(String value)
          throws IllegalArgumentException {
        DeploymentOptionEnum enumeration = (DeploymentOptionEnum)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static DeploymentOptionEnum fromString(String value)
          throws IllegalArgumentException {
        // Same lookup as fromValue, with no trimming or case folding.
        return fromValue(value);
    }
    /**
     * Identity comparison works because fromValue and readResolve always hand back the registered
     * instance for a name.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashes the value string, so an instance always gives the same hash, consistent with identity
     * equality.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Java serialization calls this after reading an instance and uses its return value instead.
     * That keeps one instance per name, so identity-based equals still holds for deserialized
     * values. An unregistered stored value makes fromValue throw IllegalArgumentException.
     */
    public Object readResolve() throws ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The EnumSerializer writes the constant as its string value in the given XML type.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The EnumDeserializer turns the incoming text back into an instance of the given Java
        // class.
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeploymentOptionEnum.class);

    static {
        // Sets the schema type name that Axis maps to this class. No element fields are added,
        // because the value is written as a simple string.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deploymentOptionEnum"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static instance.
        return typeDesc;
    }

}
