package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

import org.dom4j.Element;

/**
 * Parameter data of type URL
 * 
 */
public class URLParameter extends StringParameter {

	// Constant variables
	protected static final String HTTP = "http";
	protected static final String HTTPS = "https";

	// Private data
	String m_sPath;

    /**
     * Constructor
     *
     * @param namespace the namespace of the parameter.
     * @param dataType  the data type of the parameter.
     */
	public URLParameter(String namespace, String dataType) {
		super(namespace, dataType);
	}
	
    /**
     * Load the data from the element
     *
     * @param	parentFolder	the parent folder
     * @param	elem			the xml element
     *
     * @return	false if the default loading fails
     *			true if load is successful
     */
    @Override
    public boolean load(Folder parentFolder, Element elem) {
        // Do the default processing
        boolean bSuccess = super.load(parentFolder, elem);
        // When the base load fails, the method returns before m_sPath is read, so the field keeps
        // whatever value it already had.
        if (!bSuccess) {
            return false;
        }

        // Load the path if it exists
        m_sPath = elem.attributeValue("path");
        if (!validateRest(m_sPath, isPathRequired())) {
        	m_sPath = null;
        }
        
        // The load still succeeds when the path attribute was discarded; the only effect is that
        // validate takes the branch for no configured path.
        return true;
    }
    
    /**
     * Return if the URL must have a value in the path.
     *
     * @return	true if a value must be specified in the path
     * 			false if otherwise
     */
    protected boolean isPathRequired() {
    	// This returning false lets validateRest accept an empty remainder, and lets validate
    	// accept a URL with no slash after the port.
    	return false;
    }

