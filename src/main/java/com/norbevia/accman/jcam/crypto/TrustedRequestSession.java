/*
 * Adds and checks an HMAC trust block in SOAP request XML held as bytes. setMessageTrust parses
 * the token and finds Header and then biBusHeader. It computes an HMAC with the current CSK over
 * the canonical CAM element, the Body and the service ID, then appends a CAMProtect element
 * holding the base64 result and the service ID, and serialises the document. isTrusted repeats the
 * same MAC calculation, using the key and algorithm named inside the stored trustedValue, and
 * compares the two results. getServiceID only reads the serviceId text and does no verification.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSK_HMAC_Digest;
import com.norbevia.accman.jcam.crypto.misc.EncodedCSK_HMAC_Digest2;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IJVMEnvironment;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.accman.jcam.crypto.objectpools.CanonicalizerPool;
import com.norbevia.accman.jcam.crypto.objectpools.PooledObject;
import com.norbevia.accman.jcam.crypto.objectpools.TransformerPool;
import com.norbevia.accman.jcam.crypto.xml.BaseTrustedSession;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.AlgorithmAlreadyRegisteredException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Both signing and checking go through genMacFromToken, so the MAC inputs stay the same on both
 * sides.
 */
public class TrustedRequestSession extends BaseTrustedSession
{
    /**
     * Local element names used to walk Envelope, then Header, then biBusHeader, then CAMProtect.
     */
    private static final String CAM_PROTECTION = "CAMProtect";
    private static final String SOAP_HEADER = "Header";
    private static final String BI_BUS_HEADER = "biBusHeader";
    private static final String TRUSTED_VALUE = "trustedValue";
    private static final String SERVICE_ID = "serviceId";

    /**
     * xsi:type values written onto the CAMProtect, trustedValue and serviceId elements that
     * setMessageTrust appends.
     */
    private static final String CAM_PROTECTION_TYPE = "bus:CAMProtect";
    private static final String TRUSTED_VALUE_TYPE = "xsd:base64Binary";
    private static final String SERVICE_ID_TYPE = "xsd:string";

    /**
     * NIL_ATTR is only tested for presence; a CAMProtect that carries it may be replaced.
     */
    private static final String TYPE_ATTR = "xsi:type";
    private static final String NIL_ATTR = "xsi:nil";
    private static final String NS_ATTR = "xmlns:bus";
    /**
     * Bound to the bus prefix on CAMProtect so that CAM_PROTECTION_TYPE's bus: prefix has a
     * declaration.
     */
    private static final String NS_TYPE = "http://developer.norbevia.com/schemas/bibus/3/";

    private static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String BIBUS_CAM = "CAM";
    private static final String BIBUS_BODY = "Body";

    /**
     * Set once by the package-private constructor.
     */
    private String factoryServiceID;

    /**
     * Runs once when the class loads, before any session exists, so the Canonicalizer instances
     * drawn from CanonicalizerPool can resolve these URIs.
     */
    static
    {
      org.apache.xml.security.Init.init();
      
      // Pairs laid out flat: each even index holds an algorithm URI and the next odd index holds
      // the class registered for it.
      String[] algorithmsBackwardsCompatibility=new String[]{
          "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
          "org.apache.xml.security.c14n.implementations.Canonicalizer20010315OmitComments",
          "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments",
          "org.apache.xml.security.c14n.implementations.Canonicalizer20010315WithComments",
          "http://www.w3.org/2001/10/xml-exc-c14n#",
          "org.apache.xml.security.c14n.implementations.Canonicalizer20010315ExclOmitComments",
          "http://www.w3.org/2001/10/xml-exc-c14n#WithComments",
          "org.apache.xml.security.c14n.implementations.Canonicalizer20010315ExclWithComments",
          "http://www.w3.org/2006/12/xml-c14n11",
          "org.apache.xml.security.c14n.implementations.Canonicalizer11_OmitComments",
          "http://www.w3.org/2006/12/xml-c14n11#WithComments",
          "org.apache.xml.security.c14n.implementations.Canonicalizer11_WithComments"
      };
      
      // Steps by two over 12 entries, so i takes 0, 2, …, 10 and makes 6 registrations.
      for(int i=0; i < algorithmsBackwardsCompatibility.length; i+=2)
      {
        // A URI that is already registered throws, and the exception is swallowed so that class
        // initialisation carries on with the remaining pairs.
        try {
          Canonicalizer.register(algorithmsBackwardsCompatibility[i],algorithmsBackwardsCompatibility[i+1]);
        } catch (AlgorithmAlreadyRegisteredException e) {
        }
      }
    }

