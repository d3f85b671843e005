/*
 * Shows a recovery screen that displays the device, advertising and user IDs and offers two
 * destructive actions, each behind a confirmation step. A question handler stores the chosen
 * action in pendingAction and switches to the confirm layout. Confirm then runs that action, and
 * Cancel returns to the main layout. The screen can also zip profile log files and hand them to an
 * email app. If OpenGL ES 3 is required but not supported, only an error layout is shown.
 */
package com.lannotro.hero2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannotro.ftt.ErrorToastRunnable;
import com.lannotro.ftt.FTTBaseActivity;
import com.lannotro.ftt.FTTBootManager;
import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTFileManager;
import com.lannotro.ftt.FTTGraphicsOptions;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.zip.ZipOutputStream;

public class SafeModeActivity extends FTTBaseActivity {

	/**
	 * Holds the action the confirm screen will run; with ACTION_NONE, Confirm only redraws the
	 * main layout.
	 */
	public enum PendingAction {
		ACTION_NONE,
		ACTION_DELETE_CACHE,
		ACTION_RESET_GFX_OPT,
	};

	public PendingAction pendingAction;

	/**
	 * Set at the end of onCreate. SendProfileLogs uses it for the application and to start the
	 * chooser.
	 */
	public static SafeModeActivity latestInstance;
	
	public boolean userIdLoaded = false;
	public String userId;

	public SafeModeActivity() {
		super();
	}
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		MainActivity.loadLibraries();
		
		super.onCreate(savedInstanceState);

		// When GL ES 3 is needed but missing, the boot number and the ID fields are left
		// untouched.
		if (FTTDeviceManager.requiresGlEs3 && !FTTDeviceManager.supportsGlEs3()) {
			setContentView(R.layout.safe_mode_error);

			final TextView textResult = findViewById(R.id.textResult);
			textResult.setText(R.string.gles3_required);
		}
		else {
			setContentView(R.layout.safe_mode);

			FTTBootManager.SetBootNumber(0);

			// Fills the ID fields of the newly set layout. setContentView replaces all views, so
			// every switch back to safe_mode calls this again.
			onAdvertisingIdReady();
		}

		pendingAction = PendingAction.ACTION_NONE;

