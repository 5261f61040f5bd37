/*
 * Holds a fixed set of run-option names as a type-safe enumeration that Apache Axis can serialize
 * as an XML enumeration. Each named constant is built from its string value, and building it
 * registers the instance in a shared static map keyed by that string. fromValue and fromString
 * look values up in that map, so parsing returns the same single instance every time. Equality is
 * by identity, and readResolve keeps that identity after Java deserialization. A static descriptor
 * binds the class to the XML type runOptionEnum.
 */
package com.norbevia.developer.schemas.bibus._3;

public class RunOptionEnum implements java.io.Serializable {
    /**
     * The string this constant stands for; it doubles as its map key, its toString result and its
     * XML text.
     */
    private String _value_;
    /**
     * Must be declared before the constants below, because static initializers run in text order.
     * If it came after them, each constructor would call put on a null map and fail.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected RunOptionEnum(String value) {
        // Protected, so only this class and subclasses can create values. Each new instance
        // registers itself, and one whose value is already present replaces the earlier map entry.
        _value_ = value;
        _table_.put(_value_,this);
    }

    /**
     * Compile-time string constants holding the wire value for each option; the instances below
     * are built from them.
     */
    public static final String _advancedOutput = "advancedOutput";
    public static final String _allowAnnotations = "allowAnnotations";
    public static final String _archive = "archive";
    public static final String _attachmentEncoding = "attachmentEncoding";
    public static final String _burst = "burst";
    public static final String _burstDistribution = "burstDistribution";
    public static final String _burstKeyLimit = "burstKeyLimit";
    public static final String _burstQueryPrefetch = "burstQueryPrefetch";
    public static final String _connection = "connection";
    public static final String _continueConversation = "continueConversation";
    public static final String _credentialParameters = "credentialParameters";
    public static final String _cssURL = "cssURL";
    public static final String _data = "data";
    public static final String _email = "email";
    public static final String _emailAsAttachment = "emailAsAttachment";
    public static final String _emailAsURL = "emailAsURL";
    public static final String _emailBody = "emailBody";
    public static final String _emailSubject = "emailSubject";
    public static final String _emailTo = "emailTo";
    public static final String _emailToAddress = "emailToAddress";
    public static final String _history = "history";
    public static final String _layoutParameters = "layoutParameters";
    public static final String _maximumValueCount = "maximumValueCount";
    public static final String _metadataModel = "metadataModel";
    public static final String _mobile = "mobile";
    public static final String _outputEncapsulation = "outputEncapsulation";
    public static final String _outputFormat = "outputFormat";
    public static final String _outputLocale = "outputLocale";
    public static final String _outputLocation = "outputLocation";
    public static final String _outputPageDefinition = "outputPageDefinition";
    public static final String _outputPageOrientation = "outputPageOrientation";
    public static final String _primaryWaitThreshold = "primaryWaitThreshold";
    public static final String _print = "print";
    public static final String _printer = "printer";
    public static final String _printerAddress = "printerAddress";
    public static final String _prompt = "prompt";
    public static final String _promptCacheMode = "promptCacheMode";
    public static final String _promptDataItems = "promptDataItems";
    public static final String _promptFaultInformation = "promptFaultInformation";
    public static final String _promptFormat = "promptFormat";
    public static final String _refreshPromptCache = "refreshPromptCache";
    public static final String _returnOutputWhenAvailable = "returnOutputWhenAvailable";
    public static final String _returnSpecification = "returnSpecification";
    public static final String _saveAs = "saveAs";
    public static final String _saveOutput = "saveOutput";
    public static final String _savePromptCache = "savePromptCache";
    public static final String _secondaryWaitThreshold = "secondaryWaitThreshold";
    public static final String _selectionBasedFeatures = "selectionBasedFeatures";
    public static final String _skipValueCount = "skipValueCount";
    public static final String _verticalElements = "verticalElements";
    public static final String _xslParameters = "xslParameters";
    public static final String _xslURL = "xslURL";
    /**
     * Each line builds one instance and registers it under its string through the constructor, so
     * after class load the map holds one entry per constant.
     */
    public static final RunOptionEnum advancedOutput = new RunOptionEnum(_advancedOutput);
    public static final RunOptionEnum allowAnnotations = new RunOptionEnum(_allowAnnotations);
    public static final RunOptionEnum archive = new RunOptionEnum(_archive);
    public static final RunOptionEnum attachmentEncoding = new RunOptionEnum(_attachmentEncoding);
    public static final RunOptionEnum burst = new RunOptionEnum(_burst);
    public static final RunOptionEnum burstDistribution = new RunOptionEnum(_burstDistribution);
    public static final RunOptionEnum burstKeyLimit = new RunOptionEnum(_burstKeyLimit);
    public static final RunOptionEnum burstQueryPrefetch = new RunOptionEnum(_burstQueryPrefetch);
    public static final RunOptionEnum connection = new RunOptionEnum(_connection);
    public static final RunOptionEnum continueConversation = new RunOptionEnum(_continueConversation);
    public static final RunOptionEnum credentialParameters = new RunOptionEnum(_credentialParameters);
    public static final RunOptionEnum cssURL = new RunOptionEnum(_cssURL);
    public static final RunOptionEnum data = new RunOptionEnum(_data);
    public static final RunOptionEnum email = new RunOptionEnum(_email);
    public static final RunOptionEnum emailAsAttachment = new RunOptionEnum(_emailAsAttachment);
    public static final RunOptionEnum emailAsURL = new RunOptionEnum(_emailAsURL);
    public static final RunOptionEnum emailBody = new RunOptionEnum(_emailBody);
    public static final RunOptionEnum emailSubject = new RunOptionEnum(_emailSubject);
    public static final RunOptionEnum emailTo = new RunOptionEnum(_emailTo);
    public static final RunOptionEnum emailToAddress = new RunOptionEnum(_emailToAddress);
    public static final RunOptionEnum history = new RunOptionEnum(_history);
    public static final RunOptionEnum layoutParameters = new RunOptionEnum(_layoutParameters);
    public static final RunOptionEnum maximumValueCount = new RunOptionEnum(_maximumValueCount);
    public static final RunOptionEnum metadataModel = new RunOptionEnum(_metadataModel);
    public static final RunOptionEnum mobile = new RunOptionEnum(_mobile);
    public static final RunOptionEnum outputEncapsulation = new RunOptionEnum(_outputEncapsulation);
    public static final RunOptionEnum outputFormat = new RunOptionEnum(_outputFormat);
    public static final RunOptionEnum outputLocale = new RunOptionEnum(_outputLocale);
    public static final RunOptionEnum outputLocation = new RunOptionEnum(_outputLocation);
    public static final RunOptionEnum outputPageDefinition = new RunOptionEnum(_outputPageDefinition);
    public static final RunOptionEnum outputPageOrientation = new RunOptionEnum(_outputPageOrientation);
    public static final RunOptionEnum primaryWaitThreshold = new RunOptionEnum(_primaryWaitThreshold);
    public static final RunOptionEnum print = new RunOptionEnum(_print);
    public static final RunOptionEnum printer = new RunOptionEnum(_printer);
    public static final RunOptionEnum printerAddress = new RunOptionEnum(_printerAddress);
    public static final RunOptionEnum prompt = new RunOptionEnum(_prompt);
    public static final RunOptionEnum promptCacheMode = new RunOptionEnum(_promptCacheMode);
    public static final RunOptionEnum promptDataItems = new RunOptionEnum(_promptDataItems);
    public static final RunOptionEnum promptFaultInformation = new RunOptionEnum(_promptFaultInformation);
    public static final RunOptionEnum promptFormat = new RunOptionEnum(_promptFormat);
    public static final RunOptionEnum refreshPromptCache = new RunOptionEnum(_refreshPromptCache);
    public static final RunOptionEnum returnOutputWhenAvailable = new RunOptionEnum(_returnOutputWhenAvailable);
    public static final RunOptionEnum returnSpecification = new RunOptionEnum(_returnSpecification);
    public static final RunOptionEnum saveAs = new RunOptionEnum(_saveAs);
    public static final RunOptionEnum saveOutput = new RunOptionEnum(_saveOutput);
    public static final RunOptionEnum savePromptCache = new RunOptionEnum(_savePromptCache);
    public static final RunOptionEnum secondaryWaitThreshold = new RunOptionEnum(_secondaryWaitThreshold);
    public static final RunOptionEnum selectionBasedFeatures = new RunOptionEnum(_selectionBasedFeatures);
    public static final RunOptionEnum skipValueCount = new RunOptionEnum(_skipValueCount);
    public static final RunOptionEnum verticalElements = new RunOptionEnum(_verticalElements);
    public static final RunOptionEnum xslParameters = new RunOptionEnum(_xslParameters);
    public static final RunOptionEnum xslURL = new RunOptionEnum(_xslURL);
    public String getValue() { return _value_;}
    /**
     * Looks up the single instance registered under the exact string, with case counting. For
     * example, outputFormat returns the outputFormat constant, while OutputFormat or null finds no
     * entry.
     */
    public static RunOptionEnum fromValue(String value)
          throws IllegalArgumentException {
        RunOptionEnum enumeration = (RunOptionEnum)
            _table_.get(value);
        // An unknown value raises IllegalArgumentException with no message rather than returning
        // null.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    /**
     * Same lookup as fromValue under another name; both throw on unknown input.
     */
    public static RunOptionEnum fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison works because each value has one registered instance and readResolve
     * keeps it that way.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Based on the string value, so it stays consistent with identity equality and with toString.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Java serialization calls this after reading an object and uses the returned instance
     * instead. Mapping the value back to the registered constant keeps == true, and a value with
     * no entry raises IllegalArgumentException.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Uses the Axis enumeration serializer, which writes the value's string form.
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType,
           Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Uses the Axis enumeration deserializer, which turns the XML text back into the matching
        // constant.
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RunOptionEnum.class);

    static {
        // Binds this class to the runOptionEnum XML type; no element fields are added, since the
        // value is a plain string.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://developer.norbevia.com/schemas/bibus/3/", "runOptionEnum"));
    }
    /**
     * Returns the shared static descriptor built when the class loads.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }


}
