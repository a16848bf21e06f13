/*
 * Runs the main screen. It applies the stored language, and after an upgrade from a version below
 * 3 it clears a stored alarm_pass and tells the user before going on to the first-run check. Lock,
 * unlock and alarm-control actions first require a phone and alarm password in the SmsHelper
 * singleton; the settings button does not. Each resume re-reads the saved language and may show a
 * PasswordDialog, and handleResumePass, cleared before a child screen opens and saved across
 * recreation, keeps returns from child screens from prompting again. A granted call-phone
 * permission places a call to the alarm number.
 */
package cz.torvoria.alarmex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import cz.torvoria.alarmex.constants.Constants;

public class MainActivity extends Activity 
{
	private SmsHelper sms;
	private boolean handleResumePass;
	
	private String curLang;
	
	private PasswordDialog passDialog;
	private FirstTimeDialog firstTimeDialog;

	private SharedPreferences config;
	
	public String getCurLang() 
	{
		return curLang;
	}

	public void setCurLang(String curLang) 
	{
		this.curLang = curLang;
	}
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    config = PreferenceManager.getDefaultSharedPreferences(this);
	    // Falls back to en when no language has been stored yet.
	    curLang = config.getString("app_lang", "en");		
 		LanguageHelper.updateLanguage(curLang);
 		
	    setContentView(R.layout.main);
	    
	    sms = SmsHelper.getInstance();

		boolean checkFirstRun = true;
		if (savedInstanceState != null)
			handleResumePass = savedInstanceState.getBoolean("handleResume");
		else 
			handleResumePass = true;
		
		// Used only if the package lookup below fails.
		int versionCode = 3 ;
	    try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	    	// non-issue
		}

	    int lastVersion = config.getInt("last_version", 0);
		
		// Runs once per upgrade: last_version is stored first, so the block does not repeat on the
		// next launch. Example: with lastVersion 2, versionCode 3 and a stored alarm_pass, the
		// password is cleared and the first-run check waits for the info dialog to close.
		if (lastVersion < versionCode)
		{
			SharedPreferences.Editor edit = config.edit();
			edit.putInt("last_version", versionCode);
			edit.commit();

			if (lastVersion < 3 && !config.getString("alarm_pass", "").equals(""))
			{
				edit.putString("alarm_pass", "");
				edit.commit(); 
				
				// The first-run check then runs from the dialog callback, so the info and
				// first-time dialogs do not open together.
				checkFirstRun = false;
				
				DialogHelper.ShowInfoDialog(this, R.string.info_reset_alarm_pass, new DelegateInterface() 
				{
					@Override
					public void invoke() 
					{
						checkFirstRun();
					}
				});
			}
		}
				
		if (checkFirstRun)
			checkFirstRun();
	}
	
	private void checkFirstRun()
	{
		boolean firstRun = config.getBoolean("first_run", true);

		if (firstRun)
		{
			firstTimeDialog = new FirstTimeDialog(this);
			firstTimeDialog.show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
	    	case R.id.mnu_about:
	    		showAbout();
	    		return true;
	    	case R.id.mnu_help:
	    		showHelp();
	    		return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
	}

	private void showHelp()
	{
		Intent intent = new Intent(this, HelpScreen.class);
		startActivity(intent);
		
		handleResumePass = false;
	}

	private void showAbout()
	{
		Intent intent = new Intent(this, AboutScreen.class);
		startActivity(intent);
		
		handleResumePass = false;
	}

	private boolean checkAppConfigured()
	{
		// PasswordDialog fills both values after a correct app password is entered with decryption
		// on, and the settings screen can also set the phone; until then this check fails.
		if (sms.getPhone().equals("") || sms.getPass().equals(""))
		{
			DialogHelper.ShowErrorDialog(this, R.string.error, R.string.err_app_not_configured, null);
			return false;
		}
		
		return true;
	}
	
	public void btnLockClicked(View view)
	{
		if (!checkAppConfigured())
			return;
		
		sms.SendMessageWait("1#1#", this);
	}
	
	public void btnUnlockClicked(View view)
	{
		if (!checkAppConfigured())
			return;

		sms.SendMessageWait("1#0#", this);
	}
	
	public void btnAppClicked(View view)
	{
		Intent intent = new Intent(this, AppSettingsScreen.class);
		startActivity(intent);
			
		handleResumePass = false;
	}
	
	public void btnAlarmClicked(View view)
	{
		if (!checkAppConfigured())
			return;

		Intent intent = new Intent(this, SonixControlScreen.class);
		startActivity(intent);
			
		handleResumePass = false;
	}
	
	@Override
	protected void onResume()
	{
		// A null default skips the language check until a language has been stored. After a
		// language change in settings, the layout is re-inflated here so its texts follow the new
		// language.
		String savedLang = config.getString("app_lang", null);
    	if (savedLang != null && !curLang.equals(savedLang))
    	{
    		setContentView(R.layout.main);
    		curLang = savedLang;
    	}

    	boolean enterPassword = sms.getAppPass().equals("") || (handleResumePass && config.getBoolean("always_ask", true));
		
    	// The first-time dialog comes first: no password dialog is opened over it while it is
    	// shown.
    	if (enterPassword && (passDialog == null || !passDialog.isShown()) && (firstTimeDialog == null || !firstTimeDialog.isShown()))
    	{
    		passDialog = new PasswordDialog(this);
    		passDialog.show(true);
    	}
    			
		handleResumePass = true;
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{		
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putBoolean("handleResume", handleResumePass); 
	}
	
	@Override
	protected void onDestroy()
	{
		sms.Reset();
		
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
	    switch (requestCode) 
	    {
	    case Constants.MY_PERMISSIONS_REQUEST_CALL_PHONE: 
	    {
	        // Goes on only if the first requested permission was granted; an empty result array,
	        // as for a cancelled request, does nothing.
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	        {
	        	try 
	        	{
		    		String callURI = "tel:" + sms.getPhone();
		    		// %23 is the URL encoding of #, so after the number and semicolon the dialled
		    		// string carries the alarm password followed by 93#1#.
		    		callURI += ";" + sms.getPass() + "%2393%231%23";
		    		
		    		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(callURI));

		    		App.getContext().startActivity(callIntent);
		    		
		    	}
		    	catch (Exception e) 
		    	{
		    		DialogHelper.ShowErrorDialog(App.getContext(), R.string.error, R.string.err_phone_call, null);
		        }
	    	}
	    }
	    }
	}

}
