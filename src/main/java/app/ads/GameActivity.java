/*
 * Base activity that starts a background lookup of the Google Advertising ID on creation. It
 * stores the result in FTTDeviceManager.gaid on the main thread and then calls the subclass hook
 * onAdIdReady. onCreate sets the static instance before starting the task, because the task reads
 * that field to query the ID. The activity also adds files to zips, ends the process on back press
 * and deletes pendingFile on resume.
 */
package app.ads;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import app.log.DebugLogger;
import c.b.b.util.StringHelpers;
import com.lannotro.ftt.FTTDeviceManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class GameActivity extends Activity {
	public abstract void onAdIdReady();

	/**
	 * Writes one entry named name by copying fis in 1024-byte chunks. The try block closes fis in
	 * every case, and a read or write error shows a long toast instead of throwing.
	 */
	public void addFileToZip(ZipOutputStream zos, FileInputStream fis, String name){
		//add zip entry to output stream
		try (fis) {
			zos.putNextEntry(new ZipEntry(name));
			byte[] file_bytes = new byte[1024];
			int length;
			while ((length = fis.read(file_bytes)) > 0) {
				zos.write(file_bytes, 0, length);
			}
		} catch(IOException e) {
			StringHelpers.newBuilderOf("WriteToZip ").append(e.toString()).toString();
			e.printStackTrace();
			FTTDeviceManager.showToast("Unable to add "+name+" to zip.", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because AdIdTask reads this static field from its worker thread.
		instance = this;

		//Register to get GAID (Google Advertising ID)
		try {
			AdIdTask task = new AdIdTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch(Exception e) {
			StringHelpers.newBuilderOf("onCreate() ").append(e.toString()).toString();
		}

		FTTDeviceManager.initDeviceInfo(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the whole process is killed, not only this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 2 is handled, and only a denial of the first permission is logged.
		if (requestCode == 2) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				DebugLogger.log("SafeMode", "PackageManager.PERMISSION_DENIED");
			}
		}
	}

	public class AdIdTask extends AsyncTask<String, String, String> {
		@Override
		public String doInBackground(String... params) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(instance);
				// With limited ad tracking a fixed message is returned instead of an ID, and
				// onPostExecute stores that message in gaid unchanged.
				if(adInfo.isLimitAdTrackingEnabled()) {
					return "did not find GAID... sorry";
				}
			}
			catch(IOException e) {
				StringHelpers.newBuilderOf("GetGAIDTask() ").append(e.toString()).toString();
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				StringHelpers.newBuilderOf("GetGAIDTask() ").append(e.toString()).toString();
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				StringHelpers.newBuilderOf("GetGAIDTask() ").append(e.toString()).toString();
				e.printStackTrace();
			}
			// Any of the caught exceptions leaves adInfo null, which gives an empty ID.
			return adInfo != null ? adInfo.getId() : "";
		}

		@Override
		public void onPostExecute(String id) {
			// Runs on the main thread, so gaid is already set when onAdIdReady is called.
			FTTDeviceManager.gaid = id;
			onAdIdReady();
		}
	}

	public static GameActivity instance;

	@Override
	public void onResume() {
		super.onResume();
		// A file left in pendingFile is deleted at the next resume and the field is cleared, so
		// later resumes skip it.
		if(null != pendingFile) {
			pendingFile.delete();
			pendingFile = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public File pendingFile = null;
}
