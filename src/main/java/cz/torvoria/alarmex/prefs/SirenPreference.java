/*
 * Shows a dialog with four buttons that switch two separate settings on or off by SMS through
 * SmsHelper, and each tap sends its command at once. onBindDialogView finds the buttons and routes
 * all four to one onClick. onClick picks the message by comparing the clicked view with the stored
 * references. The positive button is removed, since confirming applies nothing.
 */
package cz.torvoria.alarmex.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

public class SirenPreference extends DialogPreference implements View.OnClickListener {
    private Button btnActiveEnable;
    private Button btnActiveDisable;
    private Button btnExternalEnable;
    private Button btnExternalDisable;

    public SirenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.siren);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        btnActiveEnable = (Button) view.findViewById(R.id.siren_active_enable);
        btnActiveDisable = (Button) view.findViewById(R.id.siren_active_disable);
        btnExternalEnable = (Button) view.findViewById(R.id.external_siren_enable);
        btnExternalDisable = (Button) view.findViewById(R.id.external_siren_disable);

        btnActiveEnable.setOnClickListener(this);
        btnActiveDisable.setOnClickListener(this);
        btnExternalEnable.setOnClickListener(this);
        btnExternalDisable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SmsHelper sms = SmsHelper.getInstance();

        // Each pair shares a command number and differs in the trailing 1 or 0: 11 for the active
        // pair and 92 for the external pair. The comparison is by reference, so the fields must
        // come from the dialog view bound in onBindDialogView.
        if (view == btnActiveEnable) {
            sms.SendMessageWait("11#1#", getContext());
        } else if (view == btnActiveDisable) {
            sms.SendMessageWait("11#0#", getContext());
        } else if (view == btnExternalEnable) {
            sms.SendMessageWait("92#1#", getContext());
        } else if (view == btnExternalDisable) {
            sms.SendMessageWait("92#0#", getContext());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Clearing the positive button leaves only the dismiss button, matching buttons that act
        // immediately.
        builder.setPositiveButton(null, null);
    }
}
