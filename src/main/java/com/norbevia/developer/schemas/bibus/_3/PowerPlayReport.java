/*
 * Serializable bean that adds two optional elements, defaultPortalAction and hasPrompts, to the
 * properties inherited from BasePowerPlayClass, and registers them with Apache Axis under the
 * powerPlayReport XML type. Values arrive either through the full constructor, which hands all
 * inherited arguments to the superclass and keeps the last two, or through the setters after the
 * no-argument constructor. equals and hashCode first defer to the superclass and then fold in the
 * two fields, in declaration order. Each is synchronized and uses a per-instance flag so that a
 * reference cycle leading back to the same object stops rather than recursing without end.
 */
package com.norbevia.developer.schemas.bibus._3;

public class PowerPlayReport  extends com.norbevia.developer.schemas.bibus._3.BasePowerPlayClass  implements java.io.Serializable {
    /**
     * Optional and null by default; a null here matches only another null in equals and adds
     * nothing to hashCode.
     */
    private com.norbevia.developer.schemas.bibus._3.PowerPlayReportActionEnumProp defaultPortalAction;

    /**
     * Holds a BooleanProp wrapper rather than a primitive, so it can be absent (null) as well as
     * true or false.
     */
    private com.norbevia.developer.schemas.bibus._3.BooleanProp hasPrompts;

    /**
     * All fields start null; the setters can fill them one at a time, for example during
     * deserialization.
     */
    public PowerPlayReport() {
    }

    public PowerPlayReport(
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
           com.norbevia.developer.schemas.bibus._3.StringProp cubeContentName,
           com.norbevia.developer.schemas.bibus._3.PowerPlayDataBlockArrayProp dataBlocks,
           com.norbevia.developer.schemas.bibus._3.AnyURIProp gateway,
           com.norbevia.developer.schemas.bibus._3.PowerPlayOptionArrayProp options,
           com.norbevia.developer.schemas.bibus._3.StringProp packageBase,
           com.norbevia.developer.schemas.bibus._3.PowerPlayReportActionEnumProp defaultPortalAction,
           com.norbevia.developer.schemas.bibus._3.BooleanProp hasPrompts) {
        // The arguments are forwarded in the superclass's declared order. Several share a type,
        // such as StringProp, AnyURIProp or BaseClassArrayProp, so reordering them would compile
        // and silently misassign values.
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
            viewed,
            contact,
            contactEMail,
            cubeContentName,
            dataBlocks,
            gateway,
            options,
            packageBase);
        // The two subclass fields are set only after super returns, and are stored by reference
        // without copying.
        this.defaultPortalAction = defaultPortalAction;
        this.hasPrompts = hasPrompts;
    }


    /**
     * Gets the defaultPortalAction value for this powerPlayReport.
     * 
     * @return defaultPortalAction
     */
    public com.norbevia.developer.schemas.bibus._3.PowerPlayReportActionEnumProp getDefaultPortalAction() {
        return defaultPortalAction;
    }


    /**
     * Sets the defaultPortalAction value for this powerPlayReport.
     * 
     * @param defaultPortalAction
     */
    public void setDefaultPortalAction(com.norbevia.developer.schemas.bibus._3.PowerPlayReportActionEnumProp defaultPortalAction) {
        this.defaultPortalAction = defaultPortalAction;
    }


    /**
     * Gets the hasPrompts value for this powerPlayReport.
     * 
     * @return hasPrompts
     */
    public com.norbevia.developer.schemas.bibus._3.BooleanProp getHasPrompts() {
        return hasPrompts;
    }


    /**
     * Sets the hasPrompts value for this powerPlayReport.
     * 
     * @param hasPrompts
     */
    public void setHasPrompts(com.norbevia.developer.schemas.bibus._3.BooleanProp hasPrompts) {
        this.hasPrompts = hasPrompts;
    }

    // Guards against infinite recursion when object graphs contain cycles
    private java.lang.Object __equalsCalc = null;
    /**
     * Two instances are equal when obj is a PowerPlayReport, super.equals holds, and each of
     * defaultPortalAction and hasPrompts is null on both sides or equal.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PowerPlayReport)) return false;
        PowerPlayReport other = (PowerPlayReport) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // If this instance is already inside equals, for example because a cycle in the property
        // graph leads back here, the call answers true only for the very object being compared and
        // false for any other, instead of recursing.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // The guard is set before the field comparisons so that any nested call hits the check
        // above, and it is cleared once the result is known.
        __equalsCalc = obj;
        boolean _equals;
        // && short-circuits in order: the superclass, then defaultPortalAction, then hasPrompts. A
        // mismatch in an earlier part skips the later comparisons. For example, an instance with
        // null hasPrompts equals one with null hasPrompts when everything else matches, but not
        // one whose hasPrompts is set.
        _equals = super.equals(obj) && 
            ((this.defaultPortalAction==null && other.getDefaultPortalAction()==null) || 
             (this.defaultPortalAction!=null &&
              this.defaultPortalAction.equals(other.getDefaultPortalAction()))) &&
            ((this.hasPrompts==null && other.getHasPrompts()==null) || 
             (this.hasPrompts!=null &&
              this.hasPrompts.equals(other.getHasPrompts())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * The hash is the superclass hash plus the hashes of the non-null fields. For example, a
     * superclass hash of 7, an action hash of 3 and a null hasPrompts give 10. Because null fields
     * add nothing and equal fields add equal hashes, instances that are equal here hash alike.
     * Overflow wraps as int addition.
     */
    public synchronized int hashCode() {
        // A re-entrant call reached through a reference cycle returns 0, so the object on the
        // cycle adds nothing to the outer sum.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = super.hashCode();
        if (getDefaultPortalAction() != null) {
            _hashCode += getDefaultPortalAction().hashCode();
        }
        if (getHasPrompts() != null) {
            _hashCode += getHasPrompts().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PowerPlayReport.class, true);

    static {
        // The XML type name registered here is the one the bean serializer and deserializer built
        // below pair with this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "powerPlayReport"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("defaultPortalAction");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "defaultPortalAction"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "powerPlayReportActionEnumProp"));
        // minOccurs 0 makes the element optional in the XML, and nillable false means it is not
        // written with a nil marker.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is built for the second field instead of changing the one already
        // added for defaultPortalAction.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("hasPrompts");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "hasPrompts"));
        // hasPrompts maps to the booleanProp XML type, matching its BooleanProp Java type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "booleanProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Hands out the shared static metadata object itself, not a copy.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Returns a fresh BeanSerializer each time, bound to the caller's Java and XML types and
        // to the shared typeDesc. mechType plays no part.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Same pattern as getSerializer, but it builds a BeanDeserializer.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
