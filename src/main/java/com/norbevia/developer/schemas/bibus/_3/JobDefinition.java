/*
 * Holds the properties of a job definition as a serializable bean. It adds eleven typed property
 * wrappers to those inherited from UiClass and describes them to Apache Axis for SOAP mapping. The
 * full constructor hands the 28 inherited values to UiClass and stores the eleven own ones, and
 * accessors read and replace single fields. Synchronized equals and hashCode start from the
 * superclass result and then fold in each own field, with per-instance flags that stop re-entry on
 * cyclic object graphs. A static block registers each own field as an optional, non-nillable XML
 * element, and the serializer factories build Axis bean (de)serializers from that shared metadata.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Inherited properties take part in equality and hashing only through the super.equals and
 * super.hashCode calls below. The TypeDesc built further down is created with its parent-search
 * flag set.
 */
public class JobDefinition  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * Each own field holds a wrapper object rather than a bare value. Null stands for an absent
     * property: equals treats two nulls as matching, and hashCode lets a null add nothing.
     */
    private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;

    private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;

    private com.norbevia.developer.schemas.bibus._3.OptionArrayProp options;

    private com.norbevia.developer.schemas.bibus._3.StringProp packageBase;

    private com.norbevia.developer.schemas.bibus._3.ParameterValueArrayProp parameters;

    private com.norbevia.developer.schemas.bibus._3.RetentionRuleArrayProp retentions;

    private com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup;

    /**
     * routingServerGroupEdition is stored, compared and serialized independently of
     * routingServerGroup, and setting one never touches the other.
     */
    private com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition;

    private com.norbevia.developer.schemas.bibus._3.RunOptionArrayProp runOptions;

    private com.norbevia.developer.schemas.bibus._3.NmtokenProp sequencing;

    private com.norbevia.developer.schemas.bibus._3.StringProp serverGroup;

    /**
     * Leaves every own field null. Axis bean deserialization creates instances through a
     * no-argument constructor and then fills each element through its matching setter.
     */
    public JobDefinition() {
    }

    /**
     * Arguments come in the superclass order first, with the own fields last. Many neighbouring
     * parameters share a type such as StringProp or BooleanProp, so swapping two of them still
     * compiles and silently exchanges their values; callers must keep this exact order.
     */
    public JobDefinition(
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
           com.norbevia.developer.schemas.bibus._3.OptionArrayProp options,
           com.norbevia.developer.schemas.bibus._3.StringProp packageBase,
           com.norbevia.developer.schemas.bibus._3.ParameterValueArrayProp parameters,
           com.norbevia.developer.schemas.bibus._3.RetentionRuleArrayProp retentions,
           com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup,
           com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition,
           com.norbevia.developer.schemas.bibus._3.RunOptionArrayProp runOptions,
           com.norbevia.developer.schemas.bibus._3.NmtokenProp sequencing,
           com.norbevia.developer.schemas.bibus._3.StringProp serverGroup) {
        // Java requires this call to run before the own assignments. It forwards the 28 inherited
        // values in the same order they were received.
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
        // Stores each argument reference directly, without copying. A wrapper later changed
        // through another reference therefore changes this bean's state and its equals and
        // hashCode results.
        this.contact = contact;
        this.contactEMail = contactEMail;
        this.options = options;
        this.packageBase = packageBase;
        this.parameters = parameters;
        this.retentions = retentions;
        this.routingServerGroup = routingServerGroup;
        this.routingServerGroupEdition = routingServerGroupEdition;
        this.runOptions = runOptions;
        this.sequencing = sequencing;
        this.serverGroup = serverGroup;
    }


    /**
     * Gets the contact value for this jobDefinition.
     * 
     * @return contact
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
        // Returns the stored reference itself, so a caller that mutates the result changes this
        // bean.
        return contact;
    }


    /**
     * Sets the contact value for this jobDefinition.
     * 
     * @param contact
     */
    public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
        // Accepts null without any check, and null then counts as an absent property in equals and
        // hashCode.
        this.contact = contact;
    }


    /**
     * Gets the contactEMail value for this jobDefinition.
     * 
     * @return contactEMail
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
        return contactEMail;
    }


    /**
     * Sets the contactEMail value for this jobDefinition.
     * 
     * @param contactEMail
     */
    public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
        this.contactEMail = contactEMail;
    }


    /**
     * Gets the options value for this jobDefinition.
     * 
     * @return options
     */
    public com.norbevia.developer.schemas.bibus._3.OptionArrayProp getOptions() {
        return options;
    }


    /**
     * Sets the options value for this jobDefinition.
     * 
     * @param options
     */
    public void setOptions(com.norbevia.developer.schemas.bibus._3.OptionArrayProp options) {
        this.options = options;
    }


    /**
     * Gets the packageBase value for this jobDefinition.
     * 
     * @return packageBase
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getPackageBase() {
        return packageBase;
    }


    /**
     * Sets the packageBase value for this jobDefinition.
     * 
     * @param packageBase
     */
    public void setPackageBase(com.norbevia.developer.schemas.bibus._3.StringProp packageBase) {
        this.packageBase = packageBase;
    }


    /**
     * Gets the parameters value for this jobDefinition.
     * 
     * @return parameters
     */
    public com.norbevia.developer.schemas.bibus._3.ParameterValueArrayProp getParameters() {
        return parameters;
    }


    /**
     * Sets the parameters value for this jobDefinition.
     * 
     * @param parameters
     */
    public void setParameters(com.norbevia.developer.schemas.bibus._3.ParameterValueArrayProp parameters) {
        this.parameters = parameters;
    }


    /**
     * Gets the retentions value for this jobDefinition.
     * 
     * @return retentions
     */
    public com.norbevia.developer.schemas.bibus._3.RetentionRuleArrayProp getRetentions() {
        return retentions;
    }


    /**
     * Sets the retentions value for this jobDefinition.
     * 
     * @param retentions
     */
    public void setRetentions(com.norbevia.developer.schemas.bibus._3.RetentionRuleArrayProp retentions) {
        this.retentions = retentions;
    }


    /**
     * Gets the routingServerGroup value for this jobDefinition.
     * 
     * @return routingServerGroup
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getRoutingServerGroup() {
        return routingServerGroup;
    }


    /**
     * Sets the routingServerGroup value for this jobDefinition.
     * 
     * @param routingServerGroup
     */
    public void setRoutingServerGroup(com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroup) {
        this.routingServerGroup = routingServerGroup;
    }


    /**
     * Gets the routingServerGroupEdition value for this jobDefinition.
     * 
     * @return routingServerGroupEdition
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getRoutingServerGroupEdition() {
        return routingServerGroupEdition;
    }


    /**
     * Sets the routingServerGroupEdition value for this jobDefinition.
     * 
     * @param routingServerGroupEdition
     */
    public void setRoutingServerGroupEdition(com.norbevia.developer.schemas.bibus._3.StringProp routingServerGroupEdition) {
        this.routingServerGroupEdition = routingServerGroupEdition;
    }


    /**
     * Gets the runOptions value for this jobDefinition.
     * 
     * @return runOptions
     */
    public com.norbevia.developer.schemas.bibus._3.RunOptionArrayProp getRunOptions() {
        return runOptions;
    }


    /**
     * Sets the runOptions value for this jobDefinition.
     * 
     * @param runOptions
     */
    public void setRunOptions(com.norbevia.developer.schemas.bibus._3.RunOptionArrayProp runOptions) {
        this.runOptions = runOptions;
    }


    /**
     * Gets the sequencing value for this jobDefinition.
     * 
     * @return sequencing
     */
    public com.norbevia.developer.schemas.bibus._3.NmtokenProp getSequencing() {
        // The setter does no check on the wrapped token value; it only replaces the reference.
        return sequencing;
    }


    /**
     * Sets the sequencing value for this jobDefinition.
     * 
     * @param sequencing
     */
    public void setSequencing(com.norbevia.developer.schemas.bibus._3.NmtokenProp sequencing) {
        this.sequencing = sequencing;
    }


    /**
     * Gets the serverGroup value for this jobDefinition.
     * 
     * @return serverGroup
     */
    public com.norbevia.developer.schemas.bibus._3.StringProp getServerGroup() {
        return serverGroup;
    }


    /**
     * Sets the serverGroup value for this jobDefinition.
     * 
     * @param serverGroup
     */
    public void setServerGroup(com.norbevia.developer.schemas.bibus._3.StringProp serverGroup) {
        this.serverGroup = serverGroup;
    }

    /**
     * Holds the argument of the equals call currently running on this instance and is null between
     * calls. It lets a comparison that loops back to this object end instead of recursing without
     * limit.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that only one thread at a time uses the marker field. A nested call from the
     * same thread still gets in because Java monitors are reentrant, and the marker check below
     * depends on that.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof rejects null and unrelated types before the cast, so the cast cannot fail.
        // Subclass instances are accepted.
        if (!(obj instanceof JobDefinition)) return false;
        JobDefinition other = (JobDefinition) obj;
        if (obj == null) return false;
        // An object compared with itself returns at once, without walking the fields or setting
        // the marker.
        if (this == obj) return true;
        // A non-null marker means this call re-entered an outer comparison. For example,
        // A.equals(B) may compare a field of A that refers back to A with a field of B that refers
        // back to B. The inner A.equals(B) then returns true at once, which breaks the cycle.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before any field is compared so that nested calls can see it.
        __equalsCalc = obj;
        boolean _equals;
        // The && chain stops at the first mismatch, beginning with the inherited fields through
        // super.equals. Each own field matches when both sides are null, or when this side is
        // non-null and its equals accepts the other's value. For example, a null this.options
        // against a non-null other.getOptions() gives false, and two nulls give true. The other
        // side is read through its getters.
        _equals = super.equals(obj) && 
            ((this.contact==null && other.getContact()==null) || 
             (this.contact!=null &&
              this.contact.equals(other.getContact()))) &&
            ((this.contactEMail==null && other.getContactEMail()==null) || 
             (this.contactEMail!=null &&
              this.contactEMail.equals(other.getContactEMail()))) &&
            ((this.options==null && other.getOptions()==null) || 
             (this.options!=null &&
              this.options.equals(other.getOptions()))) &&
            ((this.packageBase==null && other.getPackageBase()==null) || 
             (this.packageBase!=null &&
              this.packageBase.equals(other.getPackageBase()))) &&
            ((this.parameters==null && other.getParameters()==null) || 
             (this.parameters!=null &&
              this.parameters.equals(other.getParameters()))) &&
            ((this.retentions==null && other.getRetentions()==null) || 
             (this.retentions!=null &&
              this.retentions.equals(other.getRetentions()))) &&
            ((this.routingServerGroup==null && other.getRoutingServerGroup()==null) || 
             (this.routingServerGroup!=null &&
              this.routingServerGroup.equals(other.getRoutingServerGroup()))) &&
            ((this.routingServerGroupEdition==null && other.getRoutingServerGroupEdition()==null) || 
             (this.routingServerGroupEdition!=null &&
              this.routingServerGroupEdition.equals(other.getRoutingServerGroupEdition()))) &&
            ((this.runOptions==null && other.getRunOptions()==null) || 
             (this.runOptions!=null &&
              this.runOptions.equals(other.getRunOptions()))) &&
            ((this.sequencing==null && other.getSequencing()==null) || 
             (this.sequencing!=null &&
              this.sequencing.equals(other.getSequencing()))) &&
            ((this.serverGroup==null && other.getServerGroup()==null) || 
             (this.serverGroup!=null &&
              this.serverGroup.equals(other.getServerGroup())));
        // Clearing the marker restores a full comparison for the next call on this instance.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance, which guards against re-entry through
     * cyclic references.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entered call contributes 0 instead of recursing, so a cycle still yields a finite
        // sum.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from the inherited fields' hash and adds the hash of each non-null own field.
        // Because this is a plain sum, field order does not matter and int overflow wraps around.
        // For example, a super hash of 10 plus a contact hash of 5, with all other fields null,
        // gives 15.
        int _hashCode = super.hashCode();
        // Null fields add nothing here, matching the both-null rule in equals. Equal beans
        // therefore get equal sums as long as the wrapper classes keep their own equals and
        // hashCode consistent.
        if (getContact() != null) {
            _hashCode += getContact().hashCode();
        }
        if (getContactEMail() != null) {
            _hashCode += getContactEMail().hashCode();
        }
        if (getOptions() != null) {
            _hashCode += getOptions().hashCode();
        }
        if (getPackageBase() != null) {
            _hashCode += getPackageBase().hashCode();
        }
        if (getParameters() != null) {
            _hashCode += getParameters().hashCode();
        }
        if (getRetentions() != null) {
            _hashCode += getRetentions().hashCode();
        }
        if (getRoutingServerGroup() != null) {
            _hashCode += getRoutingServerGroup().hashCode();
        }
        if (getRoutingServerGroupEdition() != null) {
            _hashCode += getRoutingServerGroupEdition().hashCode();
        }
        if (getRunOptions() != null) {
            _hashCode += getRunOptions().hashCode();
        }
        if (getSequencing() != null) {
            _hashCode += getSequencing().hashCode();
        }
        if (getServerGroup() != null) {
            _hashCode += getServerGroup().hashCode();
        }
        // Reset so that later calls compute the full sum again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(JobDefinition.class, true);

    static {
        // Runs once when the class loads, binding it to the jobDefinition XML type in the schema
        // namespace before any serializer reads typeDesc.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "jobDefinition"));
        // Each descriptor links a bean property name to an element QName and a schema type. The
        // field name must match an accessor pair, such as getContact and setContact, for Axis to
        // read and write the field. minOccurs 0 lets the element be omitted, and nillable false
        // marks it as not accepting an explicit nil.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contact");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is built for every field because the descriptor object itself is
        // registered. Reusing one instance would leave the earlier entries describing the last
        // field.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("contactEMail");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contactEMail"));
        // contactEMail, packageBase, routingServerGroup, routingServerGroupEdition and serverGroup
        // all share the stringProp schema type. They remain separate elements, told apart only by
        // their names.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("options");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "options"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "optionArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("packageBase");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "packageBase"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "parameterValueArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("retentions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "retentions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "retentionRuleArrayProp"));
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
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runOptions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runOptions"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runOptionArrayProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sequencing");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "sequencing"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "nmtokenProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Registration order sets the order in which the bean serializer writes these elements, so
        // moving a block changes the layout of the XML it produces.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serverGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "serverGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one shared static instance, so any change a caller makes to it affects the
        // serialization of every JobDefinition.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call from the given Java and XML types plus this
        // class's metadata; mechType is never read.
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
        // Uses the same typeDesc as getSerializer, so the element names and types read back match
        // those written.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
