/*
 * Shows the help text, parsed from the app_help string resource as HTML so its markup renders in
 * the TextView. On each resume it applies the same password gate as the other screens. A
 * PasswordDialog is created when the SmsHelper app password is empty, or on any resume after the
 * first while always_ask is on, unless a dialog from this screen is already showing.
 */
package cz.torvoria.alarmex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

public class HelpScreen extends Activity 
{
	private boolean handleResumePass;
	private SharedPreferences config;
	private PasswordDialog passDialog; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    config = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    setContentView(R.layout.help);

		TextView txt = (TextView)findViewById(R.id.txtHelp);
	    txt.setText(Html.fromHtml(getString(R.string.app_help)));    
	    
		if (savedInstanceState != null)
			handleResumePass = savedInstanceState.getBoolean("handleResume");
		else 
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
    			
		// Set after the check, so only resumes after the first can trigger the always_ask prompt.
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
