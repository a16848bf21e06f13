/*
 * Shows the preference screen built from app_settings and reacts to two of its entries. A new
 * app_lang restarts this activity so the screen is rebuilt in that language, and a new alarm_phone
 * is passed to the SmsHelper singleton at once. Menu items open the help and about screens. The
 * resume-time password gate matches the other screens; handleResumePass is cleared before a child
 * screen starts, so coming back from it does not prompt again.
 */
package cz.torvoria.alarmex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class AppSettingsScreen extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
	private SharedPreferences config;
	private ListPreference languages;
	private EditTextPreference phone;
	private boolean handleResumePass;
	private PasswordDialog passDialog; 
 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		config = PreferenceManager.getDefaultSharedPreferences(this);
		// The locale must be set before addPreferencesFromResource so the preference titles
		// inflate in the stored language; cs is the fallback here.
		LanguageHelper.updateLanguage(config.getString("app_lang", "cs"));
		
		addPreferencesFromResource(R.xml.app_settings);
				
		languages = (ListPreference)findPreference("app_lang");
		languages.setOnPreferenceChangeListener(this);

		phone = (EditTextPreference)findPreference("alarm_phone");
		phone.setOnPreferenceChangeListener(this);		

		if (savedInstanceState != null)
			handleResumePass = savedInstanceState.getBoolean("handleResume");
		else 
			handleResumePass = false;	    	    
	}

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {    	
    	// Returning true lets the framework save newValue; returning false tells it not to save
    	// the value.
    	if (preference == languages)
    	{
    		// The activity restarts itself with its own intent, and the zero transitions plus the
    		// no-animation flag keep the restart from showing an animation. The new instance reads
    		// app_lang in onCreate after this method's true return has stored it.
    		Intent intent = getIntent();
    		overridePendingTransition(0, 0);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		finish();
    		overridePendingTransition(0, 0);
    		startActivity(intent);
    		return true;
    	}
    	else if (preference == phone)
    	{
    		SmsHelper sms = SmsHelper.getInstance();
    		// The phone is pushed to SmsHelper right away so later sends use it without a new
    		// password prompt.
    		sms.setPhone((String)newValue);
   	   		return true;
    	}
    	else
    		return false;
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
		
		// Clearing the flag after starting the child means this screen's next onResume, on return,
		// skips the always_ask prompt; onResume then sets it back to true.
		handleResumePass = false;
	}

	private void showAbout()
	{
		Intent intent = new Intent(this, AboutScreen.class);
		startActivity(intent);
		
		handleResumePass = false;
	}

	@Override
	protected void onResume()
	{
		boolean enterPassword = SmsHelper.getInstance().getAppPass().equals("") || (handleResumePass && config.getBoolean("always_ask", true));
		
    	if (enterPassword && (passDialog == null || !passDialog.isShown()))
    	{
    		passDialog = new PasswordDialog(this);
    		passDialog.show(true);
    	}
    			
		// Later resumes, such as a return from outside the app, prompt again while always_ask is
		// on.
		handleResumePass = true;
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{		
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putBoolean("handleResume", handleResumePass); 
	}			
}
