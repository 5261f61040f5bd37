package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;

/**
 * 
 * This object represents the crypto operations of a distribution service
 * access session: creating and verifying password based tokens.
 * 
 */
public class DSServiceAccessSession extends DefaultAdditionalInfoHandler
{

  /**
     * This is the trace logger for the DS Service.
     */
    static IPFTraceLogger dsserviceTraceLogger = new IPFTraceLogger("Trace.CAM.JCAM.DSService");


    /**
     * The first byte of every token is one of these values and selects its layout: version 1 uses
     * the configured SHA algorithm, and version 2 also carries the digest algorithm name.
     */
    public final static byte VERSION1  = 0x01;
    public final static byte VERSION2  = 0x02;
    private static final int SALT_LENGTH = 8;   // length of the random byte string

    
 /**
     * Creates an access session that contains all secrets and/or cached
     * objects (e.g. MessageDigest instance) for the token/session
     * 
     * @throws CAMCryptoException
     */
    public DSServiceAccessSession()
        throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();
      // The password is stored protected. Each call decrypts it through this session before
      // hashing.
      sps = new SystemProtectionSession();
      
      random = JVMEnvironment.getInstance().getSecureRandom();
        
      IConfiguration config = Configuration.getInstance();
      String  shaAlg    = config.getSHAAlgorithm();
      // md1 is created once and reused by every version 1 create and verify call. Each use starts
      // with reset().
      md1               = CAMCryptoUtilities.getMessageDigest(shaAlg);

