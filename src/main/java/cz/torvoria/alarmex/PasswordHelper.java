/*
 * Thin wrappers that pair a one-way BCrypt hash with cost 10, for the app password, with
 * SimpleCrypto's passphrase encryption for values that must be read back. The Symmetric methods
 * take the text first and the password second, the reverse of SimpleCrypto's order.
 */
package cz.torvoria.alarmex;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordHelper {
	public static String EncryptAsymmetric(String password) throws Exception {
		return BCrypt.hashpw(password, BCrypt.gensalt(10));
	}

	public static boolean CheckAsymmetric(String password, String passwordHash)
			throws Exception {
		return BCrypt.checkpw(password, passwordHash);
	}

	public static String EncryptSymmetric(String cleartext, String password)
			throws Exception {
		return SimpleCrypto.encrypt(password, cleartext);
	}

	public static String DecryptSymmetric(String encrypted, String password)
			throws Exception {
		return SimpleCrypto.decrypt(password, encrypted);
	}
}
