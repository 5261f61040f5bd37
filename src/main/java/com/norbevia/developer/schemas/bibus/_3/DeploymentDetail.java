/*
 * Holds the extra properties of a deployment history entry as a SOAP bean for Apache Axis: eight
 * deployment-specific properties sit on top of everything inherited from BaseHistoryDetail.
 * Callers build it through the full constructor or through the no-arg constructor plus setters.
 * Axis reads and writes it through getSerializer and getDeserializer, which both build on the
 * static typeDesc. The static block fills typeDesc with one optional, non-nillable XML element per
 * own field. equals and hashCode first delegate to the superclass and then fold in the eight
 * fields, using instance flags so that a cycle of references back to this object does not recurse
 * without end.
 */
package com.norbevia.developer.schemas.bibus._3;

public class DeploymentDetail extends com.norbevia.developer.schemas.bibus._3.BaseHistoryDetail  implements java.io.Serializable {
    /**
     * Every field below starts null after the no-arg constructor. Null stands for an absent
     * element: each field is declared with minOccurs 0 in the static block, and equals and
     * hashCode test for null before touching it.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp deployedObject;

    private com.norbevia.developer.schemas.bibus._3.TokenArrayProp deployedObjectAncestorDefaultNames;

    private com.norbevia.developer.schemas.bibus._3.ClassEnumProp deployedObjectClass;

    private com.norbevia.developer.schemas.bibus._3.TokenProp deployedObjectDefaultName;

    private com.norbevia.developer.schemas.bibus._3.DeploymentStatusEnumProp deployedObjectStatus;

    private com.norbevia.developer.schemas.bibus._3.NmtokenProp deployedObjectUsage;

    private com.norbevia.developer.schemas.bibus._3.BooleanProp hasMessage;

    private com.norbevia.developer.schemas.bibus._3.FaultDetailArrayProp message;

    /**
     * The Axis BeanDeserializer creates the object through this constructor and then fills it
     * through the setters, so removing it would break deserialization.
     */
    public DeploymentDetail() {
    }

