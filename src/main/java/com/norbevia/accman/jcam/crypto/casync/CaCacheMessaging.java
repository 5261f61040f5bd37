package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.HttpClientInitializer;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceLogger;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.PriorityUrlList;
import com.norbevia.accman.res.MessageSet;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * This class/namespace contains the functionality to send and receive the
 * messages to the cm service.
 */
public class CaCacheMessaging {

/**
 * Static trace logger that the methods below use to record entry, returned values and the
 * exceptions they throw.
 */
static IPFTraceLogger    caTraceLogger                  = new IPFTraceLogger(
                                                                "Trace.CAM.JCAM.KeyManagement.CA");

                                                       // The BiBus wrapper
                                                       // strings for the chache
                                                       // request.
private static final String CACACHE_REQ_HEAD           = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<SOAP-ENV:Header>\n<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n<CAM xsi:nil=\"true\"/>\n<CAMProtect xsi:type=\"bus:CAMProtect\">\n<trustedValue xsi:type=\"xsd:base64Binary\">";
/**
 * Closing part of the envelope that follows the Base64 trusted value: the CAMconfig service id and
 * a query of /directory for the cachedCACertificates property, the same text that
 * createBibusWrapper appends after the payload.
 */
private static final String CACACHE_REQ_TAIL           = "</trustedValue >\n<serviceId xsi:type=\"xsd:string\">CAMconfig</serviceId>\n</CAMProtect>\n</bus:biBusHeader>\n</SOAP-ENV:Header>\n<SOAP-ENV:Body>\n<cm:query xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n<search xsi:type=\"xsd:string\">/directory</search>\n<properties xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:propEnum[1]\">\n<item xsi:type=\"cm:propEnum\">cachedCACertificates</item>\n</properties>\n</cm:query>\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

/**
 * Creates a freshness request message.
 * 
 * @return the encoded request message
 * @throws CAMCryptoException
 *             any exception is thrown through this class
 */
public static byte[] createFreshnessRequest()
throws CAMCryptoException {
    caTraceLogger.logEnter();

    // freshness request
    byte type = 1;

    // The CA password is the shared secret in every MAC; sender and receiver must hold the same
    // password bytes, or every parse fails the digest check.
    byte[] passbytes = getPassbytes();

    MessageDigest md = null;
    Configuration.getInstance();

    // For the static version 2 this is the configured SHA algorithm, and for version 3 it is the
    // configured digest algorithm, whose name is also sent in the message.
    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        // In FIPS mode the digest comes from the JVM's configured JCE provider, otherwise from the
        // default provider lookup; any lookup failure, including a null algorithm name, becomes a
        // digest-algorithm-not-found exception.
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    // The inner hash covers password, version byte and type byte only, because a freshness request
    // has no payload.
    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    byte[] tmpDigest = md.digest();
    // digest() resets the MessageDigest, so these updates start a new hash and the MAC is
    // H(password || H(password || version || type)); parse methods rebuild it in this same order.
    md.update(passbytes);
    md.update(tmpDigest);

    byte[] mac = md.digest();
    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
    EncodedCAMessage caRequest = null;
    // Version 2 messages carry no algorithm name; version 3 messages carry it so that the receiver
    // rebuilds the MAC with the sender's algorithm.
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, mac, null);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, mac, digestAlgorithm.getBytes(), null);
    }

    // genCAMessage returns the Base64 form; an empty result is only traced as false and is still
    // returned.
    byte[] b64array = caRequest.genCAMessage();
    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

/**
 * Creates a freshness response message carrying the given freshness value.
 * 
 * @param f
 *            the freshness value
 * @return the encoded response message
 * @throws CAMCryptoException
 */
