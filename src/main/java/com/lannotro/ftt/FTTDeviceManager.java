/*
 * Gathers device facts for the rest of the program through static methods: build strings, locale,
 * free storage, screen size, network type, battery, power and audio state, GLES3 support and
 * display-cutout insets. Many methods dereference the shared FTTMainActivity.current activity, so
 * it must be set before they are called. initDeviceInfo must run before GetDeviceBatteryLevel and
 * GetDeviceID, because it fills the static batteryIntent and deviceId that they read.
 * RunsAndroidGo caches its answer in runsAndroidGoState, and the calls that touch the window post
 * their work to the activity's UI thread.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import app.log.DebugLogger;

/**
 * Holds only static state and helpers; it is abstract and is never instantiated.
 */
public abstract class FTTDeviceManager {

	/**
	 * Snapshot of the sticky battery broadcast taken in initDeviceInfo; it stays null until that
	 * runs.
	 */
	public static Intent batteryIntent = null;

	public static String CreateUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * Counts the entries named cpu followed by digits, so cpu0 to cpu7 give 8, while cpufreq or
	 * cpuidle are skipped; any exception, such as listFiles returning null, falls back to 1.
	 */
	public static int GetCPUCores() {

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {
					// Check if filename is "cpu", followed by one or more
					// digits
					if (Pattern.matches("cpu[0-9]+", file.getName())) {
						return true;
					}
					return false;
				}

			});

			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			new StringBuilder().append("GetCPUCores() ").append(e.toString())
					.toString();
			// Set the number of cores to 1
			return 1;
		}
	}

	/**
	 * The first call made while an activity exists stores 1 or 0 in runsAndroidGoState and later
	 * calls reuse it; while current is null the state stays -1, this returns false, and the check
	 * is tried again on the next call.
	 */
	public static boolean RunsAndroidGo() {
		FTTMainActivity context = FTTMainActivity.current;
		if(runsAndroidGoState == -1 && context != null) {
			boolean hasGmailLite = isPreInstalledApp(context, "com.google.android.gm.lite");
			boolean hasYoutubeGo = isPreInstalledApp(context, "com.google.android.apps.youtube.mango");
			boolean hasGoogleGo = isPreInstalledApp(context, "com.google.android.apps.searchlite");
			boolean hasGoogleAssistantGO = isPreInstalledApp(context, "com.google.android.apps.assistant");

			// If it has most of Go edition apps then it's likely an Android Go setup
			if (hasGoogleGo || hasGoogleAssistantGO || (hasGmailLite && hasYoutubeGo)) {
				runsAndroidGoState = 1;
			} else {
				runsAndroidGoState = 0;
			}
		}
		return runsAndroidGoState > 0;
	}
	
	public static String GetBuildDevice() {
		return Build.DEVICE;
	}

	public static String GetDeviceType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String GetDeviceTypeAndOS() {
		return Build.MANUFACTURER + " " + Build.MODEL + " "
				+ Build.VERSION.RELEASE;
	}

	public static String GetDeviceName() {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String GetMake() {
		return Build.MANUFACTURER;
	}

	public static String GetModel() {
		return Build.MODEL;
	}

	public static boolean initialized = false;

	public static String deviceId = null;

	public static String gaid = null;

	// User Device ID
	public static String GetDeviceID() {
		return deviceId;
	}

	// Google Adversiting ID
	public static String GetGAID() {
		return gaid;
	}

	public static String GetDefaultLanguageISO3() {
		// Returns Locale.toString(), e.g. en_US, not a three-letter code.
		return getLocale().toString();
	}

	public static String GetLanguage() {
		return getLocale().getLanguage();
	}

	public static String GetCountryCode() {
		return getLocale().getCountry();
	}

	public static String GetCountryCodeFromStore() {
		return GetCountryCode();
	}

	@SuppressWarnings("deprecation")
	public static Locale getLocale() {
		FTTMainActivity current = FTTMainActivity.current;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return current.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
		} else {
			return current.getApplicationContext().getResources().getConfiguration().locale;
		}
	}

	public static int counter = 0;

	public static void MemoryReport() {
	}

	/**
	 * Measures free space on the external storage volume, not RAM: a 4096-byte block size with
	 * 262144 free blocks gives 1073741824 bytes, which is 1024 MB.
	 */
	public static int GetAvailableMemory() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		long mb = 1024 * 1024;
		long freeMb = (blockSize * availableBlocks) / mb;
		DebugLogger.log("MEM", "Free Memory: " + freeMb + "MB");
		return ((int) freeMb);
	}

	public static long GetElapsedRealtime() {
		// Milliseconds since boot, including deep sleep, truncated to whole seconds, so 12345678
		// ms gives 12345.
		return SystemClock.elapsedRealtime() / 1000L;
	}

	// Get device screen diagonal in millimetres
	public static int GetDeviceDiagonalSizeMM() {
		Resources r = FTTMainActivity.current.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();

		int pixelWidth = metrics.widthPixels;
		int pixelHeight = metrics.heightPixels;

		int densityDpi = metrics.densityDpi;
		float xDpi = metrics.xdpi;
		float yDpi = metrics.ydpi;

		// If there's a big mismatch between densityDpi and xDpi/yDpi then
		// trust densityDpi instead of xDpi/yDpi
		if (((0.5f*(xDpi+yDpi) > 1.5f*densityDpi) || (0.5f*(xDpi+yDpi)*1.5f < densityDpi)))
		{
			DebugLogger.log("FTT", "Big mismatch in DPI values (xDpi="+xDpi+"yDpi="+yDpi+"densityDpi="+densityDpi+") Trusting densityDpi");
			xDpi = densityDpi;
			yDpi = densityDpi;
		}

		float xInches = pixelWidth / xDpi;
		float yInches = pixelHeight / yDpi;

		float xMm = 25.4f * xInches;
		float yMm = 25.4f * yInches;
		// With 1080x2340 pixels at 400 dpi on both axes, the sides are 68.58 mm and 148.59 mm and
		// the diagonal is about 163.65, which is truncated to 163.
		float mmDiag = (int) (float) Math.sqrt(yMm * yMm + xMm * xMm);

		return (int) mmDiag;
	}

	// 0: Not connected
	// 1: WiFi
	// 2: Ethernet
	// 3: Other mobile
	// 4: GPRS
	// 5: EDGE
	// 6: UMTS
	// 7: HSDPA
	// 8: HSUPA
	// 9: 1xRTT
	// 10: EVDO_0
	// 11: EVDO_A
	// 12: EVDO_B
	// 13: EHRPD
	// 14: LTE
	// 15: CDMA
	// 16: HSPA
	// 17: HSPAP
	// 18: IDEN
	// 19: GSM
	// 20: IWLAN
	// 21: TD_SCDMA
	// 22: NR
	public static int GetInternetConnectivityType() {
		FTTMainActivity reference = FTTMainActivity.current;
		ConnectivityManager cm = (ConnectivityManager) reference
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting already counts as connected; no active network gives
		// 0.
		if (ni != null && ni.isConnectedOrConnecting()) {
			// WiFi and Ethernet are matched by type before the subtype switch, so only other
			// network types reach the cellular codes, and any subtype not listed falls to 3.
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
				return 2;
			}

			switch (ni.getSubtype()) {
			// Wireless
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return 4;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return 5;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return 6;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return 15;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return 10;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return 11;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return 9;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return 7;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return 8;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return 16;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 18;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return 12;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 14;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return 13;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 17;
			case TelephonyManager.NETWORK_TYPE_GSM:
				return 19;
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return 21;
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return 20;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 22;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return 3;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Reads the snapshot taken by initDeviceInfo, so it reflects the charge at that moment; level
	 * 50 with scale 100 returns 0.5.
	 */
	public static float GetDeviceBatteryLevel() {
		int level = batteryIntent.getIntExtra(
				BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(
				BatteryManager.EXTRA_SCALE, -1);

		return ((float) level / (float) scale);
	}

	public static void initDeviceInfo(Activity activity) {
		// Battery charge level
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver does not subscribe to updates; it only returns the last
		// sticky ACTION_BATTERY_CHANGED intent.
		batteryIntent = activity.getApplicationContext()
				.registerReceiver(null, ifilter);

		// DEVICE ID
		String id = Settings.Secure.getString(activity
				.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// When ANDROID_ID equals this fixed value, the telephony device ID is used instead.
		if ("9774d56d682e549c".equals(id)) {
			deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		else {
			deviceId = id;
		}
	}

	public static boolean isPreInstalledApp(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			// Counts as preinstalled only when the system flag or the updated-system flag is set;
			// a package that is absent returns false.
			return pi != null
					&& ((pi.applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0);
		} catch (PackageManager.NameNotFoundException e) {
			new StringBuilder().append("isPreInstalledApp() ")
					.append(e.toString()).toString();
			return false;
		}
	}

	/**
	 * Returns true for any installed package, whether system or user, and false when it is not
	 * found.
	 */
	public static boolean IsAppInstalled(String packageName) {
		PackageManager pm = FTTMainActivity.current.getPackageManager();
		boolean appInstalled = false;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);

			if (pi != null)
				appInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {
			new StringBuilder().append("IsAppInstalled ").append(e.toString())
					.toString();
		}
		return appInstalled;
	}

	/**
	 * Cache for RunsAndroidGo: -1 means not yet checked, 0 means no, 1 means yes.
	 */
	public static int runsAndroidGoState = -1;
	/**
	 * Set when the game cannot run without GLES3; the start then goes to safe mode on a device
	 * without it, and safe mode shows only the error screen.
	 */
	public static boolean requiresGlEs3 = false;
	
	public static boolean supportsGlEs3() {
		FTTMainActivity reference = FTTMainActivity.current;
		
		final ActivityManager activityManager = (ActivityManager) reference.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// Parses the reported GLES version string as a number, so "3.2" passes and "2.0" fails.
		return Double.parseDouble(configurationInfo.getGlEsVersion()) >= 3.0;
	}
	
	public static void showToast(final String message, final int duration) {

		FTTMainActivity reference = FTTMainActivity.current;
		// The activity is read again inside the posted task, since current may change before it
		// runs, and the toast is shown only if that activity has focus and is not finishing.
		reference.runOnUiThread(new Thread(new Runnable() {
			public void run() {
				final Activity context = FTTMainActivity.current;
				if (context != null && context.hasWindowFocus() && !context.isFinishing()) {
					Toast.makeText(context, message, duration).show();
				}
			}
		}));
	}
	
	/**
	 * Returns pixels in the order left, top, right, bottom, and all zeros below API 28, without an
	 * activity, or when any step from the window to the cutout yields null.
	 */
	public static int[] GetSafeAreaInsets() {
		// On SDK28 or above the DisplayCutout is read from the WindowInsets
		// of the Root View of the current Activity's window.

        if (FTTMainActivity.current == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new int[]{0, 0, 0, 0};
        }
        else {
			int[] result = new int[]{0, 0, 0, 0};

			Window window = FTTMainActivity.current.getWindow();
			if (window != null) {
				View view = window.getDecorView();
				if (view != null) {
					View rootView = view.getRootView();
					if (rootView != null) {
						WindowInsets insets = rootView.getRootWindowInsets();
						if (insets != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
								DisplayCutout displayCutout = insets.getDisplayCutout();
								if (displayCutout != null) {
									result[0] = displayCutout.getSafeInsetLeft();
									result[1] = displayCutout.getSafeInsetTop();
									result[2] = displayCutout.getSafeInsetRight();
									result[3] = displayCutout.getSafeInsetBottom();
								}
							}
						}
					}
				}
			}

			return result;
        }
	}
	public static boolean isMusicActive() {
		FTTMainActivity reference = FTTMainActivity.current;
		AudioManager audioManager = (AudioManager) reference.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isMusicActive();
	}
	
	/**
	 * True while the system battery saver is on.
	 */
	public static boolean GetPowerSaveMode() {
		FTTMainActivity reference = FTTMainActivity.current;
		PowerManager powerManager = (PowerManager) reference.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		return powerManager.isPowerSaveMode();
	}
	
	/**
	 * Does nothing below API 24 or when the device does not support the mode; the window change is
	 * posted to the UI thread and applies to whichever activity is current when it runs.
	 */
	public static void SetSustainedPerformanceMode(boolean state) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			FTTMainActivity reference = FTTMainActivity.current;
			PowerManager pm = (PowerManager) reference.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			if (pm.isSustainedPerformanceModeSupported()) {
				if (state == true) {
					reference.runOnUiThread(new Runnable() {
						public void run()
						{
							FTTMainActivity.current.getWindow().setSustainedPerformanceMode(true);
						}
					});
				} else {
					reference.runOnUiThread(new Runnable() {
						public void run()
						{
							FTTMainActivity.current.getWindow().setSustainedPerformanceMode(false);
						}
					});
				}
			}
		}
	}
	
	public static ConnectivityManager.NetworkCallback networkCallback;

}
