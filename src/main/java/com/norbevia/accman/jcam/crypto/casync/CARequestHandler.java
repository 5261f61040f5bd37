package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMCryptoServerException;
import com.norbevia.accman.jcam.crypto.DefaultAdditionalInfoHandler;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.res.MessageSet;

import java.security.MessageDigest;
import java.util.Vector;

/**
 * Services Certificate Authority cache commands.
 * Certificate store access is delegated to CaSyncHandler and
 * freshness lookups to CaFreshnessHandler.
 * 
 */
public class CARequestHandler extends DefaultAdditionalInfoHandler {
    
    /**
     * Constructor. Only sets the default locale used for error responses.
     * 
     * @param serviceID the service identifier
     * @throws CAMCryptoException
     */
    public CARequestHandler(String serviceID) throws CAMCryptoException {
        // The locale starts as en_US so errors raised before a request is parsed can still be
        // serialized; a locale sent in the request replaces it.
        caTraceLogger.logEnter();
        locale = "en_US";
    }

    /**
     * Handles ca cache request and returns response.
     * Invalid versions, unparsable messages and digest failures are
     * returned as serialized server errors; other failures are thrown
     * as CAMCryptoExceptions.
     *
     * @param rawRequest The base64 encoded ca cache request.
     * @return The ca cache response.
     * @throws CAMCryptoException
     */
    public byte[] handleCARequest(byte[] rawRequest)
        throws CAMCryptoException {

        caTraceLogger.logEnter();
        caTraceLogger.trace("rawRequest" + rawRequest);

        // main buffer for output of this object.
        byte[] barray = null;

        try {
            
            // If we are doing an out of the box install then sync
            // when the local freshness says it is needed.
            // Don't do it if using a third party CA.
            IConfiguration config = Configuration.getInstance();                
            // This sync check runs before the request is decoded or validated, so it also runs for
            // requests that are rejected later. A failure here is thrown, not returned as a server
            // error.
            if (config.getUsingOutOfTheBoxSetup() && 
                !config.getUsingThirdPartyCA()) {
                
                CaFreshnessHandler cafh = 
                    CaFreshnessHandler.getInstance();
                if (cafh.needSync()) {
                    
                    CaSyncHandler cash = 
                        CaSyncHandler.getInstance();
                    cash.synchronizeCaCerts();
                }
            }

            // CA cache msgs are transmitted base64 encoded because the content can
            // include asci or binary or both
            rawRequest = CryptoWrapper.decodeBase64(rawRequest);

            // First byte should be the version. By checking this
            // we have our first test. It is not a crypto test, but
            // it does provide our first test against running old code.
            byte reqVersion = rawRequest[0];
            // Only versions 2 and 3 are accepted; any other first byte gets a serialized error
            // with code 9 instead of an exception. An empty decoded buffer fails on the index
            // above and is rethrown as the generic request error.
            if (reqVersion != 2 && reqVersion != 3) {
                CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException(
                    "CAM_CRP_cacache_invalid_msg_version");
                    return CAMCryptoUtilities.buildServerError(
                        locale, reqVersion, (byte) 9, camCryptoServerException);
            }
            // The version is stored in CaCacheMessaging before the request is parsed and before
            // any response is built.
            CaCacheMessaging.setVerion(reqVersion);

            // Parse the buffer out into a request.
            EncodedCAMessage caRequest = new EncodedCAMessage();
            boolean bParseRet = caRequest.parseCAMessage(rawRequest);

            if (!bParseRet) {
                CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException(
                    "CAM_CRP_cacache_invalid_msg_type");
                    return CAMCryptoUtilities.buildServerError(locale,
                        reqVersion, (byte) 9, camCryptoServerException);
            }

            // Gather data out of the CA cache request
            byte reqType = caRequest.getType();
            byte[] loc = caRequest.getLocale();
            // A request locale replaces the current one and stays in this field for later calls on
            // the same handler. The bytes are decoded with the platform default charset.
            if (loc != null && loc.length != 0) {
                locale = new String(loc);
            }
            byte[] byteDigestAlgorithm = caRequest.getDigestAlgorithm();
            // A digest algorithm named in the request takes precedence over the configured one.
            // Under FIPS the configured JCE provider is used. An unknown name here reaches the
            // outer catch and becomes the generic request error.
            if (byteDigestAlgorithm != null &&
                byteDigestAlgorithm.length != 0) {
                String digestAlgorithm = new String(byteDigestAlgorithm);
                if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                    String jceProvider =
                        JVMEnvironment.getInstance().getJCEProvider();
                    md = MessageDigest.getInstance(
                        digestAlgorithm, jceProvider);
                }
                else {
                    md = MessageDigest.getInstance(digestAlgorithm);
                }
            }
            else {
                String shaAlg = config.getSHAAlgorithm();
                try {
                    if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                        String jceProvider =
                            JVMEnvironment.getInstance().getJCEProvider();
                        md = MessageDigest.getInstance(shaAlg, jceProvider);
                    } else {
                        md = MessageDigest.getInstance(shaAlg);                        
                    }
                } catch (Exception e) {
                    CAMCryptoException cce = new CAMCryptoException(e,
                        MessageSet.getMessage("CAM_CRP_cacache_request_error"));
                    caTraceLogger.logExit(cce);
                    throw cce;
                }
            }
            byte[] digest = caRequest.getDigest();

