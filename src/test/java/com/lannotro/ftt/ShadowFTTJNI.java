/*
 * Records every engine call in one shared list as an array whose first element is the method name,
 * and callsOf returns the arguments of calls with a given name. Methods that return a value record
 * their call first and then return the answer a test stored under the same name, or else a fixed
 * default. record returns the name, so its result can go straight into answer. All access is
 * synchronized on the class because the render thread and the friends parser record from threads
 * other than the test's.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow of the engine's JNI surface: it records every call that reaches the engine
 * (name first, then the arguments) and answers as the engine stand-in does, or with the value a
 * test puts in answers under the method's name.
 */
@Implements(FTTJNI.class)
public class ShadowFTTJNI
{
	/**
	 * Grows until reset and is read only through the synchronized methods, since other threads
	 * append to it.
	 */
	public static final List<Object[]> calls = new ArrayList<>();
	/**
	 * Keyed by method name; a stored value must be the boxed type that method casts to.
	 */
	public static final Map<String, Object> answers = new HashMap<>();

	/** The argument lists of every recorded call of one method, oldest first. */
	public static synchronized List<Object[]> callsOf(String name)
	{
		List<Object[]> found = new ArrayList<>();
		for (Object[] call : calls)
		{
			if (call[0].equals(name))
			{
				// Drops the name at index 0, so index 0 of each result is the first argument.
				found.add(java.util.Arrays.copyOfRange(call, 1, call.length));
			}
		}
		return found;
	}

	public static synchronized void reset()
	{
		// GameTest calls this before every test, because Robolectric does not reset this shadow by
		// itself.
		calls.clear();
		answers.clear();
	}

	static synchronized String record(String name, Object... args)
	{
		// Builds the name and the arguments into one array, so a call with two arguments is stored
		// as three elements.
		Object[] call = new Object[args.length + 1];
		call[0] = name;
		System.arraycopy(args, 0, call, 1, args.length);
		calls.add(call);
		return name;
	}

	static synchronized Object answer(String name, Object fallback)
	{
		// containsKey tells a stored null apart from a name that was never set.
		return answers.containsKey(name) ? answers.get(name) : fallback;
	}

	@Implementation
	protected static void backButtonPressed() { record("backButtonPressed"); }

	@Implementation
	protected static void worldOriUpdated(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8) { record("worldOriUpdated", m0, m1, m2, m3, m4, m5, m6, m7, m8); }

	/**
	 * A test's answer must be a Long; an Integer stored under this name would fail the cast.
	 */
	@Implementation
	protected static long GetInstallTimestamp() { return (Long) answer(record("GetInstallTimestamp"), 0L); }

	@Implementation
	protected static String GetInstallSourceTracker() { return (String) answer(record("GetInstallSourceTracker"), ""); }

	@Implementation
	protected static String GetInstallSourceCampaign() { return (String) answer(record("GetInstallSourceCampaign"), ""); }

	@Implementation
	protected static void InstallSourceCB(String localizedLabel, String label) { record("InstallSourceCB", localizedLabel, label); }

	@Implementation
	protected static void AdjustVerificationFailed() { record("AdjustVerificationFailed"); }

	@Implementation
	protected static void AdjustVerificationSucceeded() { record("AdjustVerificationSucceeded"); }

	/**
	 * The render thread records this once per frame, so the count keeps rising while it runs.
	 */
	@Implementation
	protected static void step() { record("step"); }

	@Implementation
	protected static void setReachability(boolean canReach) { record("setReachability", canReach); }

	@Implementation
	protected static void setupCallbacks() { record("setupCallbacks"); }

	@Implementation
	protected static int getLuckyPotSeconds() { return (Integer) answer(record("getLuckyPotSeconds"), 0); }

	@Implementation
	protected static int getEnergySeconds() { return (Integer) answer(record("getEnergySeconds"), 0); }

	@Implementation
	protected static void interstitialAboutToPlay(String placement) { record("interstitialAboutToPlay", placement); }

	@Implementation
	protected static void interstitialClosed() { record("interstitialClosed"); }

	@Implementation
	protected static void videoAboutToPlay(String placement) { record("videoAboutToPlay", placement); }

	@Implementation
	protected static void videoAdClicked(int reward, String placement) { record("videoAdClicked", reward, placement); }

	/**
	 * Defaults to true unless a test stores false.
	 */
	@Implementation
	protected static boolean initializeVulkanEarly() { return (Boolean) answer(record("initializeVulkanEarly"), true); }

