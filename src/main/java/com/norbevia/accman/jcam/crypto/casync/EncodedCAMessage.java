/*
 * Builds and parses a tagged binary message exchanged with the CA cache. It uses either a version
 * 2 layout or a version 3 layout that adds a digest-algorithm field. A sender fills the fields
 * through one of the two field constructors, which also pick the layout, then calls genCAMessage
 * to get Base64 bytes. A receiver makes an empty instance, passes already-decoded bytes to
 * parseCAMessage and reads the getters. Each field is a one-byte tag followed by a length and its
 * data, so the parser walks tags in any order, and every field constructor rewrites the static
 * VERSION shared by all instances.
 */
package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.res.MessageSet;

public class EncodedCAMessage {
	public static final byte VERSION2 = 2;
	public static final byte VERSION3 = 3;
	/**
	 * Not final: each field constructor overwrites it, and the no-argument constructor copies its
	 * value at that moment into the instance's version, so an empty instance takes the layout of
	 * the last field constructor run.
	 */
	public static byte VERSION = VERSION3;

	// please take note that all messages passed between the client and server will now be Base64 encoded
	// please refer to com.norbevia.accman.jcam.crypto.misc.CryptoWrapper for utility functions for conversions
	// to base64
	public static final byte FRESHNESS_REQ = 1;
	public static final byte FRESHNESS_RESP = 2;
	public static final byte GET_CACACHE_REQ = 3;
	public static final byte GET_CACACHE_RESP = 4;
	public static final byte ADD_CACACHE_REQ = 5;
	public static final byte ADD_CACACHE_RESP = 6;

	/**
	 * Values 7, 8, 9 and 12 are field tags rather than message types, while the request and
	 * response values 1 to 6, 10 and 11 double as the tag of the digest field. Tags and types
	 * share one byte space, so a new value must not collide with either group.
	 */
	public static final byte TYPE_LOCALE = 7;
	public static final byte ADDITIONAL_DATA = 8;

	public static final byte RESP_ERROR = 9;

	public static final byte GET_CACACHETEST_REQ = 10;
	public static final byte GET_CACACHETEST_RESP = 11;
	public static final byte DIGEST_ALGORITHM= 12;

	/**
	 * Zero means unset: genCAMessage refuses to encode it, and parseCAMessage sets it only from a
	 * request/response tag or RESP_ERROR.
	 */
	private byte type;
	private byte[] locale;
	private byte[] digest;
	private byte[] digestAlgorithm;
	private byte[] additionalData;
	private byte[] error;
	/**
	 * genCAMessage dispatches on this field rather than on the static VERSION, and parseCAMessage
	 * never changes it.
	 */
	private byte version = VERSION;
	
	/**
	 * Version 2 form with no digest algorithm; when additionalData is null the optional trailer is
	 * left out of the encoding.
	 */
	public EncodedCAMessage (byte[] locale, byte type, byte[] digest, byte[] additionalData) throws CAMCryptoException {
		VERSION = VERSION2;
		this.version = VERSION2;
		this.locale = locale;
		this.type = type;
		this.digest = digest;
		this.additionalData = additionalData;
		this.error = null;
	}
	
	/**
	 * Version 3 form; the algorithm is required when encoding, while additionalData stays
	 * optional.
	 */
	public EncodedCAMessage (byte[] locale, byte type, byte[] digest, byte[] algorithm, byte[] additionalData)
	throws CAMCryptoException {
	    VERSION = VERSION3;
	    this.version = VERSION3;
	    this.locale = locale;
	    this.type = type;
	    this.digest = digest;
	    this.digestAlgorithm = algorithm;
	    this.additionalData = additionalData;
	    this.error = null;
	}

	public EncodedCAMessage() {
		this.locale = null;
		this.type = 0;
		this.digest = null;
		this.digestAlgorithm = null;
		this.additionalData = null;
		this.error = null;
	}
	
	public byte[] getLocale() {
		return this.locale;
	}
	
	public byte getType() {
		return this.type;
	}
	
