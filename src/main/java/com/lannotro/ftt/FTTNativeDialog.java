package com.lannotro.ftt;

/**
 * A native-style dialog the engine shows through FTTMainActivity.GetNativeDialog. Each button
 * reports its index (0, 1 or 2) to the engine through FTTJNI.NativeDialogButton.
 */
public abstract class FTTNativeDialog
{
	public abstract void ShowNativeDialog(String title, String msg, String button1Text, String button2Text, String button3Text);
}
