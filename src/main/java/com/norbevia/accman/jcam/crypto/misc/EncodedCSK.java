package com.norbevia.accman.jcam.crypto.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle145.asn1.ASN1InputStream;
import org.bouncycastle145.asn1.ASN1OctetString;
import org.bouncycastle145.asn1.ASN1Sequence;
import org.bouncycastle145.asn1.DEREncodableVector;
import org.bouncycastle145.asn1.DERObject;
import org.bouncycastle145.asn1.DERObjectIdentifier;
import org.bouncycastle145.asn1.DEROctetString;
import org.bouncycastle145.asn1.DEROutputStream;
import org.bouncycastle145.asn1.DERSequence;
import org.bouncycastle145.asn1.DERUTCTime;

/**
 * This class represent a Norbevia Secure Key with creation date.
 */
public class EncodedCSK
{
    //This MAP allows us to translate common symmetric algorithms between names and their corresponding DER Encoded values
    private static HashMap _oid2algMap = new HashMap();
    /**
     * Several names map to one OID. Plain "AES" maps to the 128-bit OID, and the 256-bit one is
     * reached only through "AES-256".
     */
    private static HashMap _alg2oidMap = new HashMap();

    static {
        //static initializer that populates to the map with the OID2Alg mappings

        _oid2algMap.put("1.2.840.113549.3.7","DESede"); //3des-cbc
        _oid2algMap.put("1.2.840.113549.3.2","RC2"); //RC2-CBC
        _oid2algMap.put("1.2.840.113549.3.4","RC4"); //RC4
        _oid2algMap.put("1.3.14.3.2.7","DES"); //  DES-CBC
        _oid2algMap.put("2.16.840.1.101.3.4.1.2","AES"); //  Computer security objects register version 3
        // Both AES OIDs decode to "AES"; the key size comes from the octet string, not from the
        // name.
        _oid2algMap.put("2.16.840.1.101.3.4.1.42","AES"); // Computer security objects register version 3
    }

    static {
        //static initializer that populates to the map with the Alg2OID mappings

        _alg2oidMap.put("3DES", "1.2.840.113549.3.7"); //3des-cbc
        _alg2oidMap.put("DESede", "1.2.840.113549.3.7"); //3des-cbc
        _alg2oidMap.put("RC2", "1.2.840.113549.3.2"); //RC2-CBC
        _alg2oidMap.put("RC4", "1.2.840.113549.3.4"); //RC4
        _alg2oidMap.put("ARCFOUR", "1.2.840.113549.3.4"); //RC4
        _alg2oidMap.put("DES", "1.3.14.3.2.7"); //  DES-CBC
        _alg2oidMap.put("AES", "2.16.840.1.101.3.4.1.2"); //  Computer security objects register version 3
        _alg2oidMap.put("AES-128","2.16.840.1.101.3.4.1.2");
        _alg2oidMap.put("AES-256","2.16.840.1.101.3.4.1.42");
    }

    /**
     * The state of this object
     */
    private Date _date;
    private SecretKey _key;
    /**
     * This is true only when the byte[] constructor read a bare 8-byte key or the version 0
     * layout. getEncoded always writes the version 1 layout.
     */
    private boolean wasInOldFormat;

	static IPFTraceLogger cskTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.KeyManagement.CSK");


    /**
     * EncodedCSK produces an EncodedCSK given keying material and a date
     *
     * @param creationTime of the CSK
     * @param key is the CSK keying material
     */
    EncodedCSK(Date creationTime, SecretKey key)
    {
    	cskTraceLogger.logEnter();
    	cskTraceLogger.trace("creationTime = " + creationTime.toString());
		wasInOldFormat = false;
        _date = creationTime;
        _key = key;
    	cskTraceLogger.logExit(true);
    }
    