	public byte[] getDigest() {
		return this.digest;
	}
	
	public byte[] getDigestAlgorithm() {
	    return this.digestAlgorithm;
	}
	
	public byte[] getAdditionalData() {
		return this.additionalData;
	}
	
	public byte[] getError() {
		return this.error;
	}

	// generates the Base64 encoded message whose
	//		first byte = version id (byte)
	//		second byte = type id (byte) for locale
	//		third byte = size of locale (byte)
	//		next bytes = locale of size (third byte)
	//		next byte = type (byte key id, byte freshness id etc..)
	//		next four bytes = digest size (4 bytes)
	//		next bytes = the actual digest
	//		for version 3 only :-
	//			next byte = type id (byte) for digest algorithm
	//			next 4 bytes = digest algorithm byte array size
	//			next bytes = the digest algorithm byte array
	//		the following is optional :-
	//			next byte = type id (byte) for additional data
	//			next 4 bytes = additional data size (4 bytes)
	//			next bytes = the actual additional data
	public byte[] genCAMessage() throws CAMCryptoException {
		// Any version other than 2, including one copied from the static VERSION, takes the
		// version 3 path.
		if (this.version == VERSION2) return genCAMessage2 ();
		
		return genCAMessage3 (); // version 3
	}

	private byte[] genCAMessage2 () throws CAMCryptoException {
        // null checks
        // additionalData is not null checked as it can be null
        if (this.locale == null)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_locale"));
        // Zero is refused because no message type uses it, and the parser would reject tag 0 as
        // unknown.
        if (this.type == 0)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_type"));
        if (this.digest == null)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_digest"));

        // One byte each for the locale tag, the locale length and the message type, plus four for
        // the digest length; the +1 below adds the version byte. Example: a 5-byte locale and a
        // 20-byte digest with no additional data give 32, so a 33-byte array with the locale at
        // 3..7, the type at 8, the length at 9..12 and the digest at 13..32.
        int messageLength = this.locale.length + 1 + 1 + this.digest.length
                + 1 + 4;
        if (this.additionalData != null) {
            messageLength = messageLength + this.additionalData.length + 1 + 4;
        }
        byte[] caMessage = new byte[messageLength + 1];        
        caMessage[0] = VERSION2;
        int pt = 1;
        caMessage[pt] = TYPE_LOCALE;
        pt++;
        // The locale length is stored in a single byte, so only the low 8 bits of the length
        // survive the cast.
        caMessage[pt] = (byte) this.locale.length;
        pt++;
        System.arraycopy(this.locale, 0, caMessage, pt, this.locale.length);
        pt = pt + this.locale.length;
        // The message type doubles as the tag of the digest field, which is how parseCAMessage
        // finds the digest.
        caMessage[pt] = type;
        pt++;
        byte[] byteDigestLength = CryptoWrapper.toByteArray(this.digest.length);          
        System.arraycopy(byteDigestLength, 0, caMessage, pt, 4);   
        pt = pt + 4;
        System.arraycopy(digest, 0, caMessage, pt, this.digest.length);
        pt = pt + this.digest.length;
        if (this.additionalData != null) {
            caMessage[pt] = ADDITIONAL_DATA;
            pt++;
            byte[] byteDataLength = CryptoWrapper.toByteArray(this.additionalData.length);
            System.arraycopy(byteDataLength, 0, caMessage, pt, 4);   
            pt = pt + 4;
            System.arraycopy(additionalData, 0, caMessage, pt, this.additionalData.length);      
            pt = pt + this.additionalData.length;
        }
        // Only the fully assembled bytes are Base64-encoded; the length fields count raw bytes.
        byte[] encodedMessage = CryptoWrapper.encodeBase64(caMessage);
        return encodedMessage;
	}
	
