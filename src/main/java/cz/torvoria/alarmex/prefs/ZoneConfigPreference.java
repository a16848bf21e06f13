/*
 * Configures one zone by reading three spinners and sending a single SMS command when the user
 * confirms. onBindDialogView caches the spinners, and onDialogClosed reads them only for a
 * positive result.
 */
package cz.torvoria.alarmex.prefs;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

public class ZoneConfigPreference extends DialogPreference {
    private Spinner spinZoneNumber;
    private Spinner spinZoneArm;
    private Spinner spinZoneActive;

    public ZoneConfigPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.zone_settings);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        spinZoneNumber = (Spinner) view.findViewById(R.id.zone_number_spin);
        spinZoneArm = (Spinner) view.findViewById(R.id.zone_arm_spin);
        spinZoneActive = (Spinner) view.findViewById(R.id.zone_active_spin);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;

        // The zone number is the spinner's item text. The other two values come from selected
        // positions, so their meaning depends on the order of the spinner entries.
        String zoneNumber = (String) spinZoneNumber.getSelectedItem();
        // Arm is one-based and active is zero-based. Positions 2 and 1 give 3 and 1, so zone 4
        // produces 38#4#3#1#.
        String zoneArm = Integer.toString(spinZoneArm.getSelectedItemPosition()+1);
        String zoneActive = Integer.toString(spinZoneActive.getSelectedItemPosition());

        SmsHelper sms = SmsHelper.getInstance();
        String text = "38#" + zoneNumber + "#" + zoneArm + "#" + zoneActive + "#";
        sms.SendMessageWait(text, getContext());

        super.onDialogClosed(positiveResult);
    }
}