    /**
     * Package-private, so sessions are created from inside this package.
     */
    TrustedRequestSession(String serviceID) throws CAMCryptoException
    {
      factoryServiceID=serviceID;
    }

    /**
     * Reads the encoding version from a decoded trustedValue blob and needs at least 4 bytes;
     * isTrusted checks this before calling. If byte 0 is 0x14 or 0x20 and bytes 1–3 are zero, it
     * returns 1; otherwise byte 0 itself is the version. For example, 14 00 00 00 … gives 1, and
     * 02 … gives 2.
     */
    private byte getHMACTokenVersion(byte[] encodedCskHmacDigestBlob)
    {
      byte version=0;
      
      if ((encodedCskHmacDigestBlob[0] == 0x14 || encodedCskHmacDigestBlob[0] == 0x20) && encodedCskHmacDigestBlob[1] == 0 &&
              encodedCskHmacDigestBlob[2] == 0 && encodedCskHmacDigestBlob[3] == 0)
        version=1;
      else
        version=encodedCskHmacDigestBlob[0];
      
      return version;
    }
    
    /**
     * Returns a new serialised copy of token with a CAMProtect block added. The token must have a
     * Header with a biBusHeader, and must not already contain a non-nil CAMProtect. Either failure
     * throws.
     */
    public byte[] setMessageTrust(String serviceID, byte[] token) throws CAMCryptoException
    {
        IPFTraceFunction ipfFunction = new IPFTraceFunction("setMessageTrust", this);
        ipfFunction.addParameter("serviceID", serviceID);
        ipfFunction.logEntry();
        ipfFunction = null;
        try
        {            
            // Check that we are given a token
            if(token == null || token.length == 0)
            {
              throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
            }

            // Check that we are given a service ID
            if(serviceID == null || serviceID.length() == 0)
            {
              throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
            }
        }
        catch(CAMCryptoException e)
        {
          // Argument failures are written through the audit logger before being rethrown.
          new IPFAuditFunction("setMessageTrust", this).logExit(e);
          throw e;
        }

        // These calls sit outside both try blocks, so exceptions they raise are not audit-logged
        // here. They run before the current-CSK accessors used below.
        validateIdentity();
        updateCSK();

        try
        {
            // Creates the Document tree represent the given token
            Document doc;
            try
            {
              // Any parser failure becomes a CAMCryptoException, which the outer catch then
              // audits.
              doc = domParse(token);
            }
            catch(Exception e)
            {
              throw new CAMCryptoException(e);
            }

            // Get soap header node
            Element soapHeaderElem = getSoapHeaderElement(doc);

            if ( soapHeaderElem == null )
            {
               IPFTraceFunction.trace("Error no SOAP header element");
               throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_soap_header_element_found"));
            }

            Element biBusHeaderElem = getBIBusHeaderElement(soapHeaderElem);

            if (biBusHeaderElem == null)
            {
              throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_no_bibus_header_element_found"));
            }

            // A CAMProtect without an xsi:nil attribute means the message was already signed, and
            // this is rejected. A nil placeholder is removed so that the block appended below
            // takes its place.
            Element camProtectElem = CAMCryptoUtilities.getChildElementByName(biBusHeaderElem, CAM_PROTECTION);
            if (camProtectElem != null)
            {
               // Does a CAMProt block already exist. Is it null?
               Attr xsiAttr = camProtectElem.getAttributeNode(NIL_ATTR);
               if (xsiAttr == null)
               {
                  // There is a CAMProt element but it is not nil, someone already modified this
                  throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_message_already_trusted"));
               }

               Element parent = (Element)camProtectElem.getParentNode();
               if (parent != null)
               {
                  parent.removeChild(camProtectElem);
               }
            }

            byte[] encodedHMACDigest=null;

            //
            // Calculate the HMAC value based against the SOAP Message
            IJVMEnvironment jvmEnv=null;

            // If the environment cannot be obtained, the method returns null rather than a token
            // and logs no exit.
            try { jvmEnv=JVMEnvironment.getInstance();} catch (CAMCryptoException e) {return null;}

            // Chooses between two encodings. The NIST-disabled path uses EncodedCSK_HMAC_Digest
            // with the default CSK Mac. The other path uses the configured digest algorithm and
            // embeds its name in EncodedCSK_HMAC_Digest2, which lets isTrusted read the name back
            // and pick the same HMAC.
            if (jvmEnv.isDisableNIST131a())
            {
              Mac currentCskMac=getCurrentCSKMac();

              byte[] hmacValue=genMacFromToken(serviceID, doc, biBusHeaderElem, currentCskMac);

              byte[] currentCskDigest=getCurrentCSKDigest();

              EncodedCSK_HMAC_Digest cskHmacDigest=new EncodedCSK_HMAC_Digest(currentCskDigest, hmacValue);

              encodedHMACDigest=cskHmacDigest.getEncodedHMACDigest();
            }
            else
            {
              IConfiguration config=Configuration.getInstance();

              String digestAlgorithm=config.getDigestAlgorithm();

              Mac currentCskMac=getCurrentCSKMac(digestAlgorithm);

              byte[] hmacValue=genMacFromToken(serviceID, doc, biBusHeaderElem, currentCskMac);

              byte[] currentCskDigest=getCurrentCSKDigest();

              // The algorithm name is turned into bytes with the platform default charset;
              // isTrusted rebuilds it with new String, also in the default charset.
              EncodedCSK_HMAC_Digest2 cskHmacDigest=new EncodedCSK_HMAC_Digest2(currentCskDigest, digestAlgorithm.getBytes(), hmacValue);
              
              encodedHMACDigest=cskHmacDigest.getEncodedHMACDigest();
            }

            // Base64 lets the binary blob be stored as xsd:base64Binary text inside trustedValue.
            byte[] cammacenc = CryptoWrapper.encodeBase64(encodedHMACDigest);

            // Adding the CAMProt element to the XML document
            Element camProt = (Element) biBusHeaderElem.appendChild(doc.createElement( CAM_PROTECTION));
            camProt.setAttribute(NS_ATTR, NS_TYPE);
            camProt.setAttribute(TYPE_ATTR, CAM_PROTECTION_TYPE );
            Element camvalueProt = (Element) camProt.appendChild(doc.createElement( TRUSTED_VALUE ));
            camvalueProt.setAttribute(TYPE_ATTR, TRUSTED_VALUE_TYPE);
            camvalueProt.appendChild(doc.createTextNode(new String(cammacenc)));
            Element serviceIdElem = (Element) camProt.appendChild(doc.createElement(SERVICE_ID));
            serviceIdElem.setAttribute(TYPE_ATTR, SERVICE_ID_TYPE);
            // This text is the same string fed into the MAC; isTrusted reads it back to recompute.
            serviceIdElem.appendChild(doc.createTextNode(serviceID));

            // serialize the dom document to a byte stream
            ByteArrayOutputStream baos;
            try
            {
                baos = new ByteArrayOutputStream();
                // A transformer is borrowed from the shared pool and returned once serialisation
                // succeeds.
                PooledObject pooledTransformer = TransformerPool.getInstance().get();
                Transformer transformer = (Transformer) pooledTransformer.getObject();
                transformer.transform(new DOMSource(doc), new StreamResult(baos));
                pooledTransformer.release();
            }
            catch(Exception e)
            {
              throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_could_not_serialize_trusted_xml"));

            }

            // this is what we give back as the trusted request
            byte[] protectedToken = baos.toByteArray();

            // The output holds the caller's original CAM and Body content plus the new CAMProtect
            // block.
            new IPFTraceFunction("setMessageTrust", this).logExit(protectedToken);
            return protectedToken;
        }
        catch(CAMCryptoException e)
        {
          new IPFAuditFunction("setMessageTrust", this).logExit(e);
          throw e;
        }
    }

