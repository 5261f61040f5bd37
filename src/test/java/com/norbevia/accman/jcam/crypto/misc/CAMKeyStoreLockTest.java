package com.norbevia.accman.jcam.crypto.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The key store lock (CAMKeyStore.lock/unlock over the native fcntl lock of JCAM_Crypto_JNI) keeps a second
 * process out of the key store until the first one unlocks it.
 */
public class CAMKeyStoreLockTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** The second process: locks the key store given as argument, then unlocks it and ends. */
	public static class OtherProcess
	{
		public static void main(String[] args)
		{
			// Same location, password, type and provider as the test's own CAMKeyStore, so both
			// processes lock the same file.
			CAMKeyStore ks = new CAMKeyStore(args[0], "NoPassWordSet", "PKCS12-DEF", "CAMCryptoBC");
			ks.lock();
			ks.unlock();
			// Exits with 0 only after lock and unlock have both returned. An exception from either
			// ends the process with a non-zero code.
			System.exit(0);
		}
	}

	@Test
	public void secondProcessWaitsForTheLock() throws Exception
	{
		String keystore = new File(m_tmp.getRoot(), "certs/CAMKeystore").getAbsolutePath();
		CAMKeyStore ks = new CAMKeyStore(keystore, "NoPassWordSet", "PKCS12-DEF", "CAMCryptoBC");
		ks.lock();
		// The lock is a separate file beside the key store, with ".lock" appended to its name.
		assertTrue(new File(keystore + ".lock").isFile());

		// A separate JVM rather than a thread: fcntl locks belong to the process, so a thread of
		// this process would not be kept out.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				OtherProcess.class.getName(), keystore);
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(m_tmp.getRoot(), "other.log"));
		Process other = pb.start();
		try
		{
			// Still running after three seconds counts as blocked on the lock. After the unlock it
			// must end within thirty.
			assertFalse("the other process got the lock", other.waitFor(3, TimeUnit.SECONDS));
			ks.unlock();
			assertTrue("the other process did not get the lock", other.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, other.exitValue());
		}
		finally
		{
			// Keeps a child that is still blocked from outliving a failed assertion.
			other.destroy();
		}
	}
}
