/*
 * Manages AdMob full-screen ads: a plain interstitial, a rewarded ad and a non-rewarded video
 * interstitial, each held in its own field once loaded. Loads and shows are posted to the UI
 * thread of FTTMainActivity.current. Each load is skipped while its ad is held, while its caching
 * or loading flag is set, or within 60000 ms of its last failure. The pending revenue fields are
 * shared by grantReward, sendAdMobPingback and the rewarded load, which send or reset them.
 * IsAdMobVideoAvailable and IsAdMobInterstitialAvailable report readiness and also start a load of
 * whatever is missing, so polling them keeps ads cached.
 */
package com.lannotro.ftt;

import android.util.Log;

import app.ads.InterstitialAdCallback;
import app.ads.InterstitialPaidListener;
import app.ads.FullScreenCallback;
import app.ads.PaidEventListener;
import app.ads.VideoInterstitialCallback;
import app.ads.VideoInterstitialPaidListener;

import app.log.DebugLogger;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public abstract class FTTAdSupport
{
    /**
     * Read by AdOnScreen, where 2 means an ad is showing; applyPrivacyConsent resets it to 0 and
     * saves it through FTTJNI.
     */
    public int adState = 0;
    /**
     * Slot whose reward is paid when the rewarded ad reports a reward; ShowAdMobVideo sets it, and
     * grantReward and the start of each rewarded load reset it to 0.
     */
    public int pendingRewardSlot = 0;
    /**
     * Indexed by slot: 0 selects the rewarded ad and any other value the video interstitial. It
     * must have an entry for every slot passed in, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] adTypes;
    /**
     * Reward paid per slot, indexed like adTypes and filled through setRewardAmount.
     */
    public int[] rewardAmounts;
    /**
     * Gates both availability checks; ShutdownAdMob clears it.
     */
    public boolean adMobInitialised = false;
    /**
     * Set while a rewarded load is in flight so repeated requestAds calls don't start a second
     * one; both load callbacks clear it.
     */
    public boolean rewardedCaching = false;
    /**
     * Same role as rewardedCaching, for the video interstitial load.
     */
    public boolean videoInterstitialCaching = false;
    /**
     * Same role for the plain interstitial load in LoadAdMobInterstitial.
     */
    public boolean interstitialLoading = false;

    /**
     * Both ids must be set before a load; the video interstitial is also loaded from
     * interstitialAdUnitId.
     */
    public String interstitialAdUnitId = null;
    public String rewardedAdUnitId = null;

    /**
     * Non-null means a rewarded ad is loaded and ready to show; onAdLoaded sets it and a failed
     * load sets it to null.
     */
    public RewardedAd rewardedAd = null;
    public InterstitialAd interstitial;
    public InterstitialAd videoInterstitial = null;

    /**
     * Pending revenue details, where "", "", -1.0 and -1 mean none; grantReward and
     * sendAdMobPingback send them and then restore these values.
     */
    public String pendingCurrency = "";
    public String pendingAdId = "";
    public double pendingValue = -1.0;
    public int pendingPrecision = -1;
    /**
     * Once true, sendAdMobPingback does nothing, so the pingback goes out at most once while it
     * stays set.
     */
    public boolean pingbackSent = false;

    /**
     * Set by ShowAdMobInterstitial right after show is called, not from a content callback.
     */
    public boolean interstitialDisplayed = false;

    /**
     * Epoch ms of each ad kind's last load failure. Starting at 0 means the first load is not
     * throttled, since the current time is far more than 60000 ms past the epoch.
     */
    public long rewardedRetryTime = 0L;
    public long videoInterstitialRetryTime = 0L;
    public long interstitialRetryTime = 0L;

    /**
     * Static, so it works on whichever instance is passed. It sends the pending revenue through
     * the interstitial pingback, then resets the fields so a later send sees the none values.
     */
    public static void sendAdMobPingback(FTTAdSupport support)
    {
        if(!support.pingbackSent) {
            support.pingbackSent = true;
            FTTJNI.AdMobInterstitialPingback(support.pendingCurrency, support.pendingAdId, support.pendingValue, support.pendingPrecision);
            support.pendingPrecision = -1;
            support.pendingValue = -1.0;
            support.pendingAdId = "";
            support.pendingCurrency = "";
        }
    }

    /**
     * True only when adState is 2; every other value, including the 0 set by applyPrivacyConsent,
     * reports no ad on screen.
     */
    public boolean AdOnScreen()
    {
        if( adState == 2 )
        {
            return true;
        }

        return false;
    }

    public void InitialiseAdMob()
    {

        // runOnUiThread calls the Thread object's run, which runs the wrapped Runnable on the UI
        // thread; no new thread is started. requestAds and LoadAdMobInterstitial post again
        // themselves, so the loads start one UI-thread turn later.
        FTTMainActivity.current.runOnUiThread(new Thread(new Runnable() {
            public void run() {

                // Asks for both the rewarded ad and the video interstitial, then the plain
                // interstitial; each load applies its own skip checks.
                requestAds(true, true);
                LoadAdMobInterstitial();

            }
        }));
    }

    public boolean IsAdMobInitialised()
    {
        return adMobInitialised;
    }

    /**
     * When AdMob isn't marked initialised or no interstitial is held, this starts a load and
     * returns false, so a poller sees true only on a later call, once onAdLoaded has stored the
     * ad.
     */
    public boolean IsAdMobInterstitialAvailable()
    {
        if(adMobInitialised && interstitial != null)
        {
            return true;
        }
        LoadAdMobInterstitial();
        return false;
    }

    public boolean IsAdMobInterstitialDisplayed() {
        return interstitialDisplayed;
    }

    /**
     * Checks the ad kind chosen by adTypes[slot], and when that ad is missing requests only that
     * kind and returns false. Example: adTypes[1] = 0 with no rewarded ad gives requestAds(true,
     * false) and a false result.
     */
    public boolean IsAdMobVideoAvailable(final int slot,final boolean displayLoadingScreen)
    {
        if(adMobInitialised)
        {
            if(adTypes[slot] == 0)
            {

                if (rewardedAd != null)
                {
                    return true;
                }
                else {
                    requestAds(true, false);
                }

            }
            else
            {
                if (videoInterstitial != null)
                {
                    return true;
                }
                else {
                    requestAds(false, true);
                }
            }
        }
        return false;
    }

    /**
     * Reflects only the rewarded load, not the video interstitial load.
     */
    public boolean IsAdMobVideoCaching()
    {
        return rewardedCaching;
    }

    public void LoadAdMobInterstitial()
    {
        FTTMainActivity.current.runOnUiThread(new Thread(new InterstitialLoader() {
            public void run() {
                // Skip checks run in order: an ad already held, a load already in flight, then the
                // back-off after a failure.
                if (interstitial != null) {
                    return;
                }
                if (interstitialLoading) {
                    return;
                }
                // 30 * 2000 is 60000 ms. Example: a failure at time T and a call at T + 45000
                // gives 45000 < 60000, so no load; a call at T + 61000 starts one.
                if ((System.currentTimeMillis() - interstitialRetryTime) < 30 * 2000) {
                    return;
                }
                // Set before the asynchronous load so another posted run returns at the check
                // above until a callback clears the flag.
                interstitialLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(FTTMainActivity.current, interstitialAdUnitId, adRequest, new LoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored first so the listener setup below and
                        // IsAdMobInterstitialAvailable see the loaded ad.
                        interstitial = ad;
                        Log.d("FTTAdSupport", "AdMob interstitial loaded.");

                        interstitialLoading = false;
                        interstitial.setOnPaidEventListener(new InterstitialPaidListener(this));
                        if(interstitial.getResponseInfo()!=null) {

                            new StringBuilder("AdMob interstitial - adapter class name: ").append(interstitial.getResponseInfo().getMediationAdapterClassName()).toString();
                        }
                        interstitial.setFullScreenContentCallback(new InterstitialAdCallback(this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("FTTAdSupport", loadAdError.getMessage());
                        // Failure clears the flag and stamps interstitialRetryTime, which starts
                        // the 60000 ms back-off checked above.
                        interstitial = null;

                        interstitialLoading = false;
                        interstitialRetryTime = System.currentTimeMillis();
                    }
                });

            }
        }));


    }

    public void ShowAdMobInterstitial()
    {
        FTTMainActivity.current.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                if(interstitial != null) {
                    // The mediation adapter class name goes to FTTJNI before show is called.
                    FTTJNI.interstitialAboutToPlay(interstitial.getResponseInfo().getMediationAdapterClassName());
                    interstitial.show(FTTMainActivity.current);
                    interstitialDisplayed = true;
                }
                else
                {
                    Log.d("FTTAdSupport", "AdMob interstitial wasn't ready yet");
                }
            }
        }));

    }

    public void ShowAdMobVideo(final int slot,final boolean displaySplash)
    {
        DebugLogger.log("FTTAdSupport", "Display AdMob Video");
        // Stored before posting, because the reward listener and grantReward read the slot from
        // this field when the reward arrives rather than using the captured slot.
        pendingRewardSlot = slot;
        FTTMainActivity.current.runOnUiThread(new Thread(new Runnable() {
            public void run() {

                // Same dispatch as IsAdMobVideoAvailable: 0 shows the rewarded ad, any other value
                // the video interstitial.
                if (adTypes[slot] == 0) {
                    if (rewardedAd != null) {
                        Log.d("FTTAdSupport", "AdMob showing rewarded video");

                        // With displaySplash false, FTTJNI.videoAboutToPlay is skipped and the ad
                        // is shown directly.
                        if (displaySplash)
                        {
                            FTTJNI.videoAboutToPlay(rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        }
                        rewardedAd.show(FTTMainActivity.current, new OnUserEarnedRewardListener() {
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // Handle the reward.
                                Log.d("FTTAdSupport", "AdMob rewarded video earned reward");
                                // Pays the amount stored for the current pendingRewardSlot, with
                                // completed set to true and provider "AdMob".
                                grantReward(rewardAmounts[pendingRewardSlot], true, "AdMob");

                            }
                        });

                    } else {
                        Log.d("FTTAdSupport", "AdMob rewarded video wasn't ready yet");
                    }
                } else {
                    // Shown without an OnUserEarnedRewardListener; only the callbacks attached
                    // when it loaded in requestAds run.
                    if (videoInterstitial != null) {
                        if (displaySplash) {                        FTTJNI.videoAboutToPlay(videoInterstitial.getResponseInfo().getMediationAdapterClassName());
                        }
                        videoInterstitial.show(FTTMainActivity.current);
                    } else {
                        Log.d("FTTAdSupport", "AdMob non-rewarded video wasn't ready yet");
                    }
                }
            }
        }));
    }



    /**
     * Only clears the flag: held ads stay in their fields and the availability checks then report
     * false, but the Show methods don't check it.
     */
    public void ShutdownAdMob()
    {
        adMobInitialised = false;

    }

    /**
     * rewardAmount is passed first, ahead of the slot. Pending revenue goes out with this reward and is
     * then cleared, so it is attached to at most one grant.
     */
    public void grantReward(int rewardAmount, boolean completed, String provider) {
        FTTJNI.rewardUser(rewardAmount, pendingRewardSlot, completed, provider, pendingCurrency, pendingAdId, pendingValue, pendingPrecision);
        pendingPrecision = -1;
        pendingValue = -1.0;
        pendingAdId = "";
        pendingCurrency = "";
        // The slot resets to 0 as well, so a reward reported before another ShowAdMobVideo call is
        // paid for slot 0.
        pendingRewardSlot = 0;
    }


    /**
     * Handles the rewarded and the video interstitial loads in one posted run, each with its own
     * held, in-flight and back-off checks. Example: requestAds(true, true) with a rewarded ad
     * already held still loads the video interstitial.
     */
    public void requestAds(final boolean loadRewarded, final boolean loadVideoInterstitial) {
        FTTMainActivity.current.runOnUiThread(new Thread(new RewardedLoader() {
            public void run() {

                // Request a new ad if one isn't already loaded.

                AdRequest adRequest = new AdRequest.Builder().build();

                // A skipped rewarded load leaves the block only, so the interstitial is still
                // requested.
                rewardedLoad:
                if (loadRewarded) {

                    if ((rewardedAd != null)) {
                        break rewardedLoad;
                    }
                    if (rewardedCaching) {
                        break rewardedLoad;
                    }

                    // don't retry loading within a minute of the last failure
                    if ((System.currentTimeMillis() - rewardedRetryTime) < (30 * 2000)) {
                        break rewardedLoad;
                    }

                    rewardedCaching = true;

                    // Pending revenue and slot are reset when a rewarded load starts, so the load
                    // callbacks below report pendingRewardSlot as 0 unless ShowAdMobVideo ran in
                    // between.
                    pendingPrecision = -1;
                    pendingValue = -1.0;
                    pendingAdId = "";
                    pendingCurrency = "";
                    pendingRewardSlot = 0;

                    RewardedAd.load(FTTMainActivity.current, rewardedAdUnitId,
                            adRequest, new Loaded() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error.
                                    Log.d("FTTAdSupport", loadAdError.getMessage());
                                    rewardedAd = null;
                                    rewardedCaching = false;
                                    rewardedRetryTime = System.currentTimeMillis();
                                    // Reported with provider -1 and the AdMob error code.
                                    FTTJNI.cacheRewardedVideoFailed(-1, pendingRewardSlot, loadAdError.getCode(), 4);
                                }

                                @Override
                                public void onAdLoaded(RewardedAd inAd) {
                                    rewardedAd = inAd;

                                    Log.d("FTTAdSupport", "Ad was loaded.");
                                    // Stays -1 when there is no response info or no name matches.
                                    // The checks run in order on the lowercased adapter class name
                                    // and the first match wins; a name containing "unity" gives 1.
                                    int provider = -1;
                                    if (rewardedAd.getResponseInfo() != null) {

                                        String providerName = rewardedAd.getResponseInfo().getMediationAdapterClassName().toLowerCase();
                                        if (providerName.contains("adcolony")) {
                                            provider = 0;
                                        } else if (providerName.contains("unity")) {
                                            provider = 1;
                                        } else if (providerName.contains("applovin")) {
                                            provider = 2;
                                        } else if (providerName.contains("facebook")) {
                                            provider = 3;
                                        } else if (providerName.contains("admob")) {
                                            provider = 4;
                                        }
                                    }
                                    // Cleared after the provider is worked out and before FTTJNI
                                    // hears of the success.
                                    rewardedCaching = false;
                                    FTTJNI.cacheRewardedVideoSucceeded(provider, pendingRewardSlot, 4);
                                    if (rewardedAd.getResponseInfo() != null) {
                                        new StringBuilder("AdMob rewarded - adapter class name: ").append(rewardedAd.getResponseInfo().getMediationAdapterClassName()).toString();
                                    }
                                    // The listeners receive this Loaded callback; its parent field
                                    // leads to the RewardedLoader and, through the inherited
                                    // adSupport, to FTTAdSupport.
                                    rewardedAd.setOnPaidEventListener(new PaidEventListener(this));
                                    rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this));
                                }
                            });
                }
                // This part is last in run and its checks return from run, so any step added after
                // it would also be skipped by those returns.
                if (loadVideoInterstitial) {

                    if (videoInterstitial != null) {
                        return;
                    }
                    if (videoInterstitialCaching) {
                        return;
                    }

                    // don't retry loading within a minute of the last failure
                    if ((System.currentTimeMillis() - videoInterstitialRetryTime) < (30 * 2000)) {
                        return;
                    }

                    videoInterstitialCaching = true;

                    // Loads from the same ad unit as the plain interstitial but stores into
                    // videoInterstitial with its own flags and back-off.
                    InterstitialAd.load(FTTMainActivity.current, interstitialAdUnitId,
                            adRequest, new LoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd inAd) {
                                    videoInterstitial = inAd;

                                    Log.d("FTTAdSupport", "Ad was loaded.");
                                    videoInterstitialCaching = false;

                                    if (videoInterstitial.getResponseInfo() != null) {
                                        new StringBuilder("AdMob non-rewarded - adapter class name: ").append(videoInterstitial.getResponseInfo().getMediationAdapterClassName()).toString();
                                    }
                                    // The video interstitial gets listeners that grant a reward,
                                    // unlike the plain interstitial.
                                    videoInterstitial.setOnPaidEventListener(new VideoInterstitialPaidListener(this));
                                    videoInterstitial.setFullScreenContentCallback(new VideoInterstitialCallback(this));
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error.
                                    Log.d("FTTAdSupport", loadAdError.getMessage());
                                    // Failure clears the flag and stamps
                                    // videoInterstitialRetryTime, starting the 60000 ms back-off.
                                    videoInterstitial = null;
                                    videoInterstitialCaching = false;
                                    videoInterstitialRetryTime = System.currentTimeMillis();
                                }
                            });
                }
            }
        }));
    }


    /**
     * The Runnable that LoadAdMobInterstitial posts. Its LoadCallback stores the interstitial and
     * hands itself to the interstitial's listeners, which reach this object through it.
     */
    public abstract class InterstitialLoader implements Runnable {
        /**
         * The enclosing FTTAdSupport, captured so callbacks nested in the loader can reach it
         * through parent.adSupport.
         */
        public final FTTAdSupport adSupport = FTTAdSupport.this;

        /**
         * Extended anonymously inside LoadAdMobInterstitial's run; being inner to the loader ties
         * each callback to the loader that created it.
         */
        public abstract class LoadCallback extends InterstitialAdLoadCallback {
            /**
             * Back-reference from the callback to the loader that created it.
             */
            public final InterstitialLoader parent = InterstitialLoader.this;
        }
    }

    /**
     * The Runnable that requestAds posts. Loaded stores the rewarded ad; the inherited
     * RewardedVideoLoader.LoadCallback stores the non-rewarded video interstitial.
     */
    public abstract class RewardedLoader extends RewardedVideoLoader implements Runnable {
        /**
         * Extended anonymously for the rewarded load in requestAds.
         */
        public abstract class Loaded extends RewardedAdLoadCallback {
            /**
             * Back-reference to the posting RewardedLoader, whose adSupport is inherited from
             * RewardedVideoLoader.
             */
            public final RewardedLoader parent = RewardedLoader.this;
        }
    }

    /**
     * Base of RewardedLoader that supplies adSupport and the video interstitial LoadCallback; both
     * nested callbacks need a RewardedLoader instance to be created.
     */
    public abstract class RewardedVideoLoader {
        public final FTTAdSupport adSupport = FTTAdSupport.this;

        /**
         * Inside RewardedLoader's run the simple name LoadCallback resolves to this class, not
         * InterstitialLoader.LoadCallback.
         */
        public abstract class LoadCallback extends InterstitialAdLoadCallback {
            public final RewardedVideoLoader parent = RewardedVideoLoader.this;
        }
    }

    /**
     * slot must be within rewardAmounts, which must already be allocated, or this throws.
     */
    public void setRewardAmount(int slot, int amount)
    {
        rewardAmounts[slot] = amount;
    }


    /**
     * Consent is set to true for AppLovin and, through committed metadata, for Unity Ads;
     * afterwards adState goes back to 0 and both the video and interstitial status are saved
     * through FTTJNI.
     */
    public void applyPrivacyConsent(FTTMainActivity activity) {
        UnityAds.setDebugMode(false); // Disable Unity Ads debug mode.

        AppLovinPrivacySettings.setHasUserConsent(true, activity);

        // Set the consent to be true for Unity Ads.
        MetaData metaData = new MetaData(activity);
        metaData.set("gdpr.consent", true);
        // The Unity Ads metadata takes effect only once committed.
        metaData.commit();

        adState = 0;
        FTTJNI.SaveVideoStatus(adState);
        FTTJNI.SaveInterstitialStatus(false);

    }
}
