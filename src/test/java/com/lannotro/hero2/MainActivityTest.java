/*
 * Drives MainActivity through the Robolectric lifecycle and checks what it hands to the static
 * managers and to the native bridge shadow. Before startGame, each test writes the boot counter
 * file and the graphics options file, and registers sensors, so that creation finds them.
 * ShadowFTTJNI.callsOf(name) returns, in call order, the argument arrays of each native call made,
 * and the assertions count and inspect those arrays. Touch tests build multi-pointer events by
 * hand and check how each pointer and each batched sample becomes a separate AddTouch call.
 */
package com.lannotro.hero2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.bridge.GameSurfaceView;

import com.lannotro.ftt.FTTGraphicsOptions;
import com.lannotro.ftt.FTTIAP;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTSensorManager;
import com.lannotro.ftt.GameTest;
import com.lannotro.ftt.ShadowFTTJNI;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

public class MainActivityTest extends GameTest
{
	@Test
	public void startReachesResumedWithEngineManagersAndRenderView() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// The counter holds decimal text. A stored "2" becomes "3" and the game still starts
		// normally; in SafeModeActivityTest a stored "3" opens safe mode instead.
		Files.write(new File(app.getFilesDir(), "BootAttempts").toPath(), "2".getBytes());
		// The first int is the format version (0 is accepted here); the rest are the options for
		// groups 0, 1 and 2.
		writeOptions(app, 0, 2, 9, -1);
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		// With both rotation sensors present, creation picks the game rotation vector.
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));

		MainActivity activity = startGame().get();

		assertSame(activity, FTTMainActivity.current);
		assertTrue(FTTMainActivity.isResumed);
		assertNotNull(activity.analyticsManager);
		assertNotNull(FTTMainActivity.adSupport);
		assertNotNull(activity.facebookManager);
		assertNotNull(activity.nativeDialog);
		assertNotNull(activity.pushNotifications);
		assertNotNull(activity.iap);
		assertTrue(activity.vkSurfaceView instanceof GameSurfaceView);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.vkSurfaceView, content.getChildAt(0));
		// create: the boot is counted, the options file is read and clamped, the sensor chosen,
		// billing set up, the screen size handed to the engine
		assertEquals("3", new String(Files.readAllBytes(new File(app.getFilesDir(), "BootAttempts").toPath())));
		assertFalse(FTTMainActivity.safeMode);
		assertEquals(2, FTTGraphicsOptions.GetGraphicsOption(0, 0));
		// Out-of-range values are clamped: 9 is capped at 5 in group 1, and -1 is raised to 0 in
		// group 2.
		assertEquals(5, FTTGraphicsOptions.GetGraphicsOption(1, 0));
		assertEquals(0, FTTGraphicsOptions.GetGraphicsOption(2, 0));
		assertEquals(Sensor.TYPE_GAME_ROTATION_VECTOR, FTTSensorManager.rotationSensor.getType());
		assertNotNull(FTTIAP.billingClient);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The screen diagonal in inches is hypot(width/xdpi, height/ydpi), expected as the first
		// argument of the first SetScreenSize call.
		float inches = (float) Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
		assertEquals(inches, (Float) ShadowFTTJNI.callsOf("SetScreenSize").get(0)[0], 0.001f);
	}

	@Test
	public void createFallsBackOnCorruptCounterOtherOptionsVersionAndNoGameRotationSensor() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Text that does not parse as a number counts as zero, so this boot writes "1".
		Files.write(new File(app.getFilesDir(), "BootAttempts").toPath(), "x".getBytes());
		// Version 1 is not accepted, so all three groups fall back to 0.
		writeOptions(app, 1, 2, 2, 2);
		// With only the plain rotation vector present, creation falls back to it.
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

		startGame();

		assertEquals("1", new String(Files.readAllBytes(new File(app.getFilesDir(), "BootAttempts").toPath())));
		assertEquals(0, FTTGraphicsOptions.GetGraphicsOption(0, 0));
		assertEquals(0, FTTGraphicsOptions.GetGraphicsOption(1, 0));
		assertEquals(Sensor.TYPE_ROTATION_VECTOR, FTTSensorManager.rotationSensor.getType());
	}

	@Test
	public void touchesAndBackReachTheEngineUnlessDisabled()
	{
		ActivityController<MainActivity> game = startGame();
		MainActivity activity = game.get();
		// Two pointers, ids 7 and 9, at x 10 and 20; obtain copies the coordinates, so later
		// changes to at do not alter events already built.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 7;
		ids[1].id = 9;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10;
		at[1].x = 20;

		// An event time of 5 ms becomes 5000 microseconds. The DOWN event is reported once for
		// each of its two pointers.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index 1 sits above bit 8, so only the pointer at index 1 (id 9) is sent as
		// POINTER_UP.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		MotionEvent move = MotionEvent.obtain(0, 7, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		at[0].x = 11;
		at[1].x = 21;
		// addBatch adds a second sample at 8 ms. The historical sample (10, 20 at 7 ms) is sent
		// before the current one (11, 21 at 8 ms), one call per pointer, for 7 calls in all.
		move.addBatch(8, at, 0);
		activity.dispatchTouchEvent(move);
		activity.onBackPressed();

		// x, y, action, pointer id, time in microseconds
		List<Object[]> touches = ShadowFTTJNI.callsOf("AddTouch");
		assertEquals(7, touches.size());
		assertTouch(touches.get(0), 10f, MotionEvent.ACTION_DOWN, 7, 5000L);
		assertTouch(touches.get(1), 20f, MotionEvent.ACTION_DOWN, 9, 5000L);
		assertTouch(touches.get(2), 20f, MotionEvent.ACTION_POINTER_UP, 9, 6000L);
		assertTouch(touches.get(3), 10f, MotionEvent.ACTION_MOVE, 7, 7000L);
		assertTouch(touches.get(4), 20f, MotionEvent.ACTION_MOVE, 9, 7000L);
		assertTouch(touches.get(5), 11f, MotionEvent.ACTION_MOVE, 7, 8000L);
		assertTouch(touches.get(6), 21f, MotionEvent.ACTION_MOVE, 9, 8000L);
		assertEquals(1, ShadowFTTJNI.callsOf("backButtonPressed").size());

		// A static flag: while it is set, neither touches nor the back button reach the engine, so
		// the counts stay at 7 and 1.
		FTTMainActivity.isDisabled = true;
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.onBackPressed();
		assertEquals(7, ShadowFTTJNI.callsOf("AddTouch").size());
		assertEquals(1, ShadowFTTJNI.callsOf("backButtonPressed").size());
		List<String> heard = new ArrayList<>();
		// A dynamic proxy implements every lifecycle callback and just records the method name.
		activity.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				Application.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> heard.add(method.getName())));
		game.pause().stop().destroy(); // the framework's own teardown still runs and tells the listeners
		assertTrue(heard.contains("onActivityDestroyed"));
		// With isDisabled set, destroy still notifies lifecycle listeners but sends no
		// appDestroyed.
		assertEquals(0, ShadowFTTJNI.callsOf("appDestroyed").size());
	}

	@Test
	public void pauseAndResumePauseAndResumeTheRenderThread()
	{
		ActivityController<MainActivity> game = startGame();

		game.pause();
		assertTrue(game.get().vkSurfaceView.renderThread.paused);
		assertEquals(1, ShadowFTTJNI.callsOf("appPaused").size());
		assertFalse(FTTMainActivity.isResumed);

		game.resume();
		assertFalse(game.get().vkSurfaceView.renderThread.paused);
		// Two calls: one from startGame and one from this resume.
		assertEquals(2, ShadowFTTJNI.callsOf("appResumed").size());
		assertTrue(FTTMainActivity.isResumed);
	}

	private static void assertTouch(Object[] touch, float x, int action, int pointerId, long micros)
	{
		// The y coordinate (index 1) is not checked; x must match exactly.
		assertEquals(x, (Float) touch[0], 0f);
		assertEquals(action, touch[2]);
		assertEquals(pointerId, touch[3]);
		assertEquals(micros, touch[4]);
	}

	static void writeOptions(Application app, int... ints) throws Exception
	{
		// Mode 0 is MODE_PRIVATE, which replaces the file. DataOutputStream writes each int as
		// four big-endian bytes.
		try (DataOutputStream out = new DataOutputStream(app.openFileOutput("GraphicsOptions.bin", 0)))
		{
			for (int i : ints)
			{
				out.writeInt(i);
			}
		}
	}
}
