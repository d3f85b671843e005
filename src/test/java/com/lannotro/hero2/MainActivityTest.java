package com.lannotro.hero2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.bridge.GameSurfaceView;

import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.GameTest;

import org.junit.Test;

public class MainActivityTest extends GameTest
{
	@Test
	public void startReachesResumedWithEngineManagersAndRenderView()
	{
		MainActivity activity = startGame().get();

		assertSame(activity, FTTMainActivity.current);
		assertTrue(FTTMainActivity.isResumed);
		assertNotNull(activity.analyticsManager);
		assertNotNull(FTTMainActivity.adSupport);
		assertNotNull(activity.facebookManager);
		assertNotNull(activity.nativeDialog);
		assertNotNull(activity.pushNotifications);
		assertNotNull(activity.iap);
		assertTrue(activity.vkRenderThread instanceof GameSurfaceView);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.vkRenderThread, content.getChildAt(0));
	}
}
