/*
 * Exception type for CMStoreWrapper failures; each constructor passes its cause, its message or
 * both unchanged to CAMCryptoException.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

/**
 * Exception thrown by CMStoreWrapper
 */
public class CMStoreWrapperException extends CAMCryptoException
{
   /**
    * Constructor
    */
   public CMStoreWrapperException(Throwable cause,
									   String message)
   {
       super(cause, message);
   }
   

   /**
    * Constructor
    */
   public CMStoreWrapperException(String message)
   {
      super(message);
   }

   /**
    * Constructor
    */
   public CMStoreWrapperException(Throwable cause)
   {
      super(cause);
   }
}
