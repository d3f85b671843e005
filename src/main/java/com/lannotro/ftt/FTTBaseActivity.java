package com.lannotro.ftt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * instance always points to the most recently created activity.
 */
abstract public class FTTBaseActivity extends Activity 
{	
	public static FTTBaseActivity instance;
	
	public File tempFile = null;
		
	/**
	 * Listener for a button touch that exits safe mode and closes this activity.
	 */
	public void ExitSafeMode(View view)
	{
		// The native side leaves safe mode before the Java flag is cleared and the activity
		// closes.
		FTTJNI.SafeModeExitSafeMode();
		FTTMainActivity.safeMode = false;
		finish();
	}
	
	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
		
	    // Kills the whole process, so Back always ends the app rather than just this activity.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Starts the advertising id lookup and hands this activity to the device manager.
	 */
	@Override
	public void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		
		instance = this;
		
		try
		{
			// Runs on the thread pool. If it fails to start, no advertising id is ever set.
			new AdvertisingIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		catch (Exception e)
		{
			e.toString();
		}
		
		// Runs whether or not the advertising id lookup started.
		FTTDeviceManager.initDeviceInfo(this);
	}
	
	@Override
	/**
	 * OnStop is called when the activity is no longer visible.
	 */
	public final void onStop() 
	{
	    super.onStop();
	}
	
	@Override
	public final void onResume() 
	{
	    super.onResume();
	    
	    // Delete the temp file, if one was set
	    if (tempFile != null)
		{
			// The result of delete is ignored. The field is cleared either way.
			tempFile.delete();
			tempFile = null;
		}
	    
	}
	
	@Override
	public final void onDestroy() 
	{
	    super.onDestroy();
	}

	public abstract void onPermissionGranted();
	
	public void onAdvertisingIdReady(){}
	
	public final class AdvertisingIdTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... In) 
		{
			AdvertisingIdClient.Info adInfo = null; 
			try
			{
				// Uses the static instance, which is the most recently created activity.
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance);
			} 
			catch (IOException e) 
			{
				e.toString();
				e.printStackTrace();
			} 
			catch (GooglePlayServicesNotAvailableException e)
			{
				e.toString();
				e.printStackTrace();
			} 
			catch (GooglePlayServicesRepairableException e)
			{
				e.toString();
				e.printStackTrace();
			}
			
	
			if (adInfo != null)
			{
				if (adInfo.isLimitAdTrackingEnabled())
				{
					// With ad tracking limited, a fixed marker string is returned instead of an
					// id.
					return "did not find GAID... sorry";
				}
	
				return adInfo.getId();
			}
			
			// Empty when the lookup failed.
			return "";
		}
		 
		@Override
		protected void onPostExecute(String s)
		{
			// Runs on the UI thread. The value passed is the id, the marker string, or "".
			FTTDeviceManager.gaid = s;
			onAdvertisingIdReady();
		}
	}
	
	@TargetApi(23)
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		switch (requestCode)
		{
		// Only request code 2 is handled. Other results are ignored.
		case 2:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				onPermissionGranted();
		    } 
		    
		    break;
		}
		}
	}	
	
	/**
	 * Each call starts a new entry, which closes the previous one. fis is closed either way, and
	 * zos stays open for the caller.
	 */
	public static void addEntryToZip(ZipOutputStream zos, FileInputStream fis, String filename)
	{
		try (fis)
		{
			zos.putNextEntry(new ZipEntry(filename));
			
			int read = 0;
			byte[] buffer = new byte[1024];
		 
			// copy the file's bytes to the zip output stream
			while ((read = fis.read(buffer)) > 0) 
			{
				zos.write(buffer, 0, read);
			}
		} 
		catch (IOException e) 
		{
			e.toString();
			e.printStackTrace();
			String error = "Unable to add " + filename + " to zip.";
			// The toast is posted to the UI thread because this may run on a worker thread.
			FTTMainActivity.current.runOnUiThread(new Thread(new ErrorToastRunnable(error)));
		}		
	}
}
