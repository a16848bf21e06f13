/*
 * Shows a two-button dialog that enables or disables the intercom setting by opening the messaging
 * app with command 4 through SmsHelper.
 */
package cz.torvoria.alarmex.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

public class IntercomConfigPreference extends DialogPreference implements
		OnClickListener {
	
	private Button btnEnable;
	private Button btnDisable;

	public IntercomConfigPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.intercom_config);
		
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		btnEnable = (Button) view.findViewById(R.id.intercom_enable);
		btnDisable = (Button) view.findViewById(R.id.intercom_disable);

		btnEnable.setOnClickListener(this);
		btnDisable.setOnClickListener(this);
		
	}

	/**
	 * Sends 4#1# or 4#0#; with alarm password 1234, enabling prepares the message 1234#4#1#. Other
	 * views are ignored.
	 */
	public void onClick(View v) {
		SmsHelper sms = SmsHelper.getInstance();
		
		if (v == btnEnable) {
			sms.SendMessageWait("4#1#", getContext());
		} else if (v == btnDisable) {
			sms.SendMessageWait("4#0#", getContext());
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		super.onPrepareDialogBuilder(builder);
		
		// Removes the positive button, leaving the negative one to close the dialog, because the
		// buttons act immediately.
		builder.setPositiveButton(null, null);
		
	}

}