public static byte[] createFreshnessResponse(Integer f)
throws CAMCryptoException {
    caTraceLogger.logEnter();

    // freshness response
    byte type = 2;

    // The freshness integer in byte form is both hashed and sent as the additional data;
    // parseFreshnessResponse reads it back as bytes 0 to 3.
    byte[] baFresh = CryptoWrapper.toByteArray(f.intValue());
    byte[] passbytes = getPassbytes();
    MessageDigest md = null;

    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    // Unlike the request, the response MAC also covers the freshness bytes, so a changed freshness
    // value fails verification at the receiver.
    md.update(baFresh);

    // get the response digest.
    byte[] digRespTmp = md.digest();
    md.update(passbytes);
    md.update(digRespTmp);
    byte[] digResp = md.digest();

    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, digResp, baFresh);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, digResp, digestAlgorithm.getBytes(), baFresh);
    }

    byte[] b64array = caRequest.genCAMessage();
    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

/**
 * Freshness requests are not parsed here; always returns null.
 * 
 * @param payload
 * @throws CAMCryptoException
 */
public static Integer parseFreshnessRequest(byte[] payload)
throws CAMCryptoException {
    return null;
}

/**
 * This call parses a freshness response
 * 
 * @param b64payload
 * @return
 * @throws CAMCryptoException
 */
public static Integer parseFreshnessResponse(byte[] b64payload)
throws CAMCryptoException {
    caTraceLogger.logEnter();

    byte[] payload = CryptoWrapper.decodeBase64(b64payload);

    // The first decoded byte is the message version; an empty decoded payload makes this index
    // access throw.
    byte reqVersion = payload[0];
    // Only versions 2 and 3 are accepted, and this byte from the message, not the static VERSION,
    // picks the digest algorithm below and is hashed into the MAC.
    if ((reqVersion != 2) && (reqVersion != 3)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_version"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    byte[] passbytes = getPassbytes();
    EncodedCAMessage caRequest = new EncodedCAMessage();
    caRequest.parseCAMessage(payload);
    byte respType = caRequest.getType();

    // 9 is the error message type
    if (9 == respType) {
        // The peer's error bytes go to throwPeerException, which raises them as an exception.
        byte[] error = caRequest.getError();
        CAMCryptoUtilities.throwPeerException(error);
    }
    else if (2 != respType) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_type"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    byte[] digest = caRequest.getDigest();
    byte[] baFresh = caRequest.getAdditionalData();

    IConfiguration config = Configuration.getInstance();
    String digestAlgorithm = null;
    // Version 2 uses the locally configured SHA algorithm; version 3 uses the algorithm name sent
    // inside the message.
    if (reqVersion == 2) {
        digestAlgorithm = config.getSHAAlgorithm();
    }
    else if (reqVersion == 3) {
        digestAlgorithm = new String(caRequest.getDigestAlgorithm());
    }

    MessageDigest md = null;

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    // Rebuilds the sender's MAC from the received version, type and freshness bytes and the local
    // password, in the exact order createFreshnessResponse used.
    md.update(passbytes);
    md.update(reqVersion);
    md.update(respType);
    md.update(baFresh);
    byte[] tmpRespDigest = md.digest();
    md.update(passbytes);
    md.update(tmpRespDigest);

    byte[] macResp = md.digest();
    // MessageDigest.isEqual compares the whole arrays; the freshness value is returned only once
    // the MACs match.
    if ( !MessageDigest.isEqual(macResp, digest)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_digest_failure"));
        caTraceLogger.logExit(cce);
        throw cce;
    }
    // Only the first four bytes of the additional data are read as the freshness integer.
    Integer freshness = CryptoWrapper.toInt(baFresh, 0, 4);
    caTraceLogger.logExit(freshness.toString());
    return freshness;

}

/**
 * Creates a get request message.
 * 
 * @return the encoded request message
 * @throws CAMCryptoException
 *             any exception is thrown through this class
 */
public static byte[] createGetRequest()
throws CAMCryptoException {
    caTraceLogger.logEnter();

    // get request
    byte type = 3;

    byte[] passbytes = getPassbytes();

    MessageDigest md = null;
    // Same MAC scheme as createFreshnessRequest with type 3; a get request carries no payload.
    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    byte[] tmpDigest = md.digest();
    md.update(passbytes);
    md.update(tmpDigest);

    byte[] mac = md.digest();
    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();

    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, mac, null);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, mac, digestAlgorithm.getBytes(), null);
    }
    byte[] b64array = caRequest.genCAMessage();

    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

