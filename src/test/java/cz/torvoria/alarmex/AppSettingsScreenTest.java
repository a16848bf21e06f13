/*
 * Robolectric tests of the settings screen. Each test opens a dialog preference, types into its
 * fields and presses OK, then checks both the default shared preferences and the in-memory
 * SmsHelper. They cover the alarm phone, setting and changing the hashed app password, and the
 * alarm password kept encrypted under the app password. They also cover the language switch, which
 * must reach an already stopped main screen, and the always_ask option.
 */
package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.DialogPreference;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AppSettingsScreenTest extends AppTest
{
	/**
	 * Runs the activity through setup, so its preferences are built and clickable, and returns the
	 * instance.
	 */
	private static AppSettingsScreen launch()
	{
		return Robolectric.buildActivity(AppSettingsScreen.class).setup().get();
	}

	@Test
	public void alarmPhoneIsStoredAndUsed()
	{
		// The phone is kept as plain text in prefs and is also pushed into SmsHelper at once.
		AlertDialog dialog = openDialog(launch(), "alarm_phone");
		type(dialog, android.R.id.edit, "555");
		ok(dialog);
		assertEquals("555", prefs().getString("alarm_phone", null));
		assertEquals("555", SmsHelper.getInstance().getPhone());
	}

	@Test
	public void appPasswordIsSetThenChangedWithOldOneChecked() throws Exception
	{
		AppSettingsScreen screen = launch();
		// With no app password stored yet, the dialog accepts a new one without the old password
		// field being filled in.
		AlertDialog dialog = openDialog(screen, "app_pass_pref");
		type(dialog, R.id.new_pass_edit, "abc");
		ok(dialog);
		// The stored value is a hash that only CheckAsymmetric can test, not the password itself.
		assertTrue(PasswordHelper.CheckAsymmetric("abc", prefs().getString("app_pass", null)));
		assertTrue(prefs().getString("app_pass", null).startsWith("$2a$10$"));
		// An in-memory alarm password is set here so that the later change must re-encrypt it
		// under the new app password, as the end of the test checks.
		SmsHelper.getInstance().setPass("1234");

		dialog = openDialog(screen, "app_pass_pref");
		type(dialog, R.id.old_pass_edit, "wrong");
		type(dialog, R.id.new_pass_edit, "xyz");
		ok(dialog);
		// A wrong old password shows the error and leaves the stored hash for "abc" untouched.
		assertEquals(text(R.string.err_wrong_pass), shownMessage());
		assertTrue(PasswordHelper.CheckAsymmetric("abc", prefs().getString("app_pass", null)));

		dialog = openDialog(screen, "app_pass_pref");
		type(dialog, R.id.old_pass_edit, "abc");
		type(dialog, R.id.new_pass_edit, "xyz");
		ok(dialog);
		assertTrue(PasswordHelper.CheckAsymmetric("xyz", prefs().getString("app_pass", null)));
		assertEquals("1234", PasswordHelper.DecryptSymmetric(prefs().getString("alarm_pass", null), "xyz"));
		assertEquals("xyz", SmsHelper.getInstance().getAppPass());
	}

	@Test
	public void alarmPasswordIsStoredEncrypted() throws Exception
	{
		configure();
		AlertDialog dialog = openDialog(launch(), "alarm_pass_pref");
		// The dialog opens filled with the current alarm password, "1234" from configure.
		assertEquals("1234", ((EditText) dialog.findViewById(R.id.alarm_pass_edit)).getText().toString());
		type(dialog, R.id.alarm_pass_edit, "4321");
		ok(dialog);
		assertEquals("4321", SmsHelper.getInstance().getPass());
		// The new password is stored encrypted with the app password "abc" that configure set.
		assertEquals("4321", PasswordHelper.DecryptSymmetric(prefs().getString("alarm_pass", null), "abc"));
	}

	@Test
	public void alarmPasswordRules() throws Exception
	{
		AppSettingsScreen screen = launch();
		// Without an app password, the click shows an error instead of the dialog, so getDialog
		// stays null.
		screen.findPreference("alarm_pass_pref").performClick(screen.getPreferenceScreen());
		assertEquals(text(R.string.err_no_app_pass), shownMessage());
		assertNull(((DialogPreference) screen.findPreference("alarm_pass_pref")).getDialog());

		configure();
		// The empty and the seven-character password get the same message, and the known password
		// stays "1234".
		for (String pass : new String[] { "", "1234567" })
		{
			AlertDialog dialog = openDialog(screen, "alarm_pass_pref");
			type(dialog, R.id.alarm_pass_edit, pass);
			ok(dialog);
			assertEquals(text(R.string.err_pass_empty), shownMessage());
			assertEquals("1234", SmsHelper.getInstance().getPass());
		}
	}

	@Test
	public void languageReopensSettingsAndMainScreenFollows()
	{
		// Clearing first_run keeps the main screen from showing its first-run dialog; English is
		// the starting language.
		prefs().edit().putBoolean("first_run", false).putString("app_lang", "en").commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The main screen is stopped, as if left in the back stack, so the test can check that it
		// picks up the change on restart.
		main.pause().stop();

		AppSettingsScreen screen = launch();
		screen.findPreference("app_lang").performClick(screen.getPreferenceScreen());
		idle();
		// Item 0 of the language list is Czech, stored as "cs".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("cs", prefs().getString("app_lang", null));
		// The settings screen starts itself again with this intent, and a new activity built from
		// it shows the Czech title.
		Intent reopened = shadowOf(screen).getNextStartedActivity();
		screen = Robolectric.buildActivity(AppSettingsScreen.class, reopened).setup().get();
		assertEquals("Jazyk", screen.findPreference("app_lang").getTitle().toString());

		// Restarting the stopped main screen makes it redraw its labels in Czech.
		main.restart().resume();
		assertEquals("Zamknout", ((Button) main.get().findViewById(R.id.btn_lock)).getText().toString());
	}

	@Test
	public void alwaysAskDecidesWhetherReturnAsks() throws Exception
	{
		configure();
		ActivityController<AppSettingsScreen> controller = Robolectric.buildActivity(AppSettingsScreen.class).setup();
		AppSettingsScreen screen = controller.get();
		// One click turns always_ask off, so the following pause and resume shows no dialog at
		// all.
		screen.findPreference("always_ask").performClick(screen.getPreferenceScreen());
		assertFalse(prefs().getBoolean("always_ask", true));
		controller.pause().resume();
		assertNull(ShadowDialog.getLatestDialog());

		// A second click turns the option back on, and the same pause and resume brings up the
		// password prompt.
		screen.findPreference("always_ask").performClick(screen.getPreferenceScreen());
		controller.pause().resume();
		assertEquals(text(R.string.enter_pass_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