    /**
     * Takes 30 arguments: the first 22 go to the superclass constructor in the same order, and the
     * last eight fill this class's own fields.
     */
    public DeploymentDetail(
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
           com.norbevia.developer.schemas.bibus._3.StringProp detail,
           com.norbevia.developer.schemas.bibus._3.DateTimeProp detailTime,
           com.norbevia.developer.schemas.bibus._3.SeverityEnumProp severity,
           com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp deployedObject,
           com.norbevia.developer.schemas.bibus._3.TokenArrayProp deployedObjectAncestorDefaultNames,
           com.norbevia.developer.schemas.bibus._3.ClassEnumProp deployedObjectClass,
           com.norbevia.developer.schemas.bibus._3.TokenProp deployedObjectDefaultName,
           com.norbevia.developer.schemas.bibus._3.DeploymentStatusEnumProp deployedObjectStatus,
           com.norbevia.developer.schemas.bibus._3.NmtokenProp deployedObjectUsage,
           com.norbevia.developer.schemas.bibus._3.BooleanProp hasMessage,
           com.norbevia.developer.schemas.bibus._3.FaultDetailArrayProp message) {
        // Forwarding is positional, and several parameters share a type (searchPath,
        // searchPathForURL, tenantID and detail are all StringProp), so a reorder here would still
        // compile but would put values into the wrong properties.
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
            detail,
            detailTime,
            severity);
        // References are stored as passed, not copied, so later changes to those objects are
        // visible through this bean.
        this.deployedObject = deployedObject;
        this.deployedObjectAncestorDefaultNames = deployedObjectAncestorDefaultNames;
        this.deployedObjectClass = deployedObjectClass;
        this.deployedObjectDefaultName = deployedObjectDefaultName;
        this.deployedObjectStatus = deployedObjectStatus;
        this.deployedObjectUsage = deployedObjectUsage;
        this.hasMessage = hasMessage;
        this.message = message;
    }


    /**
     * Gets the deployedObject value for this DeploymentDetail.
     * 
     * @return deployedObject
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getDeployedObject() {
        return deployedObject;
    }


    /**
     * Sets the deployedObject value for this DeploymentDetail.
     * 
     * @param deployedObject
     */
    public void setDeployedObject(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp deployedObject) {
        // The setters accept null, which makes the element absent on serialization and counts as a
        // matching null in equals.
        this.deployedObject = deployedObject;
    }


    /**
     * Gets the deployedObjectAncestorDefaultNames value for this DeploymentDetail.
     * 
     * @return deployedObjectAncestorDefaultNames
     */
    public com.norbevia.developer.schemas.bibus._3.TokenArrayProp getDeployedObjectAncestorDefaultNames() {
        return deployedObjectAncestorDefaultNames;
    }


    /**
     * Sets the deployedObjectAncestorDefaultNames value for this DeploymentDetail.
     * 
     * @param deployedObjectAncestorDefaultNames
     */
    public void setDeployedObjectAncestorDefaultNames(com.norbevia.developer.schemas.bibus._3.TokenArrayProp deployedObjectAncestorDefaultNames) {
        this.deployedObjectAncestorDefaultNames = deployedObjectAncestorDefaultNames;
    }


    /**
     * Gets the deployedObjectClass value for this DeploymentDetail.
     * 
     * @return deployedObjectClass
     */
    public com.norbevia.developer.schemas.bibus._3.ClassEnumProp getDeployedObjectClass() {
        return deployedObjectClass;
    }


    /**
     * Sets the deployedObjectClass value for this DeploymentDetail.
     * 
     * @param deployedObjectClass
     */
    public void setDeployedObjectClass(com.norbevia.developer.schemas.bibus._3.ClassEnumProp deployedObjectClass) {
        this.deployedObjectClass = deployedObjectClass;
    }


    /**
     * Gets the deployedObjectDefaultName value for this DeploymentDetail.
     * 
     * @return deployedObjectDefaultName
     */
    public com.norbevia.developer.schemas.bibus._3.TokenProp getDeployedObjectDefaultName() {
        return deployedObjectDefaultName;
    }


    /**
     * Sets the deployedObjectDefaultName value for this DeploymentDetail.
     * 
     * @param deployedObjectDefaultName
     */
    public void setDeployedObjectDefaultName(com.norbevia.developer.schemas.bibus._3.TokenProp deployedObjectDefaultName) {
        this.deployedObjectDefaultName = deployedObjectDefaultName;
    }


    /**
     * Gets the deployedObjectStatus value for this DeploymentDetail.
     * 
     * @return deployedObjectStatus
     */
    public com.norbevia.developer.schemas.bibus._3.DeploymentStatusEnumProp getDeployedObjectStatus() {
        return deployedObjectStatus;
    }


    /**
     * Sets the deployedObjectStatus value for this DeploymentDetail.
     * 
     * @param deployedObjectStatus
     */
    public void setDeployedObjectStatus(com.norbevia.developer.schemas.bibus._3.DeploymentStatusEnumProp deployedObjectStatus) {
        this.deployedObjectStatus = deployedObjectStatus;
    }


    /**
     * Gets the deployedObjectUsage value for this DeploymentDetail.
     * 
     * @return deployedObjectUsage
     */
    public com.norbevia.developer.schemas.bibus._3.NmtokenProp getDeployedObjectUsage() {
        return deployedObjectUsage;
    }


    /**
     * Sets the deployedObjectUsage value for this DeploymentDetail.
     * 
     * @param deployedObjectUsage
     */
    public void setDeployedObjectUsage(com.norbevia.developer.schemas.bibus._3.NmtokenProp deployedObjectUsage) {
        this.deployedObjectUsage = deployedObjectUsage;
    }


    /**
     * Gets the hasMessage value for this DeploymentDetail.
     * 
     * @return hasMessage
     */
    public com.norbevia.developer.schemas.bibus._3.BooleanProp getHasMessage() {
        return hasMessage;
    }


    /**
     * Sets the hasMessage value for this DeploymentDetail.
     * 
     * @param hasMessage
     */
    public void setHasMessage(com.norbevia.developer.schemas.bibus._3.BooleanProp hasMessage) {
        this.hasMessage = hasMessage;
    }


    /**
     * Gets the message value for this DeploymentDetail.
     * 
     * @return message
     */
    public com.norbevia.developer.schemas.bibus._3.FaultDetailArrayProp getMessage() {
        return message;
    }


    /**
     * Sets the message value for this DeploymentDetail.
     * 
     * @param message
     */
    public void setMessage(com.norbevia.developer.schemas.bibus._3.FaultDetailArrayProp message) {
        this.message = message;
    }

    /**
     * Holds the object currently being compared against while equals runs on this instance; it is
     * null between calls.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that two threads comparing the same instance cannot overwrite each other's
     * __equalsCalc marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // An instanceof test also yields false for null, so a null argument returns here.
        if (!(obj instanceof com.norbevia.developer.schemas.bibus._3.DeploymentDetail)) return false;
        DeploymentDetail other = (DeploymentDetail) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means this call re-entered equals through a reference cycle. It
        // answers true only if the comparison target is the same object already being compared,
        // which stops infinite recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field comparison, because those nested equals calls are what may come
        // back here.
        __equalsCalc = obj;
        boolean _equals;
        // The superclass comparison runs first and && short-circuits, so field checks stop at the
        // first mismatch. A pair of fields matches when both are null, or when this side is
        // non-null and its equals accepts the other side's value.
        _equals = super.equals(obj) && 
            ((this.deployedObject==null && other.getDeployedObject()==null) || 
             (this.deployedObject!=null &&
              this.deployedObject.equals(other.getDeployedObject()))) &&
            ((this.deployedObjectAncestorDefaultNames==null && other.getDeployedObjectAncestorDefaultNames()==null) || 
             (this.deployedObjectAncestorDefaultNames!=null &&
              this.deployedObjectAncestorDefaultNames.equals(other.getDeployedObjectAncestorDefaultNames()))) &&
            ((this.deployedObjectClass==null && other.getDeployedObjectClass()==null) || 
             (this.deployedObjectClass!=null &&
              this.deployedObjectClass.equals(other.getDeployedObjectClass()))) &&
            ((this.deployedObjectDefaultName==null && other.getDeployedObjectDefaultName()==null) || 
             (this.deployedObjectDefaultName!=null &&
              this.deployedObjectDefaultName.equals(other.getDeployedObjectDefaultName()))) &&
            ((this.deployedObjectStatus==null && other.getDeployedObjectStatus()==null) || 
             (this.deployedObjectStatus!=null &&
              this.deployedObjectStatus.equals(other.getDeployedObjectStatus()))) &&
            ((this.deployedObjectUsage==null && other.getDeployedObjectUsage()==null) || 
             (this.deployedObjectUsage!=null &&
              this.deployedObjectUsage.equals(other.getDeployedObjectUsage()))) &&
            ((this.hasMessage==null && other.getHasMessage()==null) || 
             (this.hasMessage!=null &&
              this.hasMessage.equals(other.getHasMessage()))) &&
            ((this.message==null && other.getMessage()==null) || 
             (this.message!=null &&
              this.message.equals(other.getMessage())));
        // Cleared so that the next independent call on this instance does a full comparison
        // instead of taking the re-entry shortcut.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Marks a hashCode computation in progress on this instance, so a cyclic reference back to it
     * contributes 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized for the same reason as equals: the in-progress flag is per-instance state
     * shared across callers.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Re-entry through a cycle adds 0 to the outer sum.
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is the superclass hash plus the hash of each non-null field; null fields add
        // nothing. For example, a super hash of 10 and a deployedObject hash of 5, with every
        // other field null, gives 15. Int addition wraps on overflow, so large sums can go
        // negative.
        int _hashCode = super.hashCode();
        if (getDeployedObject() != null) {
            _hashCode += getDeployedObject().hashCode();
        }
        if (getDeployedObjectAncestorDefaultNames() != null) {
            _hashCode += getDeployedObjectAncestorDefaultNames().hashCode();
        }
        if (getDeployedObjectClass() != null) {
            _hashCode += getDeployedObjectClass().hashCode();
        }
        if (getDeployedObjectDefaultName() != null) {
            _hashCode += getDeployedObjectDefaultName().hashCode();
        }
        if (getDeployedObjectStatus() != null) {
            _hashCode += getDeployedObjectStatus().hashCode();
        }
        if (getDeployedObjectUsage() != null) {
            _hashCode += getDeployedObjectUsage().hashCode();
        }
        if (getHasMessage() != null) {
            _hashCode += getHasMessage().hashCode();
        }
        if (getMessage() != null) {
            _hashCode += getMessage().hashCode();
        }
        // Reset so that later calls compute the hash again rather than returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeploymentDetail.class, true);

    static {
        // Sets the XML type name that Axis maps to this Java class; it must match the schema type
        // for type-mapping lookups to find this bean.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deploymentDetail"));
        // One ElementDesc is built per own field. setFieldName must equal the Java property name
        // so the bean serializer can reach the matching getter and setter, while setXmlName gives
        // the element name on the wire.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObject");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObject"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        // minOccurs 0 makes the element optional, so a null field is left out. Not nillable means
        // it is not written as an explicit nil element.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObjectAncestorDefaultNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObjectAncestorDefaultNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "tokenArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObjectClass");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObjectClass"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "classEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObjectDefaultName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObjectDefaultName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "tokenProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObjectStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObjectStatus"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deploymentStatusEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("deployedObjectUsage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "deployedObjectUsage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "nmtokenProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("hasMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "hasMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("message");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "message"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "faultDetailArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single shared static instance, so any change made through it affects
        // serialization of every DeploymentDetail.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new BeanSerializer is created on each call; it reads the bean's properties according
        // to typeDesc, including the eight element mappings registered above.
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
        // The BeanDeserializer creates the object with the no-arg constructor and sets properties
        // from incoming elements as described by typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
