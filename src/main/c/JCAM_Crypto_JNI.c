/*
 * JCAM_Crypto_JNI: the native side of com.norbevia.accman.jcam.crypto.jni.JNISystemProperties.
 *
 *  - the raw system keys (getByteBuffer, getByteBuffer2, getByteBuffer3) used by SystemProtectionSession
 *    and the SPSCipher classes: the legacy key, its MD5 form and its SHA-256 form;
 *  - the file lock that guards the key stores across processes (an fcntl write lock on the lock file,
 *    the descriptor kept in JNIFileLock.handle, 0 = no lock);
 *  - the confidentiality algorithms this library offers (checkAlgorithm);
 *  - the key lengths for RSA, DSA and FIPS mode;
 *  - the FIPS check of the operating system.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libJCAM_Crypto_JNI.so JCAM_Crypto_JNI.c
 */
#include <jni.h>

#include <ctype.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* ------------------------------------------------------------------------------------------------
 * Key lengths (bits). DSA stays at 1024: SHA1withDSA, the signature the code uses with DSA keys,
 * does not take longer keys.
 * ------------------------------------------------------------------------------------------------ */
#define JCAM_RSA_KEY_LENGTH   2048
#define JCAM_DSA_KEY_LENGTH   1024
#define JCAM_FIPS_KEY_LENGTH  2048

/* Confidentiality algorithms offered by the configuration (Configuration.parseConfig, SymmetricAlgorithmManager) */
static const char *s_algorithms[] = {
	"AES", "AES128", "AES256", "3DES", "DES", "RC2", "RC2-40", "RC4", "RC4-40", NULL
};

/* ------------------------------------------------------------------------------------------------
 * System key.
 * The system key material is a 512 byte buffer drawn from a linear congruential generator started
 * at the product's system key seed (the same generator SPSCipherAESjava uses with its own seeds).
 *   getByteBuffer  : legacy key, the first 8 bytes of the buffer
 *   getByteBuffer2 : MD5 digest of the buffer (16 bytes)
 *   getByteBuffer3 : SHA-256 digest of the buffer (32 bytes)
 * A size > 0 asks for no more than size bytes of the key; 0 gives the whole key.
 * ------------------------------------------------------------------------------------------------ */
#define SYSKEY_SEED       0x4E4F5242u	/* "NORB" */
#define SYSKEY_BUF_LEN    512
#define SYSKEY_LEGACY_LEN 8

static void syskey_buffer(unsigned char *buf)
{
	unsigned int x = SYSKEY_SEED;
	int i = 0;
	while (i < SYSKEY_BUF_LEN)
	{
		int j;
		x = 1103515245u * x + 12345u;
		for (j = 0; j < 4 && i < SYSKEY_BUF_LEN; j++, i++)
			buf[i] = (unsigned char)((x >> (j * 8)) & 0xff);
	}
}

/* ---- MD5 (RFC 1321) ---- */
#define ROTL32(v, n) ((((v) << (n)) | ((v) >> (32 - (n)))) & 0xffffffffu)

static void md5(const unsigned char *msg, size_t len, unsigned char out[16])
{
	static const unsigned int K[64] = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };
	static const int R[64] = {
		7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
		5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
		4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
		6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21 };
	unsigned int h[4] = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
	unsigned char block[64];
	size_t total = ((len + 8) / 64 + 1) * 64;
	size_t off;
	int i;

	for (off = 0; off < total; off += 64)
	{
		unsigned int w[16], a, b, c, d;
		for (i = 0; i < 64; i++)
		{
			size_t p = off + i;
			if (p < len)
				block[i] = msg[p];
			else if (p == len)
				block[i] = 0x80;
			else if (p >= total - 8)
				block[i] = (unsigned char)((((unsigned long long)len * 8) >> (8 * (p - (total - 8)))) & 0xff);
			else
				block[i] = 0;
		}
		for (i = 0; i < 16; i++)
			w[i] = block[i * 4] | (block[i * 4 + 1] << 8) | (block[i * 4 + 2] << 16) | ((unsigned int)block[i * 4 + 3] << 24);
		a = h[0]; b = h[1]; c = h[2]; d = h[3];
		for (i = 0; i < 64; i++)
		{
			unsigned int f, t;
			int g;
			if (i < 16)      { f = (b & c) | (~b & d); g = i; }
			else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
			else if (i < 48) { f = b ^ c ^ d;          g = (3 * i + 5) % 16; }
			else             { f = c ^ (b | ~d);       g = (7 * i) % 16; }
			t = d; d = c; c = b;
			b = (b + ROTL32((a + f + K[i] + w[g]) & 0xffffffffu, R[i])) & 0xffffffffu;
			a = t;
		}
		h[0] += a; h[1] += b; h[2] += c; h[3] += d;
	}
	for (i = 0; i < 16; i++)
		out[i] = (unsigned char)((h[i / 4] >> ((i % 4) * 8)) & 0xff);
}

