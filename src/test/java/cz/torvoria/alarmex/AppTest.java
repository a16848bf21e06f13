package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: a fresh SmsHelper, and the user's steps on dialogs and preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	@Before
	public void resetSms()
	{
		SmsHelper.getInstance().Reset();
	}

	protected static SharedPreferences prefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** App password "abc" stored and known, phone "123", alarm pass "1234" stored and known. */
	protected static void configure() throws Exception
	{
		prefs().edit().putBoolean("first_run", false).putInt("last_version", 3)
				.putString("app_pass", PasswordHelper.EncryptAsymmetric("abc"))
				.putString("alarm_phone", "123")
				.putString("alarm_pass", PasswordHelper.EncryptSymmetric("1234", "abc")).commit();
		SmsHelper sms = SmsHelper.getInstance();
		sms.setAppPass("abc");
		sms.setPhone("123");
		sms.setPass("1234");
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog openDialog(PreferenceActivity screen, String key)
	{
		DialogPreference pref = (DialogPreference) screen.findPreference(key);
		pref.performClick(screen.getPreferenceScreen());
		return (AlertDialog) pref.getDialog();
	}

	protected static void type(AlertDialog dialog, int id, String text)
	{
		((EditText) dialog.findViewById(id)).setText(text);
	}

	protected static void ok(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The message of the newest alert, such as an error. */
	protected static String shownMessage()
	{
		CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		return message == null ? null : message.toString();
	}

	/** The body of the SMS that the messaging app was opened with, or null when nothing started. */
	protected static String sentBody(Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			return null;
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:123", intent.getDataString());
		return intent.getStringExtra("sms_body");
	}

	protected static String text(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
