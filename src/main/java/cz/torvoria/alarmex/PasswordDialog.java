/*
 * Asks for the app password in a dialog that cannot be cancelled and checks it against the BCrypt
 * hash stored under app_pass. The dialog stays open until a correct password is entered; each try
 * clears the field, and a wrong one shows an error on top. With decryptPass true, a correct entry
 * also decrypts the stored alarm_pass with that password and passes the app password, phone and
 * plain alarm password to the SmsHelper singleton. Screens read isShown so they do not open a
 * second dialog.
 */
package cz.torvoria.alarmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class PasswordDialog
{
	private Activity owner;
	private SharedPreferences config;

	private AlertDialog dialog;
	private EditText passEdit;
	
	/**
	 * Stays false when show returns early, so a caller's next resume may build a new dialog
	 * without one ever appearing.
	 */
	private boolean shown;

	public boolean isShown()
	{
		return shown;
	}

	public PasswordDialog(Activity owner) 
	{			
		this.owner = owner;
		
	    config = PreferenceManager.getDefaultSharedPreferences(owner);
	    
	    shown = false;
		
		LayoutInflater factory = LayoutInflater.from(owner);		  		  		 	

		View view = factory.inflate(R.layout.enter_password, null);			
 
		passEdit = (EditText)view.findViewById(R.id.password);
				
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(R.string.enter_pass_title);	 
		builder.setView(view);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {					
			}											
		});
				
		dialog = builder.create();		
	}
		
	public void show(final boolean decryptPass)
	{
		// nothing to ask for when no app password is set
		if (config.getString("app_pass", "").equals(""))		
			return;
		
		dialog.show();
		shown = true;
		// Replacing the button's listener bypasses AlertDialog's automatic dismiss, so only the
		// hide branch below closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				boolean hide = false;
				
				String pass = passEdit.getText().toString();
				passEdit.setText("");

				String hash = config.getString("app_pass", null);
				try 
				{
					if (!PasswordHelper.CheckAsymmetric(pass, hash))
						DialogHelper.ShowErrorDialog(
								PasswordDialog.this.owner, R.string.error, R.string.err_wrong_pass, null);
					else 
					{					
						if (decryptPass)
						{
							String encryptedPass = PasswordDialog.this.config.getString("alarm_pass", "");
							String clearPass = "";
							// With no stored alarm_pass, decryption is skipped and SmsHelper
							// receives an empty alarm password.
							if (!encryptedPass.equals(""))
								clearPass = SimpleCrypto.decrypt(pass, encryptedPass);
							
							SmsHelper sms = SmsHelper.getInstance();
							
							// The entered password is kept in SmsHelper; the screens' resume
							// checks treat an empty one there as a reason to prompt.
							sms.setAppPass(pass);
							sms.setPhone(PasswordDialog.this.config.getString("alarm_phone", ""));							
							sms.setPass(clearPass);
						}
				
						hide = true;
					}
				}
				catch (Exception ex)
				{
					DialogHelper.ShowErrorDialog(
							PasswordDialog.this.owner, R.string.error, R.string.err_encryption, null);
				}
				
				if (hide)
				{
					dialog.dismiss();					
					shown = false;
				}					
			}
		});			
	}
}