            // Validate the request by computing a digest over the message
            // and comparing it against the other side. If bad, then we
            // bail out now.
            
            byte[] passbytes = CaCacheMessaging.getPassbytes();
                
            md.update(passbytes);
            md.update(reqVersion);
            md.update(reqType);

            // add cert request: the cert is part of the digest
            if (reqType == 5) {
                
                // For add requests the certificate bytes are covered by the digest, so the
                // certificate cannot change without failing the check.
                byte[] addcert = caRequest.getAdditionalData();
                md.update(addcert);
            }
                
            // Two passes: tmp = H(passbytes, version, type[, cert]), then mac = H(passbytes, tmp).
            // digest() resets md, so the second pass starts empty. For a type 1 request the first
            // pass covers passbytes plus two bytes.
            byte[] tmpDigest = md.digest();

            md.update(passbytes);
            md.update(tmpDigest);
            byte[] mac = md.digest();
            // same algorithm used at the other end
                
            if (!MessageDigest.isEqual(mac, digest)) {
                // isEqual compares the whole arrays, so a length difference also fails. Any
                // mismatch returns error code 9 instead of throwing.
                CAMCryptoServerException camCryptoServerException =
                    new CAMCryptoServerException(
                    "CAM_CRP_cacache_digest_failure");
                return CAMCryptoUtilities.buildServerError(locale, reqVersion,
                    (byte) 9, camCryptoServerException);
            }

            // now process the request based on type.
            CaFreshnessHandler cfh = CaFreshnessHandler.getInstance();
            // Only types 1, 3, 5 and 10 are served. An unknown type that got through parsing is
            // thrown as an exception, unlike the earlier checks, which return serialized errors.
            switch (reqType) {
            case 1:
            {                
                // The request is a freshness request
                Integer f = cfh.getCSFreshness();
                barray = CaCacheMessaging.createFreshnessResponse(f);
                break;
            }
            case 3:
            {                
                // request is a get request
                CaSyncHandler cash = CaSyncHandler.getInstance();
                Vector certs = cash.getLocalCSCache();
                barray = CaCacheMessaging.createGetResponse(certs);
                break;
            }
            case 5:
            {                
                // request is an add request
                byte[] addcert = caRequest.getAdditionalData();
                boolean success = true;
                // A store failure on add is reported in the response as success=false. Only
                // CAMCryptoException is handled this way; other exceptions reach the outer catch.
                try { 
                    CaSyncHandler cash = CaSyncHandler.getInstance();
                    cash.addCertToCSwithCaCache(addcert);
                }
                catch (CAMCryptoException e) {
                    success = false;
                }
                barray = CaCacheMessaging.createAddResponse(success);
                break;
            }
            case 10:
            {                
                // request is a get local request
                CaSyncHandler cash = CaSyncHandler.getInstance();
                // Same response format as type 3, but it lists only the locally generated
                // certificates.
                Vector certs = cash.getLocallyGeneratedCerts();
                barray = CaCacheMessaging.createGetResponse(certs);
                break;
            }
            default:
            {                
                // bad request
                CAMCryptoException cce = new CAMCryptoException(
                    MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_type"));
                caTraceLogger.logExit(cce);
                throw cce;
            }
            }
        }
        catch (CAMCryptoException e) {
            // Already the declared type, so it is rethrown unchanged to keep its message.
            caTraceLogger.logExit(e);
            throw(e);
        }
        catch (Exception e) {
            // convert all exceptions to CAMCryptoExceptions perhaps
            // needlessly but it makes it easier to serialize.
            CAMCryptoException cce = new CAMCryptoException(e,
                MessageSet.getMessage("CAM_CRP_cacache_request_error"));
            caTraceLogger.logExit(cce);
            throw cce;
        }

        caTraceLogger.logExit(new String(barray));
        return barray;
    }

    /**
     * Trace logger for this object.
     */
    static IPFTraceLogger caTraceLogger = new IPFTraceLogger(
        "Trace.CAM.JCAM.KeyManagement.CA");
    
    /**
     * Locale for server side error serialization.
     */
    private String locale;

    /**
     * Message version one.
     */
    private final static byte VERSION_ONE = 1;
    
    /**
     * md is replaced on each call before use. digest() resets it, so nothing carries over between
     * the two passes.
     */
    private MessageDigest md = null;

}
