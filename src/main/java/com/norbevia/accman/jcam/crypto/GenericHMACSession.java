package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * This is a generic class that is used to perform Generic HMAC processing for CAM data.
 * <p>
 * This class is not thread safe. Applications are responsible for performing the necessary synchronization.
 */
public class GenericHMACSession {
    
    
    /**
     * This constructor is used to initialize the crypto engine with a shared secret in order to authenticate data 
     * for the session by using a Keyed-hash message authentication code (HMAC). Normally, the engine is created from 
     * a factory, which is the only supported way to build it.
     * 
     * @param password This is the shared secret that is used to initialize an HMAC algorithm, which in turn is used to 
     *                 generate the HMAC that is used to authenticate data in the session.
     * 
     * @exception CAMCryptoException will be thrown if an exception occurs during the creation of the Generic HMAC 
     *                               engine.
     */
    GenericHMACSession(final byte[] password) throws CAMCryptoException {
        
        // create the frequently used objects
		setPassword(password);
    } // End constructor



    /**
     * This hidden constructor will create a new instance of a Generic HMAC engine. It must be called by the factory 
     * right after creating this cipher engine and followed by a call to setPassword(), which is what the factory 
     * normally does.
     * 
     * @exception CAMCryptoException will be thrown if an exception occurs during the creation of the Generic HMAC 
     *                               engine.
     */
    GenericHMACSession() throws CAMCryptoException {
        // Nothing is initialized here, so setPassword must run before any protect or verify call;
        // until then both session keys are null.
        ;
    } // End constructor



    /**
     * This method is used to set the version to validate and create HMACs for.
     * 
     * @param ver - the version to set for HMAC generation and data validation.
     */
    public void setVersion(int ver) {
        version = ver;
    }



    /**
     * This is the cryptographic engine's method to change the password/shared secret key that is being used.
     * 
     * @param password This is the shared secret that is used to initialize the HMAC algorithm, which in turn is used 
     *                 to generate the HMAC that is used to authenticate data.
     * 
     * @exception CAMCryptoException will be thrown if an exception occurs during the creation of the Generic HMAC 
     *                               engine.
     */
    public void setPassword(final byte[] password) throws CAMCryptoException {
        
        // Validate the input parameters
        if (password == null || password.length == 0) {
            // Invalid password.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_password_nodata"));
        }

        // The bytes are decoded with the platform default charset, so both peers must decode the
        // same secret bytes alike to derive equal keys.
        pwdString = new String(password);

        // generate the HMAC PBE session key
        generatePBEKey();
        
        // Clearing the cached V0 Mac makes the next protectDataV0 build a new one and initialize
        // it with the new v1 key; otherwise it would keep using the previous key.
        mac = null;
    } // End setPassword



    /**
     * This method is used to generate the Password Based Encryption (PBE) shared secret key for the cryptographic 
     * engine.
     */
    private void generatePBEKey() throws CAMCryptoException {
        // The derivation is checked on its own input as well as the caller's, so it never derives
        // keys from an empty password.
        if ((pwdString == null) || (pwdString.length() == 0)) {
            // Invalid password.
            throw new CAMCryptoException(
                MessageSet.getMessage("CAM_CRP_invalid_password_nodata")
            );
        }

        try {
            // No salt or iteration count is given, so each key depends only on the password and
            // the PBE scheme name. Both factories read the same spec.
            PBEKeySpec keySpec = new PBEKeySpec(pwdString.toCharArray());
            
            // Both keys come from the same provider. If that provider lacks either scheme,
            // getInstance fails and the error is reported below.
            final String pbeProvider = JVMEnvironment.getInstance().getPBEProvider();

			// The v1 key serves V0 output and V1 tokens.
			SecretKeyFactory keyFactory1 = SecretKeyFactory.getInstance(strongPBECipher_v1, pbeProvider);
            sessionHMACKey_v1 = keyFactory1.generateSecret(keySpec);

            // Both keys are derived on every password change, so one session can verify V1 and V2
            // tokens alike.
            SecretKeyFactory keyFactory2 = SecretKeyFactory.getInstance(strongPBECipher_v2, pbeProvider);
            sessionHMACKey_v2 = keyFactory2.generateSecret(keySpec);
        }

        catch (Exception e) {
            // Any derivation failure is reported as one error. If only the second factory fails,
            // pwdString and sessionHMACKey_v1 already reflect the new password, while
            // sessionHMACKey_v2 still holds the previous one.
            throw new CAMCryptoException(
                e, 
                MessageSet.getMessage("CAM_CRP_could_not_create_generic_hmac_cipher_key")
            );
        }
    } // End generatePBEKey