    private byte[] genCAMessage3() throws CAMCryptoException {
        if (this.locale == null)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_locale"));
        if (this.type == 0)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_type"));
        if (this.digest == null)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_digest"));
        if (this.digestAlgorithm == null)
            throw new CAMCryptoException(MessageSet
                    .getMessage("CAM_CRP_not_able_to_generate_ca_request_digest"));

        // Same as version 2 plus one tag byte, four length bytes and the algorithm bytes.
        int messageLength = this.locale.length + 1 + 1 + this.digest.length
                + 1 + 4 + this.digestAlgorithm.length + 1 + 4;
        if (this.additionalData != null) {
            messageLength = messageLength + this.additionalData.length + 1 + 4;
        }
        byte[] caMessage = new byte[messageLength + 1];        
        caMessage[0] = VERSION3;
        int pt = 1;
        caMessage[pt] = TYPE_LOCALE;
        pt++;
        caMessage[pt] = (byte) this.locale.length;
        pt++;
        System.arraycopy(this.locale, 0, caMessage, pt, this.locale.length);
        pt = pt + this.locale.length;
        caMessage[pt] = type;
        pt++;
        byte[] byteDigestLength = CryptoWrapper.toByteArray(this.digest.length);          
        System.arraycopy(byteDigestLength, 0, caMessage, pt, 4);   
        pt = pt + 4;
        System.arraycopy(digest, 0, caMessage, pt, this.digest.length);
        pt = pt + this.digest.length;
        
        // put in the digest algorithm bit
        caMessage[pt] = DIGEST_ALGORITHM;
        pt++;
        byte[] byteDigestAlgorithmLength = CryptoWrapper.toByteArray(this.digestAlgorithm.length);          
        System.arraycopy(byteDigestAlgorithmLength, 0, caMessage, pt, 4);   
        pt = pt + 4;
        System.arraycopy(this.digestAlgorithm, 0, caMessage, pt, this.digestAlgorithm.length);
        pt = pt + this.digestAlgorithm.length;
        // ends the digest algorithm bit
        
        if (this.additionalData != null) {
            caMessage[pt] = ADDITIONAL_DATA;
            pt++;
            byte[] byteDataLength = CryptoWrapper.toByteArray(this.additionalData.length);
            System.arraycopy(byteDataLength, 0, caMessage, pt, 4);   
            pt = pt + 4;
            System.arraycopy(additionalData, 0, caMessage, pt, this.additionalData.length);      
            pt = pt + this.additionalData.length;
        }
        byte[] encodedMessage = CryptoWrapper.encodeBase64(caMessage);
        return encodedMessage;
    }

