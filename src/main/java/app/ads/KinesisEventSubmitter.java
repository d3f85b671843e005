/*
 * Builds analytics events as JSON from native callbacks and device information, stores them
 * through a Kinesis Firehose recorder and uploads them on a background thread. createEvent returns
 * a JSONObject or null. saveEvent takes an event string, skips strings whose hash it already
 * holds, saves the record under streamName and then calls submitEvents. submitEvents starts a
 * SubmitTask that calls submitAllRecords off the main thread; on success, onPostExecute clears the
 * held hashes and sets canSubmit back to true. streamName and recorder must be set before anything
 * is saved, and enabled must be true for any upload.
 */
package app.ads;

import android.os.AsyncTask;
import android.os.Build;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTRootUtil;
import com.lannotro.ftt.InstallerCheck;

import c.b.b.util.StringHelpers;
import app.log.DebugLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class KinesisEventSubmitter
{
	/**
	 * saveEvent does nothing while this or recorder is null.
	 */
	public String streamName = null;
	/**
	 * Also read by SubmitTask on its background thread.
	 */
	public KinesisFirehoseRecorder recorder = null;
	public boolean canSubmit = true;
	/**
	 * Gates only the upload; saveEvent still stores records while this is false.
	 */
	public boolean enabled = false;
	/**
	 * Hash codes of strings saved since the last successful upload, used to drop repeats. Two
	 * different strings with the same hash count as repeats too. Being a list, contains scans
	 * every entry.
	 */
	public List<Integer> submittedEventHashes = new ArrayList<Integer>();

	/**
	 * Fills in event_type, the timestamp, then the application, attributes, metrics and device
	 * sections, in that order. Returns null when a required metric is -1 or a JSONException is
	 * thrown.
	 */
	public final JSONObject createEvent(
			final String eventType,
			final String eventAttribute0,
			final String eventAttribute1,
			final String eventAttribute2,
			final String eventAttribute3,
			long timestamp )
	{
		JSONObject eventObj = new JSONObject();

		try
		{
			eventObj.put( "event_type", eventType );

			// Set the timestamp
			long serverTimestamp = FTTJNI.GetServerTimeMillseconds();
			// A timestamp of 0 means the server clock now, while 42 is kept as 42. The server time
			// is fetched even when it isn't used.
			long currentTimestamp = ( timestamp == 0 ) ? serverTimestamp : timestamp;
			eventObj.put( "event_timestamp", currentTimestamp );

			String sessionId = FTTJNI.GetSessionID();
			String install_source = FTTJNI.GetInstallSourceTracker();
			String install_campaign = FTTJNI.GetInstallSourceCampaign();
			long install_timestamp = FTTJNI.GetInstallTimestamp();

			// Prep application data object
			JSONObject appData = new JSONObject();

			// A rooted device gets "_jb" added to the package name, which takes precedence over a
			// failed InstallerCheck ("_ns").
			if( FTTRootUtil.DeviceRooted() )
			{
				appData.put( "package_name", FTTMainActivity.GetPackageName() + "_jb" );
			}
			else if( !InstallerCheck.hasExpectedInstaller() )
			{
				appData.put( "package_name", FTTMainActivity.GetPackageName() + "_ns" );
			}
			else
			{
				appData.put( "package_name", FTTMainActivity.GetPackageName() );
			}

			appData.put( "title", FTTMainActivity.GetApplicationName() );

			appData.put( "version_name", FTTMainActivity.GetVersionNumber() );
			appData.put( "version_code", FTTMainActivity.GetVersionCode() );

			eventObj.put( "application", appData );

			// Prep attributes object
			JSONObject attributes = new JSONObject();
			attributes.put( "device_advertising_id", FTTDeviceManager.GetGAID() );
			attributes.put( "device_id", FTTDeviceManager.GetDeviceID() );
			attributes.put( "session_id", sessionId );
			attributes.put( "install_source", install_source );
			attributes.put( "install_campaign", install_campaign );

			// Null or empty extra attributes are left out of the JSON rather than written as empty
			// strings.
			if( eventAttribute0 != null && !eventAttribute0.isEmpty() )
				attributes.put( "event_attribute0", eventAttribute0 );
			if( eventAttribute1 != null && !eventAttribute1.isEmpty() )
				attributes.put( "event_attribute1", eventAttribute1 );
			if( eventAttribute2 != null && !eventAttribute2.isEmpty() )
				attributes.put( "event_attribute2", eventAttribute2 );
			if( eventAttribute3 != null && !eventAttribute3.isEmpty() )
				attributes.put( "event_attribute3", eventAttribute3 );

			eventObj.put( "attributes", attributes );

			// make sure we at least have metrics data
			boolean validMetrics = true;

			// A -1 from any of user_progress, user_group, user_type, user_id or profile_state
			// makes validMetrics false; user_uuid has no such check. For example, progress 5 with
			// group -1 gives false, and the method returns null.
			double user_progress = FTTJNI.AnalyticsUserProgressCB();
			validMetrics &= ( user_progress != -1 );

			double user_group = FTTJNI.AnalyticsUserGroupCB();
			validMetrics &= ( user_group != -1 );

			double user_type = FTTJNI.AnalyticsUserTypeCB();
			validMetrics &= ( user_type != -1 );

			double user_id = FTTJNI.AnalyticsUserIDCB();
			validMetrics &= ( user_id != -1 );

			String user_uuid = FTTJNI.AnalyticsUserUUIDCB();

			int profile_state = FTTJNI.AnalyticsProfileStateCB();
			validMetrics &= ( profile_state != -1 );

			if( validMetrics )
			{
				JSONObject metrics = new JSONObject();

				// org.json rejects NaN and infinite doubles, so such a value here throws
				// JSONException and ends in the null return below.
				metrics.put( "user_progress", user_progress );
				metrics.put( "user_group", user_group );
				metrics.put( "user_type", user_type );
				metrics.put( "profile_state", profile_state );
				metrics.put( "user_uuid", user_uuid );
				metrics.put( "user_id", user_id );
				metrics.put( "install_timestamp", install_timestamp );

				eventObj.put( "metrics", metrics );
			}
			else
			{
				// The application and attributes objects built above are dropped; the caller gets
				// null, not a partial event.
				return null;
			}

			// Prep device object
			JSONObject device = new JSONObject();
			device.put( "make", FTTDeviceManager.GetMake() );
			device.put( "model", FTTDeviceManager.GetModel() );

			// Prep locale object - get locale information
			JSONObject locale = new JSONObject();
			locale.put( "code", FTTDeviceManager.GetDefaultLanguageISO3() );
			locale.put( "language", FTTDeviceManager.GetLanguage() );
			locale.put( "country", FTTDeviceManager.GetCountryCode() );

			device.put( "locale", locale );

			// Prep platform object - get platform information
			JSONObject platform = new JSONObject();
			platform.put( "name", "ANDROID" );
			platform.put( "version", Build.VERSION.SDK_INT );

			device.put( "platform", platform );

			eventObj.put( "device", device );
		}
		catch( JSONException e )
		{
			// A JSON failure yields null just as missing metrics do, so callers can't tell the two
			// apart.
			DebugLogger.logError( "FTTAWSKinesisFirehose", "JSONException in CreateEvent event" + e );

			return null;
		}

		return eventObj;
	}

	/**
	 * Returns true only when the record was newly saved. It returns false for a repeat, a missing
	 * stream name or recorder, or a failed save. A null event throws NullPointerException from
	 * hashCode.
	 */
	public final boolean saveEvent( String event )
	{
		// Finally, submit our event.
		if( submittedEventHashes.contains( event.hashCode() ) == false
				&& streamName != null
				&& recorder != null )
		{
			try
			{
				recorder.saveRecord( event, streamName );

				// The hash is stored only after saveRecord succeeds, so a failed save can be
				// retried with the same string.
				submittedEventHashes.add( event.hashCode() );
			}
			catch( final AmazonClientException ace )
			{
				DebugLogger.logError( "FTTAWSKinesisFirehose", "AmazonClientException" + ace );
				return false;
			}

			// Each successful save attempts an upload; submitEvents returns early when disabled or
			// without a recorder.
			submitEvents(); // schedule upload task

			return true;
		}

		return false;
	}

	/**
	 * Does nothing unless enabled is true and a recorder exists. canSubmit is set to false here
	 * and is reset after a successful upload, or here when the upload task doesn't start.
	 */
	public void submitEvents()
	{
		if( enabled == false )
		{
			return;
		}

		if( recorder == null )
		{
			return;
		}

		try
		{
			canSubmit = false;

			// THREAD_POOL_EXECUTOR runs tasks in parallel, so a new upload can start while an
			// earlier one is still submitting.
			new SubmitTask( this ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
		}
		catch( final RejectedExecutionException rejectedException )
		{
			DebugLogger.logError( "FTTAWSKinesisFirehose", "RejectedExecutionException in SubmitEvents " + rejectedException );
			canSubmit = true;
		}
		catch( final Exception e )
		{
			DebugLogger.logError( "FTTAWSKinesisFirehose", "ExecutionException in SubmitEvents " + e );
			canSubmit = true;
		}
	}

	/**
	 * Holds its owner only weakly, so a pending upload doesn't keep the submitter alive.
	 */
	public static class SubmitTask extends AsyncTask<Void, Void, Boolean>
	{
		public WeakReference< KinesisEventSubmitter > ownerRef;

		public SubmitTask( final KinesisEventSubmitter instance )
		{
			this.ownerRef = new WeakReference< KinesisEventSubmitter >( instance );
		}

		@Override
		public Boolean doInBackground( Void... params )
		{
			try
			{
				// Uploads every saved record to Firehose
				final KinesisEventSubmitter instance = ownerRef.get();

				// If the owner has been collected, get returns null, and the NullPointerException
				// that follows is caught below, giving false.
				instance.recorder.submitAllRecords();
			}
			catch( final Exception e )
			{
				StringHelpers.newBuilderOf( "Exception e = " ).append( e.toString() ).toString();
				// A false result leaves canSubmit false and the hashes in place, because
				// onPostExecute acts only on success.
				return false;
			}

			return true;
		}

		@Override
		public void onPostExecute( final Boolean success )
		{
			if( success )
			{
				final KinesisEventSubmitter instance = ownerRef.get();

				// Once the hashes are cleared, the same event string can be saved again.
				instance.submittedEventHashes.clear();
				instance.canSubmit = true;

				DebugLogger.logDebug( "FTTAWSKinesisFirehose", "SubmitEvents() onPostExecute() success" );
			}
		}
	}
}