/**
 * Builds a test peer request of type 10 with the same payload-free MAC as the other requests;
 * parseGetResponse accepts the type 11 reply.
 */
public static byte[] createGetTestRequest()
throws CAMCryptoException {
    caTraceLogger.logEnter();
    // test peer request
    byte type = 10;
    byte[] passbytes = getPassbytes();

    MessageDigest md = null;
    Configuration.getInstance();

    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    byte[] tmpDigest = md.digest();
    md.update(passbytes);
    md.update(tmpDigest);

    byte[] mac = md.digest();
    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, mac, null);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, mac, digestAlgorithm.getBytes(), null);
    }

    byte[] b64array = caRequest.genCAMessage();
    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

/**
 * createGetResponse - create a get response message
 * 
 * @param certs
 * @return
 * @throws CAMCryptoException
 */
public static byte[] createGetResponse(Vector certs)
throws CAMCryptoException {
    // A get response carries a list of certificates: each one's encoded bytes are hashed into the
    // MAC, then all are packed with length prefixes as the additional data.
    caTraceLogger.logEnter();

    // get response
    byte type = 4;

    byte[] passbytes = getPassbytes();
    MessageDigest md = null;

    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    // First pass: the MAC covers version, type and each certificate's encoded bytes in vector
    // order, but not the length prefixes; certsize totals the encodings to size the packed buffer.
    Iterator certIt = certs.iterator();

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    int certsize = 0;
    Certificate cert;
    while (certIt.hasNext()) {
        cert = (Certificate)certIt.next();
        byte[] certBytes;
        try {
            certBytes = cert.getEncoded();
        }
        catch (CertificateEncodingException e) {
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_decode_cert"));
            caTraceLogger.logExit(cce);
            throw cce;
        }
        certsize += certBytes.length;
        md.update(certBytes);
    }

    // get the response digest.
    byte[] digRespTmp = md.digest();
    md.update(passbytes);
    md.update(digRespTmp);
    byte[] digResp = md.digest();

    // Each certificate takes a four-byte length prefix plus its bytes. For example, certificates
    // of 500 and 700 bytes give certsize 1200 and a buffer of 1200 + 2 * 4 = 1208 bytes laid out
    // as [len][500 bytes][len][700 bytes].
    int locbaCerts = 0;

    // pack all the stuff together in one array.
    byte[] bCerts = new byte[certsize + (certs.size() * 4)];
    // The second pass encodes the certificates again in the same order as the hashing pass, so the
    // packed bytes line up with what the MAC covered.
    certIt = certs.iterator();
    while (certIt.hasNext()) {
        cert = (Certificate)certIt.next();
        byte[] certBytes;
        try {
            certBytes = cert.getEncoded();
        }
        catch (CertificateEncodingException e) {
            CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_decode_cert"));
            caTraceLogger.logExit(cce);
            throw cce;
        }
        byte[] baLen = CryptoWrapper.toByteArray(certBytes.length);
        // Exactly four bytes of the length array are copied, giving the fixed-width prefix that
        // parseGetResponse reads back.
        System.arraycopy(baLen, 0, bCerts, locbaCerts, 4);
        locbaCerts += 4;
        System.arraycopy(certBytes, 0, bCerts, locbaCerts, certBytes.length);
        locbaCerts += certBytes.length;
    }

    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, digResp, bCerts);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, digResp, digestAlgorithm.getBytes(), bCerts);
    }

    byte[] b64array = caRequest.genCAMessage();

    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

/**
 * parseGetReponse - Parse a get response message
 * 
 * @param b64payload
 * @return
 * @throws CAMCryptoException
 * @throws CertificateParsingException
 */
