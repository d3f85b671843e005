package com.lannotro.ftt;

import android.app.AlertDialog;
import android.widget.Button;

/**
 * Meant to be posted to the UI thread. The listener needs the built dialog, so create comes first.
 */
public final class DialogShower implements Runnable
{
	public final AlertDialog.Builder builder;
	public final Button button;

	// Creates and shows the dialog, with the button set to dismiss it
	public DialogShower(AlertDialog.Builder b, Button button)
	{
		this.builder = b;
		this.button = button;
	}

	public void run() 
	{
		AlertDialog dialog = builder.create();
		button.setOnClickListener(new DialogDismissListener(dialog));
		dialog.show();
	}
}
