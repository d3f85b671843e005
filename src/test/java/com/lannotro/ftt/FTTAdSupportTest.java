/*
 * Tests the game's ad support as the engine calls it, and checks the engine callbacks it produces,
 * read back through callsOf. Before each test, the static consent, debug and metadata state of the
 * AppLovin and Unity classes is reset, so that no test sees values left by another. Each test
 * calls an ads method, idles the main looper so the queued answers run, and then inspects the
 * recorded callbacks. The retry tests move the ad object's retry timestamps back by 60,000 ms
 * instead of waiting out the delay.
 */
package com.lannotro.ftt;

import static com.lannotro.ftt.ShadowFTTJNI.callsOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdValue;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;

/** Ads as the engine drives them, through the ad stand-in (every answer comes on the main looper). */
public class FTTAdSupportTest extends GameTest
{
	/**
	 * The mediation adapter class name expected in the about-to-play, pingback, mediated-video and
	 * reward callbacks.
	 */
	static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
	FTTAdSupport ads;

	@Before
	public void startGameWithAds()
	{
		// These fields are static, so they keep their values between tests unless reset here
		// before the game starts.
		AppLovinPrivacySettings.hasUserConsent = null;
		UnityAds.debugMode = true;
		MetaData.committed.clear();
		startGame();
		ads = (FTTAdSupport) FTTMainActivity.GetAdSupport();
	}

	@Test
	public void engineInitialisesThenShowsInterstitialAndRewardedVideo()
	{
		assertFalse(ads.IsAdMobVideoAvailable(0, true));
		FTTMainActivity.StartAdNetworks();
		// StartAdNetworks leaves work queued on the main looper, and that work finishes only when
		// the looper is idled.
		assertFalse("initialisation under way", shadowOf(Looper.getMainLooper()).isIdle());
		idleMainLooper();
		// Starting the ad networks alone loads nothing; a load succeeds only after
		// InitialiseAdMob.
		assertEquals("not initialised: nothing loads", 0, callsOf("cacheRewardedVideoSucceeded").size());
		ads.InitialiseAdMob();
		idleMainLooper();
		assertArrayEquals(new Object[] {4, 0, 4}, callsOf("cacheRewardedVideoSucceeded").get(0));

		assertTrue(ads.IsAdMobInterstitialAvailable());
		ads.ShowAdMobInterstitial();
		idleMainLooper();
		assertArrayEquals(new Object[] {ADAPTER}, callsOf("interstitialAboutToPlay").get(0));
		assertArrayEquals(new Object[] {true}, callsOf("SaveInterstitialStatus").get(0));
		// With no paid event before the show, the pingback carries empty strings and -1 values,
		// unlike paidEventsAreSentOnce, where the event's values are sent.
		assertArrayEquals(new Object[] {"", "", -1.0, -1}, callsOf("AdMobInterstitialPingback").get(0));
		assertEquals(1, callsOf("interstitialClosed").size());
		assertTrue("reloaded on close", ads.IsAdMobInterstitialAvailable());

		assertTrue(ads.IsAdMobVideoAvailable(2, true));
		ads.ShowAdMobVideo(2, true);
		idleMainLooper();
		assertArrayEquals(new Object[] {ADAPTER}, callsOf("videoAboutToPlay").get(0));
		// Showing a rewarded video records status 2 and then status 3, in that order.
		assertArrayEquals(new Object[] {2}, callsOf("SaveVideoStatus").get(0));
		assertArrayEquals(new Object[] {3}, callsOf("SaveVideoStatus").get(1));
		assertArrayEquals(new Object[] {10, 2, true, "AdMob", "", "", -1.0, -1}, callsOf("rewardUser").get(0));
	}

	@Test
	public void videoInterstitialSlotGrantsItsSlotOnCloseAndReloads()
	{
		ads.InitialiseAdMob();
		idleMainLooper();
		assertTrue(ads.IsAdMobVideoAvailable(4, false));
		ads.ShowAdMobVideo(4, false);
		idleMainLooper();
		// Slot 4 shown with false plays as a video interstitial: no videoAboutToPlay call is made,
		// and the reward call carries 0 and slot 4.
		assertEquals(0, callsOf("videoAboutToPlay").size());
		assertArrayEquals(new Object[] {0, 4, true, "AdMob", "", "", -1.0, -1}, callsOf("rewardUser").get(0));
		assertArrayEquals(new Object[] {3}, callsOf("SaveVideoStatus").get(0));
		assertTrue("reloaded on close", ads.IsAdMobVideoAvailable(4, false));
	}