public static Vector parseGetResponse(byte[] b64payload)
throws CAMCryptoException, CertificateParsingException {
    Vector certs = null;
    // Decodes the payload and checks the version as parseFreshnessResponse does, then accepts
    // either the get response or the test peer response type.
    byte[] payload = CryptoWrapper.decodeBase64(b64payload);

    byte reqVersion = payload[0];
    if ((reqVersion != 2) && (reqVersion != 3)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_version"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    EncodedCAMessage caRequest = new EncodedCAMessage();
    caRequest.parseCAMessage(payload);
    byte respType = caRequest.getType();
    // 9 is the error message type; 4 and 11 are the get and test peer responses
    if (9 == respType) {
        byte[] error = caRequest.getError();
        CAMCryptoUtilities.throwPeerException(error);
    }
    else if ((4 != respType) && (11 != respType)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_type"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    IConfiguration config = Configuration.getInstance();
    String digestAlgorithm = null;
    if (reqVersion == 2) {
        digestAlgorithm = config.getSHAAlgorithm();
    }
    else if (reqVersion == 3) {
        // For version 3 the algorithm name is read from the message, so the receiver needs no
        // matching local setting.
        digestAlgorithm = new String(caRequest.getDigestAlgorithm());
    }

    MessageDigest md = null;

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    byte[] digest = caRequest.getDigest();
    byte[] bCerts = caRequest.getAdditionalData();

    // Validate the response
    byte[] passbytes = getPassbytes();

    // The MAC is rebuilt in the order createGetResponse used: password, version, type, then each
    // certificate's bytes as they are unpacked.
    md.update(passbytes);
    md.update(reqVersion);
    md.update(respType);

    Certificate cert;
    // Walks the buffer packed by createGetResponse: read a four-byte length, copy that many bytes,
    // decode the certificate and hash its bytes. With the 1208-byte example, loc moves 0, 4, 504,
    // 508, 1208 and the loop stops when loc reaches end. A length that runs past the buffer makes
    // arraycopy throw, and an empty buffer gives an empty vector.
    int end = bCerts.length;
    int loc = 0;
    int certLength;
    certs = new Vector();
    while (loc < end) {
        // The first element in the array is the length of the certificate.
        byte[] baCertlen = new byte[4];
        System.arraycopy(bCerts, loc, baCertlen, 0, 4);
        certLength = CryptoWrapper.toInt(baCertlen, 0, 4);
        loc += 4;
        byte[] baCert = new byte[certLength];
        System.arraycopy(bCerts, loc, baCert, 0, certLength);
        loc += certLength;
        // Certificates are decoded and collected before the MAC check, but the vector is returned
        // only if that check passes.
        cert = (Certificate)CryptoWrapper.decodeCert(baCert);
        certs.add(cert);
        md.update(baCert);
    }

    byte[] tmpRespDigest = md.digest();
    md.update(passbytes);
    md.update(tmpRespDigest);

    byte[] macResp = md.digest();
    if ( !MessageDigest.isEqual(macResp, digest)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_digest_failure"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    // An empty certificate list is a valid result and is only traced as false.
    if (certs.size() > 0) {
        caTraceLogger.logExit(true);
    }
    else {
        caTraceLogger.logExit(false);
    }
    return certs;
}

public static byte[] createAddRequest(byte cert[])
throws CAMCryptoException {
    caTraceLogger.logEnter();
    // add request
    byte type = 5;
    byte[] passbytes = getPassbytes();

    MessageDigest md = null;
    Configuration.getInstance();

    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    // The add request MAC covers the raw certificate bytes, which are also sent unchanged as the
    // additional data.
    md.update(cert);
    byte[] tmpDigest = md.digest();
    md.update(passbytes);
    md.update(tmpDigest);

    byte[] mac = md.digest();
    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();
    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, mac, cert);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, mac, digestAlgorithm.getBytes(), cert);
    }
    byte[] b64array = caRequest.genCAMessage();

    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

public static byte[] createAddResponse(boolean addFlag)
throws CAMCryptoException {
    caTraceLogger.logEnter();

    // add response
    byte type = 6;

    byte[] passbytes = getPassbytes();
    MessageDigest md = null;

    String digestAlgorithm = getTokenGenerationDigestAlgorithm();

    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }
    // The flag is sent as the integer 1 or 0 in byte form; parseAddResponse reads only 1 as true.
    int iFlag = addFlag ? 1 : 0;
    byte[] bFlag = CryptoWrapper.toByteArray(iFlag);

    md.update(passbytes);
    md.update(EncodedCAMessage.VERSION);
    md.update(type);
    md.update(bFlag);

    // get respond digest.
    byte[] digRespTmp = md.digest();
    md.update(passbytes);
    md.update(digRespTmp);
    byte[] digResp = md.digest();

    byte[] locale = CAMCryptoUtilities.findLocale().getBytes();

    EncodedCAMessage caRequest = null;
    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        caRequest = new EncodedCAMessage(locale, type, digResp, bFlag);
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        caRequest = new EncodedCAMessage(locale, type, digResp, digestAlgorithm.getBytes(), bFlag);
    }

    byte[] b64array = caRequest.genCAMessage();

    if (b64array.length > 0) {
        caTraceLogger.logExit(new String(b64array));
    }
    else {
        caTraceLogger.logExit(false);
    }
    return b64array;
}

