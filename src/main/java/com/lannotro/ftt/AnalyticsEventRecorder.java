/*
 * Builds analytics events as JSON and queues them on a Kinesis Firehose recorder, then submits the
 * queue in the background. buildEventJson gathers app, attribute, metric and device data from
 * FTTJNI and helper classes. saveRecord drops an event whose string hash is already in
 * savedHashes; otherwise it queues the event and calls submitRecords. submitRecords runs at most
 * one SubmitTask at a time, gated by autoSubmit and canSubmit, and a successful submit clears
 * savedHashes so identical events can be queued again. recorder and streamName must both be set
 * before saveRecord stores anything.
 */
package com.lannotro.ftt;

import android.os.AsyncTask;
import android.os.Build;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventRecorder {
    /**
     * Holds up to four event attribute strings and a dirty flag; the class keeps one instance in
     * pendingAttributes.
     */
    public final class EventAttributes {
        public boolean dirty = false;
        public String  attribute0;
        public String  attribute1;
        public String  attribute2;
        public String  attribute3;
    }

    public String streamName = null;

    public KinesisFirehoseRecorder  recorder = null;
    /**
     * Cleared while a SubmitTask is in flight, and set again when the task finishes or fails to
     * start.
     */
    public boolean                  canSubmit = true;
    /**
     * False by default, so records are only stored, never submitted, until something turns this
     * on.
     */
    public boolean                  autoSubmit = false;
    /**
     * Hash codes of the event strings queued since the last successful submit. Because it is a
     * list, contains is a linear scan.
     */
    public ArrayList<Integer>       savedHashes = new ArrayList<Integer>();
    public EventAttributes          pendingAttributes = new EventAttributes();

    /**
     * Returns null in two cases: a JSONException, or any metric callback returning its -1
     * sentinel. Null or empty attributes are left out of the JSON rather than written as empty
     * values.
     */
    public static JSONObject buildEventJson(String inEventType, String attribute0, String attribute1, String attribute2, String attribute3) {
        JSONObject  outRoot;
        boolean     validMetrics = true;

        outRoot = new JSONObject ();

        try {
            outRoot.put("event_type", inEventType);

            // The timestamp comes from the native side's server time, not from the device clock.
            long eventTimestamp = FTTJNI.GetServerTimeMillseconds();
            outRoot.put("event_timestamp", eventTimestamp);

            //atts
            String session_id = FTTJNI.GetSessionID();
            String install_source = FTTJNI.GetInstallSourceTracker();
            String install_campaign = FTTJNI.GetInstallSourceCampaign();
            long install_timestamp = FTTJNI.GetInstallTimestamp();

            //--app
            JSONObject app = new JSONObject();
            // The rooted check comes first, so a rooted device gets the _jb suffix even when the
            // installer check would also fail. The bare package name is used only when both checks
            // pass.
            if (FTTRootUtil.DeviceRooted())
            {
                app.put("package_name", (FTTMainActivity.GetPackageName() + "_jb"));
            }
            else if (false == InstallerCheckAlt.hasExpectedInstaller())
            {
                app.put("package_name", (FTTMainActivity.GetPackageName() + "_ns"));
            }
            else
            {
                app.put("package_name", FTTMainActivity.GetPackageName());
            }

            app.put("title", FTTMainActivity.GetApplicationName());
            app.put("version_name", FTTMainActivity.GetVersionNumber());
            app.put("version_code", FTTMainActivity.GetVersionCode());
            outRoot.put("application", app);

            //--atts
            JSONObject atts = new JSONObject();
            atts.put("device_advertising_id", FTTDeviceManager.GetGAID());
            atts.put("device_id", FTTDeviceManager.GetDeviceID());
            atts.put("session_id", session_id);
            atts.put("install_source", install_source);
            atts.put("install_campaign", install_campaign);
            if(attribute0 != null && !attribute0.isEmpty()) {
                atts.put("event_attribute0", attribute0);
            }
            if(attribute1 != null && !attribute1.isEmpty()) {
                atts.put("event_attribute1", attribute1);
            }
            if(attribute2 != null && !attribute2.isEmpty()) {
                atts.put("event_attribute2", attribute2);
            }
            if(attribute3 != null && !attribute3.isEmpty()) {
                atts.put("event_attribute3", attribute3);
            }
            outRoot.put("attributes", atts);

            //--metrics
            double user_progress = FTTJNI.AnalyticsUserProgressCB();
            // Each metric callback returns -1 when its value is not available, and the &= keeps
            // validMetrics false once any one does. For example, user_progress 3.0 with user_group
            // -1.0 gives false, so the method returns null.
            validMetrics &= (user_progress != -1.0);

            double user_group = FTTJNI.AnalyticsUserGroupCB();
            validMetrics &= (user_group != -1.0);

            double user_type = FTTJNI.AnalyticsUserTypeCB();
            validMetrics &= (user_type != -1.0);

            double user_id = FTTJNI.AnalyticsUserIDCB();
            validMetrics &= (user_id != -1.0);

            // The UUID has no sentinel check and is written whatever it holds.
            String user_uuid = FTTJNI.AnalyticsUserUUIDCB();

            int profile_state = FTTJNI.AnalyticsProfileStateCB();
            validMetrics &= (profile_state != -1);

            // Checked after the application and attribute objects are built but before metrics and
            // device, so an invalid event returns without the device lookups.
            if (validMetrics == false) {
                return null;
            }

            JSONObject metrics = new JSONObject();

            metrics.put("user_progress", user_progress);
            metrics.put("user_group", user_group);
            metrics.put("user_type", user_type);
            metrics.put("profile_state", profile_state);
            metrics.put("user_uuid", user_uuid);
            metrics.put("user_id", user_id);
            metrics.put("install_timestamp",install_timestamp);

            outRoot.put("metrics", metrics);

            //--device
            JSONObject device = new JSONObject();
            device.put("make", FTTDeviceManager.GetMake());
            device.put("model", FTTDeviceManager.GetModel());

            {
                //----locale
                JSONObject locale = new JSONObject();
                locale.put("code", FTTDeviceManager.GetDefaultLanguageISO3());
                locale.put("language", FTTDeviceManager.GetLanguage());
                locale.put("country", FTTDeviceManager.GetCountryCode());
                device.put("locale", locale);
            }

            {
                //----platform
                JSONObject platform = new JSONObject();
                platform.put("name", "ANDROID");
                platform.put("version", Build.VERSION.SDK_INT);
                device.put("platform", platform);
            }

            outRoot.put("device", device);
        }
        catch(JSONException exception) {
            //bail early
            exception.toString();
            return null;
        }

        return outRoot;
    }

    /**
     * Runs submitAllRecords on the thread pool while holding the owner only weakly. onPostExecute
     * uses the result to decide whether the duplicate hashes are cleared.
     */
    public static final class SubmitTask extends AsyncTask<Void, Void, Boolean> {
        public WeakReference<AnalyticsEventRecorder> ownerRef;

        public SubmitTask(AnalyticsEventRecorder inOwner) {
            ownerRef = new WeakReference<AnalyticsEventRecorder>(inOwner);
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            try
            {
                // Any exception from submitAllRecords becomes false, so the task still reports
                // back and the owner keeps its hashes.
                this.ownerRef.get().recorder.submitAllRecords();
                return true;
            }
            catch(Exception exception) {
                exception.toString();
                return false;
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            AnalyticsEventRecorder owner = this.ownerRef.get();
            // Reset whether or not the submit worked, so a later saveRecord can start another
            // submit.
            owner.canSubmit = true;

            // Hashes are cleared only on success. After a failed submit, saveRecord keeps ignoring
            // the same event strings.
            if (result) {
                owner.savedHashes.clear();
            }
        }
    }

    /**
     * Duplicates are detected by String.hashCode, so any two strings with the same hash count as
     * the same event.
     */
    public final void saveRecord(String inEventData) {
        //CASE: we've already queued this exact event - ignore it.
        if (this.savedHashes.contains(inEventData.hashCode())) {
            return;
        }

        // The duplicate check runs before this one, and nothing is stored or hashed while the
        // recorder or stream name is missing.
        if (streamName == null || recorder == null) {
            return;
        }

        try
        {
            this.recorder.saveRecord(inEventData, streamName);
            // The hash is kept only after saveRecord succeeds, so an event that threw
            // AmazonClientException can be sent again later.
            this.savedHashes.add(inEventData.hashCode());
        }
        catch(AmazonClientException exception) {
            exception.toString();
            return;
        }

        // Called after each newly stored record. It returns at once unless autoSubmit is on, no
        // task is running and a recorder exists.
        submitRecords();
    }

    public final void submitRecords() {
        if (!this.autoSubmit) {
            return;
        }

        if (!this.canSubmit) {
            return;
        }

        if (this.recorder == null)
        {
            return;
        }

        try
        {
            // Cleared before the task starts so a second call can't launch another task while this
            // one runs. onPostExecute sets it back, or the catch when the task doesn't start.
            canSubmit = false;
            new SubmitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch(RejectedExecutionException exception) {
            exception.toString();
            canSubmit = true;
        }
        catch(Exception exception) {
            // Any other failure to start the task also restores canSubmit, so submitting is never
            // left blocked by a task that never ran.
            exception.toString();
            canSubmit = true;
        }
    }
}
