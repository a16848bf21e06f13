package cz.torvoria.alarmex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cz.torvoria.alarmex.DialogHelper;
import cz.torvoria.alarmex.PasswordHelper;
import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

/**
 * Dialog preference where user is required to enter application
 * password to delete all remotes. If password is correct,
 * command is sent to the alarm phone that will delete all
 * remotes.
 */
public class DeleteRemotesPreference extends DialogPreference {

	private EditText passEdit;
	
	public DeleteRemotesPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.enter_password);		
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		passEdit = (EditText) view.findViewById(R.id.password);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
	
		if (!positiveResult) return;

		String pass = passEdit.getText().toString();
		SharedPreferences prefs = this.getSharedPreferences();
		// Null when no app pass was ever stored; any exception from the check shows the encryption
		// error.
		String appPass = prefs.getString("app_pass", null);
		try {
			if (PasswordHelper.CheckAsymmetric(pass, appPass)) {
				//Send delete all SMS
				SmsHelper.getInstance().SendMessageWait("36#2#", getContext());
			} else {
				DialogHelper.ShowErrorDialog(getContext(),
						R.string.error, R.string.err_wrong_pass, null);
			}
		} catch (Exception e) {	
			DialogHelper.ShowErrorDialog(getContext(),
					R.string.error,	R.string.err_encryption, null);
		}
		
		// Reached on every path, including a wrong password and errors.
		super.onDialogClosed(positiveResult);
		
	}
}
