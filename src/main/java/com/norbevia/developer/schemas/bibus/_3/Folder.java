/*
 * Data bean for an XML schema type that adds nine optional properties to the ones it inherits from
 * UiClass. Besides the contact and email fields, these cover capability lists, a package base, an
 * encoded XML configuration, repository rules and a server group. Values come in through the full
 * constructor or the setters. A static Axis TypeDesc maps each local field to an element in the
 * schema namespace, and the serializer factories reuse it. equals and hashCode combine the
 * superclass result with all nine fields and guard against being re-entered on the same instance.
 * A new local property has to be added in six places: the field list, the constructor, the
 * accessors, equals, hashCode and the static block.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * As a Serializable class, Java serialization writes the guard fields together with the
 * properties.
 */
public class Folder  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {

	/**
	 * Leaves every inherited and local property null, so a bean created this way must be filled
	 * through setters.
	 */
	public Folder(){
	}

	/**
	 * Passes the first 28 arguments to the UiClass constructor in the same order and assigns the
	 * nine trailing ones to local fields. Some trailing parameters share a type.
	 * effectiveUserCapabilities and userCapabilities are both UserCapabilityEnumArrayProp, and
	 * contactEMail, packageBase and serverGroup are all StringProp. A call site that mixes up
	 * their order still compiles.
	 */
	public Folder(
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
		com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp effectiveUserCapabilities,
		com.norbevia.developer.schemas.bibus._3.StringProp packageBase,
		com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp powerPlay8Configuration,
		com.norbevia.developer.schemas.bibus._3.RepositoryRuleArrayProp repositoryRules,
		com.norbevia.developer.schemas.bibus._3.StringProp serverGroup,
		com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities,
		com.norbevia.developer.schemas.bibus._3.UserCapabilityPolicyArrayProp userCapabilityPolicies) {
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
		// Local properties are stored by reference with no checks. A null argument leaves that
		// property unset.
		this.contact = contact;
		this.contactEMail = contactEMail;
		this.effectiveUserCapabilities = effectiveUserCapabilities;
		this.packageBase = packageBase;
		this.powerPlay8Configuration = powerPlay8Configuration;
		this.repositoryRules = repositoryRules;
		this.serverGroup = serverGroup;
		this.userCapabilities = userCapabilities;
		this.userCapabilityPolicies = userCapabilityPolicies;
	}


	/**
	 * Gets the contact value for this Folder.
	 * 
	 * @return contact
	 */
	public com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp getContact() {
		return contact;
	}


	/**
	 * Sets the contact value for this Folder.
	 * 
	 * @param contact
	 */
	public void setContact(com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact) {
		this.contact = contact;
	}


	/**
	 * Gets the contactEMail value for this Folder.
	 * 
	 * @return contactEMail
	 */
	public com.norbevia.developer.schemas.bibus._3.StringProp getContactEMail() {
		return contactEMail;
	}


	/**
	 * Sets the contactEMail value for this Folder.
	 * 
	 * @param contactEMail
	 */
	public void setContactEMail(com.norbevia.developer.schemas.bibus._3.StringProp contactEMail) {
		this.contactEMail = contactEMail;
	}


	/**
	 * Gets the effectiveUserCapabilities value for this Folder.
	 * 
	 * @return effectiveUserCapabilities
	 */
	public com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp getEffectiveUserCapabilities() {
		// Returns the stored reference itself, so changes the caller makes through it show up in
		// this bean.
		return effectiveUserCapabilities;
	}


	/**
	 * Sets the effectiveUserCapabilities value for this Folder.
	 * 
	 * @param effectiveUserCapabilities
	 */
	public void setEffectiveUserCapabilities(com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp effectiveUserCapabilities) {
		// Has the same type as setUserCapabilities, so the compiler cannot catch a call to the
		// wrong one of the two.
		this.effectiveUserCapabilities = effectiveUserCapabilities;
	}


	/**
	 * Gets the packageBase value for this Folder.
	 * 
	 * @return packageBase
	 */
	public com.norbevia.developer.schemas.bibus._3.StringProp getPackageBase() {
		return packageBase;
	}


	/**
	 * Sets the packageBase value for this Folder.
	 * 
	 * @param packageBase
	 */
	public void setPackageBase(com.norbevia.developer.schemas.bibus._3.StringProp packageBase) {
		this.packageBase = packageBase;
	}


	/**
	 * Gets the powerPlay8Configuration value for this Folder.
	 * 
	 * @return powerPlay8Configuration
	 */
	public com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp getPowerPlay8Configuration() {
		// The field keeps this name as it stands, and it is mapped below to the xmlEncodedXMLProp
		// schema type.
		return powerPlay8Configuration;
	}


	/**
	 * Sets the powerPlay8Configuration value for this Folder.
	 * 
	 * @param powerPlay8Configuration
	 */
	public void setPowerPlay8Configuration(com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp powerPlay8Configuration) {
		this.powerPlay8Configuration = powerPlay8Configuration;
	}


