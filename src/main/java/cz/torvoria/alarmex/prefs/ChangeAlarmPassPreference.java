/*
 * Lets the user edit the alarm password, stores it encrypted with the application password under
 * alarm_pass, and updates the in-memory password in SmsHelper so later commands use it right away.
 * The dialog cannot open without an application password, because that password is the encryption
 * key.
 */
package cz.torvoria.alarmex.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cz.torvoria.alarmex.DialogHelper;
import cz.torvoria.alarmex.PasswordHelper;
import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

/**
 * Dialog preference where user can enter the new alarm
 * password. The new password will be stored in corresponding
 * preference value and also set as the alarm pass so
 * user does not have to relaunch the app.
 */
public class ChangeAlarmPassPreference extends DialogPreference {

	private EditText newPassEdit;
	
	public ChangeAlarmPassPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		setDialogLayoutResource(R.layout.change_alarm_pass);
	}
	
	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);
		
		newPassEdit = (EditText) view.findViewById(R.id.alarm_pass_edit);
		
		final SmsHelper sms = SmsHelper.getInstance();
		// Prefills the field with the alarm password currently held in memory.
		newPassEdit.setText(sms.getPass());
	}

	@Override
	protected void showDialog(final Bundle state) {

		if (SmsHelper.getInstance().getAppPass().equals("")) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_no_app_pass, null);
			return;
		}
		super.showDialog(state);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (!positiveResult) return;

		final String newPass = newPassEdit.getText().toString();

		// Accepts 1 to 6 characters: 1234 passes, while an empty entry or 1234567 shows the error
		// and keeps the old password.
		if (newPass.length() == 0 || newPass.length() > 6) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_pass_empty, null);
			return;
		}
		final SmsHelper sms = SmsHelper.getInstance();
		final String appPass = sms.getAppPass();
			
        //Save alarm pass
        try {
			// Encryption runs before anything is written, so a failure leaves both the stored and
			// the in-memory password unchanged.
			final String alarmPass;
			alarmPass = PasswordHelper.EncryptSymmetric(newPass, appPass);
			final SharedPreferences.Editor prefs = getEditor();
			prefs.putString("alarm_pass", alarmPass);
			prefs.commit();	
			sms.setPass(newPass);
		} catch (final Exception e) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_encryption, null);
			return;
		}		
		
		// Reached only after a successful save; every error path returns before it.
		super.onDialogClosed(positiveResult);
	}
	
}
