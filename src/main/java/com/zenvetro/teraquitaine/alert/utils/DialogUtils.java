/*
 * Builds, without showing them, the dialog kinds the screens use: a blocking progress spinner, a
 * one-button message, a retry prompt, a yes/no question and a full-screen tutorial. Callers decide
 * when to show and dismiss each one.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenvetro.teraquitaine.alert.R;

public class DialogUtils {

	public static ProgressDialog buildLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		// The spinner has no progress value. Because it is not cancelable, back cannot close it
		// and the caller must dismiss it.
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog buildMessageDialog(Context context, String message) {
		// With a null listener the OK button just closes the dialog, as AlertDialog buttons
		// dismiss by default.
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.generic_ok, null)
				.create();
	}

	/**
	 * Not cancelable: the only way out is the retry button.
	 */
	public static Dialog buildRetryDialog(Context context, String message, DialogInterface.OnClickListener retryListener) {
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.generic_retry, retryListener)
				.create();
	}

	public static Dialog buildYesNoDialog(Context context, String message, DialogInterface.OnClickListener yesListener) {
		// No has no listener and only closes the dialog; only yes runs the given action.
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.generic_yes, yesListener)
				.setNegativeButton(R.string.generic_no, null)
				.create();
	}

	/**
	 * Full-screen tutorial, closed by a tap anywhere.
	 */
	public static Dialog buildTutorialDialog(Context context) {
		// The translucent theme without a title bar lets the tutorial layout cover the whole
		// screen over the current one.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_tutorial);
		// The layout must contain tutorial_view, otherwise findViewById returns null and this line
		// throws.
		dialog.findViewById(R.id.tutorial_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