public static boolean parseAddResponse(byte[] b64payload)
throws CAMCryptoException {
    caTraceLogger.logEnter();

    byte[] payload = CryptoWrapper.decodeBase64(b64payload);

    // The first decoded byte selects the digest algorithm below: 2 for the configured SHA
    // algorithm, 3 for the name carried in the message; any other value leaves the name null, and
    // the lookup then fails as digest algorithm not found.
    byte reqVersion = payload[0];
    byte[] passbytes = getPassbytes();
    EncodedCAMessage caRequest = new EncodedCAMessage();
    caRequest.parseCAMessage(payload);
    byte respType = caRequest.getType();
    // 9 is the error message type
    if (9 == respType) {
        byte[] error = caRequest.getError();
        CAMCryptoUtilities.throwPeerException(error);
    }
    else if (6 != respType) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_invalid_msg_type"));
        caTraceLogger.logExit(cce);
        throw cce;
    }
    byte[] digest = caRequest.getDigest();
    byte[] bFlag = caRequest.getAdditionalData();
    // The flag is decoded before verification but returned only after the MAC matches; any value
    // other than 1 reads as false.
    int iFlag = CryptoWrapper.toInt(bFlag, 0, 4);
    boolean result = iFlag == 1;

    IConfiguration config = Configuration.getInstance();
    String digestAlgorithm = null;
    if (reqVersion == 2) {
        digestAlgorithm = config.getSHAAlgorithm();
    }
    else if (reqVersion == 3) {
        digestAlgorithm = new String(caRequest.getDigestAlgorithm());
    }

    MessageDigest md = null;

    // Validate the response
    try {
        if (JVMEnvironment.getInstance().isFIPSEnabled()) {
            String jceProvider = JVMEnvironment.getInstance().getJCEProvider();
            md = MessageDigest.getInstance(digestAlgorithm, jceProvider);
        }
        else {
            md = MessageDigest.getInstance(digestAlgorithm);
        }
    }
    catch (Exception e) {
        throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_digest_alg_not_found"));
    }

    // The MAC is rebuilt in the order createAddResponse used: password, version, type, then the
    // flag bytes.
    md.update(passbytes);
    md.update(reqVersion);
    md.update(respType);
    md.update(bFlag);

    byte[] tmpRespDigest = md.digest();
    md.update(passbytes);
    md.update(tmpRespDigest);

    byte[] macResp = md.digest();
    if ( !MessageDigest.isEqual(macResp, digest)) {
        CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_digest_failure"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    caTraceLogger.logExit(result);
    return result;
}

