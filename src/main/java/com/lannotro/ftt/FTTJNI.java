/*
 * Declares the static native entry points that connect the Java side of the app to its native
 * code. Most calls pass events into native code: lifecycle changes, touches, orientation, ad and
 * video results, notifications, social login results, safe-mode steps and rendering surfaces.
 * Others ask native code for values such as timers, user ids, session data and analytics fields.
 * The class contains no Java logic. Calling any method before the native library that implements
 * it is loaded throws UnsatisfiedLinkError.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;

public class FTTJNI
{
	public static native void backButtonPressed();
	/**
	 * Passes nine floats to native code in the order m0 to m8.
	 */
	public static native void worldOriUpdated(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8);
	public static native long GetInstallTimestamp();	
	public static native String GetInstallSourceTracker();
	public static native String GetInstallSourceCampaign();
	public static native void InstallSourceCB(String localizedLabel, String label);
	public static native void AdjustVerificationFailed();
	public static native void AdjustVerificationSucceeded();
	/**
	 * Takes no arguments and returns nothing; each call runs one step of native processing.
	 */
	public static native void step();
	/**
	 * Tells native code whether the network can currently be reached.
	 */
	public static native void setReachability(boolean canReach);
    public static native void setupCallbacks();
	/**
	 * Returns the remaining time for the named timer, in seconds, as computed by native code.
	 */
	public static native int getLuckyPotSeconds();
	public static native int getEnergySeconds();
	public static native void interstitialAboutToPlay(String placement);
	public static native void interstitialClosed();
    public static native void videoAboutToPlay(String placement);
    public static native void videoAdClicked(int reward, String placement);

    public static native boolean initializeVulkanEarly();
    
    /**
     * Passes one touch point to native code with its phase, touch id and a long time value.
     */
    public static native void AddTouch(float x, float y, int phase, int touchID, long time);
    
    public static native void MediatedVideo(String mediation);
    public static native void NotificationCB(String notification);
    public static native void NotificationAppLaunchedCB(String notificationName, String notificationAction, String notificationOpaque);
	/**
	 * Takes a notification type and a number of seconds, and returns a number of seconds from
	 * native code.
	 */
	public static native int GetNotificationsSeconds(int type, int seconds);

	public static native long GetServerTimeMillseconds();

	public static native void AddRepeatAndTimeNotifications();
	public static native boolean GetShouldSendNotification(int type);
	public static native String GetUserStringID();	
	public static native int GetUserID();	
    public static native void setSaveFilesDir(String filesDir);
    public static native void NativeDialogButton(int buttonIndex);
    
    /**
     * Despite its name, it passes the AssetManager into native code and returns nothing.
     */
    public static native void getAssetManager(AssetManager assetManager);
    /**
     * Passes a Context into native code; nothing is returned.
     */
    public static native void getJNIEnv(Context context);
    
    public static native void setIsAmazon();
    public static native void cacheRewardedVideoSucceeded(int loadIndex, int rewardID, int placement);
    public static native void SaveVideoStatus(int status);
    public static native void SaveInterstitialStatus(boolean status);
    public static native void cacheRewardedVideoFailed(int loadIndex, int rewardID, int errorCode, int placement);
    /**
     * Passes one reward and its product details to native code, with the cost as a double and the
     * flags as an int.
     */
    public static native void rewardUser(int rewardID, int rewardIndex, boolean isConsumable, String SKU, String title, String description, double cost, int uniqueFlags);
    
    /**
     * Safe-mode steps are separate calls, so the Java side decides which ones to make and in what
     * order.
     */
    public static native void SafeModeSetNotInSafeMode();
    public static native void SafeModeResetProfile();
    public static native void SafeModeResetCustomData();
    public static native void SafeModeSetInSafeMode();
    public static native void SafeModeExitSafeMode();
    
    public static native void DeleteCloud();
    public static native void SetAppResumedTime();
    public static native void SetAppStartTime();
    
    public static native void AdMobInterstitialPingback(String adUnitID, String publisherID, double averageEcpmCents, int isHouseAd);  

    /**
     * Pairs with onVulkanSurfaceAcquired, which hands native code a new Surface along with the
     * activity.
     */
    public static native void onVulkanSurfaceLost();
    public static native void onVulkanSurfaceAcquired(Surface surface, FTTMainActivity activity);
    
	public static native boolean AnalyticsKinesisEnabled();
    public static native String AnalyticsUserUUIDCB();
    public static native double AnalyticsUserIDCB();
    public static native int AnalyticsProfileStateCB();
    public static native double AnalyticsUserTypeCB();

	public static native String GetSessionID();       
    public static native String GetPackageName();    
    public static native double AnalyticsUserProgressCB();
    public static native double AnalyticsUserGroupCB();    
    
    public static native void onStart();
    public static native void onCreate();
    
    public static native boolean LoadProfile();
    
    public static native void setDeviceModel(String deviceModel);
    public static native boolean getAreConnectedToGoogle();

    public static native void appResumed();
    public static native void appPaused();    
    public static native void appDestroyed();
    public static native void appResignActive();
    public static native void appBecomeActive();
    public static native void haveLoadedGoogleSavedGame(boolean success, String content);
    
	/**
	 * SwappyGLInit receives the activity, SwappyGLDestroy takes nothing, and SwappyGLEnabled
	 * reports whether the feature is on.
	 */
	public static native void SwappyGLInit(FTTMainActivity activity);
    public static native boolean SwappyGLEnabled();
    public static native void SwappyGLDestroy();
	public static native void SetScreen(int width, int height);
	public static native void SetScreenSize(float scale);
	/**
	 * The display and surface are passed as long handles, and the boolean result comes from native
	 * code.
	 */
	public static native boolean SwapBuffers(long display, long surface);

	public static native void failedToConnectToFacebook(String error, int socialType);
	public static native void facebookPostSucceeded();
	public static native void haveReceivedFacebookFriendScores(int index);
	public static native void getFriendsComplete(int index);
	public static native void areConnectedToFacebook(String userToken);
	public static native void areConnectedToGoogle(boolean connected);
	
}