    /**
     * Returns false for any token that cannot be parsed, lacks a required element, has an unknown
     * version or fails the MAC comparison. It throws only for a null or empty token, a
     * validateIdentity failure, or a CAMCryptoException raised while building the Mac or computing
     * the MAC; such an exception is wrapped.
     */
    public boolean isTrusted(byte[] token) throws CAMCryptoException
    {
        IPFTraceFunction ipfFunction = new IPFTraceFunction("isTrusted", this);
        ipfFunction.addParameter("token", token);
        ipfFunction.logEntry();
        ipfFunction = null;
        // Unlike setMessageTrust, identity is checked before the token is tested for emptiness.
        validateIdentity();
        try
        {
           if(token == null || token.length == 0)
           {
              throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_null_soap_request"));
           }
        }
        catch(CAMCryptoException e)
        {
          new IPFAuditFunction("isTrusted", this).logExit(e);
          throw e;
        }

        try {
            boolean bReturn = false;

            // Every failed check leaves the block with bReturn still false
            verify:
            {
              Document doc;
              try
              {
                 // Parse errors are traced and turned into a false result here, rather than thrown
                 // as in setMessageTrust.
                 doc = domParse(token);
              }
              catch(Exception e)
              {
                 IPFTraceFunction.trace("Error parsing SOAP document");
                 break verify;
              }

              Element soapHeaderElem = getSoapHeaderElement(doc);
              if ( soapHeaderElem == null )
              {
                 IPFTraceFunction.trace("Error no SOAP header element");
                 break verify;
              }

              Element biBusHeaderElem = getBIBusHeaderElement(soapHeaderElem);
              if ( biBusHeaderElem == null )
              {
                 IPFTraceFunction.trace("Error no BI Bus header element");
                 break verify;
              }

              Element camProtElem = CAMCryptoUtilities.getChildElementByName(biBusHeaderElem, CAM_PROTECTION);
              if ( camProtElem == null )
              {
                 IPFTraceFunction.trace("Error no CAMProtect element");
                 break verify;
              }

              Element servIdElem = CAMCryptoUtilities.getChildElementByName(camProtElem, SERVICE_ID);
              if ( servIdElem == null )
              {
                IPFTraceFunction.trace("Error no service ID element under the CAMProtect element");
                break verify;
              }

              Element trustValElem = CAMCryptoUtilities.getChildElementByName(camProtElem, TRUSTED_VALUE);
              if ( trustValElem == null )
              {
                IPFTraceFunction.trace("Error no trusted value element under the CAMProtect element");
                break verify;
              }


              // Both texts must be non-empty; an empty trustedValue or serviceId ends verification
              // with false.
              String truststring = CAMCryptoUtilities.getElementText(trustValElem);
              if(truststring == null || truststring.length() == 0)
              {
                 IPFTraceFunction.trace("Error no trustedValue element");
                 break verify;
              }
              String serviceID = CAMCryptoUtilities.getElementText(servIdElem);
              if(serviceID == null || serviceID.length() == 0)
              {
                IPFTraceFunction.trace("Error no service id, empty or missing");
                break verify;
              }

              // The length guard protects getHMACTokenVersion, which reads indices 0 to 3 without
              // checking.
              byte[] origmac = CryptoWrapper.decodeBase64(truststring.getBytes());

              if (origmac.length < 4)
              {
                IPFTraceFunction.trace("Error trusted value too short");
                break verify;
              }

              byte[] cammac;
              Mac thisMac=null;
              
              int version=getHMACTokenVersion(origmac);

              // For version 2, the digest algorithm name comes from the token itself and
              // configuration maps it to an HMAC algorithm. The Mac is then built from the CSK
              // digest stored in the token, and origmac is replaced by the bare HMAC bytes.
              if (version==2)
              {
                EncodedCSK_HMAC_Digest2 cskHmacDigest1=new EncodedCSK_HMAC_Digest2(origmac, hmacLength);

                String digestAlgorithm=new String(cskHmacDigest1.getAlgorithm());

                IConfiguration config=Configuration.getInstance();

                String hmacAlgorithm=config.getHMACAlgorithm(digestAlgorithm);

                thisMac=CAMCryptoUtilities.getMacGivenCSKDigest(cskHmacDigest1.getCSKDigest(), hmacAlgorithm);

                origmac=cskHmacDigest1.getHMACDigest();
              }
              else if (version==1)
              {
                // Version 1 is split using the session's hmacLength, and the Mac uses the default
                // algorithm for the embedded CSK digest.
                EncodedCSK_HMAC_Digest cskHmacDigest=new EncodedCSK_HMAC_Digest(origmac, hmacLength);

                thisMac=getMacGivenCSKDigest(cskHmacDigest.getCSKDigest());

                origmac=cskHmacDigest.getHMACDigest();
              }
              else
              {
                // The exception is only written to the audit log, never thrown; control leaves the
                // block with false.
                CAMCryptoException e=new CAMCryptoException(MessageSet.getMessage("CAM_CRP_verify_trusted_request_failed"));

                new IPFAuditFunction("isTrusted", this).logExit(e);
                break verify;
              }

              // The MAC is recomputed over the parsed document's CAM element, its Body and the
              // serviceId taken from the token.
              cammac = genMacFromToken(serviceID, doc, biBusHeaderElem, thisMac);

              // MessageDigest.isEqual compares in time that does not depend on where the bytes
              // differ, and it also returns false when the lengths differ.
              if (!MessageDigest.isEqual(cammac, origmac))
              {
                IPFTraceFunction.trace("Error HMAC mismatch, message was modified");
              }
              else
              {
                bReturn = true;
              }
            }

            new IPFTraceFunction("isTrusted", this).logExit(bReturn);
            return bReturn;
        }
        catch(CAMCryptoException e)
        {
          new IPFAuditFunction("isTrusted", this).logExit(e);
          // Any CAMCryptoException from MAC work is audited and rewrapped with a generic
          // verification-failed message.
          throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_verify_trusted_request_failed"));
        }
    }

