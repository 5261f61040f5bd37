/*
 * Holds one dimensionManagementService object as an Apache Axis SOAP bean: everything UiClass
 * carries plus eleven optional properties of its own, each stored as a typed wrapper object.
 * Callers fill it either through the no-argument constructor and setters or through the full
 * constructor, which hands the first 28 arguments to UiClass and keeps the last eleven. The static
 * TypeDesc is built once when the class loads and maps each property to its XML element name and
 * type. getSerializer and getDeserializer give that same metadata to Axis bean serializers, so the
 * Java fields and the XML elements stay in step. equals and hashCode extend the UiClass versions
 * and use per-instance flags to stop endless recursion.
 */
package com.norbevia.developer.schemas.bibus._3;

import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Raw types are suppressed because getSerializer and getDeserializer take an unparameterized Class
 * argument.
 */
@SuppressWarnings("rawtypes")
public class DimensionManagementService_Type  extends com.norbevia.developer.schemas.bibus._3.UiClass  implements java.io.Serializable {
    /**
     * A null field stands for a property that is not set; the element metadata in the static block
     * marks every one of these properties as optional.
     */
    private AnyTypeProp advancedSettings;

    /**
     * Eight of the eleven own properties are IntProp, all mapped to the intProp XML type; they
     * differ only by field and element name.
     */
    private IntProp dimsAffineConnections;

    /**
     * Mapped to the auditLevelEnumProp XML type, unlike the integer properties around it.
     */
    private AuditLevelEnumProp dimsAuditLevel;

    private IntProp dimsExecutionTimeLimit;

    private IntProp dimsMaximumProcesses;

    private IntProp dimsNonAffineConnections;

    private IntProp dimsPeakAffineConnections;

    private IntProp dimsPeakMaximumProcesses;

    private IntProp dimsPeakNonAffineConnections;

    private IntProp dimsQueueLimit;

    /**
     * Mapped to runningStateEnumProp; like every field here it is set only through the constructor
     * or its setter, with no range or value check.
     */
    private RunningStateEnumProp runningState;

    /**
     * Leaves every property null; the Axis bean deserializer needs this public no-argument
     * constructor to create an instance before filling it through setters.
     */
    public DimensionManagementService_Type() {
    }

    /**
     * Argument order must follow UiClass's constructor for the first 28 values and then this
     * class's eleven; many adjacent parameters share a type such as IntProp, so two swapped
     * arguments still compile.
     */
    public DimensionManagementService_Type(
           AncestorInfoArrayProp ancestors,
           DateTimeProp creationTime,
           TokenProp defaultName,
           BooleanProp disabled,
           BooleanProp hasChildren,
           DateTimeProp modificationTime,
           MultilingualTokenProp name,
           ClassEnumProp objectClass,
           BaseClassArrayProp owner,
           BaseClassArrayProp parent,
           NmtokenArrayProp permissions,
           PolicyArrayProp policies,
           NonNegativeIntegerProp position,
           StringProp searchPath,
           StringProp searchPathForURL,
           GuidProp storeID,
           StringProp tenantID,
           NmtokenProp usage,
           PositiveIntegerProp version,
           StringProp defaultDescription,
           StringProp defaultScreenTip,
           MultilingualStringProp description,
           NonNegativeIntegerProp displaySequence,
           BooleanProp hidden,
           AnyURIProp iconURI,
           MultilingualStringProp screenTip,
           BooleanProp shown,
           BooleanProp viewed,
           AnyTypeProp advancedSettings,
           IntProp dimsAffineConnections,
           AuditLevelEnumProp dimsAuditLevel,
           IntProp dimsExecutionTimeLimit,
           IntProp dimsMaximumProcesses,
           IntProp dimsNonAffineConnections,
           IntProp dimsPeakAffineConnections,
           IntProp dimsPeakMaximumProcesses,
           IntProp dimsPeakNonAffineConnections,
           IntProp dimsQueueLimit,
           RunningStateEnumProp runningState) {
        // Inherited properties are set first, as Java requires a super call before any field
        // assignment.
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
        // References are stored as given, so the caller and this object share the same wrapper
        // instances afterwards.
        this.advancedSettings = advancedSettings;
        this.dimsAffineConnections = dimsAffineConnections;
        this.dimsAuditLevel = dimsAuditLevel;
        this.dimsExecutionTimeLimit = dimsExecutionTimeLimit;
        this.dimsMaximumProcesses = dimsMaximumProcesses;
        this.dimsNonAffineConnections = dimsNonAffineConnections;
        this.dimsPeakAffineConnections = dimsPeakAffineConnections;
        this.dimsPeakMaximumProcesses = dimsPeakMaximumProcesses;
        this.dimsPeakNonAffineConnections = dimsPeakNonAffineConnections;
        this.dimsQueueLimit = dimsQueueLimit;
        this.runningState = runningState;
    }


