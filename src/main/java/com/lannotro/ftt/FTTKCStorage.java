/*
 * Saves and loads string values in an app-private SharedPreferences file named by settingName,
 * using FTTMainActivity.current as the Context. That field must be set before either call.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.SharedPreferences;

public class FTTKCStorage {	
	public static String settingName = "MySettings";
	
	public static void SetSettingName(String setting)
	{
		settingName = setting;
	}
	
	public static void SaveSetting(String label, String value)
	{		
		// Commit writes synchronously on the calling thread. Changing settingName switches to
		// another preferences file.
		SharedPreferences settings = FTTMainActivity.current.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putString(label, value);
		editor.commit();		
	}
	
	public static String LoadSetting(String label)
	{
		SharedPreferences settings = FTTMainActivity.current.getSharedPreferences(settingName, Context.MODE_PRIVATE);
		// A missing label returns an empty string, so a stored empty value and a missing one look
		// the same.
		String value = settings.getString(label, "");
		return value;
	}
}
