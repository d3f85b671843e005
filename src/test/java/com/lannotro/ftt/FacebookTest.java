/*
 * Tests FTTFacebookManager's sign-in, friend list, permissions, sharing and package-info helpers
 * on the Robolectric host. Login and share show up as activity-for-result requests, which the
 * tests answer by calling onActivityResult directly. Graph replies are fed in by building
 * FacebookMeCallback and FacebookFriendsCallback and calling onCompleted on them. Engine reports
 * are read from ShadowFTTJNI's call log; friend parsing reaches the engine from another thread, so
 * those checks poll with await. Every test first clears the SDK's current profile and access
 * token.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.Base64;

import app.ads.FacebookFriendsCallback;
import app.ads.FacebookMeCallback;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.lannotro.hero2.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class FacebookTest extends GameTest
{
	/**
	 * A friend object carrying every field the getters read; org.json's lenient parser accepts the
	 * single quotes and unquoted keys.
	 */
	static final String FRIEND = "{id:'2',name:'Bo Ray',first_name:'Bo',last_name:'Ray',picture:{data:{url:'http://p/2'}}}";
	MainActivity activity;
	FTTFacebookManager fb;

	@Before
	public void clearSession()
	{
		// Profile trackers left by earlier tests' managers hear one change and stop; with no picture
		// they complete nothing.
		FTTFacebookManager.ourPictureUrl = null;
		Profile.setCurrentProfile(new Profile("0", "", "", ""));
		Profile.setCurrentProfile(null);
		AccessToken.setCurrentAccessToken(null);
		FTTFacebookManager.ourPictureUrl = "";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // Graph requests answer at the next idle
	}

	/** Starts the game and gets the manager the engine gets. */
	void start()
	{
		activity = startGame().get();
		// The engine-facing getter returns a wider type, so the manager is cast to reach its own
		// methods.
		fb = (FTTFacebookManager) FTTMainActivity.GetFacebookManager();
	}

	/** The next activity request the program sent, checked to carry the request code. */
	Intent request(int requestCode)
	{
		idleMainLooper();
		// Takes the oldest request still queued, so each call consumes one request; if nothing was
		// started, reading its requestCode fails the test.
		IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, sent.requestCode);
		return sent.intent;
	}

	/** Answers the sign-in service's request as its activity would. */
	void answer(int requestCode, int resultCode, Intent data)
	{
		// Delivers the result straight to the activity, then idles so any callbacks it posted run
		// before the caller checks state.
		activity.onActivityResult(requestCode, resultCode, data);
		idleMainLooper();
	}

	/** Login as the engine starts it, answered with a token; the Graph's error then restarts login. */
	void signIn(String... permissions)
	{
		// After the token is answered, the profile and friends requests fail on this host and
		// their error starts a second login, which the final request consumes so the test begins
		// with an empty queue.
		fb.Login();
		request(LoginManager.REQUEST_CODE);
		answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("permissions", permissions));
		request(LoginManager.REQUEST_CODE);
	}

	/** Waits for the friends parser's own thread to reach the engine with this call. */
	static List<Object[]> await(String engineCall) throws InterruptedException
	{
		// Polls until at least one call of this name is in the log, then returns all of them.
		await(() -> !ShadowFTTJNI.callsOf(engineCall).isEmpty());
		return ShadowFTTJNI.callsOf(engineCall);
	}

	@Test
	public void loginConnectsTheEngineOncePictureFriendsAndProfileAreIn() throws Exception
	{
		start();
		fb.Login();
		Intent login = request(LoginManager.REQUEST_CODE);
		assertEquals("com.facebook.LOGIN", login.getAction());
		// With no extra permissions asked for, login requests the profile and friends permissions
		// in this order.
		assertArrayEquals(new String[] {"public_profile", "user_friends"}, login.getStringArrayExtra("permissions"));

		answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
		// The profile and friends requests went out; this host's Graph has no server, and its error restarts login.
		assertEquals("com.facebook.LOGIN", request(LoginManager.REQUEST_CODE).getAction());

		// The answers a Graph server would give:
		new FacebookMeCallback(fb).onCompleted(new JSONObject("{picture:{data:{url:'http://p/me'}}}"), new GraphResponse(null));
		new FacebookFriendsCallback(fb).onCompleted(new JSONArray("[" + FRIEND + "]"), new GraphResponse(null));
		assertEquals(1, await("getFriendsComplete").get(0)[0]);
		// The connection is not reported yet because the profile, the last of the three pieces, is
		// still missing.
		assertTrue(ShadowFTTJNI.callsOf("areConnectedToFacebook").isEmpty());
		Profile.setCurrentProfile(new Profile("1", "Ann", "Lee", "Ann Lee"));

		// Setting the profile completes the set, and the token from the login answer is reported
		// at once, with no idle needed.
		assertEquals("tok", ShadowFTTJNI.callsOf("areConnectedToFacebook").get(0)[0]);
		assertEquals("http://p/me", fb.GetOurPictureURL());
		assertEquals("Bo Ray", fb.GetFriendName(0));
	}

	@Test
	public void failedLoginsReportCancelledThenTheErrorCodeByReachability()
	{
		start();
		AccessToken.setCurrentAccessToken(new AccessToken("stale", List.of(), 0, 0));
		fb.Login();
		request(LoginManager.REQUEST_CODE);
		// A cancelled answer clears the stale token and reports the -3 code with a "Cancelled"
		// message.
		answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertNull(AccessToken.getCurrentAccessToken());
		// An answer without a token is an error: -4 while no network is up, -2 once one is.
		fb.Login();
		request(LoginManager.REQUEST_CODE);
		answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent());
		// Brings a network up through the device manager's callback, so the next tokenless answer
		// reports -2 instead of -4.
		FTTDeviceManager.networkCallback.onAvailable(ShadowNetwork.newInstance(1));
		fb.Login();
		request(LoginManager.REQUEST_CODE);
		answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent());

		List<Object[]> failed = ShadowFTTJNI.callsOf("failedToConnectToFacebook");
		// One failure each for the cancel, the tokenless answer while offline and the tokenless
		// answer while online.
		assertEquals(3, failed.size());
		assertArrayEquals(new Object[] {"Cancelled", -3}, failed.get(0));
		assertEquals(-4, failed.get(1)[1]);
		assertEquals(-2, failed.get(2)[1]);
	}

	@Test
	public void aFriendMissingAFieldIsCountedAnEmptyListReportsZeroAMissingTokenLogsOut() throws Exception
	{
		start();
		// The login request is never answered, so no token ever exists.
		fb.Login(); // no token is answered
		Profile.setCurrentProfile(new Profile("1", "Ann", "Lee", "Ann Lee"));
		new FacebookMeCallback(fb).onCompleted(new JSONObject("{picture:{data:{url:'http://p/me'}}}"), new GraphResponse(null));
		new FacebookFriendsCallback(fb).onCompleted(new JSONArray("[" + FRIEND + ",{id:'3',name:'Cy Day'}]"), new GraphResponse(null));

		// Sign-in completes after the count, and with no token it logs out, which drops the list.
		assertArrayEquals(new Object[] {"Missing token", -2}, await("failedToConnectToFacebook").get(0));
		assertEquals(2, ShadowFTTJNI.callsOf("getFriendsComplete").get(0)[0]);
		// The logout that follows the failure emptied the friend list and cleared the picture URL.
		assertEquals(0, fb.GetNumberOfFriends());
		assertNull(fb.GetOurPictureURL());

		// An empty array still reaches the engine, with a count of 0.
		new FacebookFriendsCallback(fb).onCompleted(new JSONArray("[]"), new GraphResponse(null));
		await(() -> ShadowFTTJNI.callsOf("getFriendsComplete").size() > 1);
		assertEquals(0, ShadowFTTJNI.callsOf("getFriendsComplete").get(1)[0]);
	}

	@Test
	public void friendAndPictureGettersReadTheParsedFriendsUntilLogout() throws Exception
	{
		start();
		signIn();
		Profile.setCurrentProfile(new Profile("1", "Ann", "Lee", "Ann Lee"));
		new FacebookMeCallback(fb).onCompleted(new JSONObject("{picture:{data:{url:'http://p/me'}}}"), new GraphResponse(null));
		new FacebookFriendsCallback(fb).onCompleted(new JSONArray("[" + FRIEND + ",{id:'3',name:'Cy Day',first_name:'Cy',last_name:'Day',picture:{data:{url:''}}}]"), new GraphResponse(null));
		assertEquals(2, await("getFriendsComplete").get(0)[0]);

		assertEquals(List.of("2", "Bo Ray", "Bo", "Ray", "http://p/2"), List.of(fb.GetFriendID(0), fb.GetFriendName(0), fb.GetFriendFirstName(0), fb.GetFriendLastName(0), fb.GetFriendPictureURL(0)));
		assertNull(fb.GetFriendPictureURL(1));
		// An index past the end of the list gives null rather than throwing.
		assertNull(fb.GetFriendID(2));
		assertEquals(1, fb.GetFriendPosition("3"));
		// An ID not in the list gives -1.
		assertEquals(-1, fb.GetFriendPosition("9"));
		// An ID that matches our own profile gives our picture, not a friend's.
		assertEquals("http://p/me", fb.GetFriendPictureURLFromID("1"));
		assertEquals("http://p/2", fb.GetFriendPictureURLFromID("2"));
		assertNull(fb.GetFriendPictureURLFromID("3"));

		fb.Logout();
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(0, fb.GetNumberOfFriends());
		assertNull(fb.GetOurPictureURL());
	}

	@Test
	public void thePublishPermissionIsAskedForAndGrantedByTheNextLogin()
	{
		start();
		// Only the profile permission is granted, so publishing is not allowed yet.
		signIn("public_profile");
		// Asking with true both returns false and starts a login that requests the publish
		// permission alone.
		assertFalse(fb.HavePermissions(true));
		Intent publish = request(LoginManager.REQUEST_CODE);
		assertArrayEquals(new String[] {"publish_actions"}, publish.getStringArrayExtra("permissions"));

		answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok2").putExtra("permissions", new String[] {"publish_actions"}));
		// Asking with false only checks the token, which now carries the permission.
		assertTrue(fb.HavePermissions(false));
		assertNull(shadowOf(activity).getNextStartedActivityForResult()); // no profile fetch this time
		fb.Logout();
		assertFalse(fb.HavePermissions(false));
	}

	@Test
	public void postSharesThePhotoWhileSignedInAndReportsOnlySuccess() throws Exception
	{
		start();
		signIn();
		// Writes an 8 x 6 PNG to the cache directory so Post has a real image file to decode.
		File image = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image))
		{
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		fb.Post("text", image.getPath(), "http://game");
		Intent share = request(ShareDialog.REQUEST_CODE);
		assertEquals("com.facebook.SHARE", share.getAction());
		// The shared photo is the decoded file, so its width is 8.
		assertEquals(8, ((Bitmap) share.getParcelableArrayListExtra("photos").get(0)).getWidth());
		answer(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
		// A cancelled share reports nothing to the engine.
		assertTrue(ShadowFTTJNI.callsOf("facebookPostSucceeded").isEmpty());

		fb.Post("text", image.getPath(), "http://game");
		request(ShareDialog.REQUEST_CODE);
		answer(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
		// An OK answer that carries a post ID reports exactly one success.
		assertEquals(1, ShadowFTTJNI.callsOf("facebookPostSucceeded").size());

		fb.Logout();
		// After logout, Post starts no share dialog.
		fb.Post("text", image.getPath(), "http://game");
		idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void keyHashIsTheFirstSignaturesSha1AndTheAppCountsOnceInstalled() throws Exception
	{
		start();
		Signature first = new Signature(new byte[] {1, 2, 3});
		// Gives the package two signatures; only the first one feeds the hash.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.lannotro.hero2").signatures = new Signature[] {first, new Signature(new byte[] {4})};
		// The expected value is built the same way: the SHA-1 of the first signature's bytes,
		// Base64-encoded with the DEFAULT flag, which appends a line break.
		assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(first.toByteArray()), Base64.DEFAULT), fb.GetKeyHash());

		assertFalse(fb.IsFacebookAppInstalled());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		// Installing a package under the app's package name is enough for the check to pass.
		shadowOf(activity.getPackageManager()).installPackage(app);
		assertTrue(fb.IsFacebookAppInstalled());
	}
}