    /**
     * Gets the advancedSettings value for this DimensionManagementService.
     * 
     * @return advancedSettings
     */
    public AnyTypeProp getAdvancedSettings() {
        // equals and hashCode read the other object's properties through these getters, so a
        // subclass that overrides a getter changes the comparison and hash results.
        return advancedSettings;
    }


    /**
     * Sets the advancedSettings value for this DimensionManagementService.
     * 
     * @param advancedSettings
     */
    public void setAdvancedSettings(AnyTypeProp advancedSettings) {
        // Setters replace the reference without checks; passing null clears the property, after
        // which it adds nothing to hashCode and matches only another null in equals.
        this.advancedSettings = advancedSettings;
    }


    /**
     * Gets the dimsAffineConnections value for this DimensionManagementService.
     * 
     * @return dimsAffineConnections
     */
    public IntProp getDimsAffineConnections() {
        return dimsAffineConnections;
    }


    /**
     * Sets the dimsAffineConnections value for this DimensionManagementService.
     * 
     * @param dimsAffineConnections
     */
    public void setDimsAffineConnections(IntProp dimsAffineConnections) {
        this.dimsAffineConnections = dimsAffineConnections;
    }


    /**
     * Gets the dimsAuditLevel value for this DimensionManagementService.
     * 
     * @return dimsAuditLevel
     */
    public AuditLevelEnumProp getDimsAuditLevel() {
        return dimsAuditLevel;
    }


    /**
     * Sets the dimsAuditLevel value for this DimensionManagementService.
     * 
     * @param dimsAuditLevel
     */
    public void setDimsAuditLevel(AuditLevelEnumProp dimsAuditLevel) {
        this.dimsAuditLevel = dimsAuditLevel;
    }


    /**
     * Gets the dimsExecutionTimeLimit value for this DimensionManagementService.
     * 
     * @return dimsExecutionTimeLimit
     */
    public IntProp getDimsExecutionTimeLimit() {
        return dimsExecutionTimeLimit;
    }


    /**
     * Sets the dimsExecutionTimeLimit value for this DimensionManagementService.
     * 
     * @param dimsExecutionTimeLimit
     */
    public void setDimsExecutionTimeLimit(IntProp dimsExecutionTimeLimit) {
        this.dimsExecutionTimeLimit = dimsExecutionTimeLimit;
    }


    /**
     * Gets the dimsMaximumProcesses value for this DimensionManagementService.
     * 
     * @return dimsMaximumProcesses
     */
    public IntProp getDimsMaximumProcesses() {
        return dimsMaximumProcesses;
    }


    /**
     * Sets the dimsMaximumProcesses value for this DimensionManagementService.
     * 
     * @param dimsMaximumProcesses
     */
    public void setDimsMaximumProcesses(IntProp dimsMaximumProcesses) {
        this.dimsMaximumProcesses = dimsMaximumProcesses;
    }


    /**
     * Gets the dimsNonAffineConnections value for this DimensionManagementService.
     * 
     * @return dimsNonAffineConnections
     */
    public IntProp getDimsNonAffineConnections() {
        return dimsNonAffineConnections;
    }


    /**
     * Sets the dimsNonAffineConnections value for this DimensionManagementService.
     * 
     * @param dimsNonAffineConnections
     */
    public void setDimsNonAffineConnections(IntProp dimsNonAffineConnections) {
        this.dimsNonAffineConnections = dimsNonAffineConnections;
    }


    /**
     * Gets the dimsPeakAffineConnections value for this DimensionManagementService.
     * 
     * @return dimsPeakAffineConnections
     */
    public IntProp getDimsPeakAffineConnections() {
        return dimsPeakAffineConnections;
    }


    /**
     * Sets the dimsPeakAffineConnections value for this DimensionManagementService.
     * 
     * @param dimsPeakAffineConnections
     */
    public void setDimsPeakAffineConnections(IntProp dimsPeakAffineConnections) {
        this.dimsPeakAffineConnections = dimsPeakAffineConnections;
    }


    /**
     * Gets the dimsPeakMaximumProcesses value for this DimensionManagementService.
     * 
     * @return dimsPeakMaximumProcesses
     */
    public IntProp getDimsPeakMaximumProcesses() {
        return dimsPeakMaximumProcesses;
    }


