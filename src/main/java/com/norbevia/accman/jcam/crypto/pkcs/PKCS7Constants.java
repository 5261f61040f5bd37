/*
 * Holds the dotted OID strings that are compared with or written into PKCS#7 content-type and
 * AlgorithmIdentifier fields, together with their JCE names. The short names build keys for
 * SecretKeySpec and KeyGenerator, and the long names are the Cipher transformations.
 */
package com.norbevia.accman.jcam.crypto.pkcs;

class PKCS7Constants {

    /**
     * This is the content type EncryptedContentInfoGenerator writes into every
     * EncryptedContentInfo it builds.
     */
    public static final String id_data = "1.2.840.113549.1.7.1";

    public static final String id_signed_data = "1.2.840.113549.1.7.2";

    public static final String id_enveloped_data = "1.2.840.113549.1.7.3";

    public static final String id_encrypted_data = "1.2.840.113549.1.7.6";

    public static final String id_sha1 = "1.3.14.3.2.26";

    public static final String id_sha256 = "2.16.840.1.101.3.4.2.1";

    public static final String id_sha385 = "2.16.840.1.101.3.4.2.2";

    public static final String id_sha512 = "2.16.840.1.101.3.4.2.3";

    public static final String id_md2 = "1.2.840.113549.2.2";

    public static final String id_md5 = "1.2.840.113549.2.5";

    public static final String id_dsa = "1.2.840.10040.4.1";

    public static final String id_rsa = "1.2.840.113549.1.1.1";
    
    public static final String id_3des_cbc = "1.2.840.113549.3.7";

    public static final String id_des_cbc = "1.3.14.3.2.7";

    public static final String id_rc2_cbc = "1.2.840.113549.3.2";

    public static final String id_rc4 = "1.2.840.113549.3.4";    

    /**
     * Both AES OIDs map to the same short and long names, so the key length alone decides the
     * strength.
     */
    public static final String id_aes128_cbc = "2.16.840.1.101.3.4.1.2";
    public static final String id_aes256_cbc = "2.16.840.1.101.3.4.1.42";
    
    //the corresponding short names (used for keys) and long names (used for ciphers) of the algs listed above
    public static final String short_name_rsa = "RSA";    
    public static final String long_name_rsa = "RSA";

    public static final String short_name_aes_cbc = "AES";
    /**
     * Each CBC transformation uses PKCS5Padding, so doFinal adds padding when encrypting and
     * removes it when decrypting.
     */
    public static final String long_name_aes_cbc = "AES/CBC/PKCS5Padding";
        
    public static final String short_name_des_cbc = "DES";
    public static final String long_name_des_cbc = "DES/CBC/PKCS5Padding";

    public static final String short_name_3des_cbc = "DESede";
    public static final String long_name_3des_cbc = "DESede/CBC/PKCS5Padding";
    
    public static final String short_name_rc2_cbc = "RC2";
    public static final String long_name_rc2_cbc = "RC2/CBC/PKCS5Padding";
        
    public static final String short_name_rc4 = "RC4";
    /**
     * RC4 is a stream cipher, so its transformation has no mode or padding and no IV is passed
     * when it is initialised.
     */
    public static final String long_name_rc4 = "RC4";
}
