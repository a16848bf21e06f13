/*
 * Sends one phone number for a group chosen in a spinner to the device by SMS when the user
 * confirms the dialog. onBindDialogView caches the spinner and the text field. onDialogClosed
 * reads them only on a positive result, so binding must have happened first.
 */
package cz.torvoria.alarmex.prefs;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cz.torvoria.alarmex.DialogHelper;
import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;

public class PhoneNumbersPreference extends DialogPreference {
    private Spinner spinner;
    private EditText edit;

    public PhoneNumbersPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.phone_numbers);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        spinner = (Spinner) view.findViewById(R.id.pn_group_spin);
        edit = (EditText) view.findViewById(R.id.pn_number_edit);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (!positiveResult)
            return;

        String spinSelected = (String) spinner.getSelectedItem();
        String number = edit.getText().toString();
        // A number longer than 15 characters is rejected with an error dialog and nothing is sent;
        // an empty number passes and is sent as is.
        if (number.length() > 15) {
            DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_phone_number, null);
            return;
        }

        SmsHelper sms = SmsHelper.getInstance();
        // With group "2" and number 123456 the message is 52#123456#.
        String text = "5" + spinSelected + "#" + number + "#";
        sms.SendMessageWait(text, getContext());

        super.onDialogClosed(positiveResult);
    }
}