public static String createBibusWrapper(byte[] payload)
throws CAMCryptoException {
    // Places the Base64 message text as the trustedValue in the SOAP header, addressed to the
    // CAMconfig service, inside a query for the cachedCACertificates property under /directory.
    caTraceLogger.logEnter();
    String strXMLRequest;
    // The payload bytes are inserted as is, turned into text with the platform default charset.
    String b64FreshnessReqBytes = new String(payload);
    StringBuffer sb = new StringBuffer();
    sb.append("<SOAP-ENV:Envelope ");
    sb.append("xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
    sb.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ");
    sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
    sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
    sb.append("xmlns:bus=\"http://developer.norbevia.com/schemas/bibus/3/\">\n");
    sb.append("<SOAP-ENV:Header>\n");
    sb.append("<bus:biBusHeader xsi:type=\"bus:biBusHeader\">\n");
    sb.append("<CAM xsi:nil=\"true\"/>\n");
    sb.append("<CAMProtect xsi:type=\"bus:CAMProtect\">\n");
    sb.append("<trustedValue xsi:type=\"xsd:base64Binary\">");
    sb.append(b64FreshnessReqBytes);
    sb.append("</trustedValue >\n");
    sb.append("<serviceId xsi:type=\"xsd:string\">CAMconfig</serviceId>\n");
    sb.append("</CAMProtect>\n");
    sb.append("</bus:biBusHeader>\n");
    sb.append("</SOAP-ENV:Header>\n");
    sb.append("<SOAP-ENV:Body>\n");
    sb.append("<cm:query xmlns:cm=\"http://developer.norbevia.com/schemas/bibus/3/\">\n");
    sb.append("<search xsi:type=\"xsd:string\">/directory</search>\n");
    sb.append("<properties xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"cm:propEnum[1]\">\n");
    sb.append("<item xsi:type=\"cm:propEnum\">cachedCACertificates</item>\n");
    sb.append("</properties>\n");
    sb.append("</cm:query>\n");
    sb.append("</SOAP-ENV:Body>\n");
    sb.append("</SOAP-ENV:Envelope>\n");
    strXMLRequest = sb.toString();
    caTraceLogger.logExit(strXMLRequest);
    return strXMLRequest;
}

public static byte[] sendRequest(String req)
throws CAMCryptoException {
    caTraceLogger.logEnter();

	// Try each of the content manager urls until we get a successful one
    IConfiguration config = Configuration.getInstance();
    // Peers are tried in the list's current order; the first URL that answers with a 2xx status is
    // raised by updateURLPriority and ends the loop.
    PriorityUrlList urls = config.getPeers();
    Iterator thisUrl = urls.getIterator();
    boolean bFoundTarget = false;
    int resultCode;
    URL url;
    PostMethod post;
    String response = null;
    HttpClient hc;
    CAMCryptoException cryptoException = null;
    while ( (!bFoundTarget) && (thisUrl.hasNext())) {
        url = (URL)thisUrl.next();

        // A new POST and a new HttpClient are built for each URL; the request path is the URL's
        // file part, its path plus any query.
        post = new PostMethod();
        post.setRequestBody(req);
        post.setPath(url.getFile());
        post.setRequestHeader("Content-type", "text/xml");
        post.setRequestHeader("SOAPAction", "\"http://www.ibm.com/xmlns/prod/norbevia/contentManagerService/201301/\"");
        hc = HttpClientInitializer.getInstance().createHttpClient(url);
        // Both the connection and the read timeout are 30000 milliseconds, that is 30 seconds.
        hc.setConnectionTimeout(30000);
        hc.setTimeout(30000);

        try {
            // A refused connection moves on to the next URL without recording an error, so if
            // every peer refuses, no exception is built and the method returns null.
            try {
                resultCode = hc.executeMethod(post);
            }
            catch (ConnectException e) {
                // Try the next URL
                continue;
            }
            // The body is read before the status is checked, so response holds the text of the
            // last reply read.
            response = CAMCryptoUtilities.getResponseString(post);
            post.releaseConnection();
        }
        catch (Exception e) {
            // Only the first failure is kept; it is thrown after the loop if no peer returns a 2xx
            // status.
            if (cryptoException == null) {
                cryptoException = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_http_ret_code_error", new String[] {url.toString()}));
            }
            continue;
        }

        if ( ( (resultCode >= 200) && (resultCode <= 299))) {
            // On OK response, reprioritize the list
            urls.updateURLPriority(url);
            bFoundTarget = true;
            continue;
        }
        else {
            if (cryptoException == null) {
                cryptoException = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_http_ret_code_error", new String[] {url.toString()}));
            }
        }
    }

    // A success on any URL discards failures recorded for earlier URLs.
    if ( (!bFoundTarget) && (cryptoException != null)) {
        caTraceLogger.logExit(cryptoException);
        throw cryptoException;
    }

    // This covers an empty peer list and peers that all refused the connection.
    if (response == null) {
        caTraceLogger.logExit("Null Response");
        return null;
    }
    caTraceLogger.logExit(response);
    // The response text is turned back into bytes with the platform default charset.
    return response.getBytes();
}

public static byte[] removeBibusWrapper(byte[] response)
throws CAMCryptoException {
    caTraceLogger.logEnter();
    byte[] rawResp = null;

    try {
        String strResponse = new String(response);

        // Parse without allowing a DOCTYPE so external entities cannot be resolved.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(strResponse));
        // local-name() tests match the path whatever namespace prefixes the reply uses: Envelope,
        // Body, queryResponse, queryResult, item, cachedCACertificates, value.
        List nodeList = doc.selectNodes("/*[local-name()='Envelope']/*[local-name()='Body']/*[local-name()='queryResponse']/*[local-name()='queryResult']/*[local-name()='item']/*[local-name()='cachedCACertificates']/*[local-name()='value']");
        Node node;
        Iterator it = nodeList.iterator();
        Object obj;

        // No matching value element means the reply held no result, so the SOAP fault string found
        // in the document is reported instead.
        if ( !it.hasNext()) {

            // Could not find CM Service return, just report what we can find.
            String faultstring = CAMCryptoUtilities.getBIBusFaultString(doc);

            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_bibus_returned_error",
                    new String[] {faultstring}));
            caTraceLogger.logExit(cce);
            throw cce;
        }

        obj = it.next();
        // Exactly one value node is required; a second match counts as a parse error rather than a
        // choice between them.
        if ( (obj == null) || ( ! (obj instanceof Node)) || (it.hasNext())) {
            CAMCryptoException cce = new CAMCryptoException(MessageSet.getMessage("CAM_CRP_cacache_bibus_parse_error"));
            caTraceLogger.logExit(cce);
            throw cce;
        }

        node = (Node)obj;
        String b64fresh = node.getText();

        // The returned bytes are the decoded text of that single value node.
        rawResp = CryptoWrapper.decodeBase64(b64fresh.getBytes());
    }
    catch (Exception e) {

        // Every exception in the block, the two CAMCryptoExceptions thrown above included, is
        // wrapped here with the error-removing-wrapper message and the original as cause.
        CAMCryptoException cce = new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_cacache_error_removing_bibus"));
        caTraceLogger.logExit(cce);
        throw cce;
    }

    if (null != rawResp) {
        caTraceLogger.logExit(new String(rawResp));
    }
    else {
        caTraceLogger.logExit((String)null);
    }

    return rawResp;
}

