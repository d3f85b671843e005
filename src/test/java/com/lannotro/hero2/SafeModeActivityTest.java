/*
 * Checks the safe-mode screen that a game start opens when the boot counter shows too many
 * unfinished boots, or when GL ES 3 is required. bootIntoSafeMode writes the counter, starts the
 * game, asserts that it asked for SafeModeActivity, then builds that activity from the same
 * intent. It also lets queued main-thread work finish before the test reads any views. text reads
 * a view by id, and click presses a view by its visible label. Destructive actions first show a
 * confirmation text; results appear in textResult.
 */
package com.lannotro.hero2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTGraphicsOptions;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.GameTest;
import com.lannotro.ftt.ShadowFTTJNI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SafeModeActivityTest extends GameTest
{
	/**
	 * game is kept so the exit test can drive MainActivity on after safe mode closes.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> game;

	@Test
	public void fourthUnfinishedBootOpensSafeModeShowingIdsAndExitResumesTheGameWithItsRenderView() throws Exception
	{
		// The Android ID stored in secure settings is shown as the device ID; the user ID comes
		// from the stubbed native call.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		ShadowFTTJNI.answers.put("GetUserStringID", "user-42");
		SafeModeActivity safe = bootIntoSafeMode("3").get();

		assertEquals("Device ID: device-7", text(safe, R.id.txtSafeDevice));
		assertEquals("GA ID: " + FTTDeviceManager.GetGAID(), text(safe, R.id.txtSafeGAID));
		assertEquals("User ID: user-42", text(safe, R.id.txtSafeUser));
		// Opening safe mode resets the counter to "0".
		assertEquals("0", new String(Files.readAllBytes(new File(app.getFilesDir(), "BootAttempts").toPath())));

		click(safe, "Exit safe mode");
		assertEquals(1, ShadowFTTJNI.callsOf("SafeModeExitSafeMode").size());
		assertFalse(FTTMainActivity.safeMode);
		// Exiting calls the engine once, clears the static safeMode flag and finishes the
		// activity.
		assertTrue(safe.isFinishing());

		// Taking the game back through stop, restart and resume attaches the render view and
		// starts its thread. appResumed is counted exactly once, so the first start in safe mode
		// sent none.
		game.pause().stop().restart().start().resume();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertSame(game.get().vkSurfaceView, content.getChildAt(0));
		assertTrue(game.get().vkSurfaceView.renderThread.isAlive());
		assertEquals(1, ShadowFTTJNI.callsOf("appResumed").size());
	}

	@Test
	public void deleteCacheAsksCancelKeepsAndConfirmKeepsOnlyTheSaveFiles() throws Exception
	{
		SafeModeActivity safe = bootIntoSafeMode("5").get();
		// Only localsave.dat and remoteprofile.dat survive; deleting LocalSave.dat shows that the
		// name match is case-sensitive.
		for (String name : new String[] { "remoteprofile.dat", "localsave.dat", "other.dat", "LocalSave.dat" })
		{
			Files.write(new File(app.getFilesDir(), name).toPath(), new byte[1]);
		}
		Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[1]);

		click(safe, "Delete cache");
		assertEquals("Are you sure you want to delete your cache?", text(safe, R.id.confirmText));
		click(safe, "Cancel");
		// Cancel returns to the main layout, where the device text is back, and deletes nothing.
		assertTrue(text(safe, R.id.txtSafeDevice).startsWith("Device ID: "));
		assertTrue(new File(app.getFilesDir(), "other.dat").exists());

		click(safe, "Delete cache");
		click(safe, "Confirm");
		assertEquals("Cache Deleted", text(safe, R.id.textResult));
		String[] left = app.getFilesDir().list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "localsave.dat", "remoteprofile.dat" }, left);
		assertFalse(new File(app.getCacheDir(), "cached").exists());
		// The cache directory is emptied too, and a toast lists the deleted file names.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("other.dat"));
	}

	@Test
	public void resetGraphicsOptionsAsksThenDeletesTheFileAndZeroesTheOptions() throws Exception
	{
		// Version 0, then groups 0 to 2 set to 1, 2 and 3; group 1 reads as 2, so the options are
		// loaded even on a boot that goes to safe mode.
		MainActivityTest.writeOptions(app, 0, 1, 2, 3);
		SafeModeActivity safe = bootIntoSafeMode("3").get();
		assertEquals(2, FTTGraphicsOptions.GetGraphicsOption(1, 0));

		click(safe, "Reset graphics options");
		assertEquals("Are you sure you want to reset the graphics options?", text(safe, R.id.confirmText));
		click(safe, "Confirm");

		assertEquals("Graphics options reset", text(safe, R.id.textResult));
		// Confirming deletes the options file and sets all three groups back to 0.
		assertFalse(new File(app.getFilesDir(), "GraphicsOptions.bin").exists());
		for (int group = 0; group < 3; group++)
		{
			assertEquals(0, FTTGraphicsOptions.GetGraphicsOption(group, 0));
		}
	}

	@Test
	public void sendProfileLogsMailsTheZipThroughTheFileProviderAndDeletesItOnResume() throws Exception
	{
		ActivityController<SafeModeActivity> controller = bootIntoSafeMode("3");
		SafeModeActivity safe = controller.get();
		click(safe, "Send profile logs");
		// With no profilesf_log files, only a message is shown and no intent is started.
		assertEquals("No profile logs Found", text(safe, R.id.textResult));
		assertNull(shadowOf(safe).getNextStartedActivity());

		Files.write(new File(app.getFilesDir(), "profilesf_log1.dat").toPath(), "one".getBytes());
		Files.write(new File(app.getFilesDir(), "profilesf_log2.dat").toPath(), "two".getBytes());
		click(safe, "Send profile logs");

		assertEquals("Profile logs email generated", text(safe, R.id.textResult));
		Intent chooser = shadowOf(safe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.lannotro.hero2.licencefileprovider", uri.getAuthority());
		// The provider's path strategy maps the URI back to a file; comparing canonical files
		// avoids differences in path form.
		File zip = FileProvider.getPathStrategy(app, uri.getAuthority()).getFileForUri(uri);
		assertEquals(new File(app.getFilesDir(), "Attachments/profile_logs.dat").getCanonicalFile(), zip.getCanonicalFile());
		try (ZipFile entries = new ZipFile(zip))
		{
			ArrayList<String> names = new ArrayList<>();
			Collections.list(entries.entries()).forEach(e -> names.add(e.getName()));
			Collections.sort(names);
			// The zip holds both logs under their bare names.
			assertEquals(Arrays.asList("profilesf_log1.dat", "profilesf_log2.dat"), names);
		}

		// A pause followed by a resume deletes the attachment.
		controller.pause().resume();
		assertFalse(zip.exists());
	}

	@Test
	public void withoutGlEs3WhereRequiredSafeModeShowsOnlyTheError() throws Exception
	{
		FTTDeviceManager.requiresGlEs3 = true;
		// With the counter at 0, the GL ES 3 requirement is what opens safe mode here.
		SafeModeActivity safe = bootIntoSafeMode("0").get();

		assertEquals(safe.getString(R.string.gles3_required), text(safe, R.id.textResult));
		// Only the error text is shown; the ID views of the normal layout are absent.
		assertNull(safe.findViewById(R.id.txtSafeDevice));
	}

	/** Starts the game with this boot count and opens the activity it asks for. */
	ActivityController<SafeModeActivity> bootIntoSafeMode(String bootAttempts) throws Exception
	{
		Files.write(new File(app.getFilesDir(), "BootAttempts").toPath(), bootAttempts.getBytes());
		game = startGame();
		assertTrue(FTTMainActivity.safeMode);
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(SafeModeActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<SafeModeActivity> controller = Robolectric.buildActivity(SafeModeActivity.class, next).setup();
		// Lets work queued on the main looper finish before any view is read.
		idleMainLooper();
		return controller;
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, String label)
	{
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
		// first match is clicked, and no match fails the test with an index error.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
