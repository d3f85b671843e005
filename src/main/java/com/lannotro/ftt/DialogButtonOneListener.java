/*
 * Click listener that passes 1 to FTTJNI.NativeDialogButton on each click, whatever view was
 * tapped.
 */
package com.lannotro.ftt;

import android.view.View;

public final class DialogButtonOneListener implements View.OnClickListener
{
	public DialogButtonOneListener() {}

	public void onClick(View v) {
		FTTJNI.NativeDialogButton(1);
	}
}
