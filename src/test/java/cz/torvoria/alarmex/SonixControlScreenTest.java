/*
 * Robolectric tests of the alarm control screen. Each test starts from configure, so every SMS
 * goes to 123 and begins with "1234#". They click plain preferences, buttons inside dialog
 * preferences and dialog OK buttons, then check the prepared SMS body or the tel: URI of a call.
 * They also check that bad input and a wrong app password send nothing.
 */
package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SonixControlScreenTest extends AppTest
{
	/**
	 * Rebuilt before each test, after configure has filled prefs and SmsHelper.
	 */
	private SonixControlScreen screen;

	@Before
	public void setUp() throws Exception
	{
		configure();
		screen = Robolectric.buildActivity(SonixControlScreen.class).setup().get();
	}

	/** Clicks each button of the dialog preference and checks the SMS body that each one prepares. */
	private void assertButtons(String key, Object... idsAndBodies)
	{
		AlertDialog dialog = openDialog(screen, key);
		// The arguments alternate a view id and the body its click must produce, hence the step of
		// 2.
		for (int i = 0; i < idsAndBodies.length; i += 2)
		{
			dialog.findViewById((Integer) idsAndBodies[i]).performClick();
			// sentBody consumes the intent, so each check sees only the SMS from this click.
			assertEquals("1234#" + idsAndBodies[i + 1], sentBody(screen));
		}
	}

	private String calledUri()
	{
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void controlItemsSendTheirCommands()
	{
		String[][] items = { { "partial_arm", "1#2#" }, { "numbers_status", "50##" }, { "gsm_signal", "32##" },
				{ "infosms", "30##" } };
		for (String[] item : items)
		{
			screen.findPreference(item[0]).performClick(screen.getPreferenceScreen());
			assertEquals("1234#" + item[1], sentBody(screen));
		}
	}

	@Test
	public void intercomCallAsksForPermissionThenCalls()
	{
		// Without CALL_PHONE granted, the click only requests the permission and places no call.
		screen.findPreference("intercom").performClick(screen.getPreferenceScreen());
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
		assertNull(shadowOf(screen).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		screen.findPreference("intercom").performClick(screen.getPreferenceScreen());
		// After the grant the call goes out; "#" is escaped as %23, so the URI holds
		// 123;1234#93#1#.
		assertEquals("tel:123;1234%2393%231%23", calledUri());
	}

	@Test
	public void alarmPasswordChangeSendsThenStoresNewPass() throws Exception
	{
		AlertDialog dialog = openDialog(screen, "alarm_password_pref");
		type(dialog, R.id.pass, "5678");
		// OK sends the change under the old password, then stores the new one in SmsHelper and,
		// encrypted with the app password "abc", in prefs.
		ok(dialog);

		assertEquals("1234#31#5678#", sentBody(screen));
		assertEquals("5678", SmsHelper.getInstance().getPass());
		assertEquals("5678", SimpleCrypto.decrypt("abc", prefs().getString("alarm_pass", "")));
	}

	@Test
	public void alarmPasswordOfWrongLengthIsRefused()
	{
		// Empty and seven-character passwords are both refused before anything is sent.
		for (String pass : new String[] { "", "1234567" })
		{
			AlertDialog dialog = openDialog(screen, "alarm_password_pref");
			type(dialog, R.id.pass, pass);
			ok(dialog);
			assertEquals(text(R.string.err_pass_empty), shownMessage());
			assertNull(sentBody(screen));
		}
		assertEquals("1234", SmsHelper.getInstance().getPass());
	}

	@Test
	public void callsAndSmsReporting()
	{
		// Each pair of buttons sends one command, with 1 to enable or 0 to disable.
		assertButtons("calls_sms_pref", R.id.call_enable, "15#1#", R.id.call_disable, "15#0#",
				R.id.sms_enable, "12#1#", R.id.sms_disable, "12#0#");
	}

	@Test
	public void gsmWatch()
	{
		assertButtons("gsm_watch_pref", R.id.gsm_watch_enable, "17#1#", R.id.gsm_watch_disable, "17#0#");
	}

	@Test
	public void infoSms()
	{
		assertButtons("infosms_config_pref", R.id.infosms_enable, "42#1#", R.id.infosms_disable, "42#0#",
				R.id.infosms_active_enable, "43#1#", R.id.infosms_active_disable, "43#0#");
	}

	@Test
	public void intercomOnOff()
	{
		assertButtons("intercom_config_pref", R.id.intercom_enable, "4#1#", R.id.intercom_disable, "4#0#");
	}

	@Test
	public void relay()
	{
		assertButtons("rele_pref", R.id.on, "94#1#", R.id.off, "94#0#");
	}

	@Test
	public void sirens()
	{
		assertButtons("siren_pref", R.id.siren_active_enable, "11#1#", R.id.siren_active_disable, "11#0#",
				R.id.external_siren_enable, "92#1#", R.id.external_siren_disable, "92#0#");
	}

	@Test
	public void intercomDialogHearsOrSpeaks()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		AlertDialog dialog = openDialog(screen, "intercom_pref");
		dialog.findViewById(R.id.only_hear).performClick();
		// Listening only dials 1234#4#1#; speaking appends the intercom command 1234#93#1# to that
		// in the same dial string.
		assertEquals("tel:123;1234%234%231%23", calledUri());
		dialog.findViewById(R.id.speak).performClick();
		assertEquals("tel:123;1234%234%231%231234%2393%231%23", calledUri());
	}

	@Test
	public void phoneNumberOfGroup()
	{
		AlertDialog dialog = openDialog(screen, "phone_numbers_pref");
		((Spinner) dialog.findViewById(R.id.pn_group_spin)).setSelection(1);
		// With the group at index 1, the SMS carries command 52 followed by the typed number.
		type(dialog, R.id.pn_number_edit, "123456");
		ok(dialog);
		assertEquals("1234#52#123456#", sentBody(screen));
	}

	@Test
	public void phoneNumberOver15CharactersIsRefused()
	{
		AlertDialog dialog = openDialog(screen, "phone_numbers_pref");
		// Sixteen digits are refused with an error, and nothing is sent.
		type(dialog, R.id.pn_number_edit, "1234567890123456");
		ok(dialog);
		assertEquals(text(R.string.err_phone_number), shownMessage());
		assertNull(sentBody(screen));
	}

	@Test
	public void zoneSettings()
	{
		AlertDialog dialog = openDialog(screen, "zones_pref");
		((Spinner) dialog.findViewById(R.id.zone_number_spin)).setSelection(2);
		((Spinner) dialog.findViewById(R.id.zone_arm_spin)).setSelection(1);
		ok(dialog);
		assertEquals("1234#38#3#2#0#", sentBody(screen));
	}

	@Test
	public void deleteRemotesChecksAppPassword()
	{
		// Deleting remotes is guarded by the app password, not the alarm password; a wrong one
		// shows an error and sends nothing.
		AlertDialog dialog = openDialog(screen, "delete_remotes_pref");
		type(dialog, R.id.password, "wrong");
		ok(dialog);
		assertEquals(text(R.string.err_wrong_pass), shownMessage());
		assertNull(sentBody(screen));

		dialog = openDialog(screen, "delete_remotes_pref");
		type(dialog, R.id.password, "abc");
		ok(dialog);
		// With "abc", the command 36#2# goes out under the alarm password prefix.
		assertEquals("1234#36#2#", sentBody(screen));
	}
}
