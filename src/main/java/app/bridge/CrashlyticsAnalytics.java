/*
 * Routes the analytics manager's crash-reporting calls to Firebase Crashlytics. Each setter
 * fetches the shared Crashlytics instance on every call and does nothing if it is null. ForceCrash
 * lets a test exception escape to the caller.
 */
package app.bridge;

import com.lannotro.ftt.FTTAnalyticsManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsAnalytics extends FTTAnalyticsManager
{
    public CrashlyticsAnalytics()
    {
        // kinesisRecorder gets a KinesisRecorder, which behaves as a plain
        // KinesisEventSubmitter.
        this.kinesisRecorder = new KinesisRecorder();
    }

	@Override
	public void ForceCrash()
	{
		// Nothing here catches this unchecked exception, so it propagates up through the caller.
		throw new RuntimeException("Test Crash");
	}

	@Override
	public void SetCrashlyticsCustomKey(String key, int value)
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		// A null instance makes the call a silent no-op; the same guard appears in each setter
		// below.
		if (crashlytics != null)
		{
			crashlytics.setCustomKey(key, value);
		}
	}

	@Override
	public void SetCrashlyticsCustomKey(String key, String value)
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		if (crashlytics != null)
		{
			crashlytics.setCustomKey(key, value);
		}
	}

	@Override
	public void SetCrashlyticsUserID(String id)
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		if (crashlytics != null)
		{
			crashlytics.setUserId(id);
		}
	}

	@Override
	public void setCrashlyticsEnabled(boolean enabled)
	{
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		if (crashlytics != null)
		{
			crashlytics.setCrashlyticsCollectionEnabled(enabled);
		}
	}

}
