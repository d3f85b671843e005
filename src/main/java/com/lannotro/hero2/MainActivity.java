package com.lannotro.hero2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ads.AppView;
import app.ads.EglConfigChooser;
import app.bridge.AdMobSupport;
import app.bridge.CrashlyticsAnalytics;
import app.bridge.FacebookKeyHashManager;
import app.bridge.FttCoreBridge;
import app.bridge.GameSurfaceView;
import app.bridge.TermsOfServiceDialog;

import com.lannotro.ftt.FTTClipboardMngr;
import com.lannotro.ftt.FTTContextFactory;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

/**
 * The launcher activity. It loads the engine, hands FTTMainActivity and the engine the managers
 * they call, and shows the render view; in safe mode it also opens SafeModeActivity.
 */
public class MainActivity extends FTTMainActivity
{
	public static MainActivity instance;

	/**
	 * Loads the native engine. Loading it again is harmless.
	 */
	public static void loadLibraries()
	{
		System.loadLibrary("fttengine");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		instance = this;
		loadLibraries();
		analyticsManager = new CrashlyticsAnalytics();
		adSupport = new AdMobSupport();
		facebookManager = new FacebookKeyHashManager(this);
		nativeDialog = new TermsOfServiceDialog();
		FTTClipboardMngr.clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		super.onCreate(savedInstanceState);

		pushNotifications = new PushNotifications();
		pushNotifications.initialize(this);

		if (FTTJNI.initializeVulkanEarly())
		{
			vkSurfaceView = new GameSurfaceView(this);
			setContentView(vkSurfaceView);
		}
		else
		{
			glSurfaceView = new AppView(this);
			glSurfaceView.setRenderer(new EglConfigChooser(), new FTTContextFactory(), new FttCoreBridge());
			setContentView(glSurfaceView);
		}
		if (safeMode)
		{
			startActivity(new Intent(this, SafeModeActivity.class));
		}
	}
}
