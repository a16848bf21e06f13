package cz.torvoria.alarmex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cz.torvoria.alarmex.DelegateInterface;
import cz.torvoria.alarmex.DialogHelper;
import cz.torvoria.alarmex.PasswordHelper;
import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

/**
 * Dialog preference where user can enter the new alarm
 * password. The new password will be stored in corresponding
 * preference value and also set as the alarm pass so
 * user does not have to relaunch the app.
 * SMS about the change (with the NEW password) is sent to the alarm
 * phone.
 */
public class AlarmPasswordPreference extends DialogPreference {

	private EditText passEdit;
	
	public AlarmPasswordPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setDialogLayoutResource(R.layout.alarm_password);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		passEdit = (EditText) view.findViewById(R.id.pass);
	}
	
	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (!positiveResult) return;
		
		final String newPass = passEdit.getText().toString();

		// Accepts 1 to 6 characters; a too-long pass reuses the empty-password message. Returning
		// early skips super.onDialogClosed.
		if (newPass.length() == 0 || newPass.length() > 6) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_pass_empty, null);
			return;
		}

		final SmsHelper sms = SmsHelper.getInstance();
		final String appPass = sms.getAppPass();
		final String alarmPass;
		try {
			// Encrypted with the app pass before anything is sent; if this throws, no message is
			// prepared.
			alarmPass = PasswordHelper.EncryptSymmetric(newPass, appPass);

			// Body is the current pass, "31#", the new pass and "#", e.g. "1234#31#5678#". Storing
			// alarm_pass and updating SmsHelper is left to the delegate.
			sms.SendMessageWait("31#" + newPass + "#", getContext(), false, new DelegateInterface() {
				public void invoke() {
					SharedPreferences.Editor prefs = getEditor();
					prefs.putString("alarm_pass", alarmPass);
					prefs.commit();
					sms.setPass(newPass);
				}
			});
		} catch(Exception e) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_encryption, null);
			return;
		}

		
		super.onDialogClosed(positiveResult);
		
	}	

}
