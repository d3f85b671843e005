/*
 * Reports whether this app's installer package name equals a name built from a fixed table; a null
 * or empty installer name, a mismatch or any Throwable gives false.
 */
package com.lannotro.ftt;

import android.text.TextUtils;

public abstract class InstallerCheck {
	public static boolean hasExpectedInstaller()
	{
		final int b[] = { 792, 888, 872, 368, 776, 880, 800, 912, 888, 840, 800, 368, 944, 808, 880, 800, 840, 880, 824 };
		try
		{
			StringBuffer buf = new StringBuffer();
			int i = 0;
			// Each table value shifted right by 3 bits gives one character.
			for (; i < b.length; ++i) buf.append((char)(b[i] >> 3));

			String installSource = FTTMainActivity.current.getPackageManager().getInstallerPackageName(FTTMainActivity.current.getPackageName());
			if (!TextUtils.isEmpty(installSource) && installSource.equals(buf.toString()))
			{
				return true;
			}
		} 
		catch (Throwable e) { }
		
		return false;
	}
}