	@Test
	public void failedLoadIsReportedAndEachKindWaitsSixtySecondsThenLoadsOnlyForItsSlot()
	{
		String rewardedId = ads.rewardedAdUnitId, interstitialId = ads.interstitialAdUnitId;
		// Empty unit ids make every load fail, which the engine receives as a single
		// cacheRewardedVideoFailed call.
		ads.rewardedAdUnitId = "";
		ads.interstitialAdUnitId = "";
		ads.InitialiseAdMob();
		idleMainLooper();
		assertArrayEquals(new Object[] {-1, 0, 1, 4}, callsOf("cacheRewardedVideoFailed").get(0));

		ads.rewardedAdUnitId = rewardedId;
		ads.interstitialAdUnitId = interstitialId;
		// Two rounds of polling and idling show that availability checks made within 60 s of a
		// failure start no new load.
		for (int poll = 0; poll < 2; poll++)
		{
			assertFalse("no load within 60 s of a failure", ads.IsAdMobVideoAvailable(0, false));
			assertFalse(ads.IsAdMobVideoAvailable(4, false));
			assertFalse(ads.IsAdMobInterstitialAvailable());
			idleMainLooper();
		}

		// Each retry time moves back 60,000 ms, so the next poll falls past the wait.
		ads.rewardedRetryTime -= 60_000;
		ads.videoInterstitialRetryTime -= 60_000;
		ads.interstitialRetryTime -= 60_000;
		// The first poll after the wait loads only the rewarded slot, and the polls for slot 4 and
		// the interstitial then start their own loads, which are available after the next idle.
		assertFalse(ads.IsAdMobVideoAvailable(0, false));
		idleMainLooper();
		assertArrayEquals(new Object[] {4, 0, 4}, callsOf("cacheRewardedVideoSucceeded").get(0));
		assertFalse("a rewarded slot loads no video interstitial", ads.IsAdMobVideoAvailable(4, false));
		assertFalse(ads.IsAdMobInterstitialAvailable());
		idleMainLooper();
		assertTrue(ads.IsAdMobVideoAvailable(4, false));
		assertTrue(ads.IsAdMobInterstitialAvailable());
	}

	@Test
	public void paidEventsAreSentOnce()
	{
		ads.InitialiseAdMob();
		idleMainLooper();
		// 1,500,000 micros becomes 1.5 in the pingback, and the event's precision type, 1, is
		// passed last.
		ads.interstitial.paidEventListener.onPaidEvent(new AdValue(1, "USD", 1_500_000));
		ads.ShowAdMobInterstitial();
		idleMainLooper();
		assertEquals("sent at the paid event, not again on close", 1, callsOf("AdMobInterstitialPingback").size());
		assertArrayEquals(new Object[] {ADAPTER, "USD", 1.5, 1}, callsOf("AdMobInterstitialPingback").get(0));

		// A paid event on the rewarded ad reports the adapter through MediatedVideo at once, and
		// its currency, value 2.5 and precision 2 are then carried in the reward call.
		ads.rewardedAd.paidEventListener.onPaidEvent(new AdValue(2, "EUR", 2_500_000));
		assertArrayEquals(new Object[] {ADAPTER}, callsOf("MediatedVideo").get(0));
		ads.ShowAdMobVideo(1, false);
		idleMainLooper();
		assertArrayEquals(new Object[] {10, 1, true, "AdMob", ADAPTER, "EUR", 2.5, 2}, callsOf("rewardUser").get(0));
	}

	@Test
	public void privacyConsentIsRecordedAndResetsAdState()
	{
		// Sets adState directly, so that applying consent can be seen to reset it: AdOnScreen
		// turns false, and status 0 and false are sent to the engine.
		ads.adState = 2;
		ads.applyPrivacyConsent(FTTMainActivity.current);
		assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent);
		assertFalse(UnityAds.debugMode);
		assertEquals(true, MetaData.committed.get("gdpr.consent"));
		assertFalse(ads.AdOnScreen());
		assertArrayEquals(new Object[] {0}, callsOf("SaveVideoStatus").get(0));
		assertArrayEquals(new Object[] {false}, callsOf("SaveInterstitialStatus").get(0));
	}
}
