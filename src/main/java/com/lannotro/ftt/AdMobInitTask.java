/*
 * Initializes the Google Mobile Ads SDK on whatever thread runs this task. When the SDK reports
 * completion, it marks the shared FTTAdSupport as INITIALIZED and tells the native side. Both the
 * blocking and the asynchronous durations are measured from the same start time.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdMobInitTask implements Runnable {
    public final FTTAdSupport adSupport;

    public AdMobInitTask(FTTAdSupport inAdSupport) {
        this.adSupport = inAdSupport;
    }

    @Override
    public final void run() {
        // Declared final so the anonymous listener can capture it, which lets the completion log
        // measure from the same start.
        final long startTime = System.currentTimeMillis();

        MobileAds.initialize(FTTMainActivity.activity, new OnInitializationCompleteListener() {
            @Override
            public final void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("FTTAdSupport", "MobileAds.initialize asynchronous part took " + (System.currentTimeMillis() - startTime));
                // Set before the native event, so native code reacting to the event already sees
                // INITIALIZED.
                adSupport.initState = FTTAdSupport.InitState.INITIALIZED;
                FTTJNI.OnAdMobInitEvent("Initialized AdMob");
            }
        });

        Log.d("FTTAdSupport", "MobileAds.initialize blocking part took " + (System.currentTimeMillis() - startTime));
    }
}
