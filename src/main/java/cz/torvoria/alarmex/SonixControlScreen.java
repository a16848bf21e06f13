/*
 * Builds the alarm control screen from a preference layout and turns clicks on its five entries
 * into actions: four open the messaging app through the SmsHelper singleton with fixed command
 * codes, and one calls the alarm phone. A resume flag, saved across recreation, works with the app
 * password and the always_ask setting to decide whether a password dialog appears when the screen
 * returns to the front.
 */
package cz.torvoria.alarmex;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import cz.torvoria.alarmex.constants.Constants;

/**
 * Screen to control the Sonix alarm.
 */
public class SonixControlScreen extends PreferenceActivity implements
		OnPreferenceClickListener {
	
	private Preference partialArmPref;
	private Preference numbersStatusPref;
	private Preference infoSmsPref;
	private Preference gsmSignalInfoPref;
	private Preference intercomPref;

	/**
	 * Set true at the end of each onResume and cleared when help or about opens, so returning from
	 * those screens skips the password prompt when an app password exists.
	 */
	private boolean handleResumePass;
	private PasswordDialog passDialog;
	private SharedPreferences config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		
		config = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Load defaults
		addPreferencesFromResource(R.xml.alarm_control);
		
		//Numbers status
		numbersStatusPref = findPreference("numbers_status");
		numbersStatusPref.setOnPreferenceClickListener(this);
		
		//Partial arm
		partialArmPref = findPreference("partial_arm");
		partialArmPref.setOnPreferenceClickListener(this);
		
		//GSM signal info
		gsmSignalInfoPref = findPreference("gsm_signal");
		gsmSignalInfoPref.setOnPreferenceClickListener(this);
		
		//Get infosms info
		infoSmsPref = findPreference("infosms");
		infoSmsPref.setOnPreferenceClickListener(this);
		
		//Intercom call
		intercomPref = findPreference("intercom");
		intercomPref.setOnPreferenceClickListener(this);

		// Keeps the value saved before recreation; a fresh start begins with false.
		if (savedInstanceState != null) {
			handleResumePass = savedInstanceState.getBoolean("handleResume");
		} else {
			handleResumePass = false;
		}
		
	}

	/**
	 * Returns false for unknown preferences so their default handling still runs.
	 */
	public boolean onPreferenceClick(Preference preference) {

		if (preference == partialArmPref) {
			SmsHelper.getInstance().SendMessageWait("1#2#", this);
		} else if (preference == numbersStatusPref) {
			SmsHelper.getInstance().SendMessageWait("50##", this);
		} else if (preference == gsmSignalInfoPref) {
			SmsHelper.getInstance().SendMessageWait("32##", this);
		} else if (preference == infoSmsPref) {
			SmsHelper.getInstance().SendMessageWait("30##", this);
		} else if (preference == intercomPref) {
			callIntercom();
		} else {
			return false;
		}
		return true;
		
	}

	private void callIntercom() {
		SmsHelper sms = SmsHelper.getInstance();
		// A bare # would start the URI fragment, so it is percent-encoded: phone 123 and password
		// 1234 give tel:123;1234%2393%231%23.
		String uri = "tel:" + sms.getPhone();
		uri = uri + ";" + sms.getPass();
		uri = uri + "%2393%231%23";

		// From API 23 a missing call permission is requested, and this click places no call; older
		// versions only open the dialer with the bare number.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE },
						Constants.MY_PERMISSIONS_REQUEST_CALL_PHONE);
			} else
				try {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse(uri));
					startActivity(intent);
				} catch (Exception e) {
					DialogHelper.ShowErrorDialog(this,
							R.string.error,
							R.string.err_phone_call, null);
				}
		} else
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ sms.getPhone()));
				startActivity(intent);
			} catch (Exception e) {
				DialogHelper.ShowErrorDialog(this,
						R.string.error,
						R.string.err_phone_call, null);
			}
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnu_help:
			showHelp();	 return true;
		case R.id.mnu_about:
			showAbout();
			return true;
		default: return super.onOptionsItemSelected(item);
		}
	}

	private void showHelp() {
		Intent i = new Intent(this, HelpScreen.class);
		startActivity(i);
		handleResumePass = false;
	}
	
	private void showAbout() {
		Intent i = new Intent(this, AboutScreen.class);
		startActivity(i);
		handleResumePass = false;
	}

	@Override
	protected void onResume() {
		
		// With no app password the dialog shows on every resume; with one set, it shows only when
		// handleResumePass is true and always_ask (default true) is on.
		boolean requirePass = true;
		if (!SmsHelper.getInstance().getAppPass().equals("")) {
			if (!handleResumePass || !config.getBoolean("always_ask", true)) {
				requirePass = false;
			}
		}
		
		if (requirePass) {
			// Avoids stacking a second dialog while one is still on screen.
			if (passDialog == null || !passDialog.isShown()) {
				passDialog = new PasswordDialog(this);
				passDialog.show(true);
			}
		}

		handleResumePass = true;
		
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Stored under the key that onCreate reads back.
		state.putBoolean("handleResume", handleResumePass);
	}

}
