/*
 * Builds and parses the byte form of a CSK request. The constructor joins the locale, a "|" and
 * the installation identifier into one additional-info block and keeps the IP, certificate and
 * digest. genCSKRequest writes a version byte followed by tagged fields. Additional info, IP and
 * digest each carry a one-byte length, and the certificate carries a four-byte length.
 * parseCSKRequest walks those tags from offset 1 and fills the fields. Locale and installID are
 * set only by parsing, which splits the additional info on "|".
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

public class EncodedCSKRequest
{
	
	public static final byte VERSION = 0x02;
	
	// the type tags that will identity optional data elements within the 
	// serialized request
	private static final byte TYPE_ADDITINAL_INFO = 0x01;
	private static final byte TYPE_IP = 0x02;
	private static final byte TYPE_DIGEST = 0x03;
	private static final byte TYPE_PKCS1 = 0x04;
	private static final byte TYPE_PKCS7 = 0x05;

	public static final byte RESP_SUCCESS = 0x00;
	public static final byte RESP_ERROR = 0x09;

	
	private byte[] addInfo;
	private byte[] locale;
	private byte[] installID;
	private byte[] ip;
	private byte[] digest;
	private byte[] cert;
	
	public EncodedCSKRequest( byte[] locale, byte[] ip, byte[] cert, byte[] digest ) throws CAMCryptoException
	{
		IConfiguration config = Configuration.getInstance();
	        String certsDir = config.getCertificateDirectory();
		String installID = CAMCryptoUtilities.getCAMInstallationIdentifier(certsDir);

		int pt = 0;
		// Example: locale "en" and identifier "abc" give the 6 bytes "en|abc".
		byte[] additionalInfo = new byte[locale.length + installID.length() + 1];
		System.arraycopy( locale, 0, additionalInfo, pt, locale.length );
		pt += locale.length;
		System.arraycopy( "|".getBytes(), 0, additionalInfo, pt, 1);
		pt += 1;
		System.arraycopy( installID.getBytes(), 0, additionalInfo, pt, installID.length());
		pt += locale.length;
		addInfo = additionalInfo;
		this.ip			= ip;
		this.cert		= cert;
		this.digest		= digest;
	}
	
	public EncodedCSKRequest(){}
	
	public byte[] getIP()
	{
		return ip;
	}
	public byte[] getLocale()
	{
		return locale;
	}
	public byte[] getInstallID()
	{
		return installID;
	}
	public byte[] getDigest()
	{
		return digest;
	}
	public byte[] getCert()
	{
		return cert;
	}
	
	public byte[] genCSKRequest() throws CAMCryptoException
	{
	    // IP, additional info and certificate are required; the digest is optional.
	    if( ip == null )
    	{
            throw new CAMCryptoException(MessageSet.getMessage(
			                                    "CAM_CRP_not_able_to_generate_csk_request_ip"));
		}
	    if( addInfo == null )
		{
			// May be this should not be treated as error
            throw new CAMCryptoException(MessageSet.getMessage(
			                                    "CAM_CRP_not_able_to_generate_csk_request_locale"));
		}
	    if( cert == null )
   		{
	        throw new CAMCryptoException(MessageSet.getMessage(
			                                    "CAM_CRP_not_able_to_generate_csk_request_cert"));
		}
		
		// Each short field adds 2 header bytes, and the certificate adds 5 (tag plus four-byte
		// length). Example: IP 4, addInfo 6, cert 100, no digest gives 119, plus the version byte
		// for an array of 120.
		int requestLength = ip.length + 2 + addInfo.length + 2 + cert.length + 5;
		if( digest != null )
			requestLength += digest.length + 2;
		
		byte[] cskRequest = new byte[requestLength + 1];
		cskRequest[0] = VERSION;
		int pt = 1;
		// CSK: Add Locale
		cskRequest[pt] = TYPE_ADDITINAL_INFO;
		pt++;
		// The length is stored in a single byte.
		cskRequest[pt] = (byte)addInfo.length;
		pt++;
		System.arraycopy( addInfo, 0, cskRequest, pt, addInfo.length );
		pt += addInfo.length;
		

		// CSK: Add IP
		cskRequest[pt] = TYPE_IP;
		pt++;
		cskRequest[pt] = (byte)ip.length;
		pt++;
		System.arraycopy( ip, 0, cskRequest, pt, ip.length );
		pt += ip.length;
		
		// CSK: Add Cert
		cskRequest[pt] = TYPE_PKCS1;
		pt++;
		
		// The certificate length is written as the four bytes from CryptoWrapper.toByteArray,
		// which parsing reads back with CryptoWrapper.toInt.
		byte[] byteCertLength = CryptoWrapper.toByteArray( cert.length );
		System.arraycopy( byteCertLength, 0, cskRequest, pt, 4);
		pt += 4;
		
		System.arraycopy( cert, 0, cskRequest, pt, cert.length );
		pt += cert.length;
		
		
		// CSK: Add Digest
		if( digest != null ){
			cskRequest[pt] = TYPE_DIGEST;
			pt++;
			cskRequest[pt] = (byte)digest.length;
			pt++;
			System.arraycopy( digest, 0, cskRequest, pt, digest.length );
			pt += digest.length;
		}
		
		return cskRequest;
	}
	
	public boolean parseCSKRequest(byte[] cskRequest) throws CAMCryptoException
	{
		// TODO: need to compare version number, the version byte is skipped for now
		
		int length = 0;
		// Each case leaves pt at the start of the field's data and length as its size, so pt +=
		// length lands on the next tag. A request holding only the version byte returns true with
		// nothing set.
		for(int pt = 1; pt < cskRequest.length; pt += length)
		{		
			byte type = cskRequest[pt];
			pt++;
			
			switch(type)
			{
				case TYPE_ADDITINAL_INFO:
					if(!fits(cskRequest, pt, 1))
						return false;
					// Masking with 0xFF reads the length as 0..255 instead of a signed byte.
					length = cskRequest[pt] & 0xFF;
					if(length >MAX_ADDINFO_LENGTH)
					{
						cskTraceLogger.trace("Invalide size of Locale: " +length);
						return false;
					}
						
					pt++;
					if(!fits(cskRequest, pt, length))
						return false;
					addInfo = new byte[length];
					System.arraycopy( cskRequest, pt, addInfo, 0, length );
					
					String addInfoString = new String(addInfo);
					String[] addInfoToken = addInfoString.split("\\|");
					// String.split drops trailing empty tokens, so "en|" gives only a locale.
					// Three or more tokens, such as "a|b|c", clear both fields.
					if(addInfoToken.length == 1)
					{
						locale = addInfoToken[0].getBytes();
					}
					else if(addInfoToken.length == 2) {
						locale = addInfoToken[0].getBytes();
						installID = addInfoToken[1].getBytes();
					}
					else {
						locale = null;
						installID = null;
					}
					break;
				case TYPE_IP:
					if(!fits(cskRequest, pt, 1))
						return false;
					length = cskRequest[pt] & 0xFF;
					if(length >MAX_IP_LENGTH)
					{
					cskTraceLogger.trace("Invalide size of IP addres: " +length);	
					return false;
					}
						
					pt++;
					if(!fits(cskRequest, pt, length))
						return false;
					ip = new byte[length];
					System.arraycopy( cskRequest, pt, ip, 0, length );
					break;
				case TYPE_DIGEST:
					if(!fits(cskRequest, pt, 1))
						return false;
					length = cskRequest[pt] & 0xFF;
					if(length >MAX_DIGEST_LENGTH)
					{
					cskTraceLogger.trace("Invalide size of CSK digest: " +length);	
					return false;
					}
					
					pt++;
					if(!fits(cskRequest, pt, length))
						return false;
					digest = new byte[length];
					System.arraycopy( cskRequest, pt, digest, 0, length );
					break;
				case TYPE_PKCS1:
				// Both certificate tags share one layout; only TYPE_PKCS7 sets returnPKCS7, while
				// genCSKRequest always writes TYPE_PKCS1.
				case TYPE_PKCS7:
					if(!fits(cskRequest, pt, 4))
						return false;
					byte[] byteCertLength = new byte[4];
					System.arraycopy( cskRequest, pt, byteCertLength, 0, 4 );
					length = CryptoWrapper.toInt( byteCertLength, 0, 4 );
					pt += 4;
					if(!fits(cskRequest, pt, length))
					{
						cskTraceLogger.trace("Invalide size of certificate: " +length);
						return false;
					}
					cert = new byte[length];
					System.arraycopy( cskRequest, pt, cert, 0, length );
					if( type == TYPE_PKCS7 )
					{
						returnPKCS7 = true;
					}
					break;
				// Any unknown tag ends parsing with false, leaving the fields already read in
				// place.
				default:
					return false;
			}
		}
		return true;
	}
	
    public boolean isReturnPKCS7(){
        return returnPKCS7;
    }

    /**
     * Checks length <= data.length - offset rather than offset + length, so large values cannot
     * overflow int. A negative length from the four-byte certificate field fails here.
     */
    private static boolean fits(byte[] data, int offset, int length)
    {
        return length >= 0 && offset >= 0 && offset <= data.length
            && length <= data.length - offset;
    }
    
    private boolean returnPKCS7 = false;
    /**
     * These caps apply only while parsing.
     */
    static final int MAX_ADDINFO_LENGTH = 56;
    static final int MAX_IP_LENGTH = 64;
    static final int MAX_DIGEST_LENGTH = 64;
        
     static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");
}
