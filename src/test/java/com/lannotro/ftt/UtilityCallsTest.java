/*
 * Exercises the static clipboard, share, web page, settings and file helpers against a game
 * activity started under Robolectric. start() fixes the settings name, starts the game, and keeps
 * the activity's shadow. The shadow hands back started activities in launch order, so each test
 * can read the intents it caused. file() creates files in the app's files directory with a
 * back-dated modification time, and nextShare() pops the next started intent and checks it is a
 * chooser around a send intent. Assertions look only at observable results: the system clipboard,
 * started intents, stored preferences and files left on disk.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.lannotro.hero2.MainActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Clipboard, share, web page, key-value settings and files, called as the engine calls them. */
public class UtilityCallsTest extends GameTest
{
	private static final String AUTHORITY = "com.lannotro.hero2.licencefileprovider";
	private static final String PAGE = "https://example.com/news";

	private MainActivity activity;
	private ShadowActivity started;

	@Before
	public void start()
	{
		// The field is static, so it is reset before the game starts; that way every test begins
		// from the same settings name rather than whatever SetSettingName stored last.
		FTTKCStorage.settingName = "MySettings";
		activity = startGame().get();
		// The shadow records each startActivity call; getNextStartedActivity returns them oldest
		// first, each only once, and null when none are left.
		started = shadowOf(activity);
	}

	private File file(String name, int minutesOld) throws Exception
	{
		File file = new File(activity.getFilesDir(), name);
		file.createNewFile();
		// The long literal keeps the multiplication in long arithmetic; for example, 10 minutes
		// gives a timestamp 600000 ms before now.
		file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
		return file;
	}

	private Intent nextShare(String type, Uri stream, String text)
	{
		// A share always arrives as a chooser, with the real send intent carried in EXTRA_INTENT.
		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(type, send.getType());
		// Passing null for stream or text asserts that extra is absent, which is how ShareText and
		// the plain shares are told apart.
		assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		return send;
	}

	@Test
	public void clipboardTextGoesThroughTheSystemClipboard()
	{
		FTTClipboardMngr.setText("code 123");

		ClipboardManager system = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 123", system.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("code 123", FTTClipboardMngr.getText());
		// getPngData returns a string that names the clip's MIME types, so it is non-null for a
		// plain text clip too.
		assertTrue(FTTClipboardMngr.getPngData().contains("text/plain"));
	}

	@Test
	public void clipboardWithoutClipOrWithoutTextGivesNoText()
	{
		// Before anything is copied there is no primary clip, and both calls give null instead of
		// failing.
		assertNull(FTTClipboardMngr.getText());
		assertNull(FTTClipboardMngr.getPngData());

		ClipboardManager system = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// An item holding only a URI has no text, so getText stays null while getPngData still
		// reports image/png.
		system.setPrimaryClip(new ClipData("shot", new String[] { "image/png" }, new ClipData.Item(Uri.parse("content://x/shot.png"))));
		assertNull(FTTClipboardMngr.getText());
		assertTrue(FTTClipboardMngr.getPngData().contains("image/png"));
	}

	@Test
	public void shareImageTextAndFileOpenChoosersWithProviderUris() throws Exception
	{
		String shot = file("shot.png", 0).getPath();
		Uri uri = Uri.parse("content://" + AUTHORITY + "/files/shot.png");
		FTTShareManager share = new FTTShareManager();
		// The authority is a public field that must be set before sharing a file; with it unset,
		// ShareFile returns false (see missingFileUnsetAuthorityOrUnhandledPageStartsNothing).
		share.authority = AUTHORITY; // as the engine sets it

		assertTrue(share.ShareImage(shot));
		Intent send = nextShare("image/*", uri, null);
		// The read grant lets the receiving app open the content URI, which it could not otherwise
		// read.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(share.ShareImageWithText(shot, "beat me"));
		nextShare("*/*", uri, "beat me");
		assertTrue(share.ShareFile(shot));
		nextShare("*/*", uri, null);
		assertTrue(share.ShareText("beat me"));
		nextShare("text/plain", null, "beat me");
	}

	@Test
	public void openWebpageStartsViewerOrChooser()
	{
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// Registers a handler for a VIEW intent on this page; without one, OpenWebpage starts
		// nothing, as the next test shows.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)), browser);

		// false starts the VIEW intent directly; true wraps it in a chooser.
		FTTURLManager.OpenWebpage(PAGE, false);
		Intent view = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE, view.getDataString());

