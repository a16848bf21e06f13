/*
 * Shows a dialog of four buttons that switch the alarm's call and SMS features on or off, each
 * click opening the messaging app with the matching command through the shared SmsHelper.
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

public class CallsSmsPreference extends DialogPreference implements
		OnClickListener {
	
	private Button btnCallEnable;
	private Button btnCallDisable;
	private Button btnSmsEnable;
	private Button btnSmsDisable;

	public CallsSmsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.calls_sms);
		
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		btnCallEnable = (Button) view.findViewById(R.id.call_enable);
		btnCallDisable = (Button) view.findViewById(R.id.call_disable);
		btnSmsEnable = (Button) view.findViewById(R.id.sms_enable);
		btnSmsDisable = (Button) view.findViewById(R.id.sms_disable);

		btnCallEnable.setOnClickListener(this);
		btnCallDisable.setOnClickListener(this);		
		btnSmsEnable.setOnClickListener(this);
		btnSmsDisable.setOnClickListener(this);
		
	}

	/**
	 * Call buttons send command 15 and SMS buttons command 12, with 1 to enable and 0 to disable;
	 * SmsHelper prefixes the alarm password, so enabling calls with password 1234 prepares
	 * 1234#15#1#. Clicks on any other view send nothing.
	 */
	public void onClick(View v) {
		SmsHelper sms = SmsHelper.getInstance();
		
		if (v == btnCallEnable) {
			sms.SendMessageWait("15#1#", getContext());
		} else if (v == btnCallDisable) {
			sms.SendMessageWait("15#0#", getContext());
		} else if (v == btnSmsEnable) {
			sms.SendMessageWait("12#1#", getContext());
		} else if (v == btnSmsDisable) {
			sms.SendMessageWait("12#0#", getContext());
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		super.onPrepareDialogBuilder(builder);
		
		// Drops the positive button, leaving only the negative one to close the dialog, since the
		// buttons act immediately.
		builder.setPositiveButton(null, null);
		
	}

}
