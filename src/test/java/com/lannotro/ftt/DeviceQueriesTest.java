/*
 * Tests FTTDeviceManager, FTTSensorManager and FTTMainActivity's static queries against a game
 * started under Robolectric, with device state set through shadows before or after startup.
 * resetDeviceState clears FTTDeviceManager's cached statics so no test sees another test's result.
 * connectivity installs one active network and returns the game's code for it, and pkg builds a
 * minimal installed package with the given flags.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lannotro.hero2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 (device queries, reachability), 17 (world orientation) and 22 (app info). */
public class DeviceQueriesTest extends GameTest
{
	final Application app = RuntimeEnvironment.getApplication();
	final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Before
	public void resetDeviceState()
	{
		// A runsAndroidGoState of -1 makes RunsAndroidGo work out its answer again instead of
		// reusing a cached one.
		FTTDeviceManager.runsAndroidGoState = -1;
		FTTDeviceManager.batteryIntent = null;
		FTTDeviceManager.counter = 0;
	}

	int connectivity(int type, int subtype, State state)
	{
		// Robolectric then reports this type, subtype and state as the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
		return FTTDeviceManager.GetInternetConnectivityType();
	}

	static PackageInfo pkg(String name, int flags)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		return info;
	}

	@Test
	@Config(qualifiers = "fr-rCA-w360dp-h640dp-xxhdpi")
	public void deviceQueriesAnswerFromTheStartedGame()
	{
		// A sticky broadcast is kept for later receivers, so the game can read it after starting.
		// Level 30 on a scale of 200 gives 0.15.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
		shadowOf(app.getPackageManager()).installPackage(pkg("org.example.other", 0));
		startGame().windowFocusChanged(true);

		assertEquals(1, connectivity(ConnectivityManager.TYPE_WIFI, 0, State.CONNECTED));
		assertEquals(0.15f, FTTDeviceManager.GetDeviceBatteryLevel(), 1e-6f);
		assertEquals("fr", FTTDeviceManager.GetLanguage());
		assertEquals("CA", FTTDeviceManager.GetCountryCode());
		// Asserted to give the locale's language and country joined by an underscore, not
		// three-letter codes.
		assertEquals("fr_CA", FTTDeviceManager.GetDefaultLanguageISO3());
		// 1080 x 1920 px at 480 dpi: 57.15 x 101.6 mm, diagonal 116.6 mm
		assertEquals(116, FTTDeviceManager.GetDeviceDiagonalSizeMM());
		assertTrue(FTTDeviceManager.GetPowerSaveMode());
		assertFalse(FTTDeviceManager.RunsAndroidGo());
		assertTrue(FTTDeviceManager.IsAppInstalled("org.example.other"));
		assertFalse(FTTDeviceManager.IsAppInstalled("org.example.missing"));
		FTTDeviceManager.showToast("Saved", Toast.LENGTH_SHORT);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectivityTypeFollowsTheGameTableNotTelephonyConstants()
	{
		startGame();
		// The codes come from the game's own table and don't match the telephony NETWORK_TYPE
		// values. An unknown mobile subtype falls to 3.
		assertEquals(2, connectivity(ConnectivityManager.TYPE_ETHERNET, 0, State.CONNECTED));
		assertEquals(14, connectivity(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, State.CONNECTED));
		assertEquals(22, connectivity(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, State.CONNECTED));
		assertEquals(15, connectivity(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA, State.CONNECTED));
		assertEquals(3, connectivity(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, State.CONNECTED));
		// A Wi-Fi network that is still connecting counts as Wi-Fi. Only a disconnected network or
		// no active network gives 0.
		assertEquals(1, connectivity(ConnectivityManager.TYPE_WIFI, 0, State.CONNECTING));
		assertEquals(0, connectivity(ConnectivityManager.TYPE_WIFI, 0, State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, FTTDeviceManager.GetInternetConnectivityType());
	}

	@Test
	public void reachabilityReachesTheEngineOnlyBetweenZeroAndSomeNetworks()
	{
		ActivityController<MainActivity> game = startGame();
		// Takes the network callback the game registered on start. Resetting ShadowFTTJNI means
		// only the calls made below are counted.
		ConnectivityManager.NetworkCallback monitor = shadowOf(cm).getNetworkCallbacks().iterator().next();
		ShadowFTTJNI.reset();

		monitor.onAvailable(ShadowNetwork.newInstance(1));
		monitor.onAvailable(ShadowNetwork.newInstance(2));
		// setReachability fires only when the count goes from zero networks to some and back. Here
		// two networks come up and one is lost, which gives a single true.
		monitor.onLost(ShadowNetwork.newInstance(1));
		assertEquals(1, ShadowFTTJNI.callsOf("setReachability").size());
		assertArrayEquals(new Object[] { true }, ShadowFTTJNI.callsOf("setReachability").get(0));
		monitor.onLost(ShadowNetwork.newInstance(2));
		assertArrayEquals(new Object[] { false }, ShadowFTTJNI.callsOf("setReachability").get(1));

		// Pausing unregisters the callback, and resuming registers exactly one again.
		game.pause();
		assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
		game.resume();
		assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
	}

	@Test
	public void androidGoNeedsItsAppsPreinstalled()
	{
		// One of these packages is flagged as a system app and the other is a plain install, and
		// RunsAndroidGo answers false.
		shadowOf(app.getPackageManager()).installPackage(pkg("com.google.android.gm.lite", ApplicationInfo.FLAG_SYSTEM));
		shadowOf(app.getPackageManager()).installPackage(pkg("com.google.android.apps.searchlite", 0));
		startGame();
		assertFalse(FTTDeviceManager.RunsAndroidGo());

		FTTDeviceManager.runsAndroidGoState = -1;
		// After the cached false is cleared with -1, a third package flagged as an updated system
		// app turns the answer true.
		shadowOf(app.getPackageManager()).installPackage(pkg("com.google.android.apps.youtube.mango", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));
		assertTrue(FTTDeviceManager.RunsAndroidGo());
	}

	@Test
	public void worldOrientationReachesTheEngineWhileEnabledAndResumed()
	{
		// Built without setup, so the rotation-vector sensor exists before the game looks for it
		// during startup.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class);
		SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(sensor);
		game.setup();
		idleMainLooper();

		FTTSensorManager.enableWorldOri();
		// a quarter turn about z: x, y, z, w and the accuracy estimate
		float s = (float) Math.sqrt(0.5);
		// The nine floats passed to worldOriUpdated are compared as a row-major matrix. A quarter
		// turn about z maps x to y, which gives the rows (0, -1, 0), (1, 0, 0) and (0, 0, 1).
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 0, 0, s, s, 0 }).build());
		Object[] matrix = ShadowFTTJNI.callsOf("worldOriUpdated").get(0);
		float[] expected = { 0, -1, 0, 1, 0, 0, 0, 0, 1 };
		for (int i = 0; i < 9; i++)
		{
			assertEquals(expected[i], (Float) matrix[i], 1e-6f);
		}

		// Pausing drops the sensor listener. Resuming registers it again because world orientation
		// is still enabled, and disableWorldOri removes it at once.
		game.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		game.resume();
		assertTrue(shadowOf(sensors).hasListener(FTTSensorManager.listener, sensor));
		FTTSensorManager.disableWorldOri();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void worldOrientationStaysOffWithoutARotationSensor()
	{
		startGame();
		FTTSensorManager.enableWorldOri();
		// With no rotation-vector sensor on the device, enabling leaves nothing registered.
		assertFalse(FTTSensorManager.worldOriRegistered);
	}

	@Test
	public void appInfoAndTerminateFromTheStartedGame()
	{
		MainActivity activity = startGame().get();
		assertEquals(1, FTTMainActivity.GetVersionCode());
		assertEquals("1.0", FTTMainActivity.GetVersionNumber());
		assertEquals("Game", FTTMainActivity.GetApplicationName());
		// the host screen has no cutout, so nothing is kept clear
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, FTTDeviceManager.GetSafeAreaInsets());

		// TerminateApp sends the user to the home screen with a new-task intent and leaves the
		// activity unfinished.
		FTTMainActivity.TerminateApp();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertFalse(activity.isFinishing());
	}
}
