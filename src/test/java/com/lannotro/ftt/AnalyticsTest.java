/*
 * Tests FTTAnalyticsManager against the started game. It covers Init's Adjust set-up and lifecycle
 * reporting, then the Kinesis queue: its terms gate, repeat handling, failed uploads and due
 * interval. It also covers event building and attribution. startWithAnalytics resets Adjust's
 * recorded state before each test, and stream and kinesisDir read what the recorder wrote to the
 * app's kinesis directory.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.gtm.zzap;
import com.lannotro.hero2.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class AnalyticsTest extends GameTest
{
	ActivityController<MainActivity> game;
	FTTAnalyticsManager analytics;

	@Before
	public void startWithAnalytics()
	{
		// Adjust keeps these as statics, so each test starts enabled, with nothing configured,
		// opened or tracked.
		Adjust.enabled = true;
		Adjust.config = null;
		Adjust.openedUrl = null;
		Adjust.resumed = false;
		Adjust.sessionPartnerParameters.clear();
		Adjust.trackedEvents.clear();
		// Uploads run on the calling thread; their result comes back on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		game = startGame();
		analytics = (FTTAnalyticsManager) FTTMainActivity.GetAnalyticsManager();
	}

	void init(boolean sandbox)
	{
		// Passes fixed values for every Init argument; only sandbox varies, and the last flag
		// stays false.
		analytics.Init("events", "app-token", "buy-token", "account", "key", "pool", "eu-west-1", "aws-stream", sandbox, false);
	}

	File kinesisDir()
	{
		return game.get().getDir("kinesis", 0);
	}

	String stream() throws Exception
	{
		File stream = new File(kinesisDir(), "events.stream");
		// Returns an empty string when nothing has been uploaded yet; otherwise each uploaded
		// event sits on its own line.
		return stream.exists() ? new String(Files.readAllBytes(stream.toPath()), "UTF-8") : "";
	}

	@Test
	public void initSetsUpAdjustAndKinesisThenEventsAndPurchasesAreTracked() throws Exception
	{
		// Set before Init, so the assert below shows Init passing the intent's data URI to Adjust
		// as the opened URL.
		game.get().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hero2://gift/7")));
		init(true);
		assertEquals(zzap.zzc(null).zzeh(), Adjust.sessionPartnerParameters.get("cid"));
		assertEquals("app-token", Adjust.config.appToken);
		assertEquals("sandbox", Adjust.config.environment);
		assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);
		assertEquals(Uri.parse("hero2://gift/7"), Adjust.openedUrl);
		// Init leaves Adjust disabled until EnableAdjust(true).
		assertFalse(Adjust.enabled);
		analytics.EnableAdjust(true);
		assertTrue(Adjust.enabled);

		analytics.SetTOSAccepted(true);
		analytics.LogKinesisEvent("{\"event_type\":\"LEVEL_UP\"}");
		idleMainLooper();
		assertEquals("{\"event_type\":\"LEVEL_UP\"}\n", stream());

		// A price of 2000000 micros is 2.0 USD, and the revenue asserted below, 1.4, is 0.7 of
		// that price.
		FTTIAP.skuDetailsList = Arrays.asList(new SkuDetails("{\"productId\":\"gems\",\"price_amount_micros\":2000000,\"price_currency_code\":\"USD\"}"));
		analytics.LogPurchase("gems");
		AdjustEvent purchase = Adjust.trackedEvents.get(0);
		assertEquals("buy-token", purchase.eventToken);
		assertEquals(1.4, purchase.revenue, 1e-9);
		assertEquals("USD", purchase.currency);
	}

	@Test
	public void productionAdjustLogsQuietlyAndFollowsTheActivityLifecycle()
	{
		init(false);
		assertEquals("production", Adjust.config.environment);
		assertNull(Adjust.config.logLevel);
		game.pause();
		assertFalse(Adjust.resumed);
		game.resume();
		assertTrue(Adjust.resumed);
	}

	@Test
	public void eventIsStoredOnceAndSentOnlyAfterTheTermsAtMostEveryFiveMinutes() throws Exception
	{
		init(true);
		analytics.LogKinesisEvent("A");
		analytics.LogKinesisEvent("A");
		// Two identical events leave one .rec file, and nothing is uploaded while the terms are
		// not accepted.
		assertEquals(1, kinesisDir().list((dir, name) -> name.endsWith(".rec")).length);
		assertEquals("", stream());

		// The first due check after the terms are accepted submits the queue, even for a repeat.
		analytics.SetTOSAccepted(true);
		analytics.LogKinesisEvent("A");
		idleMainLooper();
		assertEquals("A\n", stream());

		// After a successful submit the event is stored again, but the next due check is 5 minutes off.
		analytics.SetTOSAccepted(false);
		analytics.LogKinesisEvent("A");
		analytics.SetTOSAccepted(true);
		analytics.LogKinesisEvent("A");
		idleMainLooper();
		assertEquals("A\n", stream());

		// Pausing the game submits what is queued.
		game.pause();
		idleMainLooper();
		assertEquals("A\nA\n", stream());
	}

	@Test
	public void failedUploadKeepsTheQueueAndSkipsItsRepeatsUntilALaterUpload() throws Exception
	{
		init(true);
		analytics.SetTOSAccepted(true);
		File stream = new File(kinesisDir(), "events.stream");
		// A directory in place of the stream file makes the upload fail, so the queued record has
		// to stay.
		assertTrue(stream.mkdir());
		analytics.LogKinesisEvent("A");
		idleMainLooper();
		// This repeat of A is skipped rather than stored again, which leaves one record.
		analytics.LogKinesisEvent("A");
		idleMainLooper();
		assertEquals(1, kinesisDir().list((dir, name) -> name.endsWith(".rec")).length);

		assertTrue(stream.delete());
		// With the directory gone, the next upload writes the kept A before B.
		analytics.LogKinesisEvent("B");
		idleMainLooper();
		assertEquals("A\nB\n", stream());
	}

	@Test
	public void eventMarksARootedBuildOrAnUnexpectedInstallerAndNeedsAllMetrics() throws Exception
	{
		// createEvent falls back to the server time when it is given a timestamp of 0, as the
		// assert with 42 shows.
		ShadowFTTJNI.answers.put("GetServerTimeMillseconds", 42L);
		ShadowBuild.setTags("release-keys");
		// The empty and null attributes are left out, so only event_attribute0 and
		// event_attribute3 appear.
		JSONObject event = analytics.kinesisRecorder.createEvent("E", "a0", "", null, "a3", 0);
		assertEquals(42L, event.getLong("event_timestamp"));
		assertEquals("com.lannotro.hero2_ns", event.getJSONObject("application").getString("package_name"));
		JSONObject attributes = event.getJSONObject("attributes");
		assertEquals("a0 a3", attributes.getString("event_attribute0") + " " + attributes.getString("event_attribute3"));
		assertFalse(attributes.has("event_attribute1") || attributes.has("event_attribute2"));

		// With test-keys, FTTRootUtil.DeviceRooted is true and the package name ends in _jb
		// instead of _ns. A nonzero timestamp such as 1234 is kept as given.
		ShadowBuild.setTags("test-keys");
		event = analytics.kinesisRecorder.createEvent("E", null, null, null, null, 1234);
		assertEquals(1234L, event.getLong("event_timestamp"));
		assertEquals("com.lannotro.hero2_jb", event.getJSONObject("application").getString("package_name"));

		// A profile state of -1 from the engine makes createEvent return null.
		ShadowFTTJNI.answers.put("AnalyticsProfileStateCB", -1);
		assertNull(analytics.kinesisRecorder.createEvent("E", null, null, null, null, 0));
	}

	@Test
	public void attributionChangeRecordsTheInstallSourceAndTellsTheEngine() throws Exception
	{
		init(true);
		analytics.SetTOSAccepted(true);
		AdjustAttribution attribution = new AdjustAttribution();
		attribution.trackerName = "tracker";
		attribution.network = "network";
		attribution.campaign = "campaign";
		attribution.adgroup = "group";
		attribution.adid = "adid";
		// Calls the listener that Init registered with Adjust, as Adjust itself would on a new
		// attribution.
		Adjust.config.attributionListener.onAttributionChanged(attribution);
		idleMainLooper();

		JSONObject event = new JSONObject(stream());
		assertEquals("INSTALL_SOURCE", event.getString("event_type"));
		JSONObject attributes = event.getJSONObject("attributes");
		// The campaign and ad group are joined with :: into one attribute, and the engine's
		// InstallSourceCB receives the tracker name and that joined value.
		assertEquals("tracker network campaign::group adid", attributes.getString("event_attribute0") + " " + attributes.getString("event_attribute1")
				+ " " + attributes.getString("event_attribute2") + " " + attributes.getString("event_attribute3"));
		assertEquals(Arrays.asList("tracker", "campaign::group"), Arrays.asList(ShadowFTTJNI.callsOf("InstallSourceCB").get(0)));
	}
}
