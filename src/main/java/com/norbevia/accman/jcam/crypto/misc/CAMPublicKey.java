/*
 * Wraps a public key's encoded bytes so keys hash and compare by content, letting them serve as
 * map keys.
 */
package com.norbevia.accman.jcam.crypto.misc;

import java.util.Arrays;

public class CAMPublicKey {

    byte[] encodedPublicKey;

   CAMPublicKey( byte[]  theEncodedPublicKey ) {
      encodedPublicKey  = theEncodedPublicKey;
   }

   @Override
   public int hashCode() {
      // Combine all the bytes in the encoded public key.

      int theHash= 0;
      // Each signed byte is folded in as hash*13+byte: bytes 1,2 give 1 then 15, and overflow
      // wraps.
      for ( int i= 0; i < encodedPublicKey.length; i++ ) {
         theHash= theHash * 13 + encodedPublicKey[ i ];
      }

      return theHash;
   }

   @Override
   public boolean equals( Object theOtherObject ) {

      if ( this == theOtherObject ) {
         return true;
      }

      if ( theOtherObject == null ) {
         return false;
      }

      if ( getClass() != theOtherObject.getClass() ) {
         return false;
      }

      CAMPublicKey theOtherCAMPublicKey= ( CAMPublicKey )theOtherObject;

      // There are two arrays which are the encoded keys.

      if ( encodedPublicKey.length != theOtherCAMPublicKey.encodedPublicKey.length ) {
         return false;
      }

      // Byte-by-byte equality keeps equal keys at equal hash codes.
      return Arrays.equals( encodedPublicKey,  theOtherCAMPublicKey.encodedPublicKey );
   }

}
