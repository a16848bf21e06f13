package cz.torvoria.alarmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Before
	public void setUp()
	{
		SmsHelper.getInstance().Reset();
	}

	@Test
	public void firstStartStoresDefaultsAndLockSendsCommand()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.first_time_config), shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_run", true));

		SmsHelper sms = SmsHelper.getInstance();
		sms.setPhone("123");
		sms.setPass("1234");
		activity.findViewById(R.id.btn_lock).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:123", intent.getDataString());
		assertEquals("1234#1#1#", intent.getStringExtra("sms_body"));
	}
}
