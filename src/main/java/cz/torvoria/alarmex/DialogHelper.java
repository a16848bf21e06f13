/*
 * Static helpers that build and show standard dialogs from string resource ids. The error and info
 * dialogs run the optional callback both when OK is pressed and when the dialog is cancelled, for
 * example with Back, so a caller's next step runs however the dialog closes. A null callback means
 * nothing runs. ShowProgress returns its dialog so the caller can dismiss it, and Wait pauses the
 * calling thread for 100 ms.
 */
package cz.torvoria.alarmex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	public static void ShowErrorDialog(Context ctx, int titleID, int errorMessageID, final DelegateInterface action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle(titleID);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(errorMessageID);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int p) {
				if (action != null)
					action.invoke();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (action != null)
					action.invoke();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void ShowInfoDialog(Context ctx, int messageID,
			final DelegateInterface action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(messageID);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int p) {
				if (action != null)
					action.invoke();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (action != null)
					action.invoke();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static Dialog ShowProgress(Context ctx, int messageId) {
		String message = ctx.getResources().getString(messageId);
		// Indeterminate and not cancelable, so only a dismiss call from the caller closes it.
		ProgressDialog dialog = ProgressDialog
				.show(ctx, null, message, true, false);

		return dialog;
	}

	public static void Wait()
	{
		try {
			// An interruption is swallowed, so the pause may end early without notice.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}
}