    /**
     * EncodedCSK re-generates an EncodedCSK given a byte[] containing
     * the CSK deserialized from the encoding
     *
     * @param blob byte array containing the encoded CSK
     * @exception IOException generic exception from Java.io
     */
    EncodedCSK(byte[] blob)
    throws IOException
    {
    	cskTraceLogger.logEnter();
    	cskTraceLogger.trace("blob length = " + blob.length);

        /* The encoding is as follows,
         * either (old format) one byte version (0)+ one byte formatted date length field + formatted date string + CSK bytes (8 bytes)
         * or (new, DER format) one byte version (1 for ASN1 implementation) + ASN1 sequence
         */
		byte version = blob[0];
		// The blob needs at least 2 bytes to read these headers. dateSize is a signed byte.
		byte dateSize = blob[1];
		// For example, a 24-byte blob with dateSize 14 gives 24 - 14 - 2 = 8, which selects the
		// old format below.
		int cskLength     = blob.length-dateSize-2;

        // This is tested before the version byte, so an 8-byte blob is always read as a bare DES
        // key with no date, and the creation time becomes now.
        if( blob.length == 8 ) //obviously old format, containing DES key
        {
			wasInOldFormat = true;
            _key = new SecretKeySpec(blob,"DES");
            _date = new Date();
        }
		else if( (version == 0) && (cskLength == 8) )
        {
            //obviously old format
			wasInOldFormat = true;

            cskTraceLogger.trace("version 0 of the old format");

            byte[] rawDate = new byte[dateSize];
            byte[] rawCsk  = new byte[blob.length - dateSize - 2];

            // isolate formatted date
			System.arraycopy(blob, 2, rawDate, 0, rawDate.length);
			System.arraycopy(blob, dateSize + 2, rawCsk,
											   0, rawCsk.length);
			_key = new SecretKeySpec(rawCsk,"DES");
			String dateAsString = new String(rawDate);
			try
            {
	            // The old date is a US short date-time string. If it does not parse, the current
	            // time is used.
	            _date = DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT,
						Locale.US).parse(dateAsString);
            }
            catch (ParseException e)
            {
				_date = new Date();
            }
        }
        else if (version != 1)
        {
        	IOException ioe = new IOException("wrong version number");
        	cskTraceLogger.logExit(ioe);
			throw ioe;
        }
        else
        {
        	// use dual stream classes to get the two segments we will parse
        	ByteArrayInputStream bais = null;
        	ASN1InputStream dis = null;
			wasInOldFormat = false;
			cskTraceLogger.trace("new format");
        	// Skips the version byte. The rest must be one DER sequence of OID, UTCTime and octet
        	// string, in that order.
        	bais = new ByteArrayInputStream(blob, 1, blob.length-1);
        	dis = new ASN1InputStream(bais);
           	ASN1Sequence seq = ASN1Sequence.getInstance(dis.readObject());
			DERObjectIdentifier algOID = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
			DERObject derObj = seq.getObjectAt(1).getDERObject();
			DERUTCTime creationDate = (DERUTCTime) derObj;
			ASN1OctetString keyBlob = ASN1OctetString.getInstance(seq.getObjectAt(2));
			// An OID not in _oid2algMap gives a null name, which SecretKeySpec rejects with
			// IllegalArgumentException.
			String algName = (String)_oid2algMap.get(algOID.getId());
			_key = new SecretKeySpec(keyBlob.getOctets(), algName);
			try
			{
				SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmsszzz");
				simpledateformat.setTimeZone(new SimpleTimeZone(0, "GMT"));
				// Keeps the 14-digit yyyyMMddHHmmss part plus "GMT", which is 17 characters,
				// parsed in GMT to match the pattern above. An unparseable date falls back to now.
				_date = simpledateformat.parse(creationDate.getAdjustedTime().substring(0,17));
			}
			catch (ParseException e)
			{
				_date = new Date();
			}
        }
    	cskTraceLogger.logExit(true);
    }
    boolean getWasInOldFormat()
    {
		return wasInOldFormat;
    }

    /**
    * returns the creation date of the CSK represented
    *
    * @return a Date representing the creation date
    */
    Date getCreationDate()
    {
        return _date;
    }

    /**
    * returns the CSK keying material
    *
    * @return the keying material of the CSK
    */
   SecretKey getKey()
   {
      return _key;
   }

   /**
   * Sets the creationDate for a SecretKey.
   */
   void setCreationDate(Date date)
   {
        _date = date;
   }

   void setKey(SecretKey key)
   {
       _key = key;
   }
  /**
   * Returns an encoding of the CSK as a byte array
   * Throws an IOException if the serialization fails.
   *
   */
  byte[] getEncoded() throws IOException
  {
  	cskTraceLogger.logEnter();
  	String alg = _key.getAlgorithm();
  	String oid = null;
  	if (alg.compareTo("AES") == 0)
	{
		// The AES OID is chosen by key size: 16 bytes selects AES-128 and 32 bytes selects
		// AES-256. Any other size leaves oid null.
		if (_key.getEncoded().length * 8 == 128)
	    oid = (String)_alg2oidMap.get("AES-128");

		if (_key.getEncoded().length * 8 == 256)
	    oid = (String)_alg2oidMap.get("AES-256");
	}
	else
	{
		// Non-AES keys are looked up by their algorithm name; a name missing from _alg2oidMap
		// gives null.
		oid = (String)_alg2oidMap.get(_key.getAlgorithm());
	}

	DERObjectIdentifier algOID = new DERObjectIdentifier(oid);
	DERUTCTime creationDate = new DERUTCTime(_date);
        ASN1OctetString keyBlob = new DEROctetString(_key.getEncoded());
        DEREncodableVector derVector = new DEREncodableVector();
        derVector.add(algOID);
        derVector.add(creationDate);
        derVector.add(keyBlob);
        DERSequence seq = new DERSequence(derVector);
        //Now, write the encoding into a byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //write out the version
        baos.write(1);
        baos.flush();
        DEROutputStream dos = new DEROutputStream(baos);
        //write out the ASN1 sequence
        dos.writeObject(seq);
		if (baos == null || baos.size() == 0)
			cskTraceLogger.logExit();
		else
			cskTraceLogger.logExit(true);
        return baos.toByteArray();
  }

   /**
    * Given a SecretKey, look up the encoded OID value and return the algorithm name, or null if it isn't found.
    *
    * @param s A SecretKey
    * @return The algorithm name, or null if the lookup failed.
    */
    public static String lookupAlg(SecretKey s)
    {
		cskTraceLogger.logEnter();
    	String oid = (String) _alg2oidMap.get(s.getAlgorithm());
		// The round trip through the OID normalises aliases, for example "3DES" to "DESede",
		// "ARCFOUR" to "RC4" and "AES-256" to "AES". Unknown names give null.
		String alg = (String) _oid2algMap.get(oid);
		if (alg == null || alg.length() == 0)
			cskTraceLogger.logExit();
		else
			cskTraceLogger.logExit(true);
    	return alg;
    }
}