	/**
	 * Gets the repositoryRules value for this Folder.
	 * 
	 * @return repositoryRules
	 */
	public com.norbevia.developer.schemas.bibus._3.RepositoryRuleArrayProp getRepositoryRules() {
		return repositoryRules;
	}


	/**
	 * Sets the repositoryRules value for this Folder.
	 * 
	 * @param repositoryRules
	 */
	public void setRepositoryRules(com.norbevia.developer.schemas.bibus._3.RepositoryRuleArrayProp repositoryRules) {
		// Replaces the whole repositoryRules holder. Passing null clears it.
		this.repositoryRules = repositoryRules;
	}


	/**
	 * Gets the serverGroup value for this Folder.
	 * 
	 * @return serverGroup
	 */
	public com.norbevia.developer.schemas.bibus._3.StringProp getServerGroup() {
		return serverGroup;
	}


	/**
	 * Sets the serverGroup value for this Folder.
	 * 
	 * @param serverGroup
	 */
	public void setServerGroup(com.norbevia.developer.schemas.bibus._3.StringProp serverGroup) {
		// Stores the value as given, with no format check.
		this.serverGroup = serverGroup;
	}


	/**
	 * Gets the userCapabilities value for this Folder.
	 * 
	 * @return userCapabilities
	 */
	public com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp getUserCapabilities() {
		return userCapabilities;
	}


	/**
	 * Sets the userCapabilities value for this Folder.
	 * 
	 * @param userCapabilities
	 */
	public void setUserCapabilities(com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities) {
		// Like the other setters, stores the reference without copying it.
		this.userCapabilities = userCapabilities;
	}


	/**
	 * Gets the userCapabilityPolicies value for this Folder.
	 * 
	 * @return userCapabilityPolicies
	 */
	public com.norbevia.developer.schemas.bibus._3.UserCapabilityPolicyArrayProp getUserCapabilityPolicies() {
		return userCapabilityPolicies;
	}


	/**
	 * Sets the userCapabilityPolicies value for this Folder.
	 * 
	 * @param userCapabilityPolicies
	 */
	public void setUserCapabilityPolicies(com.norbevia.developer.schemas.bibus._3.UserCapabilityPolicyArrayProp userCapabilityPolicies) {
		// The last of the nine local properties, in the same position as in the constructor and
		// the descriptor.
		this.userCapabilityPolicies = userCapabilityPolicies;
	}

	/**
	 * Every local property is null until it is set.
	 */
	private com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp contact;
	private com.norbevia.developer.schemas.bibus._3.StringProp contactEMail;
	/**
	 * Two fields here share UserCapabilityEnumArrayProp, and equals compares each with its own
	 * counterpart.
	 */
	private com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp effectiveUserCapabilities;
	private com.norbevia.developer.schemas.bibus._3.StringProp packageBase;
	private com.norbevia.developer.schemas.bibus._3.XmlEncodedXMLProp powerPlay8Configuration;
	private com.norbevia.developer.schemas.bibus._3.RepositoryRuleArrayProp repositoryRules;
	private com.norbevia.developer.schemas.bibus._3.StringProp serverGroup;
	private com.norbevia.developer.schemas.bibus._3.UserCapabilityEnumArrayProp userCapabilities;
	private com.norbevia.developer.schemas.bibus._3.UserCapabilityPolicyArrayProp userCapabilityPolicies;


