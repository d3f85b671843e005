/*
 * Launches the app from a plain main method and reports on it. main runs launch as a JUnit test.
 * launch resolves and sets up the launcher activity, then prints the game's state through the name
 * and print helpers.
 */
package com.lannotro.hero2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game in Robolectric as the system would: it resolves the manifest's MAIN/LAUNCHER
 * activity, drives it through create, start and resume, prints what the screen holds and what the
 * program made, then pauses and stops it. The engine is the stand-in library from stubs/.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		// Running the class through JUnitCore gives launch the Robolectric runner and its Android
		// environment, which a direct call would not have.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
		{
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only when launch passed, so a shell can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app, so resolveActivity returns this manifest's
		// MAIN/LAUNCHER entry and never another app's.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		System.out.println("application: " + app.getClass().getName());
		System.out.println("launcher activity: " + launcher.activityInfo.name);
		// The intent then names the resolved class explicitly, as the system's launch intent
		// would.
		launch.setClassName(app, launcher.activityInfo.name);

		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup drives create, start, post-create, resume and visible. Idling the main looper
		// afterwards runs whatever those steps posted before anything is printed.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		FTTMainActivity game = (FTTMainActivity) controller.get();

		System.out.println("created, started, resumed: " + FTTMainActivity.isResumed);
		System.out.println("engine stand-in loaded: server time " + FTTJNI.GetServerTimeMillseconds() + " ms");
		System.out.println("safe mode: " + FTTMainActivity.safeMode);
		System.out.println("managers: analytics " + name(game.analyticsManager) + ", ads " + name(FTTMainActivity.adSupport)
				+ ", facebook " + name(game.facebookManager) + ", native dialog " + name(game.nativeDialog)
				+ ", push " + name(game.pushNotifications) + ", in-app purchases " + name(game.iap)
				+ " (status " + com.lannotro.ftt.FTTIAP.status + "), downloads " + name(game.httpDownloadManager)
				+ ", boot " + name(game.bootManager));
		// Exactly one of the two views is set: the Vulkan view when the engine chose Vulkan early,
		// otherwise the GL view.
		System.out.println("render view: " + name(game.vkSurfaceView != null ? game.vkSurfaceView : game.glSurfaceView));
		System.out.println("screen:");
		print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		// Shows the first activity the game started, such as SafeModeActivity in safe mode, or
		// none.
		Intent next = shadowOf(game).getNextStartedActivity();
		System.out.println("activity started by the game: " + (next == null ? "none" : next.getComponent().getClassName()));

		// The last line shows whether pausing and stopping cleared the static isResumed flag.
		controller.pause().stop();
		System.out.println("paused and stopped: resumed " + FTTMainActivity.isResumed);
	}

	/**
	 * Returns none for null, so an unset manager prints instead of throwing.
	 */
	static String name(Object o)
	{
		return o == null ? "none" : o.getClass().getSimpleName();
	}

	/**
	 * Prints views depth first, indenting each level by two more spaces, with the laid-out size
	 * and, for a TextView, its text in quotes.
	 */
	static void print(View view, String indent)
	{
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
