/*
 * Hosts a game whose engine is driven through static FTTJNI calls, and keeps the most recently
 * created instance in `current` so that static getters can hand its manager fields to callers,
 * several of them returning null when no instance exists. onCreate sets up device info, billing,
 * window layout, graphics options read from a file, a boot-attempt count that can switch on safe
 * mode, and a rotation sensor. onStart hands the asset manager and save directory to FTTJNI and
 * starts an advertising-ID lookup. onPause and onResume block on a shared monitor until the GL or
 * Vulkan render thread reaches the requested state, and they swap a network callback. The static
 * flags isDisabled and safeMode gate most lifecycle work, and touches are forwarded pointer by
 * pointer to FTTJNI.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.ads.KinesisEventSubmitter;
import app.ads.AdInitListener;
import app.ads.AppView;
import app.ads.VkSurfaceView;
import app.ads.ReachabilityMonitor;
import app.ads.BaseCallback;
import app.ads.GlRenderView;
import app.audience.FBAudienceManager;
import app.log.DebugLogger;
import c.b.b.util.StringHelpers;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FTTMainActivity extends Activity {
    /**
     * Dereferenced without a null check in onPause, onResume, onStart and onStop, so it must be
     * set before those callbacks run; only onRestart tolerates null.
     */
    public FTTAnalyticsManager analyticsManager;
    public FBAudienceManager fbAudienceManager;
    /**
     * Null-checked before each use; onResume cancels timed notifications through it, and onStop
     * sends them again.
     */
    public FTTPushNotifications pushNotifications;
    public FTTFacebookManager facebookManager;
    /**
     * Created in onCreate; stays null while isDisabled is set, because onCreate returns before
     * this point.
     */
    public FTTHttpDownloadManager httpDownloadManager;

    public FTTNativeDialog nativeDialog;

    public FTTBootManager bootManager;

    public BaseCallback billingClient;
    /**
     * Created in onCreate and also stored as the static FTTIAP.listener before billing setup
     * starts.
     */
    public FTTIAP iap;

    /**
     * onPause and onResume drive this GL view's render thread when it is set; the Vulkan view is
     * used only when this one is null.
     */
    public AppView glSurfaceView;
    public VkSurfaceView vkSurfaceView;

    /**
     * Returns the static adSupport, but only while some instance exists, so it is null before the
     * first onCreate even if adSupport is already set.
     */
    public static Object GetAdSupport() {
        FTTAdSupport adSupport;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            adSupport = null;
        } else {
            adSupport = currentActivity.adSupport;
        }
        return adSupport;
    }

    public static Object GetAnalyticsManager() {
        FTTAnalyticsManager aManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            aManager = null;
        } else {
            aManager = currentActivity.analyticsManager;
        }
        return aManager;
    }

    /**
     * Uses the label string resource when labelRes is nonzero, else the raw nonLocalizedLabel;
     * `current` must be non-null.
     */
    public static String GetApplicationName() {
        ApplicationInfo applicationInfo = current.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : current.getString(stringId);
    }

    public static Object GetBootManager() {
        FTTBootManager bManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            bManager = null;
        } else {
            bManager = currentActivity.bootManager;
        }
        return bManager;
    }

    public static Object GetFBAudienceManager() {
        FBAudienceManager fbManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            fbManager = null;
        } else {
            fbManager = currentActivity.fbAudienceManager;
        }
        return fbManager;
    }

    public static Object GetFacebookManager() {
        FTTFacebookManager fbManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            fbManager = null;
        } else {
            fbManager = currentActivity.facebookManager;
        }
        return fbManager;
    }

    /**
     * Always returns null.
     */
    public static Object GetGooglePlusManager() {
        return null;
    }

    public static Object GetHttpDownloadManager() {
        FTTHttpDownloadManager hdManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            hdManager = null;
        } else {
            hdManager = currentActivity.httpDownloadManager;
        }
        return hdManager;
    }

    public static Object GetNativeDialog() {
        FTTNativeDialog nd;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            nd = null;
        } else {
            nd = currentActivity.nativeDialog;
        }
        return nd;
    }

    public static String GetPackageName() {
        return current.getPackageName();
    }

    public static Object GetPushNotifications() {
        FTTPushNotifications pnManager;
        FTTMainActivity currentActivity = current;
        if (currentActivity == null) {
            pnManager = null;
        } else {
            pnManager = currentActivity.pushNotifications;
        }
        return pnManager;
    }

    /**
     * Returns -1 when the package lookup fails; like the other version and name getters, it needs
     * `current` to be set.
     */
    public static int GetVersionCode() {
        try {
            return current.getPackageManager().getPackageInfo(current.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            StringHelpers.newBuilderOf("GetVersionCode() ").append(ex.toString()).toString();
            return -1;
        }
    }

    /**
     * Returns the literal "VersionNumberNotFound" instead of null when the lookup fails.
     */
    public static String GetVersionNumber() {
        try {
            return current.getPackageManager().getPackageInfo(current.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            StringHelpers.newBuilderOf("GetVersionNumber() ").append(ex.toString()).toString();
            return "VersionNumberNotFound";
        }
    }

    /**
     * Opens a file from the app's files directory in an external viewer through a content URI,
     * returning silently when that directory is null. FileProvider.getUriForFile throws if
     * providerTag does not match a declared provider authority or if the file lies outside its
     * configured paths.
     */
    public static void OpenDocsFile(String filename, String providerTag) {
        Application application = current.getApplication();
        File docsFolder = FTTFileManager.getFilesDirectory(application);
        if (docsFolder == null) {
            return;
        }
        File file = new File(docsFolder, filename);
        Uri uriForFile = FileProvider.getUriForFile(application, providerTag, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uriForFile);
        // Grants the receiving app temporary read access to the content URI, which it could not
        // open otherwise.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        current.startActivity(intent);
    }

    /**
     * Only stores the values in the static fields; nothing else in this class reads them.
     */
    public static void SetViewport(int w, int h) {
        viewportWidth = w;
        viewportHeight = h;
    }

    /**
     * Initializes the Mobile Ads SDK only when the static adSupport has been set, passing it to
     * the listener that receives the initialization result.
     */
    public static void StartAdNetworks() {
        FTTAdSupport adSupport = FTTMainActivity.adSupport;
        if (adSupport != null) {
            MobileAds.initialize(current, new AdInitListener(adSupport));
        }
    }

    /**
     * Does not finish the activity or the process; it brings the home screen to the front, so the
     * game keeps running in the background.
     */
    public static void TerminateApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        current.startActivity(startMain);
    }

    /**
     * Runs the advertising-ID lookup on a pool thread because getAdvertisingIdInfo blocks;
     * onPostExecute then stores the result on the main thread.
     */
    public class FetchAdvertisingIdTask extends AsyncTask<String, Void, String> {
        public FetchAdvertisingIdTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Placeholder returned when no info comes back or the user has limited ad tracking, so
            // FTTDeviceManager.gaid then holds this text instead of an ID.
            String id = "did not find GAID... sorry";
            AdvertisingIdClient.Info adInfo = null;
            try {
                AdvertisingIdClient.Info adInfo2 = AdvertisingIdClient.getAdvertisingIdInfo(FTTMainActivity.current);
                if (adInfo2 == null || adInfo2.isLimitAdTrackingEnabled()) {
                    return id;
                }
                adInfo = adInfo2;
            } catch (IOException ex) {
                StringHelpers.newBuilderOf("GetGAIDTask() ").append(ex.toString()).toString();
                ex.printStackTrace();
                // Retry once after an I/O failure
                try {
                    // The retry catches every exception and leaves adInfo null, so a second
                    // failure ends in a null return.
                    AdvertisingIdClient.Info adInfo3 = AdvertisingIdClient.getAdvertisingIdInfo(FTTMainActivity.current);
                    if (adInfo3 == null || adInfo3.isLimitAdTrackingEnabled()) {
                        return id;
                    }
                    adInfo = adInfo3;
                } catch (Exception ex2) {
                    StringHelpers.newBuilderOf("GetGAIDTask() ").append(ex.toString()).toString();
                }
            } catch (GooglePlayServicesNotAvailableException ex) {
                StringHelpers.newBuilderOf("GetGAIDTask() ").append(ex.toString()).toString();
                ex.printStackTrace();
            } catch (GooglePlayServicesRepairableException ex) {
                StringHelpers.newBuilderOf("GetGAIDTask() ").append(ex.toString()).toString();
                ex.printStackTrace();
            }
            // The method ends with one of three results: the real ID, the placeholder text, or
            // null after Play Services errors or a failed retry.
            if (adInfo != null) {
                return adInfo.getId();
            }
            return null;
        }

        @Override
        public void onPostExecute(String advertisingId) {
            // Runs on the main thread and overwrites the stored ID on every onStart launch,
            // including with null.
            FTTDeviceManager.gaid = advertisingId;
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, then raises
     * maxScreenDimension if the visible frame has grown.
     */
    public void applyImmersiveMode() {
        Window decorWindow = getWindow();
        View decorView = decorWindow.getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            Rect visibleFrame = new Rect();
            decorWindow.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            // Width uses right minus left, but height uses bottom alone, so a frame of (0, 63,
            // 1080, 2340) gives max(1080, 2340) = 2340; the field only ever grows here.
            int dimension = Math.max(visibleFrame.right - visibleFrame.left, visibleFrame.bottom);
            if (dimension > this.maxScreenDimension) {
                this.maxScreenDimension = dimension;
            }
        }
    }

    public static int viewportWidth;
    public static int viewportHeight;
    public static FTTAdSupport adSupport;

    /**
     * Forwards every activity result to the Facebook manager when one exists, after the default
     * handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FTTFacebookManager fbManager = this.facebookManager;
        if (fbManager != null) {
            fbManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is never called, so the back button never finishes the activity by default; the engine
     * decides what happens, and the key is ignored while disabled.
     */
    @Override
    public void onBackPressed() {
        if (isDisabled) {
            return;
        }
        FTTJNI.backButtonPressed();
    }

    /**
     * Only logs the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLogger.debug("FTTMainActivity", "onConfigurationChanged (Configuration.ORIENTATION_LANDSCAPE)");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLogger.debug("FTTMainActivity", "onConfigurationChanged (Configuration.ORIENTATION_PORTRAIT)");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the isDisabled check so that the static getters see this instance even
        // in disabled mode.
        current = this;
        if (isDisabled) {
            super.onCreate(savedInstanceState);
            return;
        }
        // The JNI environment is set up before super.onCreate and before any other FTTJNI call in
        // this method.
        FTTJNI.getJNIEnv(getApplicationContext());
        FTTDeviceManager.GetCPUCores();
        super.onCreate(savedInstanceState);
        this.httpDownloadManager = new FTTHttpDownloadManager();

        this.bootManager = new FTTBootManager();
        FTTJNI.setupCallbacks();
        FTTDeviceManager.initDeviceInfo(this);
        int sdkInt = Build.VERSION.SDK_INT;
        // On Android 10 and later, other apps are blocked from capturing this app's audio output.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_NONE);
            }
        }
        FTTJNI.setIsAmazon();
        FTTJNI.onCreate();
        this.iap = new FTTIAP();
        // The static listener is set before startBillingSetup so that billing callbacks have a
        // receiver.
        FTTIAP.listener = this.iap;
        FTTIAP.startBillingSetup(this);
        Window wnd = getWindow();
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = wnd.getAttributes();
            // Android 11 and later allow drawing into display cutouts on every edge; Android 9 and
            // 10 allow it on the short edges only.
            if (sdkInt >= Build.VERSION_CODES.R) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            wnd.setAttributes(lp);
        }
        applyImmersiveMode();
        Rect frame = new Rect();
        wnd.getDecorView().getWindowVisibleDisplayFrame(frame);
        // Sets the starting value directly, so later applyImmersiveMode calls can only increase it
        // from here.
        this.maxScreenDimension = Math.max(frame.right - frame.left, frame.bottom);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Passes the physical screen diagonal in inches: sqrt((w/xdpi)^2 + (h/ydpi)^2). For
        // example, 1080x2340 pixels at 400 dpi gives sqrt(2.7^2 + 5.85^2), which is about 6.44.
        FTTJNI.SetScreenSize((float) Math.sqrt(((((double) dm.widthPixels) / ((double) dm.xdpi)) * (((double) dm.widthPixels) / ((double) dm.xdpi))) + ((((double) dm.heightPixels) / ((double) dm.ydpi)) * (((double) dm.heightPixels) / ((double) dm.ydpi)))));
        wnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        FTTGraphicsOptions.context = getApplicationContext();
        // The three options stay 0 when the file is missing, unreadable or of another format
        // version.
        int resolution = 0;
        int aliasing = 0;
        int quality = 0;
        // The options file starts with a format version; only version 0 is read
        try {
            FileInputStream fileStream = FTTGraphicsOptions.context.openFileInput("GraphicsOptions.bin");
            if (fileStream != null) {
                DataInputStream dataInputStream = new DataInputStream(fileStream);
                try {
                    if (dataInputStream.readInt() == 0) {
                        // Each value is clamped to its range: resolution 0..3, aliasing 0..5,
                        // quality 0..4, so a stored 7 becomes 3 and -2 becomes 0. If the file ends
                        // early, the exception is caught and the options not yet read stay 0.
                        resolution = Math.max(0, Math.min(dataInputStream.readInt(), 3));
                        aliasing = Math.max(0, Math.min(dataInputStream.readInt(), 5));
                        quality = Math.max(0, Math.min(dataInputStream.readInt(), 4));
                    }
                } finally {
                    dataInputStream.close();
                }
            }
        } catch (Exception ex) {
            StringHelpers.newBuilderOf("LoadFile() ").append(ex.toString()).toString();
            ex.printStackTrace();
        }
        FTTGraphicsOptions.SetGraphicsOption(0, 0, resolution);
        FTTGraphicsOptions.SetGraphicsOption(1, 0, aliasing);
        FTTGraphicsOptions.SetGraphicsOption(2, 0, quality);
        // Repeated failed boots (tracked in "BootAttempts") switch the game into safe mode
        boolean enterSafeMode = false;
        // A device that requires GL ES 3 but lacks it goes straight into safe mode without reading
        // the boot counter.
        if (!FTTDeviceManager.requiresGlEs3 || FTTDeviceManager.supportsGlEs3()) {
            StringBuffer stringBuffer = new StringBuffer("");
            Integer bootNumber = 0;
            try {
                FileInputStream safeModeStream = current.getApplicationContext().openFileInput("BootAttempts");
                if (safeModeStream != null) {
                    // Reads the whole file one byte at a time as characters, so its content must
                    // be the decimal text of the previous count.
                    while (true) {
                        int read = safeModeStream.read();
                        if (read == -1) {
                            break;
                        }
                        stringBuffer.append((char) read);
                    }
                    safeModeStream.close();
                    // Stored text "2" gives bootNumber 3, which marks the boot number saved
                    // without safe mode; "3" gives 4, which enters safe mode. A missing file
                    // leaves bootNumber at 0.
                    bootNumber = Integer.valueOf(Integer.parseInt(new String(stringBuffer)) + 1);
                }
            } catch (FileNotFoundException e) {
                StringHelpers.newBuilderOf("ShouldEnterSafeMode() ").append(e.toString()).toString();
                e.printStackTrace();
            } catch (IOException e) {
                StringHelpers.newBuilderOf("ShouldEnterSafeMode() ").append(e.toString()).toString();
                e.printStackTrace();
            } catch (NumberFormatException e) {
                StringHelpers.newBuilderOf("ShouldEnterSafeMode() ").append(e.toString()).toString();
                e.printStackTrace();
                // Content that cannot be parsed counts as the first boot.
                bootNumber = 1;
            }
            enterSafeMode = false;
            FTTBootManager.SetBootNumber(bootNumber);
            FTTBootManager.bootNumberSaved = bootNumber.intValue() >= 3;
            if (bootNumber.intValue() >= 4) {
                enterSafeMode = true;
            }
        } else {
            enterSafeMode = true;
        }
        // safeMode is set to true only in this class, and FTTBaseActivity.ExitSafeMode clears it.
        if (enterSafeMode) {
            safeMode = true;
        }
        // If the first sensor type is absent, the second is tried, and FTTSensorManager.rotationSensor
        // stays null when neither exists. Sensors start paused until onResume clears the flag.
        FTTSensorManager.listener = new RotationVectorListener();
        FTTSensorManager.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = FTTSensorManager.sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        FTTSensorManager.rotationSensor = sensor;
        if (sensor == null) {
            FTTSensorManager.rotationSensor = FTTSensorManager.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        // Marks the sensor paused and unregistered; onResume clears the pause flag and calls
        // updateSensorRegistration.
        FTTSensorManager.worldOriPaused = true;
        FTTSensorManager.worldOriRegistered = false;
        FTTSensorManager.worldOriEnabled = false;
    }

    /**
     * Tells the engine first, then finishes the platform teardown, then kills its own process, so
     * every static field such as current and safeMode starts fresh on the next launch.
     */
    @Override
    public void onDestroy() {
        if (isDisabled) {
            super.onDestroy();
            return;
        }
        DebugLogger.debug("FTTMainActivity", "onDestroy top");
        FTTJNI.appDestroyed();
        isAlive = false;
        DebugLogger.debug("FTTMainActivity", "onDestroy calling super.onDestroy");
        super.onDestroy();
        DebugLogger.debug("FTTMainActivity", "onDestroy calling killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed. Every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the data URI of each new intent to the Adjust SDK, which uses deep links for
        // attribution.
        Adjust.appWillOpenUrl(intent.getData());
    }

    /**
     * super runs before the isDisabled check because the platform requires onPause to call through
     * to super.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isDisabled) {
            return;
        }
        DebugLogger.debug("FTTMainActivity", "onPause()");
        isResumed = false;
        FTTAnalyticsManager analytics = this.analyticsManager;
        // Pending analytics events are submitted only when a recorder exists; analyticsManager
        // itself must be non-null here.
        if (analytics.kinesisRecorder != null) {
            analytics.SubmitAWSEvents();
        }
        // Unregisters the callback that onResume registered and clears the field, so each onResume
        // registers exactly one new callback.
        if (FTTDeviceManager.networkCallback != null) {
            ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(FTTDeviceManager.networkCallback);
            FTTDeviceManager.networkCallback = null;
        }
        // In safe mode the render thread, engine pause and sensors are left untouched here; onStop
        // calls appPaused instead.
        if (!safeMode) {
            if (this.glSurfaceView != null) {
                GlRenderView renderView = this.glSurfaceView;
                GlRenderView.GLThread glThread = renderView.glThread;
                GlRenderView.GLThreadManager threadManager = GlRenderView.threadManager;
                // Ask the render thread to pause, then wait until it has paused or exited
                synchronized (threadManager) {
                    glThread.requestPaused = true;
                    threadManager.notifyAll();
                    // The loop ends only when the render thread sets paused or exited and notifies
                    // on this same monitor, so the UI thread blocks until the thread does.
                    while (!glThread.exited && !glThread.paused) {
                        try {
                            GlRenderView.threadManager.wait();
                        } catch (InterruptedException ex) {
                            DebugLogger.error("GLThread", "onPause() " + ex.toString());
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else if (this.vkSurfaceView != null) {
                VkSurfaceView vkView = this.vkSurfaceView;
                DebugLogger.debug("VkSurfaceView", "onPause");
                VkSurfaceView.VkRenderThread vkThread = vkView.renderThread;
                DebugLogger.debug("VkThread", "onPause start");
                VkSurfaceView.RenderMonitor threadManager = VkSurfaceView.renderMonitor;
                synchronized (threadManager) {
                    DebugLogger.debug("VkThread", "onPause set mRequestPaused");
                    vkThread.pauseRequested = true;
                    threadManager.notifyAll();
                    while (!vkThread.exited && !vkThread.paused) {
                        try {
                            VkSurfaceView.renderMonitor.wait();
                        } catch (InterruptedException ex) {
                            DebugLogger.error("VkThread", "onPause() " + ex.toString());
                            Thread.currentThread().interrupt();
                        }
                    }
                    DebugLogger.debug("VkThread", "onPause completed");
                }
            }
            // The engine is told about the pause only after the render thread has stopped drawing.
            FTTJNI.appPaused();
            FTTSensorManager.worldOriPaused = true;
            FTTSensorManager.updateSensorRegistration();
        }
    }

    /**
     * Permission results are not acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugLogger.debug("FTTMainActivity", "onRestart()");
        FTTAnalyticsManager analytics = this.analyticsManager;
        // The resume time is recorded only when an analytics recorder exists.
        if (analytics != null && analytics.kinesisRecorder != null) {
            FTTJNI.SetAppResumedTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDisabled) {
            return;
        }
        isResumed = true;
        KinesisEventSubmitter kinesisEventSubmitter = this.analyticsManager.kinesisRecorder;
        FTTDeviceManager.counter = 0;
        // Reachability is set at once from the current connectivity type, where any value above 0
        // counts as reachable; the callback registered next reports later changes.
        int internetConnectivity = FTTDeviceManager.GetInternetConnectivityType();
        boolean reachable = internetConnectivity > 0;
        StringHelpers.newBuilderOf("FTTDeviceManager reachability monitoring : Calling FTTJNI.setReachability(").append(reachable ? "true" : "false").append(") from onResume").toString();
        FTTJNI.setReachability(reachable);
        FTTDeviceManager.networkCallback = new ReachabilityMonitor();
        ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(new NetworkRequest.Builder().removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), FTTDeviceManager.networkCallback);
        if (!safeMode) {
            if (this.glSurfaceView != null) {
                GlRenderView renderView = this.glSurfaceView;
                GlRenderView.GLThread glThread = renderView.glThread;
                GlRenderView.GLThreadManager threadManager = GlRenderView.threadManager;
                // Resume the render thread and wait until it has rendered a frame or exited
                synchronized (threadManager) {
                    glThread.requestPaused = false;
                    glThread.requestRender = true;
                    glThread.renderComplete = false;
                    threadManager.notifyAll();
                    // The wait also ends as soon as the thread clears paused, not only after a
                    // frame or an exit.
                    while (!glThread.exited && glThread.paused && !glThread.renderComplete) {
                        try {
                            GlRenderView.threadManager.wait();
                        } catch (InterruptedException ex) {
                            String message = "onResume() " + ex.toString();
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else if (this.vkSurfaceView != null) {
                VkSurfaceView vkView = this.vkSurfaceView;
                VkSurfaceView.VkRenderThread vkThread = vkView.renderThread;
                VkSurfaceView.RenderMonitor threadManager = VkSurfaceView.renderMonitor;
                synchronized (threadManager) {
                    // Unlike the GL path, no render request is set for the Vulkan thread; only the
                    // pause is lifted and the completion flag is reset.
                    vkThread.pauseRequested = false;
                    vkThread.renderComplete = false;
                    threadManager.notifyAll();
                    while (!vkThread.exited && vkThread.paused && !vkThread.renderComplete) {
                        try {
                            VkSurfaceView.renderMonitor.wait();
                        } catch (InterruptedException ex) {
                            String message = "onResume() " + ex.toString();
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            // Reassigned on every resume outside safe mode, so the static getters follow the
            // instance that is in the foreground.
            current = this;
            if (this.pushNotifications != null) {
                // Timed notifications are cancelled while the game is in the foreground; onStop
                // sends them again.
                this.pushNotifications.cancelTimedNotifications(this, 0);
            }
            // Lifting the pause and re-registering here lets the rotation sensor deliver data only
            // while the activity is resumed.
            FTTSensorManager.worldOriPaused = false;
            FTTSensorManager.updateSensorRegistration();
            FTTJNI.appResumed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whenever state is saved, onPostLogin is called on the Facebook manager if one exists.
        if (this.facebookManager != null) {
            this.facebookManager.onPostLogin();
        }
    }

    /**
     * The JNI environment is set up before super.onStart, as in onCreate; the asset manager and
     * save directory must reach the engine before FTTJNI.onStart.
     */
    @Override
    public void onStart() {
        if (isDisabled) {
            super.onStart();
            return;
        }
        FTTJNI.getJNIEnv(getApplicationContext());
        super.onStart();
        KinesisEventSubmitter kinesisEventSubmitter = this.analyticsManager.kinesisRecorder;
        assetManager = getAssets();
        FTTJNI.getAssetManager(assetManager);
        FTTJNI.setSaveFilesDir(FTTFileManager.getFilesDirectory(getApplication()).getAbsolutePath());
        FTTJNI.onStart();
        try {
            // The thread-pool executor lets this lookup run beside other AsyncTasks instead of
            // queueing behind them; a new task starts on every onStart, and any failure to launch
            // is caught.
            new FetchAdvertisingIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception ex) {
            StringHelpers.newBuilderOf("onStart() ").append(ex.toString()).toString();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isDisabled) {
            return;
        }
        KinesisEventSubmitter kinesisEventSubmitter = this.analyticsManager.kinesisRecorder;
        // Outside safe mode, notifications are queued and sent on stop. In safe mode, onPause
        // skipped appPaused, so the engine is told about the pause here.
        if (!safeMode) {
            FTTJNI.AddRepeatAndTimeNotifications();
            if (this.pushNotifications != null) {
                this.pushNotifications.SendAllTimedNotifications();
            }
        } else {
            FTTJNI.appPaused();
        }
        DebugLogger.debug("FTTMainActivity", "onStop()");
    }

    /**
     * Timestamps are event times in milliseconds times 1000, so 12345 ms becomes 12345000. While
     * disabled, every event is consumed and nothing is forwarded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDisabled) {
            return true;
        }
        int action = event.getAction();
        int masked_action = action & MotionEvent.ACTION_MASK;
        // For down, up and cancel, every pointer is reported with the same action.
        if (masked_action == MotionEvent.ACTION_DOWN || masked_action == MotionEvent.ACTION_UP || masked_action == MotionEvent.ACTION_CANCEL) {
            for (int p = 0; p < event.getPointerCount(); p++) {
                FTTJNI.AddTouch(event.getX(p), event.getY(p), masked_action, event.getPointerId(p), event.getEventTime() * 1000);
            }
            return true;
        } else if (masked_action == MotionEvent.ACTION_MOVE) {
            // Batched historical samples are sent oldest first, each for all pointers, before the
            // current positions, so the engine sees every intermediate point of a move.
            int historySize = event.getHistorySize();
            for (int h2 = 0; h2 < historySize; h2++) {
                for (int p = 0; p < event.getPointerCount(); p++) {
                    FTTJNI.AddTouch(event.getHistoricalX(p, h2), event.getHistoricalY(p, h2), masked_action, event.getPointerId(p), event.getHistoricalEventTime(h2) * 1000);
                }
            }
            for (int p2 = 0; p2 < event.getPointerCount(); p2++) {
                FTTJNI.AddTouch(event.getX(p2), event.getY(p2), masked_action, event.getPointerId(p2), event.getEventTime() * 1000);
            }
            return true;
        } else if (masked_action != MotionEvent.ACTION_POINTER_DOWN && masked_action != MotionEvent.ACTION_POINTER_UP) {
            return false;
        } else {
            // Only the pointer that went down or up is reported; action 0x0105 masks to 5
            // (POINTER_DOWN) with pointer index 1.
            int idx = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            FTTJNI.AddTouch(event.getX(idx), event.getY(idx), masked_action, event.getPointerId(idx), event.getEventTime() * 1000);
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isDisabled) {
            return;
        }
        // Regaining focus reapplies the immersive flags, which the system can clear while the
        // window is unfocused, and the engine is told that the app is active again.
        if (hasFocus) {
            FTTJNI.appBecomeActive();
            applyImmersiveMode();
            return;
        }
        FTTJNI.appResignActive();
    }

    /**
     * Set in onCreate and again on each onResume outside safe mode; most static getters and
     * helpers read it.
     */
    public static FTTMainActivity current;

    /**
     * Largest visible-frame dimension seen in pixels, set in onCreate and raised by
     * applyImmersiveMode.
     */
    public int maxScreenDimension;
    public static AssetManager assetManager;
    public static boolean isAlive;
    public static boolean isResumed;
    /**
     * Not set in this class; when true, lifecycle methods do little besides calling through to
     * super, back presses are ignored and touches are consumed.
     */
    public static boolean isDisabled;
    /**
     * Only set to true in this class; when true, onPause and onResume skip the render-thread
     * handshake, the sensor updates and the engine pause and resume calls.
     */
    public static boolean safeMode;
}
