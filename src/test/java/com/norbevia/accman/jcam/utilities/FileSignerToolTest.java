/*
 * Signs and verifies files with FileSignerTool, either through the JCAMToolbox command line with
 * System.out captured or by calling the tool directly. setUp installs the crypto test tree and
 * writes one DSA signing key store into its folder, and every test uses that key store. Each test
 * writes its input file into the same folder.
 */
package com.norbevia.accman.jcam.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.accman.jcam.crypto.CryptoTestInstall;
import com.norbevia.accman.jcam.crypto.misc.KeyStoreWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File signing (JCAMToolbox -signfile, FileSignerTool over FileSignatureSession): the file is signed
 * with the DSA signing key of a key store made as ThirdPartyCertificateTool -c -s -a dsa makes it, and
 * verified against the certificate written beside it.
 */
public class FileSignerToolTest
{
	private static final String PASSWORD = "signerpass";

	private static File s_folder;
	private static String s_keystore;

	@BeforeClass
	public static void setUp() throws Exception
	{
		s_folder = CryptoTestInstall.install();
		CryptoTestInstall.configure();
		s_keystore = new File(s_folder, "signer.p12").getPath();
		// The signing key store and PASSWORD are shared by all three tests, and the subject given
		// here is the name its signing certificate carries.
		KeyStoreWriter.createNewSigningKeyPairAndGenerateCSR("CN=Signer,O=MyOrg,C=CA", s_keystore, PASSWORD, "DSA");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		CryptoTestInstall.uninstall();
	}

	@Test
	public void signfileSignsAndVerifies() throws Exception
	{
		File file = write("licence.txt", "product = norbevia\nseats = 10\n");

		// The arguments after -signfile are the file to sign, then the key store, then its
		// password.
		String out = runToolbox("-signfile", file.getPath(), s_keystore, PASSWORD);

		assertTrue(out, out.contains("Successfully verified signature"));
		// Signing leaves two files beside the input, named by appending .signature and
		// .certificate to its path.
		assertTrue(new File(file.getPath() + ".signature").isFile());
		assertTrue(new File(file.getPath() + ".certificate").isFile());
	}

	@Test
	public void verifyIgnoresWhitespaceButNotContent() throws Exception
	{
		File file = write("terms.txt", "seats = 10\n");
		FileSignerTool signer = new FileSignerTool();
		// signFile reports success as the value 1.
		assertTrue(signer.signFile(file.getPath(), s_keystore, PASSWORD) == 1);

		// Only spacing, line endings and a tab differ from the signed text, and verification still
		// passes; the later change from 10 to 11 must make it fail.
		write("terms.txt", "seats=10\r\n\t");
		assertTrue(signer.verifyFile(file.getPath()));

		write("terms.txt", "seats = 11\n");
		assertFalse(signer.verifyFile(file.getPath()));
	}

	@Test
	public void signfileWithMissingKeyStoreReportsNoSuccess() throws Exception
	{
		File file = write("unsigned.txt", "seats = 10\n");

		// The key store path does not exist, so the toolbox must neither print success nor write a
		// signature file.
		String out = runToolbox("-signfile", file.getPath(), new File(s_folder, "missing.p12").getPath(), PASSWORD);

		assertFalse(out, out.contains("Successfully signed"));
		assertFalse(new File(file.getPath() + ".signature").exists());
	}

	private static File write(String name, String text) throws Exception
	{
		File file = new File(s_folder, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String runToolbox(String... args) throws Exception
	{
		// main prints to System.out, so it is swapped for an autoflushing UTF-8 stream in memory
		// and restored in finally even if main throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try
		{
			JCAMToolbox.main(args);
		}
		finally
		{
			System.setOut(saved);
		}
		return out.toString("UTF-8");
	}
}
