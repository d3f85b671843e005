package com.lannotro.ftt;

import android.os.Build;

import java.io.File;

/**
 * A plain root check for analytics: a build signed with test keys, or an su binary in one of the
 * usual places.
 */
public final class FTTRootUtil
{
	public static final String[] suPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su" };

	public static boolean DeviceRooted()
	{
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
		{
			return true;
		}
		for (String path : suPaths)
		{
			if (new File(path).exists())
			{
				return true;
			}
		}
		return false;
	}
}
