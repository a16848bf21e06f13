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
 * Dialog preference where user can enter the new application password.
 * If no application password was set yet, no old password is
 * required and only new password can be entered into the dialog.
 * Window layout is therefore switched once first application password
 * is set.
 * New password is stored in corresponding preference value and
 * also used to encrypt and store the current alarm password.
 */
public class ChangeAppPassPreference extends DialogPreference {

	private EditText oldPassEdit;
	private EditText newPassEdit;

	public ChangeAppPassPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Layout is chosen once, at construction; set_app_pass is used while no app pass is known.
		if (SmsHelper.getInstance().getAppPass().equals("")) {
			setDialogLayoutResource(R.layout.set_app_pass);
		} else {
			setDialogLayoutResource(R.layout.change_app_pass);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		oldPassEdit = (EditText) view.findViewById(R.id.old_pass_edit);
		newPassEdit = (EditText) view.findViewById(R.id.new_pass_edit);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) return;
		SmsHelper sms = SmsHelper.getInstance();

		String oldPass = "";
		// The old pass field is read only when an app pass exists; otherwise oldPass stays "".
		if (!sms.getAppPass().equals("")) {
			//Only check old pass if app pass is already set
			oldPass = oldPassEdit.getText().toString();
		}
		String newPass = newPassEdit.getText().toString();
		
		if (newPass.length() == 0) {
			DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_pass_empty, null);
			return;
		}
		
		SharedPreferences prefs = this.getSharedPreferences();
		// Checked against the stored "app_pass" value, not the in-memory pass.
		String appPass = prefs.getString("app_pass", "");
		String alarmPass;
		try {
			if (!appPass.equals("")) {
				if (!PasswordHelper.CheckAsymmetric(oldPass, appPass)) {
					DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_wrong_pass, null);
					return;				
				}
			}
			
			String curAlarmPass = sms.getPass();			
			appPass = PasswordHelper.EncryptAsymmetric(newPass);
			alarmPass = "";
			// The alarm pass is stored under the app pass, so it is re-encrypted with the new one;
			// an empty alarm pass is stored as "".
			if (!curAlarmPass.equals(""))
				alarmPass = PasswordHelper.EncryptSymmetric(curAlarmPass, newPass);
			SharedPreferences.Editor editor = getEditor();
			editor.putString("app_pass", appPass);
			editor.putString("alarm_pass", alarmPass);
			editor.commit();
			// Memory is updated only after the commit, so a throw before it leaves the old app
			// pass in effect.
			sms.setAppPass(newPass);
			
			//Rebuild dialog with new layout
			setDialogLayoutResource(R.layout.change_app_pass);
			
		} catch (Exception e) {
			DialogHelper.ShowErrorDialog(getContext(),
					R.string.error, R.string.err_encryption, null);
			return;
		}		
		
		super.onDialogClosed(positiveResult);
	}
	
}
