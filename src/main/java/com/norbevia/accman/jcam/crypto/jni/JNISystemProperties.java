package com.norbevia.accman.jcam.crypto.jni;

/**
 * Class that is a JNI interface for accessing some system properties.
 *
 */
public class JNISystemProperties{
	/**
	 * Runs once when the class is initialised; if the library cannot be loaded, the class cannot
	 * be used and none of its native methods can be called.
	 */
	static
	{
		// load the JNI Library "JCAM_Crypto_JNI"
		System.loadLibrary("JCAM_Crypto_JNI");
	}
	public native byte[] getByteBuffer(); 
	public native byte[] getByteBuffer2(int size); 
	public native byte[] getByteBuffer3(int size); 

	/** Lock a file using JNI calls.
	 * @param canonicalFilePath The canonical path of the file to lock.
	 * @param ECharMsg A StringBuffer to hold and return error message if the lock fails.
	 * @return the file lock handle.
	 */
	public static JNIFileLock lockFile(String canonicalFilePath, StringBuffer ECharMsg) {
        JNIFileLock FileHandle = new JNIFileLock();
        // The handle is returned whether or not the lock succeeded, so callers must check ECharMsg
        // rather than expect null on failure.
        JNISystemProperties._lockFile(canonicalFilePath, FileHandle, ECharMsg);
        return(FileHandle);
	}
	/**
	 * Direct callers outside this package cannot create the handle, because the JNIFileLock
	 * constructor is package-private.
	 */
	public static native void _lockFile(String canonicalFilePath, JNIFileLock FileHandle, StringBuffer ECharMsg);
	
	/** Unlock a formerly locked file.
	 * @param FileHandle handle of the locked file.
	 */
	public static native void unlockFile(JNIFileLock FileHandle);
	
	/** Check if the provider and/or FIPS services may be available using the JCAM provider.
	 * @param algName JCAM Algorithm Name
	 * @param ECharMsg A StringBuffer to hold and return error message if the check fails.
     */
	public native static boolean checkAlgorithm(String algName, StringBuffer ECharMsg);

	/** Return the maximum key length (in bits) for the RSA algorithm implemented by the 'operating system'.
     *@return the key length.
     */
	public native static int getRSAKeyLength();

	/** Return the maximum key length (in bits) for the DSA algorithm implemented by the 'operating system'.
	 * @return the key length.
     */
	public native static int getDSAKeyLength();

	/** Return the maximum key length (in bits) for the FIPS algorithm implemented by the 'operating system'.
	 * @return the key length.
	 */
	public native static int getFIPSKeyLength();

	/** Check that the FIPS configuration in the O/S, if any, has not been violated.
	 * @return true if the O/S check is successful
	 */
	public native static boolean CheckFIPSOsViolation();
	
}