    /**
     * validate the URL and the dispatcher node (it's part of the path)
     * -- if the path is not empty, try matching the path and first element
     * 
     * @param sValue the URL string to validate
     * @return bv     the validated result
     */
    @Override
    public boolean validate(String sValue){
        // Validate the value
        if (!super.validate(sValue)) {
            return false;
        }

        // No need to validate empty URLs
        if (!isMandatory() && sValue.length() == 0) {
            // An optional empty value skips every URL check. A mandatory empty value goes on and
            // fails at the "://" check.
            return true;
        }
        
        // The context message is built once here, so that every failure below can add it after its
        // own specific message. It names the configured path when there is one.
        String sContextErrMsg = null;
        if ( m_sPath != null ) {
            Object[] args = new Object[1];
            args[0] = m_sPath;
            sContextErrMsg = CnfgResource.getMessage("Message.errorOnValidation.url2", args);
        }
        else {
          sContextErrMsg = CnfgResource.getMessage("Message.errorOnValidation.url");
        }
        
        // In order of appearance in the URL
        int nextIdx = sValue.indexOf("://");
        if ( nextIdx == -1 ) {
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.specifierMissing"));
            addErrorMsg(sContextErrMsg);
            return false;
        }
        String sProtocol = sValue.substring(0, nextIdx);
        if ( (sProtocol.compareTo(HTTP) != 0) && (sProtocol.compareTo(HTTPS) != 0) ) {
            Object[] args = new Object[1];
            args[0] = sProtocol;
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.protocol", args));
            addErrorMsg(sContextErrMsg);
            return false;
        }

        boolean isIPv6 = false;
        nextIdx+=3;
        isIPv6 = nextIdx < sValue.length() && sValue.charAt(nextIdx) == '['; // next character is [?
        
        int endIdx = sValue.length();
        if ( isIPv6 ) {
            // In a bracketed IPv6 host the colons belong to the address, so the server ends at the
            // closing bracket and not at a colon.
            endIdx = sValue.indexOf("]", nextIdx);
        }
        else {
            endIdx = sValue.indexOf(":", nextIdx);
        }

        // For IPv6 this also catches a missing closing bracket, which is reported with the same
        // portMissing message.
        if ( endIdx == -1 ) {
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.portMissing"));
            addErrorMsg(sContextErrMsg);
            return false;
        }

        if ( isIPv6 ) {
            // This keeps the closing bracket in the server text, because validateServer takes IPv6
            // mode from the leading '[' and strips the last character as ']'.
            endIdx++;
        }
        
        String sServer = sValue.substring(nextIdx, endIdx);
        if ( !validateServer (sServer)) {
            Object[] args = new Object[1];
            args[0] = sServer;
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.server", args));
            addErrorMsg(sContextErrMsg);
            return false;
        }

        // This skips the server and the one character after it. In the non-IPv6 form that
        // character is the colon found above.
        nextIdx = nextIdx + sServer.length() + 1;
        // The port runs up to the first slash after it. Without a slash it runs to the end of the
        // value, unless a path is required.
        int separatorIdx = sValue.indexOf("/", nextIdx);   // first occurence of / after port
        if ( separatorIdx == -1 ) {
            if ( isPathRequired() ) {
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.path"));
                addErrorMsg(sContextErrMsg);
                return false;
            }
            separatorIdx = sValue.length();
        }

        String sPort = sValue.substring(nextIdx, separatorIdx);
        if ( !validatePort (sPort)) {
            Object[] args = new Object[1];
            args[0] = sPort;
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.portInvalid", args));
            addErrorMsg(sContextErrMsg);
            return false;
        }

        // When there was no slash, this leaves nextIdx at the length plus one, one past the end of
        // the string. The checks below depend on this.
        nextIdx = nextIdx + sPort.length() + 1;

        if ( m_sPath != null ) {
            // If nextIdx is past the end, indexOf returns -1, so a URL with no slash after the
            // port fails here as a missing context root.
            separatorIdx = sValue.indexOf("/", nextIdx);   // second occurence of /
            if ( separatorIdx == -1 ) {
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.contextroot"));
                addErrorMsg(sContextErrMsg);
                return false;
            }
            // The context root is the text between the first and second slash after the port. In
            // the base class an empty one, as in ":80//svc", passes the check below.
            String sContextRoot = sValue.substring(nextIdx, separatorIdx);

            // any printable ASCII value is acceptable
            if ( !validateRest(sContextRoot, isPathRequired())) {
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.contextroot2"));
                addErrorMsg(sContextErrMsg);
                return false;
            }

            nextIdx = nextIdx + sContextRoot.length() + 1;
            // The rest of the value must equal the configured path exactly, so a trailing slash or
            // a query string makes it fail.
            String sPath = sValue.substring(nextIdx, sValue.length());
            if ( !(m_sPath.equals(sPath)) ) {
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.path"));
                addErrorMsg(sContextErrMsg);
                return false;
            }
        }
        else {
            String sRest = null;
            // This guard stops substring from throwing when nextIdx is one past the end because no
            // slash followed the port. That case is treated as an empty rest.
            if (nextIdx >= sValue.length()) {
                sRest = "";
            }
            else {
                sRest = sValue.substring(nextIdx, sValue.length());
            }
            if ( !validateRest(sRest, isPathRequired())) {
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.url.path"));
                addErrorMsg(sContextErrMsg);
                return false;
            }
        }

        return true;
    } // validate()

    
    /**
     * validate if the input string is a valid server 
     * (could be IPv4, in dotted-pair/hostname; or IPv6 in decimal/hostName
     * 
     * @param sServer the input string to validate
     * @return true - if matches pattern
     *         false - if not matches pattern
     */
    public static boolean validateServer(String sServer)
    {
        // A null or empty server is rejected before charAt(0) is read below.
        if (sServer == null || sServer.length() == 0)
        {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateServer(" + sServer + "), length is invalid.");
            }
            return false;
        }

