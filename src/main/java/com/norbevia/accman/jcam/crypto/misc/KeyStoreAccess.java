/*
 * Static shortcuts that unwrap the KeyStore from the singleton's cached CA CAMKeyStore. The "ca"
 * and "encryption" calls both return that same store.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

import java.security.KeyStore;

public class KeyStoreAccess
{
	public static KeyStore getCAKeyStore()
			throws CAMCryptoException
	{
		return ksm.getCAKeystore("ca").getKeyStore();
	}

	public static KeyStore getCAKeyStoreForSSLTrustManager()
			throws CAMCryptoException
	{
		return ksm.getCAKeystoreForSSLTrustManager().getKeyStore();
	}

	public static KeyStore getEncryptionKeyStore()
			throws CAMCryptoException
	{
		return ksm.getCAKeystore("encryption").getKeyStore();
	}

	private static KeyStoreManager ksm = KeyStoreManager.getInstance();
}
