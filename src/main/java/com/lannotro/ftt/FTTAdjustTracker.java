package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

/**
 * The application's Adjust settings. FTTAnalyticsManager.Init fills the tokens and sets Adjust up
 * with them; Adjust stays disabled until EnableAdjust(true).
 */
public class FTTAdjustTracker
{
	public Application application;
	public String appToken;
	public String eventToken;

	public FTTAdjustTracker(Application application)
	{
		this.application = application;
	}

	public void EnableAdjust(boolean flag)
	{
		Adjust.setEnabled(flag);
	}

	/**
	 * Tells Adjust when an activity of the app comes to the front or leaves it.
	 */
	public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
	{
		public AdjustLifecycleCallbacks(FTTAdjustTracker unused) {}

		public void onActivityResumed(Activity activity) { Adjust.onResume(); }
		public void onActivityPaused(Activity activity) { Adjust.onPause(); }
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		public void onActivityDestroyed(Activity activity) {}
	}
}