        //  allowable patterns:
        //    IPv4: 1.2.3.4, a.b.c.d 
        //    IPv4: 1.2.3, a.b.c
        //    IPv4: 1 . a
        //    IPv6: [2001::1], [2001:3::4], [1.2.3.4], [a.b.c.d]
        //    IPv6 [fe80::250:56ff:fe97:4d6b%vmnet8]
        //    hostname (alpha->alpha-num)
        //    hostname.hostname ...
        //    hostname.IP
        int iNumOfSection = 0;
        // iNumOfSection counts every section and iNumOfDigSection only the numeric ones. ipTotal
        // sums the numeric values, and bIsLastValid records whether the latest non-numeric final
        // section passed as a top label.
        int iNumOfDigSection = 0;
        boolean bIsLastValid = false;
        int ipTotal = 0;
        int startIdx = 0;
        int zoneIdx = -1;
        // A leading '[' switches to IPv6 mode. In that mode sections are split on ':', a '%' marks
        // a zone id, and the closing ']' is stripped from the last section.
        boolean isIPv6 = sServer.charAt(0) == '['; // [ of [2001:3::4]
        
        String ipGroupSeparator = null;
        String ipZoneSeparator = null;
        
        int iMaxNumOfSections = 0;
        int iMinNumOfSections = 0;
        if ( isIPv6 ) {
            ipGroupSeparator = ":";
            ipZoneSeparator = "%";
            // could have up to 8 sets of digital sections xyxy:xyxy:...:xyxy:d.d.d.d
            // plus one more section when a zone id is present
            iMaxNumOfSections = 9;
            iMinNumOfSections = 3;
            startIdx ++; // skip [
        }
        else {   // IPv4
            ipGroupSeparator = ".";
            // An IPv4 address must have exactly four sections. Other section counts can pass only
            // through the top-label rule checked after the loop.
            iMaxNumOfSections = 4;    // xxx.xxx.xxx.xxx
            iMinNumOfSections = 4;
        }

        // When the value has no dot, or its first section is not a short number, only the text
        // before the first dot is passed to validateDomainLabel. That result is returned, so
        // "host" and "example.com" are decided by "host" and "example" alone.
        int endIdx = sServer.indexOf(ipGroupSeparator, startIdx);
        // an IPv4 server without any separator, or whose first section
        // is not a short number, is validated as a single domain label
        if ( !isIPv6 ) {
            boolean isHostname = false;
	         if (endIdx >= 0) {
	             isHostname = isHostname(sServer.substring(startIdx, endIdx));
	         }
            if ( endIdx == -1 || isHostname) {
                if ( endIdx == -1 ) {
                    endIdx = sServer.length();
                }
                return validateDomainLabel(sServer.substring(startIdx, endIdx));
            }
        }

        if ( isIPv6 ) {
            // Knowing where the zone id starts lets the final section tell a zone id apart from a
            // hex group.
            zoneIdx = sServer.indexOf(ipZoneSeparator, startIdx);
        }
        
