package com.norbevia.cclcorej.util;

/* ---------------------------------------------------------------------------------- */

/**
 * Helper class to implement and/or use registration type functions.
 * 
 */
public class CCLUsageData {
	
	public native int doRegistrationJni();

	/**
	 * Invoke the method that performs registration
	 *  
	 * <p>This class does nothing more than invoke a JNI method that performs the 
	 * zOS registration call on the current platform.</p>
	 * 
	 * @return The registration result, or a negative code: -10 if not on z/OS,
	 * -12 if the JNI method is missing, -13 if the library could not be loaded,
	 * -14 if loading was not permitted.
	 */
	public int registerUsageTracking() {

		// Registration is only attempted on z/OS.
		
		int theRegResult = -10;

		final String theOSName = System.getProperty("os.name");
	   
		// Case-sensitive exact match, so every other OS name returns -10.
		if (theOSName.contentEquals("z/OS")) {

			// Try to load the native library and invoke the registration call.
   			
   			try {
				
				theRegResult = -11;

				System.loadLibrary("libCCLCore.so");
				try {
					// This inner catch tells a missing native method (-12) apart from a failed
					// library load, which the outer catch maps to -13.
					theRegResult = doRegistrationJni();
				} catch (UnsatisfiedLinkError theException) {
					theRegResult = -12;
				}
			} catch (UnsatisfiedLinkError theException) {
				theRegResult = -13;
			} catch (SecurityException theException) {
				theRegResult = -14;
			}
		}
		
		return theRegResult;
	}
}
