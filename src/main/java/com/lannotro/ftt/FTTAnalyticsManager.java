/*
 * Sets up analytics: Init stores the sandbox and Crashlytics flags, gives the Kinesis submitter
 * its stream and recorder, and starts Adjust through the tracker from FTTGlobalApplication.
 * Kinesis events are saved by LogKinesisEvent and sent at most once per 300000 ms through
 * submitEventsIfDue, gated by the submitter's enabled and canSubmit flags. LogPurchase sends
 * revenue events with the event token Init stores, so Init must run first for that token to be
 * set.
 */
package com.lannotro.ftt;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AttributionListener;
import app.ads.KinesisEventSubmitter;

import app.log.DebugLogger;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.internal.gtm.zzap;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

public class FTTAnalyticsManager
{

    /**
     * Static, so the five-minute window is shared by all instances; starting at 0 lets the first
     * due check submit.
     */
    public static long lastSubmitMillis = 0;

    /**
     * Must be assigned before Init for the stream name and recorder to be set there.
     */
    public KinesisEventSubmitter kinesisRecorder = null;
    public boolean sandbox;
    public boolean testhookCrashlyticsDisabled;

    public void EnableAdjust(boolean enabled) {
        final FTTAdjustTracker adjustTracker = (FTTAdjustTracker) FTTGlobalApplication.GetAdjustTracker();
        if (adjustTracker != null) {
            adjustTracker.EnableAdjust(enabled);
        }
    }

    public void ForceCrash() {
    }

    /**
     * Adjust setup runs only when an Adjust tracker exists. When a Kinesis submitter is set, it gets
     * the stream name and, if it has none yet, a recorder for the AWS region and identity pool that
     * queues its records in the app's own "kinesis" directory.
     */
    public void Init(String kinesisStreamName, String adjustAppToken, String adjustEventToken, String amazonAWSAccountID, String amazonAWSKeyAccessKeyID, String amazonAWSIdentityPoolID, String amazonAWSRegion, String amazonAWSStreamName, boolean useAdjustSandbox, boolean disableCrashlyticsInSandboxMode) {
        // Both flags are stored first because UpdateCrashlyticsCrashReporting reads them on the
        // next line.
        sandbox = useAdjustSandbox;
        testhookCrashlyticsDisabled = disableCrashlyticsInSandboxMode;
        UpdateCrashlyticsCrashReporting();
        FTTDeviceManager.GetGAID();
        FTTDeviceManager.GetDeviceID();
        DebugLogger.log(getClass().getName(), "FTTAnalyticsManager Init()");
        if (kinesisRecorder != null) {
            kinesisRecorder.streamName = kinesisStreamName;
            if (kinesisRecorder.recorder == null) {
                File directory = FTTMainActivity.current.getDir("kinesis", Context.MODE_PRIVATE);
                kinesisRecorder.recorder = new KinesisFirehoseRecorder(directory, amazonAWSRegion, amazonAWSIdentityPoolID);
            }
        }
        final FTTAdjustTracker adjustTracker = (FTTAdjustTracker) FTTGlobalApplication.GetAdjustTracker();
        if (adjustTracker != null) {
            adjustTracker.appToken = adjustAppToken;
            adjustTracker.eventToken = adjustEventToken;
            final Application application = adjustTracker.application;
            final GoogleAnalytics analytics = zzap.zzc(application).zzde();

            Tracker gaTracker = null;
            synchronized (analytics) {
                gaTracker = new Tracker(analytics.d, null);
                gaTracker.zzag();
            }
            gaTracker.zzdb();
            final String clientIdKey = "&cid";
            String clientId = null;
            if (TextUtils.isEmpty(clientIdKey)) {
                clientId = null;
            }
            else if (gaTracker.a.containsKey(clientIdKey)) {
                clientId = gaTracker.a.get(clientIdKey);
            }
            else {
                clientId = gaTracker.zzcw().zzeh();
            }
            // Added before Adjust.onCreate, so the cid parameter is in place when Adjust starts.
            Adjust.addSessionPartnerParameter("cid", clientId);
            // useAdjustSandbox true gives the "sandbox" environment with verbose logging; false
            // gives "production" at the default level.
            final String environment = this.sandbox ? "sandbox" : "production";
            final AdjustConfig config = new AdjustConfig(adjustTracker.application, adjustTracker.appToken, environment);
            if (this.sandbox) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            config.setOnAttributionChangedListener(new AttributionListener(adjustTracker));
            // Adjust is disabled before onCreate, so it stays off until something enables it
            // again, such as EnableAdjust.
            Adjust.setEnabled(false);
            Adjust.onCreate(config);
            adjustTracker.application.registerActivityLifecycleCallbacks(new FTTAdjustTracker.AdjustLifecycleCallbacks(null));
            // Hands the launching intent's data URI to Adjust; getData returns null when the
            // intent carries none.
            Adjust.appWillOpenUrl(FTTMainActivity.current.getIntent().getData());
        }
    }

