/*
 * Encrypts and decrypts strings with AES under a key derived from a passphrase by the PKCS#5 v2
 * generator, using a random 32-byte salt and 1000 iterations. encrypt returns one uppercase hex
 * string holding the salt followed by the ciphertext. decrypt splits that string at 64 characters,
 * derives the same key from the salt and reverses the cipher. The hex helpers convert between
 * bytes and text for that format.
 */
package cz.torvoria.alarmex;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public class SimpleCrypto {
	// derived AES key length in bits
	private static final int keyLength = 256;

	private static final int iterationCount = 1000;

	/**
	 * In the hex output the salt is the first 64 characters, the split point decrypt relies on.
	 */
	private static final int saltLength = 32;

	public static String encrypt(String passphrase, String plaintext)
			throws Exception {

		byte[] salt = randomSalt();
		byte[] rawKey = getRawKey(passphrase, salt);

		// getBytes uses the platform default charset, and decrypt rebuilds the string with the
		// same default, so both sides must share it.
		byte[] ciphertext = encrypt(rawKey, plaintext.getBytes());

		String saltHex = toHex(salt);
		String ctHex = toHex(ciphertext);

		return saltHex + ctHex;
	}

	public static String decrypt(String passphrase, String saltAndCiphertext)
			throws Exception {

		// Example: a 96-character input gives a 32-byte salt from characters 0 to 63 and 16
		// ciphertext bytes from character 64 on; input shorter than 64 characters throws from
		// substring.
		byte[] salt = toByte(saltAndCiphertext.substring(0, saltLength * 2));

		String ciphertextHex = saltAndCiphertext.substring(saltLength * 2);
		byte[] rawKey = getRawKey(passphrase, salt);
		byte[] plaintext = decrypt(rawKey, toByte(ciphertextHex));

		return new String(plaintext);
	}

	private static byte[] randomSalt() {
		SecureRandom sr = new SecureRandom();
		byte[] salt = new byte[saltLength];
		sr.nextBytes(salt);
		return salt;
	}

	private static byte[] getRawKey(String passphrase, byte[] salt)
			throws Exception {
		PBEParametersGenerator generator = new PKCS5S2ParametersGenerator();
		generator.init(passphrase.getBytes(), salt, iterationCount);
		// keyLength 256 yields a 32-byte key, which SecretKeySpec then uses as an AES-256 key.
		KeyParameter params = (KeyParameter) generator
				.generateDerivedParameters(keyLength);
		return params.getKey();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	// ****************************************************
	// *** FINALLY SOME CONVERTERS ***

	private final static String HEX = "0123456789ABCDEF";

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		// Odd-length input drops its last character; each pair is parsed in base 16 and narrowed,
		// so FF becomes byte -1.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(
					hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Writes the high nibble, then the low one; masking with 0x0f removes sign extension, so
		// byte -1 gives F and F.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
