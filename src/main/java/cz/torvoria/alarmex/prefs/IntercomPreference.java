/*
 * Shows a dialog with two buttons that each place a phone call to the number held by SmsHelper,
 * with its password and a keypad sequence added to the dial string. onBindDialogView wires both
 * buttons to onClick. onClick builds the tel: URI. On Android 6+ it checks the CALL_PHONE
 * permission and then calls directly; on older versions it only opens the dialer. The positive
 * button is removed, so the dialog offers just the two actions.
 */
package cz.torvoria.alarmex.prefs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cz.torvoria.alarmex.DialogHelper;
import cz.torvoria.alarmex.R;
import cz.torvoria.alarmex.SmsHelper;
import cz.torvoria.alarmex.constants.Constants;

public class IntercomPreference extends DialogPreference implements View.OnClickListener {
    private Button btnOnlyHear;
    private Button btnSpeak;

    public IntercomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.intercom);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        btnOnlyHear = (Button) view.findViewById(R.id.only_hear);
        btnSpeak = (Button) view.findViewById(R.id.speak);
        btnOnlyHear.setOnClickListener(this);
        btnSpeak.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SmsHelper sms = SmsHelper.getInstance();

        // %23 is the percent-encoded '#', so the digits reach the dialer separated by '#'. For
        // phone 123 and pass 0000 this gives tel:123;0000%234%231%23.
        String uri = "tel:" + sms.getPhone()
                + ";" + sms.getPass()
                + "%234%231%23";

        // The speak button appends a second password-prefixed sequence, giving
        // tel:123;0000%234%231%230000%2393%231%23 for the values above; the hear-only button keeps
        // the shorter string.
        if (view == btnSpeak) {
            uri = uri + sms.getPass() + "%2393%231%23";
        }

        // for Android 6+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int perm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);

            // Without the permission, the click only requests it and returns, so the user has to
            // press the button again after granting it. The cast requires the preference to be
            // hosted in an Activity context.
            if (perm != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CALL_PHONE}, Constants.MY_PERMISSIONS_REQUEST_CALL_PHONE);
                return;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Any exception from starting the call, such as no activity handling ACTION_CALL,
                // is shown as a generic call error dialog.
                DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_phone_call, null);
            }
        } else {
            try {
                // Below Android 6 the dialer receives only the bare phone number, and the password
                // and sequence built above are not used in this branch.
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SmsHelper.getInstance().getPhone()));
                getContext().startActivity(it);
            } catch (Exception e) {
                DialogHelper.ShowErrorDialog(getContext(), R.string.error, R.string.err_phone_call, null);
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Clearing the positive button leaves only the dismiss button, because the two call
        // buttons act as soon as they are tapped.
        builder.setPositiveButton(null, null);
    }
}