    /**
     * Build the Mac object used to protect some data for V0.
     *
     * @return this method will return a Mac object for the configured HMAC algorithm when FIPS is enabled, 
     *         otherwise for HmacSHA1.
     */
    private Mac createMacV0(IConfiguration config) throws CAMCryptoException
    {
       // FIPS mode selects the configured HMAC algorithm and other JVMs use HmacSHA1. The same
       // password therefore gives different V0 output on the two kinds of JVM.
       if(JVMEnvironment.getInstance().isFIPSEnabled() ) {
          final String hmacAlg = config.getHMACAlgorithm();
          return createMac(hmacAlg);	
       }
       return createMac("HmacSHA1");
    }

    /**
     * The Mac comes from the highest-priority provider for the algorithm, not from the PBE
     * provider. Any failure, including an unknown name, is reported as CAM_CRP_no_build_mac_obj.
     */
    protected Mac createMac(final String algorithm) throws CAMCryptoException
    {
        Mac theMac;

        try {
            theMac = Mac.getInstance(algorithm);
        } catch (Exception e) {
            // could not build Mac object
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_mac_obj"));
        }
        return(theMac);
    }


    /**
     * Build the HMAC to protect some data.
     * 
     * The data parameter is used to build the Mac.
     * 
     * @return this method will return an array of bytes containing the result of the HMAC operation.
     */
    public byte[] protectDataV0(byte[] data) throws CAMCryptoException {
        // The configuration is only consulted when the cached Mac has to be rebuilt.
        IConfiguration config = Configuration.getInstance();
        
        // Create the HMAC (HmacSHA1, or the configured algorithm when FIPS is enabled).
        if(mac == null)
        {
            // The Mac is cached and its algorithm is fixed when it is built. Later FIPS or
            // configuration changes only take effect after setPassword clears it.
            mac = createMacV0(config);
            
            // set the shared encryption password
            try {
                mac.init(sessionHMACKey_v1);
            } catch (Exception e) {
                // could not build Mac object
                throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_mac_obj"));
            }
        }
        
        // Data is checked only after the Mac is built, so an invalid call still leaves an
        // initialized Mac cached.
        if(data == null || data.length == 0) {
            // invalid parameter
            throw new CAMCryptoException( MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }
        byte[] hmacData = null;
        // doFinal resets the cached Mac for the next call. The result is the bare HMAC with no
        // version or algorithm header, which is why verifyData tries token parsing first.
        hmacData = mac.doFinal(data);
        return(hmacData);
    } // End protectDataV0

    /**
     * This method will generate a token containing a Generic HMAC using the default algorithm specified in the configuration.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>the newly generated HMAC token.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     *
     * @return this method will return an array of bytes containing an HMAC token for the data.
     */
    public byte[] protectDataV1(byte[] data) throws CAMCryptoException
    {
        byte[] returnValue = null;

        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter
            throw new CAMCryptoException( MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        //
        // Create the HMAC with the default algorithm from the configuration.
        //
        // The data parameter is used to generate the HMAC and the protected data is returned in the
        // byte stream that is returned from this method.
        //
        IConfiguration config = Configuration.getInstance();
        // The token records the digest name, not the HMAC name, and the verifier maps it back
        // through the same configuration lookup.
        final String algorithm = config.getDigestAlgorithm();
        GenericHMACToken token = createTokenV1(data, algorithm);

        //
        // Generate the message.
        //
        ByteArrayOutputStream theStream = new ByteArrayOutputStream();
        // Tokens default to VERSION2. Without this the token would claim V2, and verifyData would
        // check it with the v2 key and fail.
        token.setVersion(1);
        token.writeToken(theStream);
        returnValue = theStream.toByteArray();

        return(returnValue);
    } // End protectDataV1

    /**
     * This method will generate a token containing a Generic HMAC using the default algorithm specified in the configuration.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>the newly generated HMAC token.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     *
     * @return this method will return an array of bytes containing an HMAC token for the data.
     */
    public byte[] protectData(byte[] data) throws CAMCryptoException
    {
        byte[] returnValue = null;

        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter
            throw new CAMCryptoException( MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        //
        // Create the HMAC with the default algorithm from the configuration.
        //
        // The data parameter is used to generate the HMAC and the protected data is returned in the
        // byte stream that is returned from this method.
        //
        IConfiguration config = Configuration.getInstance();
        final String algorithm = config.getDigestAlgorithm();
        // No version is set, so the token keeps its default VERSION2, which matches the v2 key
        // used in createTokenV2.
        GenericHMACToken token = createTokenV2(data, algorithm);

        //
        // Generate the message.
        //
        ByteArrayOutputStream theStream = new ByteArrayOutputStream();
        token.writeToken(theStream);
        returnValue = theStream.toByteArray();

        return(returnValue);
    } // End protectData



    /**
     * Build the HMAC for some data with the specified password.
     *
     * The data parameter is used to build the HMAC. The password parameter is used to setup the session
     * and use that session for the cipher operations.
     *
     * @return this method will return an array of bytes containing the result of the HMAC operation.
     */
    public byte[] protectDataV0(byte[] data, byte[] password) throws CAMCryptoException {
        // Validate the input parameters
        if (data == null || data.length == 0) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }
        
        // set the new password
        setPassword(password);
        
        // call and return the actual method
        byte[] hmacData = null;
        // setPassword has replaced both keys and cleared the Mac, so this rebuilds it. The new
        // password stays in effect for later calls on this session.
        hmacData = protectDataV0(data);
        
        return(hmacData);
    } // End protectDataV0


    /**
     * This method will generate a token containing an HMAC using the default algorithm specified in the configuration.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>password</td><td>[input]</td><td>the password to use to compute the HMAC.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>the newly generated HMAC token.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_invalid_password_nodata</td><td>the password parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     * @param password is the shared secret password to use to generate the HMAC.
     *
     * @return this method will return an array of bytes containing an HMAC token for the data.
     */
    public byte[] protectDataV1(byte[] data, byte[] password) throws CAMCryptoException
    {
        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        // Set the password for creating the HMAC for the token that will be returned.
        setPassword(password);

        // The new password remains set after this returns and affects later calls on this session.
        return(protectDataV1(data));
    }

    /**
     * This method will generate a token containing an HMAC using the default algorithm specified in the configuration.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>password</td><td>[input]</td><td>the password to use to compute the HMAC.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>the newly generated HMAC token.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_invalid_password_nodata</td><td>the password parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     * @param password is the shared secret password to use to generate the HMAC.
     *
     * @return this method will return an array of bytes containing an HMAC token for the data.
     */
    public byte[] protectData(byte[] data, byte[] password) throws CAMCryptoException
    {
        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        // Set the password for creating the HMAC for the token that will be returned.
        setPassword(password);

        // The new password remains set after this returns and affects later calls on this session.
        return(protectData(data));
    }

    /**
     * This method will generate a token containing an HMAC using the specified algorithm given with the data.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>algorithm</td><td>[input]</td><td>the algorithm to use when calculating the HMAC.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>a Generic HMAC token that contains the necessary information to recreate the HMAC.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     * @param algorithm is the name of the JCA algorithm that is to be used to calculate the HMAC.
     *
     * @return this method will return a HMAC token generated for the supplied data and algorithm.
     */
    private GenericHMACToken createTokenV1(byte[] data, String algorithm) throws CAMCryptoException {
        // Get the instance of the configuration data manager.
        IConfiguration config = Configuration.getInstance();

        // Create the MAC object using the HMAC algorithm that corresponds to the given digest algorithm.
        Mac theMac = createMac(config.getHMACAlgorithm(algorithm));

        // set the shared encryption password
        try {
            // V1 tokens are keyed with the v1 key, the same key used for V0 output.
            theMac.init(sessionHMACKey_v1);
        }

        catch (Exception e) {
            // could not build Mac object
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_mac_obj"));
        }

        // Create the token.
        GenericHMACToken token = new GenericHMACToken(algorithm, theMac, data);

        // The token keeps only the algorithm name and the digest; theMac itself is not stored in
        // the token.
        return(token);
    } // End createTokenV1

    /**
     * This method will generate a token containing an HMAC using the specified algorithm given with the data.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>algorithm</td><td>[input]</td><td>the algorithm to use when calculating the HMAC.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>a Generic HMAC token that contains the necessary information to recreate the HMAC.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param data is the data that is to be protected by the HMAC.
     * @param algorithm is the name of the JCA algorithm that is to be used to calculate the HMAC.
     *
     * @return this method will return a HMAC token generated for the supplied data and algorithm.
     */
    private GenericHMACToken createTokenV2(byte[] data, String algorithm) throws CAMCryptoException {
        // Get the instance of the configuration data manager.
        IConfiguration config = Configuration.getInstance();

        // Create the MAC object using the HMAC algorithm that corresponds to the given digest algorithm.
        Mac theMac = createMac(config.getHMACAlgorithm(algorithm));

        // set the shared encryption password
        try {
            // V2 tokens are keyed with the v2 key, so a V2 token never verifies against a V1 one
            // built from the same data.
            theMac.init(sessionHMACKey_v2);
        }

        catch (Exception e) {
            // could not build Mac object
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_mac_obj"));
        }

        // Create the token.
        GenericHMACToken token = new GenericHMACToken(algorithm, theMac, data);

        return(token);
    } // End createTokenV2


    /**
     * This method will verify a token containing an HMAC using the supplied data.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>hmacData</td><td>[input]</td><td>the HMAC data to verify.</td></tr>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>true if the HMACs match and false if they do not.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data or hmacData parameters is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param hmacData is the data that is the HMAC data to verify.
     * @param data is the data that is to be verified against.
     *
     * @return this method will return true if the HMACs match and false if they do not.
     */
    public boolean verifyData(byte[] hmacData, byte[] data) throws CAMCryptoException
    {
        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        // Both arguments are rejected before any Mac is built or token parsed.
        if ( (hmacData == null) || (hmacData.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }
        
        try {
            // attempt to read the hmac as a GenericHMACToken
            GenericHMACToken token = new GenericHMACToken();
            ByteArrayInputStream theStream = new ByteArrayInputStream(hmacData);
            // readToken rejects versions other than 1 and 2. That exception, like any parse
            // failure on bare V0 bytes, is caught below and leads to the V0 check.
            token.readToken(theStream);
            
            // determine whether it is a V1 or V2 token
            String algorithm = token.getAlgorithm();
            // The recomputed token must use the stored version's key and the stored algorithm, or
            // a valid token would not match.
            int version = token.getVersion();
            GenericHMACToken token2 = null;
            if(version == GenericHMACToken.VERSION1)
               token2 = createTokenV1(data,algorithm);
            else if(version == GenericHMACToken.VERSION2)
               token2 = createTokenV2(data,algorithm);
            else
               return(false);
            
            // perform verification; on mismatch fall through to the V0 check
            boolean bResult = false;
            // Only a match returns here. A mismatch falls through and the input is also compared
            // as a bare V0 HMAC.
            if( (bResult = token.verify(token2)) != false)
               return(bResult);
        }
        
        catch (Exception e) {
            // unable to read or verify token, treat as non-token
            // and move on to V0 verification check
        }
        
        // Verify the HMACs as strings
        byte[] hmacVerifyData = null;
        // This uses the session's cached V0 Mac, so the result depends on the FIPS setting in
        // effect when that Mac was built.
        hmacVerifyData = protectDataV0(data);
        // isEqual does not stop at the first differing byte, and inputs of different length
        // compare as false.
        boolean bResult = MessageDigest.isEqual(hmacVerifyData, hmacData);
        
        return(bResult);
    } // End verifyData


    /**
     * This method will verify a token containing an HMAC using the supplied data and it will use the password parameter.
     *
     * The data parameter is used to verify the HMAC. The password parameter is used to setup the session and use that session
     * for the cipher operations.
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><td>hmacData</td><td>[input]</td><td>the HMAC data to verify.</td></tr>
     * <tr><td>data</td><td>[input]</td><td>the data to compute the HMAC for.</td></tr>
     * <tr><td>password</td><td>[input]</td><td>the password to use to compute the HMAC.</td></tr>
     * <tr><td>return value</td><td>[output]</td><td>true if the HMACs match and false if they do not.</td></tr>
     * </table>
     *
     * <p><table cellspacing=2 cellpadding=3 width=90%>
     * <tr><th colspan=2><div align=center><b>Possible exceptions</b></div></th></tr>
     * <tr><td>CAM_CRP_invalid_parameter</td><td>the data or hmacData parameters is invalid.</td></tr>
     * <tr><td>CAM_CRP_invalid_password_nodata</td><td>the password parameter is invalid.</td></tr>
     * <tr><td>CAM_CRP_no_build_mac_obj</td><td>an error occurred while creating the HMAC.</td></tr>
     * </table>
     *
     * @param hmacData is the data that is the HMAC data to verify.
     * @param data is the data that is to be verified against.
     * @param password is the shared secret password to use to generate the HMAC.
     *
     * @return this method will return true if the HMACs match and false if they do not.
     */
    public boolean verifyData(byte[] hmacData, byte[] data, byte[] password) throws CAMCryptoException
    {
        // Validate the input parameters
        if ( (data == null) || (data.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        // Both arguments are checked before setPassword, so an invalid call leaves the current
        // password and keys unchanged.
        if ( (hmacData == null) || (hmacData.length == 0) ) {
            // Invalid parameter.
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }

        // create new session with new password.
        setPassword(password);

        // Call verify data with the password set to verify the data.
        return(verifyData(hmacData,data));
    }


    private int version = 2;
    /**
     * Holds the decoded secret for the lifetime of the session and is replaced on every
     * setPassword.
     */
    private String pwdString = null;
    /**
     * Cached V0 Mac; null means protectDataV0 builds and initializes a new one on its next call.
     */
    private Mac mac = null;

    //
    // The PBE Cipher Scheme
    // NOTE: This information is used for the HMAC calculation between the peers, so the JCA cipher
    // algorithm names below must match on both sides.
    //
    private static String strongPBECipher_v1 = "PBEWithMD5AndTripleDES";
    // Store the HMAC PBE session key.
    private SecretKey sessionHMACKey_v1 = null;
    
    //
    private static String strongPBECipher_v2 = "PBEWithSHA1AndDESede";
    // Store the HMAC PBE session key.
    private SecretKey sessionHMACKey_v2 = null;

}
