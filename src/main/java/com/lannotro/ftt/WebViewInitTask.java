/*
 * Constructs and discards one WebView, then marks FTTAdSupport as WEBVIEW_DONE and notifies native
 * code. A failure is only logged, so the state change and the event happen either way.
 */
package com.lannotro.ftt;

import android.util.Log;
import android.webkit.WebView;

public final class WebViewInitTask implements Runnable {
    public final FTTAdSupport adSupport;

    public WebViewInitTask(FTTAdSupport inAdSupport) {
        this.adSupport = inAdSupport;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();

        try {
            // Only construction is timed here; the instance is not kept.
            new WebView(FTTMainActivity.activity);
        }
        catch (Exception e) {
            String msg = "WebView init failed - " + e.getMessage();
            Log.d("FTTAdSupport", msg);
        }
        Log.d("FTTAdSupport", "WebView initialisation took " + (System.currentTimeMillis() - startTime));
        this.adSupport.initState = FTTAdSupport.InitState.WEBVIEW_DONE;
        FTTJNI.OnAdMobInitEvent("Initialized WebView");
    }
}
