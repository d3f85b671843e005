/*
 * Starts one asynchronous Google Mobile Ads load for the slot chosen by adType, after telling the
 * native side through FTTJNI that the load has begun. Each case builds a request that carries the
 * non-personalized flag and resets that slot's revenue bookkeeping in the shared FTTAdSupport
 * arrays. It then hands the SDK a load callback bound to the same FTTAdSupport, and that callback
 * reports the result later. Only the time spent inside the load call itself is logged here.
 */
package com.lannotro.ftt;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdLoadTask implements Runnable {
    public final FTTAdSupport adSupport;
    /**
     * Also serves as the index into FTTAdSupport's per-slot arrays (precisionTypes, currencyCodes,
     * mediationAdapters, revenues). Any value other than 0, 1 or 2 makes run do nothing.
     */
    public final int adType; //0 = rewarded; 1 = nonRewarded; 2 = interstitial

    /**
     * inATidx becomes adType, so it must be 0, 1 or 2 for run to load anything.
     */
    public AdLoadTask(FTTAdSupport inAdSupport, int inATidx) {
        this.adSupport = inAdSupport;
        this.adType = inATidx;
    }

    @Override
    public final void run() {
        AdRequest adRequest;
        Bundle extras;
        long startTime;

        //Now load ads
        switch (this.adType) {

            case 0: //rewarded
                // Fired before the request is built, so the native side sees the start even if the
                // load callback comes back at once.
                FTTJNI.OnVideoLoadStart();

                //load rewarded ad
                extras = new Bundle();
                // "npa" is "1" exactly when nonPersonalizedAds is true.
                extras.putString("npa", this.adSupport.nonPersonalizedAds ? "1" : "0");
                // The extras bundle is attached under AdMobAdapter, so the flag travels with the
                // request to the AdMob network.
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                // Slot 0 is set back to sentinels (-1, empty strings, -1.0), so values from an
                // earlier ad can't be read as this one's until a paid event fills them in again.
                this.adSupport.precisionTypes[0] = -1;
                this.adSupport.currencyCodes[0] = "";
                this.adSupport.mediationAdapters[0] = "";
                this.adSupport.revenues[0] = -1.0;

                startTime = System.currentTimeMillis();
                // The load returns at once and reports success or failure to RewardedLoadCallback.
                // The timing logged next covers only this synchronous part.
                RewardedAd.load(FTTMainActivity.activity, this.adSupport.rewardedAdUnitId, adRequest, new RewardedLoadCallback(this.adSupport));
                Log.d("FTTAdSupport", "mRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - startTime));

                break;

            case 1: //non-rewarded
                FTTJNI.OnNonRewardedVideoLoadStart();

                //load non-rewarded ad
                extras = new Bundle();
                extras.putString("npa", this.adSupport.nonPersonalizedAds ? "1" : "0");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                // Same reset as the rewarded case, applied to slot 1.
                this.adSupport.precisionTypes[1] = -1;
                this.adSupport.currencyCodes[1] = "";
                this.adSupport.mediationAdapters[1] = "";
                this.adSupport.revenues[1] = -1.0;

                startTime = System.currentTimeMillis();
                // The non-rewarded slot is loaded as an InterstitialAd. It differs from case 2
                // only in its start event, callback class and slot index.
                InterstitialAd.load(FTTMainActivity.activity, this.adSupport.interstitialAdUnitId, adRequest, new NonRewardedLoadCallback(this.adSupport));
                Log.d("FTTAdSupport", "mNonRewardedVideoAd.load blocking part took " + (System.currentTimeMillis() - startTime));
                break;

            case 2: //interstitial
                FTTJNI.OnInterstitialLoadStart();

                //load interstitial ad
                extras = new Bundle();
                extras.putString("npa", this.adSupport.nonPersonalizedAds ? "1" : "0");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                // Slot 2 is reset the same way before its load starts.
                this.adSupport.precisionTypes[2] = -1;
                this.adSupport.currencyCodes[2] = "";
                this.adSupport.mediationAdapters[2] = "";
                this.adSupport.revenues[2] = -1.0;

                startTime = System.currentTimeMillis();
                // InterstitialLoadCallback receives the result, so the ad is stored through that
                // path and not through the non-rewarded one.
                InterstitialAd.load(FTTMainActivity.activity, this.adSupport.interstitialAdUnitId, adRequest, new InterstitialLoadCallback(this.adSupport));
                Log.d("FTTAdSupport", "mInterstitialAd.load blocking part took " + (System.currentTimeMillis() - startTime));
                break;

            default:
                break;
        }
    }
}
