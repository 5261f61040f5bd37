/*
 * Command-line entry point that maps one option plus up to three values onto diagnostic and
 * key-management actions. The six diagnostic options (CSK keys, CA, encryption and signing
 * certificates, connection check, library load) each run a helper object and append its text to
 * one shared buffer. -RunAll passes through all six in turn, puts a heading before each part and
 * saves the buffer to a file, while a single diagnostic option prints the buffer. The other
 * options (file signing, echo server and client, key store creation, new CA certificate, trust
 * check) act directly and print their own output. Unknown options and wrong argument counts print
 * the usage text.
 */
package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * JCAMToolbox contains many tools that you may need in the development stage,
 * such as a simple diagnose function, key and certificate management, SSL test
 * service etc.
 */
public class JCAMToolbox {
	/**
	 * Each title constant becomes a section heading in -RunAll output through appendTitle, and
	 * each matching description text is reused in the usage message.
	 */
	public final static String CSK_KEYS = "CSK Keys";
	public final static String CSK_KEYS_description = "List up all the names of CSK keys in your local CSK key store\n";

	public final static String CA_CERTS = "CA certificates";
	public final static String CA_CERTS_description = "List up all trusted CA certificates in your trust store.\n";

	public final static String ENC_CERTS = "Encryption certificates";
	public final static String ENC_CERTS_description = "Show encryption certificate or certificate chain. The encryption certificates are used for SSL and requesting newest CSK from Content Manager.\n";

	public final static String SIGN_CERTS = "Signing certificates";
	public final static String SIGN_CERTS_decription = "Show signing certificate or certificate chain. The signing certificates are used for requesting newest CSK from Content Manager.\n";

	public final static String CHECK_URLS = "Check Connection URLs";
	public final static String CHECK_URLS_description = "Check connection URLs in configuration XML.\n";

	public final static String LOAD_LIBRARY = "Load CAM libraries";
	public final static String LOAD_JNI_LIBRARY_description = "Load and check CAMCrypto JNI libiary.\n";

	public final static String RUN_ALL = "Run all above commands";
	public final static String RUN_ALL_description = "Run all diagnose tests and save the results to a text file named 'camcrypto_diagnose.txt' at the same location of the CAMTool command. This may take several minutes.\n";

	/**
	 * Builds the help text from the description constants, so changing a description changes both
	 * the usage message and nothing else.
	 */
	private static void printUsage() {
		System.out.println("\nJCAMToolbox Usage::"
						+ "\n    -CSKKeys                 :"
						+ CSK_KEYS_description
						+ "    -CACertificates          :"
						+ CA_CERTS_description
						+ "    -EncryptionCertificates  :"
						+ ENC_CERTS_description
						+ "    -SigningCertificates     :"
						+ SIGN_CERTS_decription
						+ "    -CheckConnectionURLs     :"
						+ CHECK_URLS_description
						+ "    -LoadJNILibrary         :"
						+ LOAD_JNI_LIBRARY_description
						+ "    -RunAll                  :"
						+ RUN_ALL_description
						+ "    -signfile file keystore  : sign a text file using the private key in keystore\n"
						+ "    -createkeystores [true]  : creare CAM key stores, overwrite files = true, over keypairs = false\n"
						+ "    -createAndAddNewCACert   : create and add a new CA certificate into jCAKeystore\n"
						+ "    -JCAMEchoServer url      : run JCAMEchoServer to test SSL\n"
						+ "    -JCAMEchoClient url      : run JCAMEchoClient to test SSL\n"
						+ "    -checkCertificateTrusted : check certificate is trusted\n"
						+ "\nExamples:"
						+ "\n    JCAMToolbox.bat -CSKKeys"
						+ "\n    JCAMToolbox.bat -CheckConnectionURLs"
						+ "\n    JCAMToolbox.bat -checkCertificateTrusted pem.cer"
						+ "    JCAMToolbox.bat -createkeystores true"
						+ "\n    JCAMToolbox.bat -JCAMEchoServer https://localhost:9301/"
						+ "\n    JCAMToolbox.bat -JCAMEchoClientr https://localhost:9301/\n\n");
	}