		latestInstance = this;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results without data reach the base class; results that carry data are ignored
		// here.
		if(data == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void Confirm(View v) {
		// The main layout is restored before the action runs, so that textResult exists to report
		// the outcome.
		setContentView(R.layout.safe_mode);

		onAdvertisingIdReady();

		final TextView textResult = findViewById(R.id.textResult);

		switch( pendingAction ) {
		case ACTION_DELETE_CACHE:
			textResult.setText("Cache Deleted");

			// Names are matched exactly against each top-level entry. Subdirectories are not
			// excluded, and File.delete fails on a non-empty one, which then lands in the failed
			// list.
			final String[] excludeList = { "remoteprofile.dat", "localsave.dat" };

			final File dir = FTTFileManager.getFilesDirectory(getApplication());
			
			if( dir != null ) {
				File[] fList = dir.listFiles();
				if (fList != null) {
					String deleted = "";
					String failed = "";
					for (int i = 0; i < fList.length; i++) {
						File file = fList[i];
						// keep the save files
						boolean foundInExcludeList = false;
						for( int e = 0; e < excludeList.length; e++ ) {
							foundInExcludeList |= file.getName().equals(excludeList[e]);
						}
						if (!foundInExcludeList) {
							boolean success = file.delete();
							if (!success) {
								failed += file.getName() + " ";
							}
							else {
								deleted += file.getName() + " ";
							}
						}
					}

					// Example: with localsave.dat, a.tmp and b.log present, where b.log cannot be
					// deleted, the message is "Deleted a.tmp  Failed to Delete b.log ".
					String statusMessage = "Deleted " + deleted + " Failed to Delete " + failed;
					// The toast is posted through FTTMainActivity.current, so that field must be
					// non-null here.
					FTTMainActivity.current.runOnUiThread(new Thread(new ErrorToastRunnable(statusMessage)));
				}
			}

			// Any exception while clearing the cache directory is swallowed, so the text still
			// reads Cache Deleted even if nothing was removed.
			try {
				File cacheDir = getApplicationContext().getCacheDir();
				if (cacheDir != null && cacheDir.isDirectory()) {
					// Removes the cache directory itself as well as its contents.
					deleteRecursively(cacheDir);
				}
			} 
			catch( final Exception e ) {
			}

			break;
		case ACTION_RESET_GFX_OPT:
			textResult.setText("Graphics options reset");
			// The stored options file is deleted only when the options context is known, but the
			// three in-memory options are reset either way.
			Context graphicsContext = FTTGraphicsOptions.context;
			if (graphicsContext != null) {
				graphicsContext.deleteFile("GraphicsOptions.bin");
			}
			FTTGraphicsOptions.SetGraphicsOption(0, 0, 0);
			FTTGraphicsOptions.SetGraphicsOption(1, 0, 0);
			FTTGraphicsOptions.SetGraphicsOption(2 , 0, 0);
			break;
		default:
			break;
		}
	}

	public void Cancel(View v) {
		setContentView(R.layout.safe_mode);

		onAdvertisingIdReady();
	}

	public void DeleteCacheQuestion(View v) {
		// Nothing is deleted yet; Confirm reads pendingAction after the user accepts.
		pendingAction = PendingAction.ACTION_DELETE_CACHE;

		setContentView(R.layout.safe_mode_confirm);

		TextView textResult = findViewById(R.id.confirmText);
		textResult.setText("Are you sure you want to delete your cache?");
	}

	public void ResetGfxOptQuestion(View v) {
		pendingAction = PendingAction.ACTION_RESET_GFX_OPT;

		setContentView(R.layout.safe_mode_confirm);

		TextView textResult = findViewById(R.id.confirmText);
		textResult.setText("Are you sure you want to reset the graphics options?");
	}

	public void SendProfileLogs(View v) {

		String toAddress = "profiledata@publisher.example";

		String subject = "Score! Hero 2 Android Profile Logs";

		// userId holds whatever onAdvertisingIdReady last loaded; before that it is null and
		// prints as "null".
		String bodyText = "User ID: " +  userId + "\n\n" +
						  "Device ID: " + FTTDeviceManager.GetDeviceID() +  ", Device Type: " + FTTDeviceManager.GetDeviceType() +
						  ", OS: " + android.os.Build.VERSION.RELEASE + ", Board: " + Build.BOARD + ", Display: " + Build.DISPLAY + ", Hardware: " + Build.HARDWARE;

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { toAddress });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

		// The zip is written inside an Attachments subfolder, and dir.list does not descend into
		// subfolders.
		File dir = FTTFileManager.getFilesDirectory(SafeModeActivity.latestInstance.getApplication());
		String attachDir = dir + "/Attachments/";
		File attachFile = new File(attachDir);
		if (!attachFile.exists()) {
			attachFile.mkdirs();
		}
		File zipFile = new File(attachDir, "profile_logs.dat");

		TextView textResult = findViewById(R.id.textResult);
		// The zip file is created, and any earlier one overwritten, before anyone knows whether
		// logs exist. With no logs it stays on disk as an empty archive.
		try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile.toString()))) {
			// dir.list returns null if dir is not a directory. The exception that follows is
			// caught below and shown as the error text.
			String[] fileList = dir.list(new ProfileLogFilter());
			if( fileList.length == 0 ) {
				textResult.setText("No profile logs Found");	
			}
			else {
				for (int i = 0; i < fileList.length; i++) {
					File file = new File(dir, fileList[i]);
					if (file.exists()) {
						FileInputStream fileIn;
						fileIn = new FileInputStream(file.toString());
						addEntryToZip(zipOut, fileIn, fileList[i]);
					}
				}

				// Closed before it is attached; the try closes it on the other paths.
				zipOut.close();

				// Set the attachment
				File file = new File(zipFile.toString());
				// The authority is the package name plus .licencefileprovider and must match a
				// provider declared for the app; otherwise getUriForFile throws and the error text
				// is shown.
				Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".licencefileprovider", file);
				// Once an attachment is present, the MIME type switches from message/rfc822 to
				// application/zip.
				emailIntent.setType("application/zip");
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

				tempFile = zipFile;

				Intent emailAppSelector = Intent.createChooser(emailIntent, null);
				// Started from latestInstance rather than this; the two are the same object
				// whenever this is the most recently created instance.
				SafeModeActivity.latestInstance.startActivity(emailAppSelector);

				textResult.setText("Profile logs email generated");							
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			textResult.setText("Error generating profile logs email");	
		}
	}

	/**
	 * Works depth first, deleting children before their parent. It returns false at the first
	 * failure and leaves the later siblings in place.
	 */
	public static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty or this is a file so delete it
		return file.delete();
	}

	public static final class ProfileLogFilter implements FilenameFilter {
		@Override
		public final boolean accept(final File dir, final String name) {
			// Matching is case-sensitive. Example: profilesf_log3.dat is accepted, but
			// profile_logs.dat is not.
			return (name.startsWith("profilesf_log") && name.endsWith(".dat"));
		}
	}

	@Override
	public final void onPermissionGranted() {
		
	}

	@Override
	public final void onAdvertisingIdReady() {
		// Each view is null-checked because the current layout may not contain it.
		TextView txtDeviceID = findViewById(R.id.txtSafeDevice);
		if( txtDeviceID != null ) {
			txtDeviceID.setText("Device ID: " + FTTDeviceManager.GetDeviceID());
		}

		TextView txtGoogleAdID = findViewById(R.id.txtSafeGAID);
		if( txtGoogleAdID != null ) {
			txtGoogleAdID.setText("GA ID: " + FTTDeviceManager.GetGAID());
		}

		// Only fetch the user ID once
		if( userIdLoaded == false ) {
			userId = FTTJNI.GetUserStringID();
			userIdLoaded = true;
		}
		
		TextView txtUserID = findViewById(R.id.txtSafeUser);
		if( txtUserID != null ) {
			txtUserID.setText("User ID: " + userId);
		}
	}
	
}