		FTTURLManager.OpenWebpage(PAGE, true);
		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(PAGE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void missingFileUnsetAuthorityOrUnhandledPageStartsNothing() throws Exception
	{
		String shot = file("shot.png", 0).getPath();
		FTTShareManager share = new FTTShareManager();
		assertFalse(share.ShareFile(shot)); // authority not set: no provider declared for ""
		share.authority = AUTHORITY;
		// A path that does not exist makes each file share return false, whatever the share kind.
		assertFalse(share.ShareImage(shot + ".gone"));
		assertFalse(share.ShareImageWithText(shot + ".gone", "t"));
		assertFalse(share.ShareFile(shot + ".gone"));
		FTTURLManager.OpenWebpage(PAGE, true);
		// No handler is registered for the page in this test, so OpenWebpage starts nothing; the
		// null also proves that none of the failed shares above started anything.
		assertNull(started.getNextStartedActivity());
	}

	@Test
	public void settingsAreSavedAndLoadedUnderTheSettingName()
	{
		// Later SaveSetting and LoadSetting calls use the shared preferences file with this name.
		FTTKCStorage.SetSettingName("HeroPrefs");
		FTTKCStorage.SaveSetting("lang", "fr");

		assertEquals("fr", activity.getSharedPreferences("HeroPrefs", Context.MODE_PRIVATE).getString("lang", null));
		assertEquals("fr", FTTKCStorage.LoadSetting("lang"));
		// A key that was never saved loads as an empty string, not null.
		assertEquals("", FTTKCStorage.LoadSetting("volume"));
	}

	@Test
	public void deleteFilesWithMaskDeletesOnlyMatchingFilesOldEnough() throws Exception
	{
		// With an age limit of 5 minutes: save01 matches the mask and is 10 minutes old, so it is
		// deleted; save02 matches but is only 2 minutes old; keep.dat is old but does not match.
		File old = file("save01.tmp", 10);
		File fresh = file("save02.tmp", 2);
		File other = file("keep.dat", 10);

		FTTFileManager.DeleteFilesWithMask("save*.tmp", 5);

		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertTrue(other.exists());

		FTTFileManager.DeleteFilesWithMask(null, 5); // no mask: every file old enough
		assertFalse(other.exists());
		// fresh survives the maskless call because it is still only 2 minutes old.
		assertTrue(fresh.exists());
	}

	@Test
	public void maskPartsMatchInOrderFromTheStartAndAnAgeOfZeroIgnoresAge() throws Exception
	{
		// Each file in kept fails one of the masks below, and each file in deleted matches one.
		// Pieces of the mask are anchored at the start and at the end: oldsave1.tmp and myauto.sav
		// are kept, and so is keep.dat.bak against "keep.dat". All files are 0 minutes old, so
		// only an age of 0 lets any of them go.
		File[] kept = { file("oldsave1.tmp", 0), file("tmp.save", 0), file("keep.dat.bak", 0), file("myauto.sav", 0) };
		File[] deleted = { file("save1.tmp", 0), file("keep.dat", 0), file("a.log", 0), file("auto01.sav", 0) };

		FTTFileManager.DeleteFilesWithMask("save*.tmp", 0);
		FTTFileManager.DeleteFilesWithMask("keep.dat", 0);
		FTTFileManager.DeleteFilesWithMask("*.log", 0);
		FTTFileManager.DeleteFilesWithMask("auto*", 0);

		assertTrue(Arrays.stream(kept).allMatch(File::exists));
		assertTrue(Arrays.stream(deleted).noneMatch(File::exists));
	}

	@Test
	public void openDocsFileViewsTheFileThroughTheProvider() throws Exception
	{
		file("manual.pdf", 0);

		// The name is resolved in the app's files directory and turned into a provider URI under
		// the given authority.
		FTTMainActivity.OpenDocsFile("manual.pdf", AUTHORITY);

		Intent view = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// An exact comparison, so the read grant is the only flag on the view intent.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
		assertEquals(Uri.parse("content://" + AUTHORITY + "/files/manual.pdf"), view.getData());
		// Querying through the content resolver proves that the provider actually serves the URI
		// and reports the file's display name.
		try (Cursor served = activity.getContentResolver().query(view.getData(), null, null, null, null))
		{
			assertTrue(served.moveToFirst());
			assertEquals("manual.pdf", served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
	}
}