    /**
     * Sets the dimsPeakMaximumProcesses value for this DimensionManagementService.
     * 
     * @param dimsPeakMaximumProcesses
     */
    public void setDimsPeakMaximumProcesses(IntProp dimsPeakMaximumProcesses) {
        this.dimsPeakMaximumProcesses = dimsPeakMaximumProcesses;
    }


    /**
     * Gets the dimsPeakNonAffineConnections value for this DimensionManagementService.
     * 
     * @return dimsPeakNonAffineConnections
     */
    public IntProp getDimsPeakNonAffineConnections() {
        return dimsPeakNonAffineConnections;
    }


    /**
     * Sets the dimsPeakNonAffineConnections value for this DimensionManagementService.
     * 
     * @param dimsPeakNonAffineConnections
     */
    public void setDimsPeakNonAffineConnections(IntProp dimsPeakNonAffineConnections) {
        this.dimsPeakNonAffineConnections = dimsPeakNonAffineConnections;
    }


    /**
     * Gets the dimsQueueLimit value for this DimensionManagementService.
     * 
     * @return dimsQueueLimit
     */
    public IntProp getDimsQueueLimit() {
        return dimsQueueLimit;
    }


    /**
     * Sets the dimsQueueLimit value for this DimensionManagementService.
     * 
     * @param dimsQueueLimit
     */
    public void setDimsQueueLimit(IntProp dimsQueueLimit) {
        this.dimsQueueLimit = dimsQueueLimit;
    }


    /**
     * Gets the runningState value for this DimensionManagementService.
     * 
     * @return runningState
     */
    public RunningStateEnumProp getRunningState() {
        return runningState;
    }


    /**
     * Sets the runningState value for this DimensionManagementService.
     * 
     * @param runningState
     */
    public void setRunningState(RunningStateEnumProp runningState) {
        this.runningState = runningState;
    }