	@Implementation
	protected static void AddTouch(float x, float y, int phase, int touchID, long time) { record("AddTouch", x, y, phase, touchID, time); }

	@Implementation
	protected static void MediatedVideo(String mediation) { record("MediatedVideo", mediation); }

	@Implementation
	protected static void NotificationCB(String notification) { record("NotificationCB", notification); }

	@Implementation
	protected static void NotificationAppLaunchedCB(String notificationName, String notificationAction, String notificationOpaque) { record("NotificationAppLaunchedCB", notificationName, notificationAction, notificationOpaque); }

	/**
	 * By default the seconds argument is echoed back, so a call with 3600 returns 3600.
	 */
	@Implementation
	protected static int GetNotificationsSeconds(int type, int seconds) { return (Integer) answer(record("GetNotificationsSeconds", type, seconds), seconds); }

	/**
	 * By default this returns the current wall-clock time, so the value differs between calls.
	 */
	@Implementation
	protected static long GetServerTimeMillseconds() { return (Long) answer(record("GetServerTimeMillseconds"), System.currentTimeMillis()); }

	@Implementation
	protected static void AddRepeatAndTimeNotifications() { record("AddRepeatAndTimeNotifications"); }

	/**
	 * Defaults to true for every type unless a test stores an answer.
	 */
	@Implementation
	protected static boolean GetShouldSendNotification(int type) { return (Boolean) answer(record("GetShouldSendNotification", type), true); }

	@Implementation
	protected static String GetUserStringID() { return (String) answer(record("GetUserStringID"), ""); }

	@Implementation
	protected static int GetUserID() { return (Integer) answer(record("GetUserID"), 0); }

	@Implementation
	protected static void setSaveFilesDir(String filesDir) { record("setSaveFilesDir", filesDir); }

	@Implementation
	protected static void NativeDialogButton(int buttonIndex) { record("NativeDialogButton", buttonIndex); }

	@Implementation
	protected static void getAssetManager(AssetManager assetManager) { record("getAssetManager", assetManager); }

	@Implementation
	protected static void getJNIEnv(Context context) { record("getJNIEnv", context); }

	@Implementation
	protected static void setIsAmazon() { record("setIsAmazon"); }

	@Implementation
	protected static void cacheRewardedVideoSucceeded(int loadIndex, int rewardID, int placement) { record("cacheRewardedVideoSucceeded", loadIndex, rewardID, placement); }

	@Implementation
	protected static void SaveVideoStatus(int status) { record("SaveVideoStatus", status); }

	@Implementation
	protected static void SaveInterstitialStatus(boolean status) { record("SaveInterstitialStatus", status); }

	@Implementation
	protected static void cacheRewardedVideoFailed(int loadIndex, int rewardID, int errorCode, int placement) { record("cacheRewardedVideoFailed", loadIndex, rewardID, errorCode, placement); }

	@Implementation
	protected static void rewardUser(int rewardID, int rewardIndex, boolean isConsumable, String SKU, String title, String description, double cost, int uniqueFlags) { record("rewardUser", rewardID, rewardIndex, isConsumable, SKU, title, description, cost, uniqueFlags); }

	@Implementation
	protected static void SafeModeSetNotInSafeMode() { record("SafeModeSetNotInSafeMode"); }

	@Implementation
	protected static void SafeModeResetProfile() { record("SafeModeResetProfile"); }

	@Implementation
	protected static void SafeModeResetCustomData() { record("SafeModeResetCustomData"); }

	@Implementation
	protected static void SafeModeSetInSafeMode() { record("SafeModeSetInSafeMode"); }

	@Implementation
	protected static void SafeModeExitSafeMode() { record("SafeModeExitSafeMode"); }

	@Implementation
	protected static void DeleteCloud() { record("DeleteCloud"); }

	@Implementation
	protected static void SetAppResumedTime() { record("SetAppResumedTime"); }

	@Implementation
	protected static void SetAppStartTime() { record("SetAppStartTime"); }

	@Implementation
	protected static void AdMobInterstitialPingback(String adUnitID, String publisherID, double averageEcpmCents, int isHouseAd) { record("AdMobInterstitialPingback", adUnitID, publisherID, averageEcpmCents, isHouseAd); }

	@Implementation
	protected static void onVulkanSurfaceLost() { record("onVulkanSurfaceLost"); }

