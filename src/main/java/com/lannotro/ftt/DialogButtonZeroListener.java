/*
 * Click listener that passes 0 to FTTJNI.NativeDialogButton on each click, whatever view was
 * tapped.
 */
package com.lannotro.ftt;

import android.view.View;

public final class DialogButtonZeroListener implements View.OnClickListener
{
	public DialogButtonZeroListener() {}

	public void onClick(View v) {
		FTTJNI.NativeDialogButton(0);
	}
}
