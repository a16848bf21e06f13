/*
 * Robolectric tests of the main screen. They cover the first-run dialog and the defaults it
 * stores, the upgrade step that clears an older alarm password, the app-password prompt, and the
 * refusal to act when nothing is configured. They also cover the buttons and menus that send
 * commands or open other screens. Commands are checked through the SMS intent that sentBody reads,
 * and opened screens through the next started intent.
 */
package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest
{
	private static String title(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle().toString();
	}

	private static String startedScreen(Activity activity)
	{
		// Consumes the next started intent, so each call sees only the screen opened by the click
		// just before it.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartStoresDefaultsAndLockSendsCommand()
	{
		// With empty prefs, the first-run dialog appears during setup.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.first_time_config), title(dialog));

		// OK closes the dialog and stores the defaults, including an empty app password.
		ok(dialog);
		assertFalse(dialog.isShowing());
		assertFalse(prefs().getBoolean("first_run", true));
		assertEquals("en", prefs().getString("app_lang", null));
		assertEquals("", prefs().getString("app_pass", null));
		assertTrue(prefs().getBoolean("always_ask", false));

		SmsHelper sms = SmsHelper.getInstance();
		sms.setPhone("123");
		sms.setPass("1234");
		activity.findViewById(R.id.btn_lock).performClick();
		// Lock and unlock send the same command after the password prefix and differ only in the
		// last value, 1 or 0.
		assertEquals("1234#1#1#", sentBody(activity));
		activity.findViewById(R.id.btn_unlock).performClick();
		assertEquals("1234#1#0#", sentBody(activity));
	}

	@Test
	public void languagePickedInFirstRunDialogRedrawsScreenAndDialog()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.app_lang_spin)).setSelection(0);
		// Idling lets the selection listener run; choosing item 0, Czech, redraws both the screen
		// and the dialog that is still open.
		idle();

		assertEquals("cs", activity.getCurLang());
		assertEquals("Zamknout", ((Button) activity.findViewById(R.id.btn_lock)).getText().toString());
		assertEquals("První spuštění: zvolte jazyk", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void upgradeBelowVersion3ClearsAlarmPassThenFirstRun()
	{
		// A last_version of 2 triggers the upgrade step, which empties the alarm password and
		// shows a notice.
		prefs().edit().putInt("last_version", 2).putString("alarm_pass", "0123ABCD").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("", prefs().getString("alarm_pass", null));
		assertEquals(text(R.string.info_reset_alarm_pass), shownMessage());

		// first_run was never set, so dismissing the notice leads on to the first-run dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(text(R.string.first_time_config), title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void appPasswordPromptKeepsAskingUntilRight() throws Exception
	{
		configure();
		// Clearing SmsHelper leaves only the stored values in prefs, so the screen must ask for
		// the app password before it can read them.
		SmsHelper.getInstance().Reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.enter_pass_title), title(dialog));

		type(dialog, R.id.password, "wrong");
		ok(dialog);
		assertEquals(text(R.string.err_wrong_pass), shownMessage());
		// A wrong password keeps the prompt open and leaves the alarm password unknown.
		assertTrue(dialog.isShowing());
		assertEquals("", SmsHelper.getInstance().getPass());

		type(dialog, R.id.password, "abc");
		ok(dialog);
		assertFalse(dialog.isShowing());
		// The right password loads the phone and decrypts the stored alarm password.
		assertEquals("123", SmsHelper.getInstance().getPhone());
		assertEquals("1234", SmsHelper.getInstance().getPass());
	}

	@Test
	public void unconfiguredAppRefusesLockUnlockAndAlarm()
	{
		// Only first_run is set, so there is no phone or password, and each of the three buttons
		// must refuse.
		prefs().edit().putBoolean("first_run", false).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.btn_lock, R.id.btn_unlock, R.id.btn_alarm })
		{
			// Resetting the alerts makes shownMessage read the error from this click, not one from
			// an earlier loop.
			ShadowAlertDialog.reset();
			activity.findViewById(id).performClick();
			assertEquals(text(R.string.err_app_not_configured), shownMessage());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void buttonsOpenSettingsAndAlarmScreens() throws Exception
	{
		configure();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_app).performClick();
		assertEquals(AppSettingsScreen.class.getName(), startedScreen(activity));
		activity.findViewById(R.id.btn_alarm).performClick();
		assertEquals(SonixControlScreen.class.getName(), startedScreen(activity));
	}

	@Test
	public void menuOpensHelpAndAbout() throws Exception
	{
		configure();
		// Each of the three screens has its own Help and About menu items.
		for (Class<? extends Activity> screen : new Class[] { MainActivity.class, AppSettingsScreen.class, SonixControlScreen.class })
		{
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			shadowOf(activity).clickMenuItem(R.id.mnu_help);
			assertEquals(HelpScreen.class.getName(), startedScreen(activity));
			shadowOf(activity).clickMenuItem(R.id.mnu_about);
			assertEquals(AboutScreen.class.getName(), startedScreen(activity));
		}
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		String shown = ((TextView) help.findViewById(R.id.txtHelp)).getText().toString();
		// The help text must include the lock label and contain no raw "<" characters.
		assertTrue(shown.contains(text(R.string.lock)) && !shown.contains("<"));
		// AboutScreen is only built, so this step fails only if its setup throws.
		Robolectric.buildActivity(AboutScreen.class).setup();
	}
}
