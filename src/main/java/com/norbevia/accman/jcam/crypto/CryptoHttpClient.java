package com.norbevia.accman.jcam.crypto;

import org.apache.commons.httpclient.HttpClient;

/**
 * An HttpClient that also stores additional http connection parameters:
 * host, port and whether the connection is secure.
 * 
 */
public class CryptoHttpClient extends HttpClient
{
   
   /**
    * Constructor 
    */
   public CryptoHttpClient ()
   {   
   }
   
   /**
    * setHost 
    * @param hostName -- Host
    */
   public void setHost (String hostName)
   {
      host = hostName;
   }
   
   /**
    * setPort
    * @param portName -- Port
    */
   public void setPort (int portName)
   {
      port = portName;
   }

   
   /**
    * setSecure
    * @param secureFlag -- Secure
    */
   public void setSecure (boolean secureFlag)
   {
      secure = secureFlag;
   }
   
   /**
    * getHost
    * @return String -- Host
    */
   public String getHost()
   { 
      return host;
   }
   
   /**
    * getPort
    * @return int -- Port
    */
   public int getPort()
   {
      return port;
   }

   
   /**
    * getSecure
    * @return boolean -- Secure
    */
   public boolean getSecure()
   {
      return secure;
   }

   /*
    * Class Attributes
    */
   private String host = "";
   /**
    * Until set, host is empty, port is 0 and secure is false. This class only stores and returns
    * these values and does not hand them to the inherited HttpClient.
    */
   private int port = 0;
   private boolean secure = false;
}
