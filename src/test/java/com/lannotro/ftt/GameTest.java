package com.lannotro.ftt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.lannotro.hero2.MainActivity;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the tests: the engine is the recording ShadowFTTJNI, and the program's static state
 * starts afresh for every test, as it does in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFTTJNI.class)
public abstract class GameTest
{
	@Before
	public void resetProgramState()
	{
		// Robolectric runs @Resetter methods of its own shadows only, so the engine's log is cleared here.
		ShadowFTTJNI.reset();
		FTTMainActivity.current = null;
		FTTMainActivity.adSupport = null;
		FTTMainActivity.safeMode = false;
		FTTMainActivity.isResumed = false;
		FTTMainActivity.isDisabled = false;
		FTTPushNotifications.instance = null;
		FTTPushNotifications.token = null;
		FTTDeviceManager.gaid = null;
		FTTDeviceManager.networkCallback = null;
		FTTDeviceManager.requiresGlEs3 = false;
		FTTSensorManager.worldOriEnabled = false;
		FTTSensorManager.worldOriRegistered = false;
		FTTGraphicsOptions.options.clear();
		FTTGraphicsOptions.availability.clear();
		FTTAnalyticsManager.lastSubmitMillis = 0;
		FTTIAP.billingClient = null;
		FTTIAP.skuList = null;
		FTTIAP.skuDetailsList = null;
		FTTIAP.purchases = null;
		FTTIAP.inventoryPending = false;
		FTTIAP.pendingBuySku = null;
		FTTIAP.pendingConsumeToken = null;
		FTTIAP.pendingPurchaseUpdate = false;
		FTTIAP.connecting = false;
		FTTIAP.setupComplete = false;
		FTTIAP.status = FTTIAP.Status.EAIAP_NONE;
		FTTKeyboard.textFields = null;
		FTTKeyboard.nextFieldID = 0;
		NativeLibraryList.libraryNames = null;
	}

	/** Launches MainActivity as the system does and brings it to resumed. */
	public static ActivityController<MainActivity> startGame()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idleMainLooper();
		return controller;
	}

	public static void idleMainLooper()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, waiting up to 10 s for the program's other threads. */
	public static void await(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
}