	/**
	 * Stores the surface and the activity by reference, so a test can compare the activity by
	 * identity.
	 */
	@Implementation
	protected static void onVulkanSurfaceAcquired(Surface surface, FTTMainActivity activity) { record("onVulkanSurfaceAcquired", surface, activity); }

	@Implementation
	protected static boolean AnalyticsKinesisEnabled() { return (Boolean) answer(record("AnalyticsKinesisEnabled"), false); }

	@Implementation
	protected static String AnalyticsUserUUIDCB() { return (String) answer(record("AnalyticsUserUUIDCB"), ""); }

	@Implementation
	protected static double AnalyticsUserIDCB() { return (Double) answer(record("AnalyticsUserIDCB"), 0.0); }

	@Implementation
	protected static int AnalyticsProfileStateCB() { return (Integer) answer(record("AnalyticsProfileStateCB"), 0); }

	@Implementation
	protected static double AnalyticsUserTypeCB() { return (Double) answer(record("AnalyticsUserTypeCB"), 0.0); }

	@Implementation
	protected static String GetSessionID() { return (String) answer(record("GetSessionID"), ""); }

	@Implementation
	protected static String GetPackageName() { return (String) answer(record("GetPackageName"), ""); }

	@Implementation
	protected static double AnalyticsUserProgressCB() { return (Double) answer(record("AnalyticsUserProgressCB"), 0.0); }

	@Implementation
	protected static double AnalyticsUserGroupCB() { return (Double) answer(record("AnalyticsUserGroupCB"), 0.0); }

	@Implementation
	protected static void onStart() { record("onStart"); }

	@Implementation
	protected static void onCreate() { record("onCreate"); }

	/**
	 * Defaults to false unless a test stores an answer.
	 */
	@Implementation
	protected static boolean LoadProfile() { return (Boolean) answer(record("LoadProfile"), false); }

	@Implementation
	protected static void setDeviceModel(String deviceModel) { record("setDeviceModel", deviceModel); }

	@Implementation
	protected static boolean getAreConnectedToGoogle() { return (Boolean) answer(record("getAreConnectedToGoogle"), false); }

	@Implementation
	protected static void appResumed() { record("appResumed"); }

	@Implementation
	protected static void appPaused() { record("appPaused"); }

	@Implementation
	protected static void appDestroyed() { record("appDestroyed"); }

	@Implementation
	protected static void appResignActive() { record("appResignActive"); }

	@Implementation
	protected static void appBecomeActive() { record("appBecomeActive"); }

	@Implementation
	protected static void haveLoadedGoogleSavedGame(boolean success, String content) { record("haveLoadedGoogleSavedGame", success, content); }

	@Implementation
	protected static void SwappyGLInit(FTTMainActivity activity) { record("SwappyGLInit", activity); }

	@Implementation
	protected static boolean SwappyGLEnabled() { return (Boolean) answer(record("SwappyGLEnabled"), false); }

	@Implementation
	protected static void SwappyGLDestroy() { record("SwappyGLDestroy"); }

	/**
	 * Recorded as width, then height.
	 */
	@Implementation
	protected static void SetScreen(int width, int height) { record("SetScreen", width, height); }

	@Implementation
	protected static void SetScreenSize(float scale) { record("SetScreenSize", scale); }

	/**
	 * Defaults to false; the display and surface handles are recorded as longs.
	 */
	@Implementation
	protected static boolean SwapBuffers(long display, long surface) { return (Boolean) answer(record("SwapBuffers", display, surface), false); }

	/**
	 * FacebookTest reads the message at index 0 and the negative code at index 1.
	 */
	@Implementation
	protected static void failedToConnectToFacebook(String error, int socialType) { record("failedToConnectToFacebook", error, socialType); }

	@Implementation
	protected static void facebookPostSucceeded() { record("facebookPostSucceeded"); }

	@Implementation
	protected static void haveReceivedFacebookFriendScores(int index) { record("haveReceivedFacebookFriendScores", index); }

	/**
	 * FacebookTest reads this argument as the number of friends parsed.
	 */
	@Implementation
	protected static void getFriendsComplete(int index) { record("getFriendsComplete", index); }

	/**
	 * Records the access token from the login.
	 */
	@Implementation
	protected static void areConnectedToFacebook(String userToken) { record("areConnectedToFacebook", userToken); }

	@Implementation
	protected static void areConnectedToGoogle(boolean connected) { record("areConnectedToGoogle", connected); }
}
