package cz.torvoria.alarmex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * Singleton helper for working with SMS,
 * holds information about alarm phone and passwords.
 */
public class SmsHelper {
	/**
	 * Created lazily by getInstance and shared by every screen, so a password set in one dialog is
	 * seen by all the others.
	 */
	private static SmsHelper instance;

	//Alarm password
	private String pass;

	/**
	 * Set the alarm password.
	 *
	 * @param pass
	 * 		New alarm password.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * Get the alarm password.
	 *
	 * @return
	 * 		Alarm password
	 */
	public String getPass() {
		return pass;
	}

	//Application password
	private String appPass;

	/**
	 * Set the application password.
	 *
	 * @param appPass
	 * 		Application password.
	 */
	public void setAppPass(String appPass) {
		this.appPass = appPass;
	}

	/**
	 * Get the application password.
	 *
	 * @return
	 * 		application password.
	 */
	public String getAppPass() {
		return appPass;
	}

	private String phone;

	/**
	 * Set the alarm phone number.
	 *
	 * @param phone
	 * 		Alarm phone number.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Get the alarm phone number.
	 *
	 * @return
	 * 		Alarm phone number.
	 */
	public String getPhone() {
		return phone;
	}

	private SmsHelper() {
		Reset();
	}

	/**
	 * Discards any stored values.
	 */
	public void Reset() {
		// Empty strings rather than null, so callers can test with getAppPass().equals("") without
		// a null check.
		pass = "";
		phone = "";
		appPass = "";
	}

	/**
	 * Returns the singleton instance of this SmsHelper.
	 *
	 * @return
	 * 		Singleton instance.
	 */
	public static SmsHelper getInstance() {
		if (instance == null) {
			instance = new SmsHelper();
		}
		return instance;
	}

	/**
	 * Sends new SMS to the alarm phone.
	 *
	 * @param text
	 * 		Text content.
	 *
	 * @return
	 * 		{@code true} if succeeded
	 */
	public boolean SendMessage(String text) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// Body is the alarm pass, "#", then the text, e.g. pass "1234" and text "50##" give
			// "1234#50##". No sent or delivery intents are given, so true only means this call did
			// not throw.
			smsManager.sendTextMessage(phone, null, pass + "#" + text, null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens the Messaging apps populated with given text content.
	 *
	 * @param text
	 * 		Text content.
	 * @param hostContext
	 * 		Context to use.
	 */
	public void SendMessageWait(String text, Context hostContext) {
		SendMessageWait(text, hostContext, false, null);
	}

	/**
	 * Opens the Messaging apps populated with given text content.
	 *
	 * @param text
	 * 		Text content.
	 * @param hostContext
	 * 		Context to use.
	 * @param receipt
	 * 		Currently unused.
	 */
	public void SendMessageWait(String text, Context hostContext, boolean receipt) {
		SendMessageWait(text, hostContext, receipt, null);
	}

	/**
	 * Opens the Messaging apps populated with given text content.
	 *
	 * @param text
	 * 		Text content.
	 * @param hostContext
	 * 		Context to use.
	 * @param receipt
	 * 		Currently unused.
	 * @param returnDelegate
	 * 		Invoked, when given, once the messaging app has been started.
	 */
	public void SendMessageWait(String text, Context hostContext, boolean receipt, DelegateInterface returnDelegate) {
		// Returns as soon as the messaging app is started; it cannot tell whether the user
		// actually sends the message.
		Uri smsUri = Uri.fromParts("smsto", phone, null);

		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		// Same "pass#text" body as SendMessage.
		intent.putExtra("sms_body", pass + "#" + text);
		hostContext.startActivity(intent);
		if (returnDelegate != null)
			returnDelegate.invoke();
	}
}