	/**
	 * Reads raw bytes, not Base64, so callers must decode first. Returns false for empty input, a
	 * truncated or over-long field or an unknown tag, and throws only for an unknown version byte.
	 * Fields found are overwritten, fields absent keep their earlier values, and a message
	 * carrying only some fields still returns true.
	 */
	public boolean parseCAMessage (byte[] caMessage) throws CAMCryptoException {
		IPFTraceFunction.trace("EncodedCAMessage.parseCAMessage starting");
		if (caMessage == null || caMessage.length == 0) {
			IPFTraceFunction.trace("Invalid message, ignoring");
			return false;
		}

        IPFTraceFunction.trace("Parameter caMessage has content  of length ["
				+ caMessage.length + "] bytes");
        byte version = caMessage[0];
        if (version != VERSION2 && version != VERSION3) {
			CAMCryptoException cce = new CAMCryptoException(
					MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_version"));
			throw cce;
        }
        byte type = 0;
        
        int pt = 1;
        int length = 0;
        
        // Each pass reads one tag at pt and steps past it. The case then moves pt past the length
        // prefix and sets length to the data size, and the shared step at the bottom skips the
        // data.
        while (pt < caMessage.length) {
			type = caMessage[pt];
			
			pt++;
			
			switch (type) {
				case TYPE_LOCALE:
					if (pt >= caMessage.length) {
						IPFTraceFunction.trace("Invalid message locale, ignoring");
						return false;
					}
					length = caMessage[pt];
					// pt points at the length byte, so caMessage.length - pt - 1 bytes follow it;
					// for example, a 10-byte message with the length byte at index 2 allows a
					// locale of at most 7 bytes.
					if (length < 0 || length > caMessage.length - pt - 1) {
						IPFTraceFunction.trace("Invalid message locale, ignoring");
						return false;
					}			
					pt++;
					this.locale = new byte[length];
					System.arraycopy(caMessage, pt, this.locale, 0, length);
					break;
				case ADDITIONAL_DATA:
					byte[] byteDataLength = new byte[4];
					if (caMessage.length - pt < 4) {
						IPFTraceFunction.trace("Invalid additional data length, ignoring");
						return false;
					}
					System.arraycopy(caMessage, pt, byteDataLength, 0, 4);
					length = CryptoWrapper.toInt(byteDataLength, 0, 4);
					// The bound is the number of bytes left after the 4-byte prefix, checked
					// before pt moves past that prefix.
					if (length < 0 || length > caMessage.length - pt - 4) {
						IPFTraceFunction.trace("Invalid additional data length, ignoring");
						return false;
					}
					
					pt = pt + 4;
	
					this.additionalData = new byte[length];
					System.arraycopy(caMessage, pt, this.additionalData, 0, length);		
					break;
				case RESP_ERROR:
					// The error text is everything after the first two bytes, that is after the
					// version and this tag. Example: a 12-byte message with the tag at index 1
					// gives length 10 and copies indices 2..11, and the step at the bottom then
					// ends the loop; if the tag sits later, the check fails and the message is
					// rejected.
					length = caMessage.length - 2;
					if (length < 0 || length > caMessage.length - pt) {
						IPFTraceFunction.trace("Invalid error response length, ignoring");
						return false;
					}
					this.error = new byte[length];
					System.arraycopy(caMessage, pt, this.error, 0, length);
					this.type = type;
					break;
				case FRESHNESS_REQ:
				case FRESHNESS_RESP:
				case GET_CACACHE_REQ:
				case GET_CACACHE_RESP:
				case ADD_CACACHE_REQ:
				case ADD_CACACHE_RESP:
				case GET_CACACHETEST_REQ:
				case GET_CACACHETEST_RESP:
					byte[] byteDigestLength = new byte[4];
					if (caMessage.length - pt < 4) {
						IPFTraceFunction.trace("Invalid message req/resp length, ignoring");
						return false;
					}
					System.arraycopy(caMessage, pt, byteDigestLength, 0, 4);
			
					length = CryptoWrapper.toInt(byteDigestLength, 0, 4);
					
					// Each of these tags sets type, so a second one in the same message replaces
					// both the earlier digest and the type.
					if (length < 0 || length > caMessage.length - pt - 4) {
						IPFTraceFunction.trace("Invalid message req/resp length, ignoring");
						return false;
					}
			
					pt = pt + 4;
					this.digest = new byte[length];
					System.arraycopy(caMessage, pt, this.digest, 0, length);
					this.type = type;
					break;
				case DIGEST_ALGORITHM:
				    byte[] byteDigestAlgorithmLength = new byte[4];
                    if (caMessage.length - pt < 4) {
                        IPFTraceFunction.trace("Invalid digest algorithm data length, ignoring");
                        return false;
                    }
                    System.arraycopy(caMessage, pt, byteDigestAlgorithmLength, 0, 4);
            
                    length = CryptoWrapper.toInt(byteDigestAlgorithmLength, 0, 4);
                    
                    if (length < 0 || length > caMessage.length - pt - 4) {
                        IPFTraceFunction.trace("Invalid digest algorithm data length, ignoring");
                        return false;
                    }
            
                    pt = pt + 4;

                    this.digestAlgorithm = new byte[length];
                    System.arraycopy(caMessage, pt, this.digestAlgorithm, 0, length);       
				    break;
                default:
                    IPFTraceFunction.trace("Unknown message type, ignoring");
                    return false;
			}
			// Skips the data just copied; in the locale case pt already sits past the single
			// length byte.
			pt = pt + length;
		}

        return true;
	}
}