    /**
     * The event is saved only when a recorder exists, but the due check runs whenever a submitter
     * exists.
     */
    public void LogKinesisEvent(final String event) {
        if (kinesisRecorder != null) {
            if (kinesisRecorder.recorder != null) {
                kinesisRecorder.saveEvent(event);
            }
            submitEventsIfDue();
        }
    }

    public void LogPurchase(final String productId) {
        final FTTAdjustTracker adjustTracker = (FTTAdjustTracker) FTTGlobalApplication.GetAdjustTracker();
        // Revenue and currency are looked up even without an Adjust tracker, in which case nothing
        // is sent.
        final double revenue = FTTIAP.GetRevenueValue(productId);
        final String currencyCode = FTTIAP.GetCurrencyCode(productId);
        if (adjustTracker != null) {
            final AdjustEvent adjustEvent = new AdjustEvent(adjustTracker.eventToken);
            adjustEvent.setRevenue(revenue, currencyCode);
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void SetCrashlyticsCustomKey(final String key, final int value) {
    }

    public void SetCrashlyticsCustomKey(final String key, final String value) {
    }

    public void SetCrashlyticsUserID(final String id) {
    }

    public void SetTOSAccepted(boolean enabled) {
        if (kinesisRecorder != null) {
            // submitEventsIfDue checks this flag, so false stops timed submits while
            // LogKinesisEvent still saves events.
            kinesisRecorder.enabled = enabled;
        }
    }

    public void SetTesthookCrashlyticsDisabled(final boolean testhookCrashlyticsDisabled) {
        this.testhookCrashlyticsDisabled = testhookCrashlyticsDisabled;
    }

    public void SubmitAWSEvents() {
        if (kinesisRecorder != null && kinesisRecorder.canSubmit) {
            kinesisRecorder.submitEvents();
        }
    }

    public void UpdateCrashlyticsCrashReporting() {
        // Example: sandbox true with the testhook flag true gives false; every other combination
        // gives true.
        setCrashlyticsEnabled(!this.testhookCrashlyticsDisabled || !this.sandbox);
    }

    public final void submitEventsIfDue() {
        // Runs when there is no submitter or it is enabled. 300000 ms is five minutes: with
        // lastSubmitMillis at T, a call at T + 200000 does nothing and one at T + 301000 submits
        // and moves the stamp, even if SubmitAWSEvents sends nothing.
        if (kinesisRecorder == null || kinesisRecorder.enabled) {
            final Date date = new Date();
            final Timestamp timestamp = new Timestamp(date.getTime());
            timestamp.getTime();
            if (timestamp.getTime() - lastSubmitMillis > 300000L) {
                SubmitAWSEvents();
                lastSubmitMillis = timestamp.getTime();
            }
        }
    }

    public void setCrashlyticsEnabled(final boolean enabled) {
    }
}
