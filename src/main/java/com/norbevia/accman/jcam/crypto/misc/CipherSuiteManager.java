/*
 * Keeps a fixed table of sixteen cipher suites, one SSL_ and one TLS_ JVM name for each of eight
 * product names, each tagged with flags. One filter removes suites flagged as using a server key
 * exchange when the JVM environment allows only SHA-2, then those the JVM does not support, then
 * those not in an enabled set. The filtered table is returned as JVM names, as deduplicated
 * product names, or as a dom4j "values" element of enum entries. A separate check lists which
 * given suites lack the NIST_131A flag.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CipherSuiteManager {
	/**
	 * One table row: the JVM suite name, the product name and the flags deciding when the suite
	 * may be offered.
	 */
	private final static class CipherSuiteEntry {
		/**
		 * The default accman name for the cipher suite.
		 */
		private final String camname;
		/**
		 * The name as defined in the JVM
		 */
		private final String jvmname;
		/**
		 * A list of flags that define when this cipher suite is enabled
		 */
		private final List<String> enabledFlags;

		private final static String NIST_131A = "NIST_131A";
		/**
		 * Suites carrying this flag are dropped by the filter whenever allowCipherSuiteWithSKEM is
		 * false.
		 */
		private final static String SERVER_KEY_EX = "HSKEM";

		/**
		 * The JVM name comes first and the product name second. The flags list is a fixed-size
		 * view over the given array.
		 */
		private CipherSuiteEntry(String name, String camname, String[] whenEnabledFlags) {
			this.enabledFlags = Arrays.asList(whenEnabledFlags);
			this.jvmname = name;
			this.camname = camname;
		}
	}

	/**
	 * Built once at class load and unmodifiable, so every instance shares the same table and its
	 * order.
	 */
	private static final List<CipherSuiteEntry> cipherSuites = CREATE_SUITES_COLLECTION();

	private static List<CipherSuiteEntry> CREATE_SUITES_COLLECTION() {
		List<CipherSuiteEntry> suites = new ArrayList<CipherSuiteEntry>();
		suites.add(new CipherSuiteEntry("SSL_DHE_RSA_WITH_AES_256_CBC_SHA",
				"DH-RSA-AES(256)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("TLS_DHE_RSA_WITH_AES_256_CBC_SHA","DH-RSA-AES(256)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("SSL_RSA_WITH_AES_256_CBC_SHA","RSA-RSA-AES(256)CBC-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("TLS_RSA_WITH_AES_256_CBC_SHA","RSA-RSA-AES(256)CBC-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("SSL_DHE_RSA_WITH_AES_128_CBC_SHA","DH-RSA-AES(128)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("TLS_DHE_RSA_WITH_AES_128_CBC_SHA","DH-RSA-AES(128)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("SSL_RSA_WITH_AES_128_CBC_SHA","RSA-RSA-AES(128)CBC-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("TLS_RSA_WITH_AES_128_CBC_SHA","RSA-RSA-AES(128)CBC-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("SSL_RSA_WITH_3DES_EDE_CBC_SHA","RSA-RSA-DES(168)CBC3-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("TLS_RSA_WITH_3DES_EDE_CBC_SHA","RSA-RSA-DES(168)CBC3-SHA", new String[] { CipherSuiteEntry.NIST_131A }));
		suites.add(new CipherSuiteEntry("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA","DH-RSA-DES(168)CBC3-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA","DH-RSA-DES(168)CBC3-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("SSL_RSA_WITH_DES_CBC_SHA","RSA-RSA-DES(56)CBC-SHA", new String[] {}));
		suites.add(new CipherSuiteEntry("TLS_RSA_WITH_DES_CBC_SHA","RSA-RSA-DES(56)CBC-SHA", new String[] {}));
		suites.add(new CipherSuiteEntry("SSL_DHE_RSA_WITH_DES_CBC_SHA","DH-RSA-DES(56)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		suites.add(new CipherSuiteEntry("TLS_DHE_RSA_WITH_DES_CBC_SHA","DH-RSA-DES(56)CBC-SHA", new String[] { CipherSuiteEntry.SERVER_KEY_EX }));
		return Collections.unmodifiableList(suites);
	}

	private static final String ENTRUST_PROVIDER = "Entrust";
	
	private final IJVMEnvironment jvmEnvironment;
	
	private final boolean allowCipherSuiteWithSKEM;
	
	public CipherSuiteManager(IJVMEnvironment theJvmEnvironment) throws CAMCryptoException{
		jvmEnvironment = theJvmEnvironment;
		// Fixed at construction, so a later change in the JVM environment's SHA-2 setting does not
		// affect an existing manager.
		allowCipherSuiteWithSKEM = false == jvmEnvironment.OnlyUseSHA_2();
	}
	
	private Vector<String> getSupportedCiphersuites() throws CAMCryptoException{
		SSLSocketFactory sockectFactory = jvmEnvironment.getSSLSocketFactory();
		// The JVM supported list is passed on while the enabled set is null, so this list only
		// limits by JVM support and the SHA-2 rule.
		TreeSet<String> jvmSupportedCipherSuites = new TreeSet<String>(Arrays.asList(sockectFactory.getSupportedCipherSuites()));
		Vector<CipherSuiteEntry> cipherSuites = getSupportedAndEnabledCipherSuitesEntries(null, jvmSupportedCipherSuites);
		Vector<String> supportedCiphersuites = new Vector<String>(cipherSuites.size());
		TreeSet<String> seenNames = new TreeSet<String>(); 
		for(CipherSuiteEntry cipherSuiteEntry : cipherSuites)
		{
			// Each product name appears twice in the table. Keeping only the first keeps table
			// order, so if the JVM supports both SSL_ and TLS_ AES-128 RSA suites,
			// "RSA-RSA-AES(128)CBC-SHA" is listed once.
			if(seenNames.add(cipherSuiteEntry.camname))
			{
				supportedCiphersuites.add(cipherSuiteEntry.camname);
			}
		}
		return supportedCiphersuites;
	}
	
	
	/**
	 * This list skips the table filters: neither the SHA-2 rule nor JVM support applies.
	 */
	private Vector<String> getSupportedEntrustCipherSuites(){
		Vector<String> entrustCipherSuites = new Vector<String>();
		// Fixed set of cipher suites offered for the Entrust provider.
		entrustCipherSuites.add("RSA-RSA-DES(168)CBC3-SHA");
		entrustCipherSuites.add("RSA-RSA-DES(56)CBC-SHA");
		return entrustCipherSuites;
	}
	
	
	/**
	 * A null set turns its filter off. Survivors keep table order. For example, with
	 * allowCipherSuiteWithSKEM false, TLS_DHE_RSA_WITH_AES_256_CBC_SHA is skipped even when the
	 * JVM supports it.
	 */
	private Vector<CipherSuiteEntry> getSupportedAndEnabledCipherSuitesEntries(Set<String> enabledCipherSuites, Set<String> jvmSupportedCipherSuites){
		int cipherSuitesSize = CipherSuiteManager.cipherSuites.size();
		Vector<CipherSuiteEntry> cipherSuites = new Vector<CipherSuiteEntry>(cipherSuitesSize);
		for(CipherSuiteEntry cipherSuiteEntry : CipherSuiteManager.cipherSuites){
			String camName = cipherSuiteEntry.camname;
			String jvmName = cipherSuiteEntry.jvmname;
			if(!allowCipherSuiteWithSKEM && cipherSuiteEntry.enabledFlags.contains(CipherSuiteEntry.SERVER_KEY_EX))
			{
				continue;
			}
			if(jvmSupportedCipherSuites != null && !jvmSupportedCipherSuites.contains(jvmName))
			{
				continue;
			}
			if(enabledCipherSuites != null && !enabledCipherSuites.contains(camName))
			{
				continue;
			}
			cipherSuites.add(cipherSuiteEntry);
		}
		return cipherSuites;
	}

	/**
	 * The enabled set is matched against product names, but JVM names are returned without
	 * deduplication, so one enabled product name can yield both its SSL_ and TLS_ variants.
	 */
	public Vector<String> getSupportedAndEnabledCipherSuites(Set<String> enabledCipherSuites, Set<String> jvmSupportedCipherSuites)
	{
		Vector<CipherSuiteEntry> cipherSuites = getSupportedAndEnabledCipherSuitesEntries(enabledCipherSuites, jvmSupportedCipherSuites);
		Vector<String> supportedCiphersuites = new Vector<String>(cipherSuites.size());
		for(CipherSuiteEntry cipherSuiteEntry : cipherSuites)
		{
			supportedCiphersuites.add(cipherSuiteEntry.jvmname);
		}		
		return supportedCiphersuites;	
	}
	
	public Element getSupportedCiphersuitesDOM(String sProviderType) throws CAMCryptoException{
		Vector<String> vCiphersuites;
		try {
			// The comparison is exact and case-sensitive, so only "Entrust" selects the fixed
			// list.
			if (ENTRUST_PROVIDER.equals(sProviderType)){
				vCiphersuites = getSupportedEntrustCipherSuites();
			}else{
				vCiphersuites = getSupportedCiphersuites();
			}
		} catch (Throwable e) {
			// Any failure, including an Error, gives an empty "values" element instead of an
			// exception.
			vCiphersuites = new Vector<String>();
		}

		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("values");	

		int order =0;
		for (String value: vCiphersuites){
			Element element = root.addElement("enum");
			element.addAttribute("value", value);
			element.addAttribute("label", value);
			// Order numbers start at 0 and follow list order.
			element.addAttribute("order", Integer.toString(order++));		
			element.addAttribute("useLabel",new String("false"));
		}
		return document.getRootElement();
	}
	
	/**
	 * Takes JVM names and returns product names. Names not in the table are ignored, and the SHA-2
	 * rule is not applied. For example, {"SSL_RSA_WITH_DES_CBC_SHA", "TLS_RSA_WITH_DES_CBC_SHA"}
	 * yields just {"RSA-RSA-DES(56)CBC-SHA"}. Every DHE row lacks the flag too, so DHE suites are
	 * listed as well. Because a HashSet is used, the result has no set order.
	 */
	public String[] getNIST131ADisallowedSubset(String[] suites)
	{
		HashSet<String> suitesSet = new HashSet<String>(Arrays.asList(suites));
		HashSet<String> disallowedSubset = new HashSet<String>();
		for(CipherSuiteEntry cipherSuiteEntry : cipherSuites)
		{
			if(suitesSet.contains(cipherSuiteEntry.jvmname) && !cipherSuiteEntry.enabledFlags.contains(CipherSuiteEntry.NIST_131A))
				disallowedSubset.add(cipherSuiteEntry.camname);
		}
		return disallowedSubset.toArray(new String[disallowedSubset.size()]);
	}

}
