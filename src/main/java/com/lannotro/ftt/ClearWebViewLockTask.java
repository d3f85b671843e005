/*
 * Deletes webview_data.lock from the app's webview directory if the file exists. It then marks
 * FTTAdSupport as WEBVIEW_CLEARLOCKDONE and sends the native side a message naming which of four
 * outcomes happened. The state and the event are set on every path, including an exception.
 */
package com.lannotro.ftt;

import android.util.Log;

import java.io.File;

public final class ClearWebViewLockTask implements Runnable {
    public final FTTAdSupport adSupport;

    public ClearWebViewLockTask(FTTAdSupport inAdSupport) {
        this.adSupport = inAdSupport;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();

        String msg;
        try {
            // getDir creates the directory if it is absent, and mode 0 makes it private to the
            // app.
            String webDirPath = FTTMainActivity.activity.getApplicationContext().getDir("webview", 0).getPath();
            File file = new File(webDirPath, "webview_data.lock");
            if (file.exists()) {
                boolean deletedLockFile = file.delete();
                Log.d("FTTAdSupport", "Web view lock file delete success = " + (deletedLockFile ? "true" : "false"));
                msg = "Clear WebView Lock" + (deletedLockFile ? " File Deleted" : " Delete Failed");
            } else {
                Log.d("FTTAdSupport", "Web view lock file doesn't exist");
                msg = "Clear WebView Lock No File";
            }
        } catch (Exception e) {
            e.toString();
            msg = "Clear WebView Lock Exception";
        }

        Log.d("FTTAdSupport", "Clearing web view lock took " + (System.currentTimeMillis() - startTime));
        // Set after the timing log and before the event, so native code handling the message sees
        // the new state.
        this.adSupport.initState = FTTAdSupport.InitState.WEBVIEW_CLEARLOCKDONE;
        FTTJNI.OnAdMobInitEvent(msg);
    }
}