	/**
	 * Diagnostic options are handled first by a run of independent if blocks that share ret and
	 * bCAMToolCommand; only when none matched does control reach the else-if chain for the action
	 * options.
	 */
	public static void main(String[] args) {
		// Split the command line into the option and up to three values
		String option = "";
		String value1 = "";
		String value2 = "";
		String value3 = "";
		// One to four arguments are accepted here; zero or more than four print usage, and each
		// option below checks its own exact count again.
		if (args.length == 1) {
			option = new String(args[0]);
		} else if (args.length == 2) {
			option = new String(args[0]);
			value1 = new String(args[1]);
		} else if (args.length == 3) {
			option = new String(args[0]);
			value1 = new String(args[1]);
			value2 = new String(args[2]);
		} else if (args.length == 4) {
			option = new String(args[0]);
			value1 = new String(args[1]);
			value2= new String(args[2]);
			value3 = new String(args[3]);
		} else {
			printUsage();
			return;
		}

		System.out.println("**  Start JCAM Toolbox ...");
		// Set by any diagnostic block that runs, so the dispatcher knows to emit ret and stop
		// before the action-option chain.
		boolean bCAMToolCommand = false;
		StringBuffer ret = new StringBuffer();
		// The blocks are separate ifs rather than else-ifs so that -RunAll falls through every one
		// in order: CSK keys, CA certificates, encryption, signing, connection check, library
		// load.
		if (option.compareTo("-CSKKeys") == 0
				|| option.compareTo("-RunAll") == 0) {
			// An extra argument makes -RunAll return here before anything is printed, so text
			// already gathered in ret is dropped.
			if (args.length != 1) {
				printUsage();
				return;
			}
			bCAMToolCommand = true;

			try {
				KeyStoreTools keystoreTools = new KeyStoreTools();
				String cskList = keystoreTools.getAllCSKKeysFromjCSKKeystore();
				if (option.compareTo("-RunAll") == 0)
					appendTitle(CSK_KEYS, ret);

				ret.append(cskList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (option.compareTo("-CACertificates") == 0
				|| option.compareTo("-RunAll") == 0) {
			if (args.length != 1) {
				printUsage();
				return;
			}
			bCAMToolCommand = true;
			try {
				KeyStoreTools keystoreTools = new KeyStoreTools();
				String caCerts = keystoreTools.getCACertificates();

				if (option.compareTo("-RunAll") == 0)
					appendTitle(CA_CERTS, ret);

				ret.append(caCerts);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (option.compareTo("-EncryptionCertificates") == 0
				|| option.compareTo("-RunAll") == 0) {
			if (args.length != 1) {
				printUsage();
				return;
			}
			bCAMToolCommand = true;
			try {
				KeyStoreTools keystoreTools = new KeyStoreTools();
				String encCerts = keystoreTools.getEncCertificates();

				if (option.compareTo("-RunAll") == 0)
					appendTitle(ENC_CERTS, ret);

				ret.append(encCerts);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (option.compareTo("-SigningCertificates") == 0
				|| option.compareTo("-RunAll") == 0) {
			if (args.length != 1) {
				printUsage();
				return;
			}
			bCAMToolCommand = true;
			try {
				KeyStoreTools keystoreTools = new KeyStoreTools();
				String signCerts = keystoreTools.getSignCertificates();
				if (option.compareTo("-RunAll") == 0) {
					appendTitle(SIGN_CERTS, ret);
				}
				ret.append(signCerts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Unlike the other diagnostics, this option also allows one extra value (two arguments in
		// total); -RunAll only gets here with one argument, because the earlier blocks return on
		// any other count.
		if (option.compareTo("-CheckConnectionURLs") == 0
				|| option.compareTo("-RunAll") == 0) {
			String urlString = "";

			if (args.length != 1) {
				if (args.length != 2) {
					printUsage();
					return;
				} else {
					urlString = value1;
				}
			}
			bCAMToolCommand = true;
			try {
				CAMHttpClient camHttpClient = new CAMHttpClient();
				String checkResult = camHttpClient.testSendingFreshnessRequest();

				if (option.compareTo("-RunAll") == 0)
					appendTitle(CHECK_URLS, ret);

				ret.append(checkResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (option.compareTo("-LoadJNILibrary") == 0
				|| option.compareTo("-RunAll") == 0) {
			if (args.length != 1) {
				printUsage();
				return;
			}
			bCAMToolCommand = true;
			try {
				EnvironmentChecks environmentChecks = new EnvironmentChecks();
				String checkResult = environmentChecks.loadLibraries();
				if (option.compareTo("-RunAll") == 0)
					appendTitle(LOAD_LIBRARY, ret);

				ret.append(checkResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Returning here stops diagnostic options from reaching the final else of the action
		// chain, which would print the usage text after the results.
		if (bCAMToolCommand) {
			if (option.compareTo("-RunAll") == 0) {
				printToFile(ret);
				System.out.println("Diagnose results have been written to file named 'camcrypto_diagnose.txt'. \n");
			} else {
				System.out.print(ret);
			}
			
			return;
		}

		// Needs exactly three values; the file named by value1 is signed using the other two
		// values and then verified straight away.
		if (option.compareTo("-signfile") == 0) {
			if (args.length != 4) {
				printUsage();
				return;
			}

			FileSignerTool fileSigner = new FileSignerTool();
			try {
				fileSigner.signFile(value1, value2, value3);
				fileSigner.verifyFile(value1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (option.compareTo("-JCAMEchoServer") == 0) {
			// A malformed URL only prints its stack trace, and url is still null when start is
			// called.
			URL url = null;

			if (args.length != 2) {
				printUsage();
				return;
			}

			try {
				url = new URL(value1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			JCAMEchoServer jcamEchoServer = new JCAMEchoServer();
			try {
				jcamEchoServer.start(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (option.compareTo("-JCAMEchoClient") == 0) {
			URL url = null;

			if (args.length != 2) {
				printUsage();
				return;
			}

			try {
				url = new URL(value1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			JCAMEchoClient jcamEchoClient = new JCAMEchoClient();
			try {
				jcamEchoClient.start(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (option.compareTo("-createkeystores") == 0) {
			// Defaults without values: key pairs are kept and files are overwritten. value1 sets
			// key-pair override and value2 sets file overwrite; the check ignores case and any
			// text other than "true" means false. For example, "-createkeystores TRUE no" replaces
			// key pairs but does not overwrite existing files.
			boolean overideCurrentKeyPairs = false;
			boolean overwriteCurrentFiles = true;
			if (args.length == 1) {
				// keep the defaults
			} else if (args.length == 2) {
				overideCurrentKeyPairs = (value1.compareToIgnoreCase("true") == 0);
			} else if (args.length == 3) {
				overideCurrentKeyPairs = (value1.compareToIgnoreCase("true") == 0);
				overwriteCurrentFiles = (value2.compareToIgnoreCase("true") == 0);
			} else {
				printUsage();
				return;
			}

			KeyStoreTools keystoreTools = new KeyStoreTools();
			try {
				keystoreTools.createNewKeystores(overideCurrentKeyPairs,
						overwriteCurrentFiles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (option.compareTo("-createAndAddNewCACert") == 0) {
			// Takes no values; the new CA key pair and certificate come entirely from the
			// configured key stores.
			if (args.length != 1){
				printUsage();
				return;				
			}


			KeyStoreTools keystoreTools = new KeyStoreTools();
			try {
				keystoreTools.createNewCACertAndAddToKeystores();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (option.compareTo("-checkCertificateTrusted") == 0) {
			// Exactly one value, a certificate file name; only the first certificate read from
			// that file is checked.
			if (args.length != 2){
				printUsage();
				return;				
			}

			String filename = value1;
			
			KeyStoreTools keystoreTools = new KeyStoreTools();
			try {
				Collection certs = CAMCryptoUtilities.getCertificatesFromFile(filename);
				Iterator thisCert = certs.iterator();
				// If the file yields no certificates, cert stays null and is still passed to the
				// trust check.
				X509Certificate cert = null;
				if(thisCert.hasNext()){
					cert =(X509Certificate)thisCert.next();
				}
				boolean isTrusted = keystoreTools.checkCertificateTrusted(cert);
				if(isTrusted){
					System.out.print("\n\n");
					System.out.print(cert.toString());
					System.out.println("\n\n       @@@@@@@@@@@@@@@@@@@@ Certificate is trusted @@@@@@@@@@@@@@@@@@@@\n\n");
				}else{
					System.out.print("\n\n");
					System.out.println("Certificate is not trusted:");
					System.out.println("\n\n       ???????????????????? Certificate is not trusted ????????????????????\n\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			printUsage();
		}
	}

	/**
	 * Puts three blank lines and a dashed heading before a section; "CA certificates" becomes
	 * "\n\n\n---------------------- CA certificates ----------------------\n\n".
	 */
	public static void appendTitle(String title, StringBuffer ret) {
		ret.append("\n\n\n---------------------- " + title
				+ " ----------------------\n\n");
	}

	/**
	 * Overwrites camcrypto_diagnose.txt in the working directory with a "yyyy/MM/dd HH:mm:ss"
	 * timestamp line followed by the buffer. Each '\n' in the buffer is written through println,
	 * so the file uses the platform line separator. Errors are printed and not thrown.
	 */
	public static void printToFile(StringBuffer ret) {
		// Create new file
		try {
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			try {
				FileOutputStream fo = new FileOutputStream(
						"camcrypto_diagnose.txt");
				PrintWriter pw = new PrintWriter(fo);
				pw.println(dateFormat.format(cal.getTime()));

				int c;
				// The buffer is encoded with the platform default charset and read back one byte
				// at a time; each byte is cast to a char as it stands.
				ByteArrayInputStream in = new ByteArrayInputStream(ret.toString().getBytes());
				StringBuffer line = new StringBuffer();
				while ((c = in.read()) != -1) {
					// A '\n' writes the collected line and empties the collector for the next one;
					// every other byte is added to the current line.
					if (c == '\n') {
						pw.println(new String(line));
						line.delete(0, line.length());
					} else
						line.append((char) c);
				}
				// Closing the writer flushes its buffered text to the file stream and closes it.
				pw.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
