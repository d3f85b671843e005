/*
 * Tests the game's native terms dialog, the launch of the in-app review, and the APK, installer
 * and root checks, each run on a started game. The dialog test takes the latest alert dialog,
 * checks its title and scrolling text, then clicks its three buttons in turn and expects one
 * engine call per click. The APK tests use apk() to write real zip files to the cache directory
 * and point the application's sourceDir and splitSourceDirs at them. crc() gives the checksum each
 * entry then has, and heldOpen() checks that the checker left no descriptor open on the base file.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.lannotro.hero2.MainActivity;
import com.lannotro.hero2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** Jobs 18 (native dialog), 19 (in-app review) and 20 (APK, installer and root checks). */
public class DialogReviewChecksTest extends GameTest
{
	@Test
	public void termsDialogShowsTextAndItsThreeButtonsReachTheEngine()
	{
		startGame();
		((FTTNativeDialog) FTTMainActivity.GetNativeDialog()).ShowNativeDialog("Terms", "Please read", "Accept", "Decline", "Later");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Terms", shadowOf(dialog).getTitle());
		assertEquals("Please read", ((TextView) dialog.findViewById(R.id.textViewWithScroll)).getText().toString());

		// The two arrays run in parallel: index i pairs a button id with its expected label and
		// with the argument the engine should receive when that button is clicked.
		int[] buttons = { R.id.TOSbutton1, R.id.TOSbutton2, R.id.TOSbutton3 };
		String[] labels = { "Accept", "Decline", "Later" };
		for (int i = 0; i < 3; i++)
		{
			// Checked before every click, so the first two clicks must leave the dialog open; only
			// after the third does the final assertion expect it closed.
			assertTrue(dialog.isShowing());
			Button button = dialog.findViewById(buttons[i]);
			assertEquals(labels[i], button.getText().toString());
			button.performClick();
			// The i-th recorded NativeDialogButton call must hold just i, so the calls arrive in
			// click order with nothing else between them.
			assertArrayEquals(new Object[] { i }, ShadowFTTJNI.callsOf("NativeDialogButton").get(i));
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void reviewStartsTheWrapperWithTheReviewIntentAndWindowFlags()
	{
		MainActivity activity = startGame().get();
		FTTGoogleReviewer.DisplayReview();
		// Runs the work that DisplayReview posts, so that the wrapper activity has been started
		// before the test reads it.
		idleMainLooper();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayCoreDialogWrapperActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getParcelableExtra("confirmation_intent") instanceof PendingIntent);
		// The default of -1 makes a missing extra fail, since the test expects the decor view's
		// current system UI visibility here.
		assertEquals(activity.getWindow().getDecorView().getWindowSystemUiVisibility(), intent.getIntExtra("window_flags", -1));
		assertTrue(intent.hasExtra("result_receiver"));
	}

	/** Writes an APK whose entries each hold their own name. */
	static String apk(String name, String... entries) throws IOException
	{
		File file = new File(FTTMainActivity.current.getCacheDir(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
		{
			for (String entry : entries)
			{
				zip.putNextEntry(new ZipEntry(entry));
				// Each entry's content is the bytes of its own name, so its size equals the name's
				// length: "classes.dex" gives 11 and "assets/data.pak" gives 15, the sizes the
				// tests pass.
				zip.write(entry.getBytes());
			}
		}
		return file.getPath();
	}

	/** Whether this process still holds the file open: Linux lists its descriptors in /proc/self/fd. */
	static boolean heldOpen(String path) throws IOException
	{
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
		{
			for (Path fd : fds)
			{
				try
				{
					// toRealPath resolves the file to the absolute path that the descriptor links
					// point to. An IOException from either call skips that descriptor.
					if (Files.readSymbolicLink(fd).equals(Paths.get(path).toRealPath()))
						return true;
				}
				catch (IOException closedMeanwhile)
				{
				}
			}
		}
		return false;
	}

	/**
	 * Computes CRC-32 over the same bytes that apk() stores, so the result equals the CRC recorded
	 * for an entry of that name.
	 */
	static long crc(String entry)
	{
		CRC32 crc = new CRC32();
		crc.update(entry.getBytes());
		return crc.getValue();
	}

	@Test
	public void apkInstallerAndRootChecksFromTheStartedGame() throws IOException
	{
		ApplicationInfo info = startGame().get().getApplication().getApplicationInfo();
		// The base holds a dex and an arm64 library, and the split holds an x86_64 library, so the
		// library list must combine entries from both files.
		info.sourceDir = apk("base.apk", "classes.dex", "lib/arm64-v8a/libgame.so");
		info.splitSourceDirs = new String[] { apk("split.apk", "lib/x86_64/libgame.so") };

		// Library entries come back comma-joined, base first and then split.
		assertEquals("lib/arm64-v8a/libgame.so,lib/x86_64/libgame.so", NativeLibraryList.getNativeLibraryNames());
		// 11 is the byte length of "classes.dex", which matches the size of the entry that apk()
		// wrote.
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("classes.dex", 11, crc("classes.dex")));
		assertFalse(InstallerCheck.hasExpectedInstaller());
		assertFalse(InstallerCheckAlt.hasExpectedInstaller());
		// With only release-keys in the build tags the device counts as not rooted, and with
		// test-keys among the tags it counts as rooted.
		ShadowBuild.setTags("release-keys");
		assertFalse(FTTRootUtil.DeviceRooted());
		ShadowBuild.setTags("dev-keys,test-keys");
		assertTrue(FTTRootUtil.DeviceRooted());
	}

	@Test
	public void apkEntryCheckFailsOnlyOnAMismatchOrAMissingNonLibraryEntry() throws IOException
	{
		ApplicationInfo info = startGame().get().getApplication().getApplicationInfo();
		info.sourceDir = apk("base.apk", "classes.dex");
		info.splitSourceDirs = new String[] { apk("split.apk", "assets/data.pak") };

		// An entry that exists only in the split still counts as a match.
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("assets/data.pak", 15, crc("assets/data.pak")));
		// With the size matching, a CRC of 0 is accepted, while a wrong size (12), a wrong CRC or
		// an expected size of 0 each fail.
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("classes.dex", 11, 0));
		assertFalse(ApkEntryChecker.hasMatchingApkEntry("classes.dex", 12, 0));
		assertFalse(ApkEntryChecker.hasMatchingApkEntry("classes.dex", 11, crc("classes.dex") + 1));
		assertFalse(ApkEntryChecker.hasMatchingApkEntry("classes.dex", 0, 0));
		// A missing entry fails only when it is not a lib/ path and its expected size is nonzero.
		assertFalse(ApkEntryChecker.hasMatchingApkEntry("assets/missing.pak", 15, 0));
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("lib/x86/libmissing.so", 15, 0));
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("assets/missing.pak", 0, 0));

		// After all these checks, no descriptor of this process points at the base APK.
		assertFalse(heldOpen(info.sourceDir));

		// With the split path pointing at a file that does not exist, the missing-entry query that
		// failed above now returns true.
		info.splitSourceDirs = new String[] { info.sourceDir + ".absent" };
		assertTrue(ApkEntryChecker.hasMatchingApkEntry("assets/missing.pak", 15, 0));
	}
}
