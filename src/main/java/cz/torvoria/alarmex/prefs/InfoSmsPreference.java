/*
 * Shows a four-button dialog that sends two on/off command pairs, 42 and 43, to the alarm through
 * SmsHelper, which opens the messaging app with the password-prefixed text.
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

public class InfoSmsPreference extends DialogPreference implements
		OnClickListener {
	
	private Button btnEnable;
	private Button btnDisable;
	private Button btnActiveEnable;
	private Button btnActiveDisable;

	public InfoSmsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.infosms);
		
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		btnEnable = (Button) view.findViewById(R.id.infosms_enable);
		btnDisable = (Button) view.findViewById(R.id.infosms_disable);
		btnActiveEnable = (Button) view
				.findViewById(R.id.infosms_active_enable);
		btnActiveDisable = (Button) view
				.findViewById(R.id.infosms_active_disable);

		btnEnable.setOnClickListener(this);
		btnDisable.setOnClickListener(this);
		btnActiveEnable.setOnClickListener(this);
		btnActiveDisable.setOnClickListener(this);

	}

	/**
	 * The plain enable and disable buttons use command 42 and the active ones command 43, each
	 * ending in 1 to enable or 0 to disable; with alarm password 1234, btnActiveDisable prepares
	 * 1234#43#0#.
	 */
	public void onClick(View v) {
		SmsHelper sms = SmsHelper.getInstance();
		
		if (v == btnEnable) {
			sms.SendMessageWait("42#1#", getContext());
		} else if (v == btnDisable) {
			sms.SendMessageWait("42#0#", getContext());
		} else if (v == btnActiveEnable) {
			sms.SendMessageWait("43#1#", getContext());
		} else if (v == btnActiveDisable) {
			sms.SendMessageWait("43#0#", getContext());
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		super.onPrepareDialogBuilder(builder);
		
		// Removes the positive button so the dialog closes only through its negative button, since
		// each button acts on click.
		builder.setPositiveButton(null, null);
		
	}

}
