/*
 * Checks through FTTAnalyticsManager that Crashlytics receives custom keys and the user id, that
 * data collection follows sandbox mode and the test hook, and that ForceCrash throws.
 */
package com.google.firebase.crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lannotro.ftt.FTTAnalyticsManager;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.GameTest;

import org.junit.Test;

/** In Crashlytics' package, to read what the stand-in keeps without an accessor. */
public class CrashReportingTest extends GameTest
{
	@Test
	public void crashlyticsKeepsKeysAndUserAndCollectsUnlessSandboxWithTestHook()
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		// Clears whatever an earlier test may have left on the instance before the game starts.
		crashlytics.keys.clear();
		crashlytics.userId = null;
		startGame();
		FTTAnalyticsManager analytics = (FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager();
		analytics.SetCrashlyticsCustomKey("level", 12);
		analytics.SetCrashlyticsCustomKey("world", "ice");
		analytics.SetCrashlyticsUserID("player-1");
		assertEquals(12, crashlytics.keys.get("level"));
		assertEquals("ice", crashlytics.keys.get("world"));
		assertEquals("player-1", crashlytics.userId);

		analytics.Init("events", "app", "buy", "account", "key", "pool", "eu-west-1", "aws", true, true);
		assertFalse(crashlytics.collectionEnabled);
		analytics.SetTesthookCrashlyticsDisabled(false);
		analytics.UpdateCrashlyticsCrashReporting();
		assertTrue(crashlytics.collectionEnabled);
		// Reset by hand, so the next assert proves that Init with sandbox false turned collection
		// on by itself.
		crashlytics.collectionEnabled = false;
		analytics.Init("events", "app", "buy", "account", "key", "pool", "eu-west-1", "aws", false, true);
		assertTrue(crashlytics.collectionEnabled);

		assertThrows(RuntimeException.class, analytics::ForceCrash);
	}
}
