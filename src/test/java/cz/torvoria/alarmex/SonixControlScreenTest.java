package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SonixControlScreenTest
{
	private SonixControlScreen screen;

	@Before
	public void setUp()
	{
		SmsHelper sms = SmsHelper.getInstance();
		sms.Reset();
		sms.setAppPass("abc");
		sms.setPhone("123");
		sms.setPass("1234");
		screen = Robolectric.buildActivity(SonixControlScreen.class).setup().get();
	}

	private AlertDialog openDialog(String key)
	{
		DialogPreference pref = (DialogPreference) screen.findPreference(key);
		pref.performClick(screen.getPreferenceScreen());
		return (AlertDialog) pref.getDialog();
	}

	private void ok(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String sentBody()
	{
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:123", intent.getDataString());
		return intent.getStringExtra("sms_body");
	}

	@Test
	public void alarmPasswordChangeSendsThenStoresNewPass() throws Exception
	{
		AlertDialog dialog = openDialog("alarm_password_pref");
		((EditText) dialog.findViewById(R.id.pass)).setText("5678");
		ok(dialog);

		assertEquals("1234#31#5678#", sentBody());
		assertEquals("5678", SmsHelper.getInstance().getPass());
		String stored = PreferenceManager.getDefaultSharedPreferences(screen).getString("alarm_pass", "");
		assertEquals("5678", SimpleCrypto.decrypt("abc", stored));
	}
}