    /**
     * Reads the serviceId text from an unverified token. It returns an empty string when Header,
     * biBusHeader, CAMProtect or serviceId is missing, and throws only if parsing fails. It calls
     * neither validateIdentity nor any MAC code.
     */
    public String getServiceID(byte[] token) throws CAMCryptoException
    {
        IPFTraceFunction ipfFunction = new IPFTraceFunction("getServiceID", this);
        ipfFunction.addParameter("token", token);
        // trace the Parameters
        ipfFunction.logEntry();
        ipfFunction = null;

        try
        {        
          // Creates the Document tree to represent the given token
          Document doc;
          try
          {
            doc = domParse(token);
          }
          catch(Exception e)
          {
            throw new CAMCryptoException(e);
          }
  
          // Walks the same path as getSoapHeaderElement and getBIBusHeaderElement, calling the
          // utility directly.
          Element soapHeaderElem = CAMCryptoUtilities.getChildElementByName(doc.getDocumentElement(),SOAP_HEADER);
          if(soapHeaderElem == null)
          {
            // Unknown originator
            return "";
          }
  
          Element biBusHeaderElem = CAMCryptoUtilities.getChildElementByName(soapHeaderElem,BI_BUS_HEADER);
          if(biBusHeaderElem == null)
          {              
            // Unknown originator
            return "";
          }
  
          Element camProtElem = CAMCryptoUtilities.getChildElementByName(biBusHeaderElem,CAM_PROTECTION);
          if(camProtElem == null)
          {
            // Unknown originator
            return "";
          }
  
          Element servIdElem = CAMCryptoUtilities.getChildElementByName(camProtElem, SERVICE_ID);
          if(servIdElem  == null)
          {
            // Unknown originator
            return "";
  
          }
  
          String originator = CAMCryptoUtilities.getElementText(servIdElem);
  
          new IPFTraceFunction("getServiceID", this).logExit(originator);
          return originator;
        }
        catch(CAMCryptoException e)
        {
          new IPFAuditFunction("getServiceID", this).logExit(e);
          throw e;
        }
    }