      dsserviceTraceLogger.logExit(true);
    }
    
    public byte[] getToken(final byte[] password)
    throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();
      
      if  (password == null || password.length == 0)
        {
          throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_DSServiceAccessSession_no_password"));
        }
      
      // de-base64 and de-protect the password
      byte[] decodedPassword = CryptoWrapper.decodeBase64(password);
      // De-Encoded the Password
      byte[] workingPassword = sps.decryptData(decodedPassword);
      
      byte[] token = null;
      
      // version defaults to VERSION2 and changes only through setVersion. Any other value makes
      // this method throw.
      if (version == VERSION1)
      {
        token = createToken1(workingPassword);
      }
      else if (version == VERSION2)
      {
        token = createToken2(workingPassword);
      }
      else
      {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_DSServiceAccessSession_no_password"));
        dsserviceTraceLogger.logExit(cce);
        throw cce;
      }
      
      dsserviceTraceLogger.logExit(true);
      // createToken1/2 return raw bytes. Only the public result is base64 encoded.
      return CryptoWrapper.encodeBase64(token);
    }

    private byte[] createToken1(byte[] workingPassword)
    {
      dsserviceTraceLogger.logEnter();

      // Create a timestamp
      Date now = new Date();
      long lNow = now.getTime();
      // The time field holds seconds, not milliseconds.
      lNow /= 1000;;
      byte[] byteTime = CryptoWrapper.toByteArray(lNow, 0);
      int timelen = byteTime.length;

      // Represent timestamp length as 4 octet field
      byte[] byteTimeLen = CryptoWrapper.toByteArray(timelen);

      // random
      byte[] salt = new byte[SALT_LENGTH];
      random.nextBytes(salt);
      int saltlen = salt.length;
      byte[] byteSaltLen = CryptoWrapper.toByteArray(saltlen);

      // tmpDigest is intermediate value of temperary token used for
      // digital signing
      dsserviceTraceLogger.trace("DSServiceAccessSession:createToken1 - create version 1 token using algorithm: " + md1.getAlgorithm());
      // digest() resets the digest, so the second round below starts empty. The mac is H(password
      // || H(version || time || salt || password)).
      md1.reset();
      // update(byte) hashes the single version byte.
      md1.update(version);
      md1.update(byteTime);
      md1.update(salt);
      md1.update(workingPassword);
      byte[] tmpDigest = md1.digest();

      // mac (message authentication code) is digital signature of token used
      // for authentication
      md1.update(workingPassword);
      md1.update(tmpDigest);
      byte[] mac = md1.digest();
      int maclen = mac.length;
      byte[] byteMacLen = CryptoWrapper.toByteArray(maclen);

      // build the token: version, then length-prefixed time, salt and mac
      int tokenlen = 1 + 4 + timelen + 4 + saltlen + 4 + maclen;
      int pos = 0;
      byte[] token = new byte[tokenlen];
      token[pos] = (byte)(version & 0xFF);
      pos++;
      System.arraycopy(byteTimeLen, 0, token, pos, byteTimeLen.length);
      pos += byteTimeLen.length;
      System.arraycopy(byteTime, 0, token, pos, timelen);
      pos += timelen;
      System.arraycopy(byteSaltLen, 0, token, pos, byteSaltLen.length);
      pos += byteSaltLen.length;
      System.arraycopy(salt, 0, token, pos, saltlen);
      pos += saltlen;
      System.arraycopy(byteMacLen, 0, token, pos, byteMacLen.length);
      pos += byteMacLen.length;
      System.arraycopy(mac, 0, token, pos, maclen);
      pos += maclen;


      dsserviceTraceLogger.logExit(true);
      return token;
    }

    /**
     * Creates a version 2 token, which also carries the name of the
     * digest algorithm used.
     * 
     * @return the unencoded token
     * @throws CAMCryptoException
     */
    private byte[] createToken2(byte[] workingPassword)
      throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();
      
      int sizeFieldLength = 4;

      MessageDigest md = null;
      
      IConfiguration config = Configuration.getInstance();
      // This is a different setting from the SHA algorithm used by version 1. The verifier reads
      // the name back from the token, so changing this setting does not invalidate tokens already
      // issued.
      String alg = config.getDigestAlgorithm();
      // This counts chars, but the field written below is alg.getBytes(). The sizes agree only
      // when every char encodes to one byte.
      int alglen = alg.length();

      md = CAMCryptoUtilities.getMessageDigest(alg);

      Date now = new Date();
      long lNow = now.getTime();
      lNow /= 1000;;
      byte[] byteTime = CryptoWrapper.toByteArray(lNow, 0);
      int timelen = byteTime.length;
      byte[] byteTimeLen = CryptoWrapper.toByteArray(timelen);

      // Create a random sequence for the token
      byte[] salt = new byte[SALT_LENGTH];
      random.nextBytes(salt);
      int saltlen = salt.length;

      dsserviceTraceLogger.trace("DSServiceAccessSession:createToken1 - create version 2 token using algorithm: " + alg);

      md.reset();
      // The hash input order must match verifyToken2 exactly, or existing tokens stop verifying.
      md.update(version);
      md.update(byteTime);
      md.update(salt);
      md.update(workingPassword);
      byte[] tmpDigest = md.digest();

      // mac (message authentication code) is digital signature of token used
      // for authentication
      md.update(workingPassword);
      md.update(tmpDigest);
      byte[] mac = md.digest();
      int maclen = mac.length;

      // For example, an 8-byte time, a 32-byte digest and a 7-char name give 1+4+8+4+8+4+32+4+7 =
      // 72 bytes.
      int tokenlen =  1 + sizeFieldLength + timelen +
                         sizeFieldLength + saltlen +
                         sizeFieldLength + maclen + 
                         sizeFieldLength + alglen;
      
      // Byte 0 holds the version, so fields start at 1. verifyToken2 reads each field as a 4-byte
      // size followed by the data, in this same order.
      int pos = 1;
      byte[] token = new byte[tokenlen];
      token[0] = (byte)(version & 0xFF);      // no size field
      pos += CAMCryptoUtilities.addTokenField(token, pos, byteTime);
      pos += CAMCryptoUtilities.addTokenField(token, pos, salt);
      pos += CAMCryptoUtilities.addTokenField(token, pos, mac);
      pos += CAMCryptoUtilities.addTokenField(token, pos, alg.getBytes());
      
      dsserviceTraceLogger.logExit(true);
     
      return token;
    }

    /**
     * Verifies a base64 encoded token against the protected password.
     *
     * @param password the base64 encoded, protected password
     * @param token the base64 encoded token
     * @return flag indicating whether the token is valid
     * @throws CAMCryptoException
     */
    public boolean verifyToken(byte[] password, byte[] token)
        throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();

      if  (token == null || token.length == 0)
      {
        throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_DSServiceAccessSession_no_token"));
      }
      
      if  (password == null || password.length == 0)
      {
        throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_DSServiceAccessSession_no_password"));
      }
      
      // de-base64 and de-protect the password
      byte[] decodedPassword = CryptoWrapper.decodeBase64(password);
      // De-Encoded the Password
      byte[] workingPassword = sps.decryptData(decodedPassword);

      // De-Encoded the Token 
      byte[] decodedToken =  CryptoWrapper.decodeBase64(token);
      boolean bFlag = false;

      // The version comes from the token, not from this session. One session therefore verifies
      // both formats whatever setVersion was given.
      byte reqVersion = decodedToken[0];
      
    if (reqVersion == VERSION1)
    {
      bFlag = verifyToken1(workingPassword, decodedToken);
    }
    
    else if (reqVersion == VERSION2)
    {
      bFlag = verifyToken2(workingPassword, decodedToken);
    }
    
    else
    {
      CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_DSServiceAccessSession_invalid_version"));
      dsserviceTraceLogger.logExit(cce);
      throw cce;
    }

    dsserviceTraceLogger.logExit(bFlag);
    return bFlag;

    }

    private boolean verifyToken1(byte[] workingPassword, byte[] decodedToken)
      throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();

      int pos = 0;
      
      byte reqVersion = decodedToken[pos++];
      
      byte[] byteTimeLen = new byte[4];
      // Every length is taken from the token itself. A negative or oversized value makes the
      // allocation or arraycopy throw an unchecked exception instead of returning false.
      System.arraycopy(decodedToken, pos, byteTimeLen, 0, 4);
      int timelen = CryptoWrapper.toInt(byteTimeLen, 0, 4);
      pos += 4;

      byte[] byteTime = new byte[timelen];
      System.arraycopy(decodedToken, pos, byteTime, 0, timelen);
      CryptoWrapper.toLong(byteTime);
      pos += timelen;
      
      byte[] byteSaltLen = new byte[4];
      System.arraycopy(decodedToken, pos, byteSaltLen, 0, 4);
      int saltlen = CryptoWrapper.toInt(byteSaltLen, 0, 4);
      pos += 4;

      byte[] byteSalt = new byte[saltlen];
      System.arraycopy(decodedToken, pos, byteSalt, 0, saltlen);
      pos += saltlen;

      byte[] byteMacLen = new byte[4];
      System.arraycopy(decodedToken, pos, byteMacLen, 0, 4);
      int maclen = CryptoWrapper.toInt(byteMacLen, 0, 4);
      pos += 4;

      byte[] byteDigest = new byte[maclen];
      System.arraycopy(decodedToken, pos, byteDigest, 0, maclen);
      pos += maclen;

      dsserviceTraceLogger.trace("DSServiceAccessSession:verifyToken1 - verify version 1 token using algorithm: " + md1.getAlgorithm());
    
      md1.reset();
      // The hash uses the token's version byte, not the session's, and follows the same order as
      // createToken1.
      md1.update(reqVersion);
      md1.update(byteTime);
      md1.update(byteSalt);
      md1.update(workingPassword);
      byte[] tmpDigest = md1.digest();

      // mac (message authentication code) is digital signature of token used
      // for authentication
      md1.update(workingPassword);
      md1.update(tmpDigest);
      byte[] mac = md1.digest();

      boolean bFlag = false;
      
      // A digest of a different length compares as unequal.
      if (MessageDigest.isEqual(mac, byteDigest))
         bFlag = true;
      
      dsserviceTraceLogger.logExit(bFlag);
      return bFlag;
    }

    /**
     * Verifies a version 2 token, using the digest algorithm named in the token.
     * 
     * @param workingPassword
     * @param decodedToken
     * @return flag indicating whether the token is valid
     * @throws CAMCryptoException
     */
    private boolean verifyToken2(byte[] workingPassword, byte[] decodedToken)
      throws CAMCryptoException
    {
      dsserviceTraceLogger.logEnter();

      int sizeFieldLength = 4;
      int pos = 1;
      
      byte reqVersion = decodedToken[0];

      byte[] byteTime = CAMCryptoUtilities.getTokenField(decodedToken, pos);
      pos += (sizeFieldLength + byteTime.length);
      CryptoWrapper.toLong(byteTime);
      
      byte[] byteSalt = CAMCryptoUtilities.getTokenField(decodedToken, pos);
      pos += (sizeFieldLength + byteSalt.length);
      
      byte[] byteDigest = CAMCryptoUtilities.getTokenField(decodedToken, pos);
      pos += (sizeFieldLength + byteDigest.length);      
      
      byte[] byteAlgorithm = CAMCryptoUtilities.getTokenField(decodedToken, pos);
      pos += (sizeFieldLength + byteAlgorithm.length);            
      // Both sides use the platform default charset, matching alg.getBytes() in createToken2.
      String alg = new String(byteAlgorithm);

      dsserviceTraceLogger.trace("DSServiceAccessSession:verifyToken2 - verify version 2 token using algorithm: " + alg);
    
      // The algorithm is whatever name the token carries.
      MessageDigest md = CAMCryptoUtilities.getMessageDigest(alg);
            
      md.reset();
      md.update(reqVersion);
      md.update(byteTime);
      md.update(byteSalt);
      md.update(workingPassword);
      byte[] tmpDigest = md.digest();

      // mac (message authentication code) is digital signature of token used
      // for authentication
      md.update(workingPassword);
      md.update(tmpDigest);
      byte[] mac = md.digest();

      boolean bFlag = false;
      
      if (MessageDigest.isEqual(mac, byteDigest))
         bFlag = true;
      
      dsserviceTraceLogger.logExit(bFlag);
      return bFlag;
    }

    boolean verifyToken(byte[] token)
        throws CAMCryptoException
    {
        return false;
    }

    /**
     * This affects only getToken. Verification always follows the token's own version byte.
     */
    public void setVersion(byte v)
    {
      version = v;
    }

    private SystemProtectionSession sps = null;
    private SecureRandom            random = null;
    private MessageDigest           md1 = null;
    private byte                    version = DSServiceAccessSession.VERSION2;

}