        while ( true ) {
            int dottedValue = -1;
            if ( isIPv6 ) {
                if (sServer.length() == endIdx) {
                    // A dot in the final IPv6 section means an embedded IPv4 tail. That tail,
                    // without ']', is checked through the IPv4 path of this method and counts as
                    // one numeric section with the value 1.
                    if (  sServer.indexOf('.', startIdx) > 0 )  // could contain dot because of IPv4, check that
                    {
                        if ( !validateServer(sServer.substring(startIdx, endIdx-1)) ) {
                            return false;
                        }
                        dottedValue = 1;
                    }
                    else {
                        if ( zoneIdx == -1 ) {
				    // Only ']' is left, as in "[2001::]", so the empty last group counts as a zero
				    // group.
				    if (startIdx == endIdx-1) {
					dottedValue = 0;
				    }
				    else {
	                        // For "[::1]" the last section "1]" is cut to "1", which gives 1. The
	                        // whole address has three sections, all numeric, with a total of 1, so
	                        // it passes.
	                        dottedValue = validateIPv6Decimal(sServer.substring(startIdx, endIdx-1)); // remove ]
				    }
                        }
                        else if ( zoneIdx < endIdx - 2 ) {
                            // zone id present, e.g. [fe80::250:56ff:fe97:4d6b%vmnet8]
                            dottedValue = 0;
                        }
                        else {
                            // A '%' just before ']', as in "[fe80::1%]", means the zone id is
                            // empty, so the server is rejected.
                            if ( CnfgLog.isDebugEnabled() ) {
                                CnfgLog.debug("Zone id separator found but no zone id.");
                            }
                            return false;
                        }
                    }
                }
                else if (startIdx == endIdx || endIdx < 0) {
	            // nothing between : and : ("fe81::1:123:123::4") is valid,
	            // it skips groups of zeroes
	            dottedValue = 0;
                }
                else {
	            // A middle IPv6 group is read as hex, for example "fe80" gives 65152.
	            dottedValue = validateIPv6Decimal(sServer.substring(startIdx, endIdx));
                }
            } // ipV6
            else {   // ipv4
                // An IPv4 section must be a decimal from 0 to 255. Anything else gives -1 and goes
                // on to the label checks below.
                dottedValue = validateIPv4Decimal (sServer.substring(startIdx, endIdx));
            }
            
            if ( dottedValue == -1 ) {
	            if (CnfgLog.isDebugEnabled()) {
					CnfgLog.debug(sServer.substring(startIdx, endIdx) + " is not a valid IP dotted pair (0-255).  Continue processing.");
	            }
                // A failed number is checked as a label. The final section, ending at the end or
                // just before a trailing separator, must be a top label that starts with a letter.
                // Earlier sections only need to be domain labels.
                if ( endIdx == sServer.length() || endIdx == sServer.length()-1 ) {
                    if ( !validateLabel(sServer.substring(startIdx, endIdx)) ) {
                        return false;
                    }
                    bIsLastValid = true;
                }
                else {
                    if ( !validateDomainLabel(sServer.substring(startIdx, endIdx)) ) {
                        return false;
                    }
                }
            }
            else {
                iNumOfDigSection++;
                ipTotal += dottedValue;
                bIsLastValid = false;
            }
            
            iNumOfSection++;
            // The last section has been read.
            if ( endIdx == sServer.length() ) { // long format
                break;
            }
            else if (endIdx+1 == sServer.length() && !isIPv6 ) { // trailing separator: xxx.xxx.abc.
                // ipv6 does not have a short format
                iNumOfSection++;  // count the empty last section
                // A trailing dot, as in "1.2.abc.", is counted as one more, empty, section.
                break;
            }
              
            startIdx = endIdx + 1; // skip over
            // In IPv6 mode the last group before a zone id ends at '%' instead of ':'.
            endIdx = sServer.indexOf(ipGroupSeparator, startIdx);
            if ( endIdx == -1 && isIPv6 ) { // maybe it's the end
                endIdx = sServer.indexOf(ipZoneSeparator, startIdx);
            }
            if ( endIdx == -1 ) {
                endIdx = sServer.length();
            }
        } // while
        
        if ( iNumOfSection > iMaxNumOfSections || iNumOfSection < iMinNumOfSections || 
                ( iNumOfSection != iNumOfDigSection ) || (ipTotal <= 0) ) {
            if ( !bIsLastValid ) {
                if ( CnfgLog.isDebugEnabled() ) {
                    CnfgLog.debug("this is a hostname, but the last section is not a <toplabel>, i.e. start with letter");
                }
                return false;
            }
            else {
                // do nothing since hostname was validated OK
            }
        }
        