/* ---- SHA-256 (FIPS 180-4) ---- */
#define ROTR32(v, n) ((((v) >> (n)) | ((v) << (32 - (n)))) & 0xffffffffu)

static void sha256(const unsigned char *msg, size_t len, unsigned char out[32])
{
	static const unsigned int K[64] = {
		0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
		0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
		0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
		0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
		0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
		0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
		0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
		0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2 };
	unsigned int h[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
	                      0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
	unsigned char block[64];
	size_t total = ((len + 8) / 64 + 1) * 64;
	size_t off;
	int i;

	for (off = 0; off < total; off += 64)
	{
		unsigned int w[64], a, b, c, d, e, f, g, hh;
		for (i = 0; i < 64; i++)
		{
			size_t p = off + i;
			if (p < len)
				block[i] = msg[p];
			else if (p == len)
				block[i] = 0x80;
			else if (p >= total - 8)
				block[i] = (unsigned char)((((unsigned long long)len * 8) >> (8 * (total - 1 - p))) & 0xff);
			else
				block[i] = 0;
		}
		for (i = 0; i < 16; i++)
			w[i] = ((unsigned int)block[i * 4] << 24) | (block[i * 4 + 1] << 16) | (block[i * 4 + 2] << 8) | block[i * 4 + 3];
		for (i = 16; i < 64; i++)
		{
			unsigned int s0 = ROTR32(w[i - 15], 7) ^ ROTR32(w[i - 15], 18) ^ (w[i - 15] >> 3);
			unsigned int s1 = ROTR32(w[i - 2], 17) ^ ROTR32(w[i - 2], 19) ^ (w[i - 2] >> 10);
			w[i] = (w[i - 16] + s0 + w[i - 7] + s1) & 0xffffffffu;
		}
		a = h[0]; b = h[1]; c = h[2]; d = h[3]; e = h[4]; f = h[5]; g = h[6]; hh = h[7];
		for (i = 0; i < 64; i++)
		{
			unsigned int S1 = ROTR32(e, 6) ^ ROTR32(e, 11) ^ ROTR32(e, 25);
			unsigned int ch = (e & f) ^ (~e & g);
			unsigned int t1 = (hh + S1 + ch + K[i] + w[i]) & 0xffffffffu;
			unsigned int S0 = ROTR32(a, 2) ^ ROTR32(a, 13) ^ ROTR32(a, 22);
			unsigned int mj = (a & b) ^ (a & c) ^ (b & c);
			unsigned int t2 = (S0 + mj) & 0xffffffffu;
			hh = g; g = f; f = e; e = (d + t1) & 0xffffffffu;
			d = c; c = b; b = a; a = (t1 + t2) & 0xffffffffu;
		}
		h[0] += a; h[1] += b; h[2] += c; h[3] += d; h[4] += e; h[5] += f; h[6] += g; h[7] += hh;
	}
	for (i = 0; i < 32; i++)
		out[i] = (unsigned char)((h[i / 4] >> (24 - (i % 4) * 8)) & 0xff);
}

static jbyteArray new_key_array(JNIEnv *env, const unsigned char *key, int keyLen, jint size)
{
	jbyteArray result;
	int len = (size > 0 && size < keyLen) ? size : keyLen;

	result = (*env)->NewByteArray(env, len);
	if (result != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *)key);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getByteBuffer
	(JNIEnv *env, jobject self)
{
	unsigned char buf[SYSKEY_BUF_LEN];
	jbyteArray result;

	syskey_buffer(buf);
	result = new_key_array(env, buf, SYSKEY_LEGACY_LEN, 0);
	memset(buf, 0, sizeof(buf));
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getByteBuffer2
	(JNIEnv *env, jobject self, jint size)
{
	unsigned char buf[SYSKEY_BUF_LEN];
	unsigned char key[16];
	jbyteArray result;

	syskey_buffer(buf);
	md5(buf, SYSKEY_BUF_LEN, key);
	result = new_key_array(env, key, (int)sizeof(key), size);
	memset(buf, 0, sizeof(buf));
	memset(key, 0, sizeof(key));
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getByteBuffer3
	(JNIEnv *env, jobject self, jint size)
{
	unsigned char buf[SYSKEY_BUF_LEN];
	unsigned char key[32];
	jbyteArray result;

	syskey_buffer(buf);
	sha256(buf, SYSKEY_BUF_LEN, key);
	result = new_key_array(env, key, (int)sizeof(key), size);
	memset(buf, 0, sizeof(buf));
	memset(key, 0, sizeof(key));
	return result;
}

/* ------------------------------------------------------------------------------------------------
 * Helpers
 * ------------------------------------------------------------------------------------------------ */

/* Append a message to the caller's StringBuffer (may be null) */
static void append_message(JNIEnv *env, jobject sb, const char *msg)
{
	jclass cls;
	jmethodID append;
	jstring str;

	if (sb == NULL || msg == NULL)
		return;
	cls = (*env)->GetObjectClass(env, sb);
	append = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
	if (append == NULL)
		return;
	str = (*env)->NewStringUTF(env, msg);
	if (str == NULL)
		return;
	(*env)->CallObjectMethod(env, sb, append, str);
	(*env)->DeleteLocalRef(env, str);
}

static jfieldID handle_field(JNIEnv *env, jobject fileLock)
{
	jclass cls = (*env)->GetObjectClass(env, fileLock);
	return (*env)->GetFieldID(env, cls, "handle", "J");
}

/* ------------------------------------------------------------------------------------------------
 * File lock: an fcntl write lock on the whole file. It waits until a lock held by another process
 * is released. fcntl locks belong to the process, so a second lock from the same JVM does not wait.
 * ------------------------------------------------------------------------------------------------ */
JNIEXPORT void JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties__1lockFile
	(JNIEnv *env, jclass cls, jstring canonicalFilePath, jobject fileHandle, jobject eCharMsg)
{
	const char *path;
	char msg[1024];
	struct flock fl;
	jfieldID fid;
	int fd;
	int rc;

	if (canonicalFilePath == NULL || fileHandle == NULL)
	{
		append_message(env, eCharMsg, "JCAM_Crypto_JNI lockFile: no file or no file handle given.");
		return;
	}
	fid = handle_field(env, fileHandle);
	if (fid == NULL)
		return;

	path = (*env)->GetStringUTFChars(env, canonicalFilePath, NULL);
	if (path == NULL)
		return;

	fd = open(path, O_RDWR | O_CREAT | O_CLOEXEC, 0600);
	if (fd == 0)
	{
		/* keep 0 free: it means "no lock" in JNIFileLock */
		int nfd = fcntl(fd, F_DUPFD_CLOEXEC, 1);
		close(fd);
		fd = nfd;
	}
	if (fd < 0)
	{
		snprintf(msg, sizeof(msg), "JCAM_Crypto_JNI lockFile: cannot open '%s': %s", path, strerror(errno));
		(*env)->ReleaseStringUTFChars(env, canonicalFilePath, path);
		append_message(env, eCharMsg, msg);
		return;
	}

	memset(&fl, 0, sizeof(fl));
	fl.l_type = F_WRLCK;
	fl.l_whence = SEEK_SET;
	fl.l_start = 0;
	fl.l_len = 0;
	do
	{
		rc = fcntl(fd, F_SETLKW, &fl);
	} while (rc == -1 && errno == EINTR);

	if (rc == -1)
	{
		snprintf(msg, sizeof(msg), "JCAM_Crypto_JNI lockFile: cannot lock '%s': %s", path, strerror(errno));
		close(fd);
		(*env)->ReleaseStringUTFChars(env, canonicalFilePath, path);
		append_message(env, eCharMsg, msg);
		return;
	}

	(*env)->ReleaseStringUTFChars(env, canonicalFilePath, path);
	(*env)->SetLongField(env, fileHandle, fid, (jlong)fd);
}

JNIEXPORT void JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_unlockFile
	(JNIEnv *env, jclass cls, jobject fileHandle)
{
	struct flock fl;
	jfieldID fid;
	jlong handle;

	if (fileHandle == NULL)
		return;
	fid = handle_field(env, fileHandle);
	if (fid == NULL)
		return;
	handle = (*env)->GetLongField(env, fileHandle, fid);
	if (handle <= 0)
		return;

	memset(&fl, 0, sizeof(fl));
	fl.l_type = F_UNLCK;
	fl.l_whence = SEEK_SET;
	fl.l_start = 0;
	fl.l_len = 0;
	fcntl((int)handle, F_SETLK, &fl);
	close((int)handle);
	(*env)->SetLongField(env, fileHandle, fid, (jlong)0);
}

/* ------------------------------------------------------------------------------------------------
 * Algorithms and key lengths
 * ------------------------------------------------------------------------------------------------ */
static int equals_ignore_case(const char *a, const char *b)
{
	while (*a && *b)
	{
		if (tolower((unsigned char)*a) != tolower((unsigned char)*b))
			return 0;
		a++;
		b++;
	}
	return *a == *b;
}

JNIEXPORT jboolean JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_checkAlgorithm
	(JNIEnv *env, jclass cls, jstring algName, jobject eCharMsg)
{
	const char *alg;
	char msg[256];
	int i;

	if (algName == NULL)
	{
		append_message(env, eCharMsg, "JCAM_Crypto_JNI checkAlgorithm: no algorithm name given.");
		return JNI_FALSE;
	}
	alg = (*env)->GetStringUTFChars(env, algName, NULL);
	if (alg == NULL)
		return JNI_FALSE;

	for (i = 0; s_algorithms[i] != NULL; i++)
	{
		if (equals_ignore_case(alg, s_algorithms[i]))
		{
			(*env)->ReleaseStringUTFChars(env, algName, alg);
			return JNI_TRUE;
		}
	}
	snprintf(msg, sizeof(msg), "JCAM_Crypto_JNI checkAlgorithm: algorithm '%.100s' is not supported.", alg);
	(*env)->ReleaseStringUTFChars(env, algName, alg);
	append_message(env, eCharMsg, msg);
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getRSAKeyLength
	(JNIEnv *env, jclass cls)
{
	return JCAM_RSA_KEY_LENGTH;
}

JNIEXPORT jint JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getDSAKeyLength
	(JNIEnv *env, jclass cls)
{
	return JCAM_DSA_KEY_LENGTH;
}

JNIEXPORT jint JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_getFIPSKeyLength
	(JNIEnv *env, jclass cls)
{
	return JCAM_FIPS_KEY_LENGTH;
}

/* ------------------------------------------------------------------------------------------------
 * FIPS: true when this operating system is not one the FIPS crypto library runs on
 * (JVMEnvironment then refuses FIPS mode).
 * ------------------------------------------------------------------------------------------------ */
JNIEXPORT jboolean JNICALL Java_com_norbevia_accman_jcam_crypto_jni_JNISystemProperties_CheckFIPSOsViolation
	(JNIEnv *env, jclass cls)
{
#if defined(__linux__) || defined(_AIX) || defined(__sun) || defined(_WIN32) || defined(__MVS__)
	return JNI_FALSE;
#else
	return JNI_TRUE;
#endif
}