/**
 * Picks the algorithm the create methods hash with: the configured SHA algorithm for VERSION2, the
 * configured digest algorithm for VERSION3; for any other version it returns null, and the
 * callers' digest lookup then fails.
 */
private static String getTokenGenerationDigestAlgorithm()
throws CAMCryptoException {

    String digestAlgorithm = null;

    IConfiguration config = Configuration.getInstance();

    if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION2) {
        digestAlgorithm = config.getSHAAlgorithm();
    }
    else if (EncodedCAMessage.VERSION == EncodedCAMessage.VERSION3) {
        digestAlgorithm = new String(config.getDigestAlgorithm());
    }

    return digestAlgorithm;
}

/**
 * Changes the static version that every create method reads; the parse methods ignore it and use
 * the version byte in each message. One create call reads VERSION several times, so changing it
 * while another thread builds a message can mix versions in that message.
 */
public static void setVerion(byte byteVersion)
throws CAMCryptoException {
    EncodedCAMessage.VERSION = byteVersion;
}

public static byte[] getPassbytes()
throws CAMCryptoException {
    // String.getBytes uses the platform default charset, so both sides need the same password and
    // charset for their MACs to match.
    IConfiguration caConfig = Configuration.getInstance();
    return caConfig.getCAPassword().getBytes();
}
}