        return true;
    }
    
    private static boolean isHostname(String serverName) {
    	 for (int charIndex = 0; charIndex < serverName.length(); charIndex++) {
	    	// This returns false only for strings of up to four characters that are all digits,
	    	// including the empty string. So "192" is treated as numeric, while "12345" and "a1"
	    	// are treated as hostnames.
	    	if ((charIndex <= 3) && Character.isDigit(serverName.charAt(charIndex))) {
    			continue;
    		}
    		else {
    			return true;
    		}
    	}

    	return false;
    }
    
    // static helpers for validation
    
    private static boolean validateDomainLabel(String sValue) {
        // A domain label must be 1 to 255 characters long, begin and end with a letter or digit,
        // and use only letters, digits, '-' or '_' in between. A single character must be a letter
        // or digit.
        if ( sValue == null || sValue.length() < 1 || sValue.length() > 255 ) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateDomainLabel(" + sValue + "), a label's length must be between 1 - 255");
            }
            return false;
        }
        
        int iLength = sValue.length();
        for ( int i = 0; i < iLength; i++ )
        {
            char c = sValue.charAt(i);
            if ( i == 0 || i == iLength - 1 ) {
                if ( !((c >= 'a' && c <= 'z') || 
                        (c >= 'A' && c <= 'Z') || 
                        (c >= '0' && c <= '9') ) ) {
                    if ( CnfgLog.isDebugEnabled() ) {
                        CnfgLog.debug("URLParameter::validateDomainLabel(" + sValue + "), '" + c + "' is not a <let-dig>.");
                    }
                    return false;
                }
            }
            else {
                if ( !((c >= 'a' && c <= 'z') || 
                        (c >= 'A' && c <= 'Z') ||
                        (c >= '0' && c <= '9') ||
                        (c == '-' || c == '_') ) ) {
                    if ( CnfgLog.isDebugEnabled() ) {
                        CnfgLog.debug("URLParameter::validateDomainLabel(" + sValue + "), '" + c + "' is not a <let-dig-hyp-und>.");
                    }
                    return false;
                }
            }
        }
        
        return true;
    }
    
    // a top label must start with a letter and end with a letter or digit
    private static boolean validateLabel(String sValue) {
        // A single-character top label must be a letter, because only the first-character rule
        // applies to it.
        if ( sValue == null || sValue.length() < 1 || sValue.length() > 255 ) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateLabel(" + sValue + "), a label's length must be between 1 - 255");
            }
            return false;
        }

        int iLength = sValue.length();
        for ( int i = 0; i < iLength; i++ )
        {
            char c = sValue.charAt(i);
            if ( i == 0 ) {        // letter
                if ( !((c >= 'a' && c <= 'z') || 
                        (c >= 'A' && c <= 'Z')) ) {
                    if ( CnfgLog.isDebugEnabled() ) {
                        CnfgLog.debug("URLParameter::validateLabel(" + sValue + "), '" + c + "' is not a <letter>.");
                    }
                    return false;
                }
            }
            else if ( i == iLength - 1 ) {
                if ( !((c >= 'a' && c <= 'z') || 
                        (c >= 'A' && c <= 'Z') ||
                        (c >= '0' && c <= '9') ) ) {
                    if ( CnfgLog.isDebugEnabled() ) {
                        CnfgLog.debug("URLParameter::validateLabel(" + sValue + "), '" + c + "' is not a <let-dig>.");
                    }
                    return false;
                }
            }
            else {       // mid
                if ( !((c >= 'a' && c <= 'z') || 
                        (c >= 'A' && c <= 'Z') ||
                        (c >= '0' && c <= '9') ||
                        (c == '-' || c == '_') ) ) {
                    if ( CnfgLog.isDebugEnabled() ) {
                        CnfgLog.debug("URLParameter::validateLabel(" + sValue + "), '" + c + "' is not a <let-dig>.");
                    }
                    return false;
                }
            }
        }
        
        return true;
    }
    /**
     * The section is parsed as a decimal short. Text above the short range throws
     * NumberFormatException and also gives -1, so -1 is the only failure value.
     */
    private static short validateIPv4Decimal(String sValue) {
        if ( sValue == null || sValue.length() < 1 ) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateIPv4Decimal(" + sValue + "), length is invalid.");
            }
            return -1;
        }
        
        Short nValue = null;
        try {
            // A value of 0 is valid, so callers must compare the result with -1 and not test it
            // for being positive.
            nValue = new Short(sValue);
            if ( (nValue.shortValue() < 0) || (nValue.shortValue() > 255) ) {
                if ( CnfgLog.isDebugEnabled() ) {
                    CnfgLog.debug("URLParameter::validateIPv4Decimal(" + sValue + "), '" + nValue + "' is not a <0-255>.");
                }
                return -1;
            }
        }
        catch (NumberFormatException e) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateIPv4Decimal(" + sValue + "), '" + sValue + "' is not a numerical value");
                CnfgLog.debug(e);
            }
            return -1;
        }
        
        return nValue.shortValue();
    }
    private static int validateIPv6Decimal(String sValue) {
        if ( sValue == null || sValue.length() < 1 ) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateIPv6Decimal(" + sValue + "), length is invalid.");
            }
            return -1;
        }
        
        Integer nValue = null;
        try {
            // With the "0x" prefix, decode reads the group as hex, so "ffff" gives 65535 while
            // "10000" gives 65536 and is rejected.
            nValue = Integer.decode("0x" + sValue);
            if ( (nValue.intValue() < 0) || (nValue.intValue() > 65535) ) {
                if ( CnfgLog.isDebugEnabled() ) {
                    CnfgLog.debug("URLParameter::validateIPv6Decimal(" + sValue + "), '" + nValue + "' is not a <0-ffff>.");
                }
                return -1;
            }
        }
        catch (NumberFormatException e) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validateIPv6Decimal(" + sValue + "), '" + sValue + "' is not a numerical value");
                CnfgLog.debug(e);
            }
            return -1;
        }
        
        return nValue.intValue();
    }

    /**
     * Validate if the input string is a valid port
     * 
     * @param	sPort the input string to validate
     * @return	true if port is valid
     *          false if port is invalid
     */
    public static boolean validatePort(String sPort) {
        // A port must be a decimal from 1 to 65535, so "0" and "65536" fail. Leading zeros still
        // parse, so "080" passes.
        if ( sPort == null || sPort.length() < 1 ) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validatePort(" + sPort + "), length is invalid.");
            }
            return false;
        }
        
        try {
            Integer iPort = new Integer(sPort);
            if ( iPort.intValue() < 1 || iPort.intValue() > 65535 ) {
                if ( CnfgLog.isDebugEnabled() ) {
                    CnfgLog.debug("URLParameter::validatePort(" + sPort + "), '" + iPort + "' is not a <1-65535>.");
                }
                return false;
            }
        }
        catch (NumberFormatException e) {
            if ( CnfgLog.isDebugEnabled() ) {
                CnfgLog.debug("URLParameter::validatePort(" + sPort + "), '" + sPort + "' is not a numerical value");
                CnfgLog.debug(e);
            }
            return false;
        }
        
        return true;
    }
    
    /**
     * Validate if the input string is a valid rest of url
     * 
     * @param	sValue the input string to validate
     * @return	true if string is valid
     *  		false if string is invalid
     */
    public static boolean validateRest(String sValue) {
        // This form always requires a non-empty value.
        return validateRest(sValue, true);    	
    }
    
    public static boolean validateRest(String sValue, boolean pathRequired) {
        // Null always fails. An empty string fails only when pathRequired is true.
        if ( sValue == null || (pathRequired && sValue.isEmpty()) ) {
            if ( CnfgLog.isDebugEnabled() ){
                CnfgLog.debug("URLParameter::validateRest(" + sValue + "), length is invalid.");
            }
            return false;
        }
        
        int iLength = sValue.length();
        for ( int i = 0; i < iLength; i++ )
        {
            char c = sValue.charAt(i);
            // Only characters from 33 to 126 pass, which is printable ASCII without the space.
            if ( ! ((c >= 33) && (c <= 126) ) ) {
                if ( CnfgLog.isDebugEnabled() ) {
                    CnfgLog.debug("URLParameter::validateRest(" + sValue + "), '" + c + "', empty, spaces and non-ascii chars is invalid.");
                }
                return false;
            }
        }
        
        return true;
    }

} // URLParameter