    /**
     * Holds the object currently being compared while equals runs on this instance; a non-null
     * value means a comparison is already in progress further up the call stack.
     */
    private Object __equalsCalc = null;
    /**
     * Synchronized because the re-entry marker is per instance, so two threads comparing the same
     * object must not see each other's marker.
     */
    public synchronized boolean equals(Object obj) {
        // The instanceof test also returns false for a null argument, before the cast below is
        // reached.
        if (!(obj instanceof DimensionManagementService_Type)) return false;
        DimensionManagementService_Type other = (DimensionManagementService_Type) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry, for example when a property refers back to this object, the answer is true
        // only if the very same object is already under comparison, which breaks the cycle instead
        // of recursing forever.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Set before the property-by-property comparison so that any nested call sees it.
        __equalsCalc = obj;
        boolean _equals;
        // super.equals matches the 28 inherited properties first and short-circuits the rest; each
        // own property then matches when both sides are null or when this side's equals accepts
        // the other's value. Example: advancedSettings null here but set on the other object fails
        // both branches of its clause, so the result is false.
        _equals = super.equals(obj) && 
            ((this.advancedSettings==null && other.getAdvancedSettings()==null) || 
             (this.advancedSettings!=null &&
              this.advancedSettings.equals(other.getAdvancedSettings()))) &&
            ((this.dimsAffineConnections==null && other.getDimsAffineConnections()==null) || 
             (this.dimsAffineConnections!=null &&
              this.dimsAffineConnections.equals(other.getDimsAffineConnections()))) &&
            ((this.dimsAuditLevel==null && other.getDimsAuditLevel()==null) || 
             (this.dimsAuditLevel!=null &&
              this.dimsAuditLevel.equals(other.getDimsAuditLevel()))) &&
            ((this.dimsExecutionTimeLimit==null && other.getDimsExecutionTimeLimit()==null) || 
             (this.dimsExecutionTimeLimit!=null &&
              this.dimsExecutionTimeLimit.equals(other.getDimsExecutionTimeLimit()))) &&
            ((this.dimsMaximumProcesses==null && other.getDimsMaximumProcesses()==null) || 
             (this.dimsMaximumProcesses!=null &&
              this.dimsMaximumProcesses.equals(other.getDimsMaximumProcesses()))) &&
            ((this.dimsNonAffineConnections==null && other.getDimsNonAffineConnections()==null) || 
             (this.dimsNonAffineConnections!=null &&
              this.dimsNonAffineConnections.equals(other.getDimsNonAffineConnections()))) &&
            ((this.dimsPeakAffineConnections==null && other.getDimsPeakAffineConnections()==null) || 
             (this.dimsPeakAffineConnections!=null &&
              this.dimsPeakAffineConnections.equals(other.getDimsPeakAffineConnections()))) &&
            ((this.dimsPeakMaximumProcesses==null && other.getDimsPeakMaximumProcesses()==null) || 
             (this.dimsPeakMaximumProcesses!=null &&
              this.dimsPeakMaximumProcesses.equals(other.getDimsPeakMaximumProcesses()))) &&
            ((this.dimsPeakNonAffineConnections==null && other.getDimsPeakNonAffineConnections()==null) || 
             (this.dimsPeakNonAffineConnections!=null &&
              this.dimsPeakNonAffineConnections.equals(other.getDimsPeakNonAffineConnections()))) &&
            ((this.dimsQueueLimit==null && other.getDimsQueueLimit()==null) || 
             (this.dimsQueueLimit!=null &&
              this.dimsQueueLimit.equals(other.getDimsQueueLimit()))) &&
            ((this.runningState==null && other.getRunningState()==null) || 
             (this.runningState!=null &&
              this.runningState.equals(other.getRunningState())));
        // Cleared before returning so the next comparison on this instance starts without a
        // marker.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode is running on this instance, so a reference cycle back to it contributes
     * 0 instead of recursing without end.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Synchronized for the same reason as equals: the re-entry flag belongs to the instance and is
     * shared by every thread using it.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts from UiClass's hash and adds the hash of each non-null property; the sum wraps on
        // int overflow and does not depend on the order of terms. Example: a super hash of 10 with
        // only dimsQueueLimit set, hashing to 5, gives 15.
        int _hashCode = super.hashCode();
        if (getAdvancedSettings() != null) {
            _hashCode += getAdvancedSettings().hashCode();
        }
        if (getDimsAffineConnections() != null) {
            _hashCode += getDimsAffineConnections().hashCode();
        }
        if (getDimsAuditLevel() != null) {
            _hashCode += getDimsAuditLevel().hashCode();
        }
        if (getDimsExecutionTimeLimit() != null) {
            _hashCode += getDimsExecutionTimeLimit().hashCode();
        }
        if (getDimsMaximumProcesses() != null) {
            _hashCode += getDimsMaximumProcesses().hashCode();
        }
        if (getDimsNonAffineConnections() != null) {
            _hashCode += getDimsNonAffineConnections().hashCode();
        }
        if (getDimsPeakAffineConnections() != null) {
            _hashCode += getDimsPeakAffineConnections().hashCode();
        }
        if (getDimsPeakMaximumProcesses() != null) {
            _hashCode += getDimsPeakMaximumProcesses().hashCode();
        }
        if (getDimsPeakNonAffineConnections() != null) {
            _hashCode += getDimsPeakNonAffineConnections().hashCode();
        }
        if (getDimsQueueLimit() != null) {
            _hashCode += getDimsQueueLimit().hashCode();
        }
        if (getRunningState() != null) {
            _hashCode += getRunningState().hashCode();
        }
        // Reset so the next call computes a full hash again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DimensionManagementService_Type.class, true);

    static {
        // Runs once at class load, before any serializer can be requested: it names the XML type
        // of the whole bean, then registers one ElementDesc per own property, all in the same
        // namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimensionManagementService"));
        // setFieldName must match the bean property behind the getter and setter, while setXmlName
        // gives the element name used in XML; here the two strings are the same for every field.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("advancedSettings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "advancedSettings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "anyTypeProp"));
        // minOccurs 0 makes the element optional and nillable false keeps it from being sent as an
        // explicit nil; every field below repeats these two settings.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is created for each field, so reusing the variable does not
        // overwrite descriptors already added.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsAuditLevel");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsAuditLevel"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "auditLevelEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsExecutionTimeLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsExecutionTimeLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsMaximumProcesses");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsMaximumProcesses"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsNonAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsNonAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsPeakAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsPeakAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsPeakMaximumProcesses");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsPeakMaximumProcesses"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsPeakNonAffineConnections");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsPeakNonAffineConnections"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dimsQueueLimit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "dimsQueueLimit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "intProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("runningState");
        elemField.setXmlName(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningState"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runningStateEnumProp"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the shared static metadata that Axis consults to map this bean's properties.
        return typeDesc;
    }

    /**
     * Get Bean Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; each call builds a new BeanSerializer around the one shared
        // typeDesc, so every instance is written with the same element mapping.
        return 
            new BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Bean Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Counterpart of getSerializer for reading XML: the deserializer creates instances through
        // the no-argument constructor and fills them using the same typeDesc.
        return 
            new BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
