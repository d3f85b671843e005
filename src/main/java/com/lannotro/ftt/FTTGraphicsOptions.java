/*
 * Keeps graphics settings in static maps keyed by a group and an option index, records which
 * options are available, and applies a new resolution, antialiasing and quality choice.
 * ApplySettings first asks SettingsNeedReboot whether a restart is needed, while the map still
 * holds the old values. If any of the three values differs it stores them and writes them to an
 * app-private binary file. When a restart is needed it then relaunches the app's launch activity
 * and ends the process. The static context must be set before ApplySettings, because the file
 * write and the relaunch both use it.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.log.DebugLogger;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public class FTTGraphicsOptions
{
    /**
     * Values keyed by group | (option << 16); option 0 of a group holds the chosen value and
     * option 1 is read as the fallback when that value is 0.
     */
    public static HashMap<Integer, Integer> options = new HashMap<Integer, Integer>();  
    /**
     * Keys are built the same way as in options; VerifySetup expects entries for a fixed number of
     * options per group.
     */
    public static HashMap<Integer, Boolean> availability = new HashMap<Integer, Boolean>();

    public static Context context;
    
    public static int GetGraphicsOption(int group, int option)
    {    	
    	// The group sits in the low 16 bits and the option above them, so keys stay distinct while
    	// groups are below 65536. For example group 2, option 1 gives 2 | 65536 = 65538.
    	int key = group | (option << 16);
    	Integer value = options.get(key);
    	
    	// An unset key reads as 0, so callers cannot tell an unset option from one stored as 0.
    	if(value == null)
    		return 0;
    	    	
    	return value;
    }
    
    public static void SetGraphicsOption(int group, int option, int val)
    {    	
    	int key = group | (option << 16);
    	options.put(key, val);
    }
    
    public static void SetOptionAvailability(int group, int option, boolean available)
    {    	
    	int key = group | (option << 16);
    	availability.put(key, available);
    }

    public static boolean GetOptionAvailability(int group, int option)
    {    	
    	int key = group | (option << 16);
    	// Unboxes directly, so asking for a key that was never set throws NullPointerException.
    	return availability.get(key).booleanValue();
    }
    
    /**
     * Returns true only when each of the three groups has options 0 and 1 in options and
     * availability entries for options 0 to sizes[group] - 1. It stops at the first missing entry.
     */
    public static boolean VerifySetup()
    {
    	int[] sizes = new int[3];
    	sizes[0] = 3;
    	sizes[1] = 5;
    	sizes[2] = 4;

    	for(int group = 0; group < 3; ++group)
    	{
    		for(int option = 0; option < 2; ++option)
    		{
    			Integer i = options.get(group | (option << 16));
    		
    	    	if(i == null)
    	    		return false;
    		}
    		
    		for(int option = 0; option < sizes[group]; ++option)
    		{
    			Boolean i = availability.get(group | (option << 16));
    		
    	    	if(i == null)
    	    		return false;
    		}
    	}
    	
    	return true;
    }
    
    static public void ApplySettings(int resolution, int aliasing, int quality)
    {
    	// Computed before anything is stored, because SettingsNeedReboot compares against the
    	// values currently in the map.
    	boolean reboot = SettingsNeedReboot(resolution, aliasing, quality);
    	        
        if (resolution != GetGraphicsOption(GRAPHICS_OPTION_GROUP_RESOLUTION, 0)
        || aliasing != GetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 0)
        || quality != GetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 0))
        {
            // Save out the results
        	SetGraphicsOption(GRAPHICS_OPTION_GROUP_RESOLUTION, 0, resolution);
        	SetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 0, aliasing);
        	SetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 0, quality);
        	
        	resolution = GetGraphicsOption(GRAPHICS_OPTION_GROUP_RESOLUTION, 0);
        	aliasing = GetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 0);
        	quality = GetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 0);
            
            // Save the settings
            String fullFilename = GRAPHICS_OPTIONS_FILE_BASE_NAME + ".bin";
            try 
            {            	            			            					
        		// A null context throws here, and the catch below logs the failure without
        		// stopping the rest of the method.
        		FileOutputStream fos = context.openFileOutput(fullFilename, Context.MODE_PRIVATE);
            	if (fos != null) 
            	{            		
	            	DataOutputStream intOutput = new DataOutputStream(fos);	            	
	            	
	            	try
	            	{
	            		// DataOutputStream writes each int as four big-endian bytes, so the file
	            		// is 16 bytes: the version (0) followed by resolution, aliasing and
	            		// quality.
	            		intOutput.writeInt(GRAPHICS_OPTIONS_VERSION_NUMBER);	// Version num
	            		intOutput.writeInt(resolution);
	            		intOutput.writeInt(aliasing);
	            		intOutput.writeInt(quality);
	            	}
	            	finally
	            	{
	            		// Closing the DataOutputStream also closes the underlying
	            		// FileOutputStream.
	            		intOutput.close();
	            	}
            	}
            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
            	DebugLogger.logError("FTTGraphicsOptions", "SaveFile() " + e.toString());
            }      	        	
        }
        
        // Reached whether or not the save ran. Equal values make SettingsNeedReboot false, so in
        // practice a restart follows only a change.
        if (reboot)
		{
			final Context appContext = context;
			
			DebugLogger.logInfo("FTTGraphicsOptions", "RebootGame()");

			try
			{
				if (appContext != null)
				{
					PackageManager pm = appContext.getPackageManager();
					if (pm != null)
					{
						Intent launchIntent = pm.getLaunchIntentForPackage(appContext.getPackageName());
						if (launchIntent != null)
						{
							// The restart intent clears the current task and starts the launch
							// activity. The process exits right after, so the app comes back from
							// that activity in a new process.
							Intent intent = Intent.makeRestartActivityTask(launchIntent.getComponent());
							appContext.startActivity(intent);
							Runtime.getRuntime().exit(0);
						}
						else
							DebugLogger.logInfo("FTTGraphicsOptions", "Was not able to restart application, mStartActivity null");
					}
					else
						DebugLogger.logInfo("FTTGraphicsOptions", "Was not able to restart application, PM null");
				}
				else 
					DebugLogger.logInfo("FTTGraphicsOptions", "Was not able to restart application, Context null");
			} 
			catch (Exception ex)
			{
				DebugLogger.logError("FTTGraphicsOptions", "Was not able to restart application. Exception");
			}	
		}
    }
    
    /**
     * Only antialiasing and quality are compared, so a resolution change alone never asks for a
     * restart. A 0 on either side stands for the group's option 1 value. For example, with option
     * 0 at 0, option 1 at 2, and a new aliasing of 2, the result is 2 versus 2, so no reboot; a
     * new aliasing of 4 triggers one.
     */
    public static boolean SettingsNeedReboot(int resolution, int aliasing, int quality)
    {
        int oldAliasing = GetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 0);
        int oldQuality = GetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 0);        
        
    	if (oldAliasing == 0)
    		oldAliasing = GetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 1);
    	
      	if (oldQuality == 0)
      		oldQuality = GetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 1);
      	
        return  (aliasing != 0 ? aliasing : GetGraphicsOption(GRAPHICS_OPTION_GROUP_ANTIALIASING, 1)) != oldAliasing
            || (quality != 0 ? quality : GetGraphicsOption(GRAPHICS_OPTION_GROUP_QUALITY, 1)) != oldQuality; 
    }

	/**
	 * Written as the first int of the saved file.
	 */
	private static final int GRAPHICS_OPTIONS_VERSION_NUMBER = 0;
    
	/**
	 * The group ids 0 to 2 match the three groups checked by VerifySetup.
	 */
	private static final int GRAPHICS_OPTION_GROUP_RESOLUTION = 0;
	private static final int GRAPHICS_OPTION_GROUP_ANTIALIASING = 1;
	private static final int GRAPHICS_OPTION_GROUP_QUALITY = 2;
	
    private static final String GRAPHICS_OPTIONS_FILE_BASE_NAME = "GraphicsOptions";
}
