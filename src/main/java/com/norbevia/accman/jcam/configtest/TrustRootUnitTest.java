/*
 * Reports whether the CaSyncHandler singleton sees the same trust root, returning SUCCESS or
 * DIFFERENT_TRUSTROOT as a byte. A CAMCryptoException from the handler reaches the caller, which
 * CryptoTest treats as failure.
 */
package com.norbevia.accman.jcam.configtest;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.casync.CaSyncHandler;

public class TrustRootUnitTest {

    final public  byte SUCCESS = 1;
    final public  byte UNKNOWN_ERROR = 2;
    final public  byte CAMFACTORY_INITIALIZE_ERROR = 3;
    final public  byte CAFRESHNESS_INITIALIZE_ERROR = 4;
	final public  byte DIFFERENT_TRUSTROOT = 5;


   /**
    * test() - perform TrustRootUnitTest 
    *
    * @return byte success or failure
    */

	public byte test() throws CAMCryptoException { 

		CaSyncHandler cash = CaSyncHandler.getInstance();
		if (cash.isSameTrustRoot()) {
			return (SUCCESS);
		}
		return (DIFFERENT_TRUSTROOT);
	
	}    
}
