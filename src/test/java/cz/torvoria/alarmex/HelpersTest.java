/*
 * Unit tests of the helpers: sending an SMS straight through SmsManager, mapping locales to
 * language codes and list indexes, symmetric encryption, and the one-way password check.
 */
package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

public class HelpersTest extends AppTest
{
	@Test
	public void sendMessageSendsSmsStraightAway()
	{
		SmsHelper sms = SmsHelper.getInstance();
		sms.setPhone("123");
		sms.setPass("1234");
		// The body is the alarm password, a "#", then the command, so "1234" and "50##" give
		// "1234#50##".
		assertTrue(sms.SendMessage("50##"));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("123", sent.getDestinationAddress());
		assertEquals("1234#50##", sent.getText());
	}

	@Test
	public void languageForLocaleAndIndex()
	{
		assertEquals("en", LanguageHelper.getLangForLocale(Locale.ENGLISH));
		// A locale with no language of its own, here German, falls to "cs".
		assertEquals("cs", LanguageHelper.getLangForLocale(Locale.GERMAN));
		assertEquals(1, LanguageHelper.getLangIndex("en"));
		// An unknown code gives -1 rather than an index.
		assertEquals(-1, LanguageHelper.getLangIndex("de"));
	}

	@Test
	public void passwordsRoundTripAndWrongKeyFails() throws Exception
	{
		String encrypted = PasswordHelper.EncryptSymmetric("1234", "abc");
		assertEquals("1234", PasswordHelper.DecryptSymmetric(encrypted, "abc"));
		try
		{
			// A wrong key may throw or decrypt to something else; the test only needs it not to
			// yield the plain text.
			assertNotEquals("1234", SimpleCrypto.decrypt("abd", encrypted));
		}
		catch (Exception wrongKey)
		{
			// a wrong key usually breaks the padding
		}
		String hash = PasswordHelper.EncryptAsymmetric("abc");
		assertTrue(PasswordHelper.CheckAsymmetric("abc", hash));
		assertFalse(PasswordHelper.CheckAsymmetric("abd", hash));
	}
}