    /**
     * Canonicalises the CAM child of biBusHeader and the Body child of the document element with a
     * pooled canonicaliser. It then feeds the MAC, in order, the CAM bytes, the Body bytes and the
     * serviceID bytes. Changing this order or these inputs would break the match between tokens
     * signed by setMessageTrust and tokens checked by isTrusted.
     */
    private byte[] genMacFromToken(String serviceID, Document doc, Element biBusHeaderElem, Mac mac) throws CAMCryptoException
    {
        byte[] camHdr = null;
        byte[] body = null;

        try
        {
          PooledObject pooledC14N=CanonicalizerPool.getInstance().get();
          Canonicalizer c14n = (Canonicalizer)pooledC14N.getObject();

          Element camElem = CAMCryptoUtilities.getChildElementByName(biBusHeaderElem, BIBUS_CAM);
          // If CAM or Body is absent, its byte array stays null and is still passed to mac.update
          // below.
          if(camElem != null)
          {
             camHdr = c14n.canonicalizeSubtree(camElem);
          }

          Element bodyElem = CAMCryptoUtilities.getChildElementByName(doc.getDocumentElement(), BIBUS_BODY);
          if(bodyElem != null)
          {
             body = c14n.canonicalizeSubtree(bodyElem);
          }

          // The canonicaliser goes back to the pool only after both subtrees are done; the catch
          // block does not release it.
          pooledC14N.release();
        }
        catch(Exception e)
        {
          throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_no_build_doc_obj"));
        }

        byte[] result;
        // Locking on the Mac keeps reset, the three updates and doFinal together as one sequence
        // if the same instance is reached from several threads. Reset discards any earlier partial
        // input.
        synchronized(mac)
        {
          mac.reset();
          mac.update(camHdr);
          mac.update(body);
          // The serviceID is encoded with the platform default charset, so signer and verifier
          // must agree on it for non-ASCII IDs.
          mac.update(serviceID.getBytes());
          result = mac.doFinal();
        }
        return result;
    }

    /**
     * Returns the first Header child of the document element, or null if there is none; both
     * callers treat null as an invalid token.
     */
    private Element getSoapHeaderElement(Document doc)
    {
        Element elem = doc.getDocumentElement();

        Element soapHdr = CAMCryptoUtilities.getChildElementByName(elem, SOAP_HEADER);

        return soapHdr;
    }

    /**
     * Returns the biBusHeader child of the given Header, or null when absent, which
     * setMessageTrust turns into an exception and isTrusted into false.
     */
    private Element getBIBusHeaderElement(Element soapHeaderElem)
    {
      Element biBusHeaderElem = CAMCryptoUtilities.getChildElementByName(soapHeaderElem, BI_BUS_HEADER);
      return biBusHeaderElem;
    }
}
