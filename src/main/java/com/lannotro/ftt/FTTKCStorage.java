package com.lannotro.ftt;

import android.content.SharedPreferences;

public class FTTKCStorage {	
	public static String settingName = "MySettings";
	
	public static void SetSettingName(String setting)
	{
		settingName = setting;
	}
	
	public static void SaveSetting(String label, String value)
	{		
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously on the calling thread. Changing
		// settingName switches to another preferences file.
		SharedPreferences settings = FTTMainActivity.current.getSharedPreferences(settingName, 0);
		SharedPreferences.Editor editor = settings.edit();		
		editor.putString(label, value);
		editor.commit();		
	}
	
	public static String LoadSetting(String label)
	{
		SharedPreferences settings = FTTMainActivity.current.getSharedPreferences(settingName, 0);
		// A missing label reads as an empty string. FTTMainActivity.current must already be set.
		String value = settings.getString(label, "");
		return value;
	}
}