	/**
	 * Holds the object being compared while equals runs on this instance, and null otherwise.
	 * Nested calls use it to detect re-entry.
	 */
	private java.lang.Object __equalsCalc = null;
	public synchronized boolean equals(java.lang.Object obj) {
		// Any object that is not a Folder, including null, returns false here before the cast.
		if (!(obj instanceof Folder)) return false;
		Folder other = (Folder) obj;
		if (obj == null) return false;
		if (this == obj) return true;
		// This is a re-entrant call during an equals already running on this instance. It reports
		// true only for the object already being compared, which ends cycles through the property
		// objects.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		// Marks the comparison as in progress before the field checks. If one of them throws, the
		// flag is not cleared, and later calls on this instance go through the early return.
		__equalsCalc = obj;
		boolean _equals;
		// super.equals runs first, then each of the nine fields in declaration order, and && skips
		// the rest once a term fails. The fields of this are read directly, but those of other are
		// read through its getters. Example: the inherited properties match, this.serverGroup is
		// null and other's serverGroup is set. The null-null branch fails and the non-null branch
		// fails, so the result is false.
		_equals = super.equals(obj) && 
			((this.contact==null && other.getContact()==null) || 
			 (this.contact!=null &&
			  this.contact.equals(other.getContact()))) &&
			((this.contactEMail==null && other.getContactEMail()==null) || 
			 (this.contactEMail!=null &&
			  this.contactEMail.equals(other.getContactEMail()))) &&
			((this.effectiveUserCapabilities==null && other.getEffectiveUserCapabilities()==null) || 
			 (this.effectiveUserCapabilities!=null &&
			  this.effectiveUserCapabilities.equals(other.getEffectiveUserCapabilities()))) &&
			((this.packageBase==null && other.getPackageBase()==null) || 
			 (this.packageBase!=null &&
			  this.packageBase.equals(other.getPackageBase()))) &&
			((this.powerPlay8Configuration==null && other.getPowerPlay8Configuration()==null) || 
			 (this.powerPlay8Configuration!=null &&
			  this.powerPlay8Configuration.equals(other.getPowerPlay8Configuration()))) &&
			((this.repositoryRules==null && other.getRepositoryRules()==null) || 
			 (this.repositoryRules!=null &&
			  this.repositoryRules.equals(other.getRepositoryRules()))) &&
			((this.serverGroup==null && other.getServerGroup()==null) || 
			 (this.serverGroup!=null &&
			  this.serverGroup.equals(other.getServerGroup()))) &&
			((this.userCapabilities==null && other.getUserCapabilities()==null) || 
			 (this.userCapabilities!=null &&
			  this.userCapabilities.equals(other.getUserCapabilities()))) &&
			((this.userCapabilityPolicies==null && other.getUserCapabilityPolicies()==null) || 
			 (this.userCapabilityPolicies!=null &&
			  this.userCapabilityPolicies.equals(other.getUserCapabilityPolicies())));
		// Clearing the flag lets the next top-level comparison run normally.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True while hashCode is running on this instance, so a nested call adds 0 instead of
	 * recursing.
	 */
	private boolean __hashCodeCalc = false;
	public synchronized int hashCode() {
		if (__hashCodeCalc) {
			return 0;
		}
		__hashCodeCalc = true;
		// Adds the hash of each non-null field to the UiClass hash, and int overflow wraps. The
		// sum does not depend on order. Two folders whose userCapabilities and
		// effectiveUserCapabilities values are swapped therefore hash the same, while equals still
		// tells them apart.
		int _hashCode = super.hashCode();
		if (getContact() != null) {
			_hashCode += getContact().hashCode();
		}
		if (getContactEMail() != null) {
			_hashCode += getContactEMail().hashCode();
		}
		if (getEffectiveUserCapabilities() != null) {
			_hashCode += getEffectiveUserCapabilities().hashCode();
		}
		if (getPackageBase() != null) {
			_hashCode += getPackageBase().hashCode();
		}
		if (getPowerPlay8Configuration() != null) {
			_hashCode += getPowerPlay8Configuration().hashCode();
		}
		if (getRepositoryRules() != null) {
			_hashCode += getRepositoryRules().hashCode();
		}
		if (getServerGroup() != null) {
			_hashCode += getServerGroup().hashCode();
		}
		if (getUserCapabilities() != null) {
			_hashCode += getUserCapabilities().hashCode();
		}
		if (getUserCapabilityPolicies() != null) {
			_hashCode += getUserCapabilityPolicies().hashCode();
		}
		// Reset on the normal path so the next call computes a full hash.
		__hashCodeCalc = false;
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc =
		new org.apache.axis.description.TypeDesc(Folder.class, true);

	static {
		// The schema-namespace type name that Axis associates with this class.
		typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "folder"));
		// The same variable is reused, but each field gets a new ElementDesc that is filled in and
		// registered before the next one is made.
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("contact");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "contact"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "baseClassArrayProp"));
		// minOccurs 0 marks the element as optional, leaving the field null when it is missing.
		// nillable false means it is not declared nillable.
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
		elemField.setFieldName("effectiveUserCapabilities");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "effectiveUserCapabilities"));
		// This element and userCapabilities below share the userCapabilityEnumArrayProp schema
		// type.
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "userCapabilityEnumArrayProp"));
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
		elemField.setFieldName("powerPlay8Configuration");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "powerPlay8Configuration"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "xmlEncodedXMLProp"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("repositoryRules");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "repositoryRules"));
		// The XML type name has to match the schema type that the deserializer expects for this
		// element.
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "repositoryRuleArrayProp"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("serverGroup");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "serverGroup"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "stringProp"));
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
		// The last mapping added. Its field name must match the Java property name used by the
		// getter and setter.
		elemField = new org.apache.axis.description.ElementDesc();
		elemField.setFieldName("userCapabilityPolicies");
		elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "userCapabilityPolicies"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "userCapabilityPolicyArrayProp"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		// Returns the shared static descriptor itself, not a copy.
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
		   java.lang.String mechType, 
		   java.lang.Class _javaType,  
		   javax.xml.namespace.QName _xmlType) {
		// Builds a new BeanSerializer on each call from the shared typeDesc and ignores mechType.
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
		// Builds a new BeanDeserializer from the same typeDesc, so elements are matched to fields
		// through the mappings above.
		return 
		  new  org.apache.axis.encoding.ser.BeanDeserializer(
			_javaType, _xmlType, typeDesc);
	}

}
