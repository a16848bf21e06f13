/*
 * Shows a dialog with on and off buttons that each send a fixed SMS command through SmsHelper as
 * soon as they are tapped. onBindDialogView routes both buttons to onClick, which chooses the
 * message by the view that was clicked. The positive button is removed, since nothing is applied
 * on confirm.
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

public class RelePreference extends DialogPreference implements View.OnClickListener {
    private Button btnOn;
    private Button btnOff;

    public RelePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.rele);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        btnOn = (Button) view.findViewById(R.id.on);
        btnOff = (Button) view.findViewById(R.id.off);
        btnOn.setOnClickListener(this);
        btnOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SmsHelper sms = SmsHelper.getInstance();

        // The two commands differ only in the trailing flag: 94#1# for on and 94#0# for off. A
        // view other than these two sends nothing.
        if (view == btnOn) {
            sms.SendMessageWait("94#1#", getContext());
        } else if (view == btnOff) {
            sms.SendMessageWait("94#0#", getContext());
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Only the dismiss button remains, because each action button sends its command
        // immediately.
        builder.setPositiveButton(null, null);
    }
}
