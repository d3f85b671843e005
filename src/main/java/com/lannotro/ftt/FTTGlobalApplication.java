package com.lannotro.ftt;

import android.app.Application;

/**
 * The manifest's Application. It holds the Adjust tracker that FTTAnalyticsManager reads.
 */
public class FTTGlobalApplication extends Application
{
	public static FTTAdjustTracker adjustTracker;

	public static Object GetAdjustTracker()
	{
		return adjustTracker;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		adjustTracker = new FTTAdjustTracker(this);
	}
}
