/*
 * Click listener that passes 2 to FTTJNI.NativeDialogButton, then dismisses the AlertDialog given
 * to its constructor.
 */
package com.lannotro.ftt;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener
{
	public final AlertDialog dialog;

	public DialogDismissListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		FTTJNI.NativeDialogButton(2);
		dialog.dismiss();
	}
}
