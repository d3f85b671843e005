/*
 * Stand-in for the game's native engine (not rebuilt here; see README.md).
 * It defines every native method of com.lannotro.ftt.FTTJNI so that the Java shell runs:
 * calls that tell the engine something do nothing, queries answer neutral values
 * (0, false, an empty string), except where the Java side needs a sensible answer to go on.
 */
#include <jni.h>
#include <sys/time.h>

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_backButtonPressed(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_worldOriUpdated(JNIEnv *env, jclass cls, jfloat m0, jfloat m1, jfloat m2, jfloat m3, jfloat m4, jfloat m5, jfloat m6, jfloat m7, jfloat m8) {}

JNIEXPORT jlong JNICALL Java_com_lannotro_ftt_FTTJNI_GetInstallTimestamp(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_GetInstallSourceTracker(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_GetInstallSourceCampaign(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_InstallSourceCB(JNIEnv *env, jclass cls, jstring localizedLabel, jstring label) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_AdjustVerificationFailed(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_AdjustVerificationSucceeded(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_step(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_setReachability(JNIEnv *env, jclass cls, jboolean canReach) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_setupCallbacks(JNIEnv *env, jclass cls) {}

JNIEXPORT jint JNICALL Java_com_lannotro_ftt_FTTJNI_getLuckyPotSeconds(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jint JNICALL Java_com_lannotro_ftt_FTTJNI_getEnergySeconds(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_interstitialAboutToPlay(JNIEnv *env, jclass cls, jstring placement) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_interstitialClosed(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_videoAboutToPlay(JNIEnv *env, jclass cls, jstring placement) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_videoAdClicked(JNIEnv *env, jclass cls, jint reward, jstring placement) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_initializeVulkanEarly(JNIEnv *env, jclass cls)
{
	return JNI_TRUE; /* the host has no GL; the Vulkan view needs only the engine calls */
}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_AddTouch(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint phase, jint touchID, jlong time) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_MediatedVideo(JNIEnv *env, jclass cls, jstring mediation) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_NotificationCB(JNIEnv *env, jclass cls, jstring notification) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_NotificationAppLaunchedCB(JNIEnv *env, jclass cls, jstring notificationName, jstring notificationAction, jstring notificationOpaque) {}

JNIEXPORT jint JNICALL Java_com_lannotro_ftt_FTTJNI_GetNotificationsSeconds(JNIEnv *env, jclass cls, jint type, jint seconds) { return seconds; }

JNIEXPORT jlong JNICALL Java_com_lannotro_ftt_FTTJNI_GetServerTimeMillseconds(JNIEnv *env, jclass cls)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (jlong) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_AddRepeatAndTimeNotifications(JNIEnv *env, jclass cls) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_GetShouldSendNotification(JNIEnv *env, jclass cls, jint type) { return JNI_TRUE; }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_GetUserStringID(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jint JNICALL Java_com_lannotro_ftt_FTTJNI_GetUserID(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_setSaveFilesDir(JNIEnv *env, jclass cls, jstring filesDir) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_NativeDialogButton(JNIEnv *env, jclass cls, jint buttonIndex) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_getAssetManager(JNIEnv *env, jclass cls, jobject assetManager) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_getJNIEnv(JNIEnv *env, jclass cls, jobject context) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_setIsAmazon(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_cacheRewardedVideoSucceeded(JNIEnv *env, jclass cls, jint loadIndex, jint rewardID, jint placement) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SaveVideoStatus(JNIEnv *env, jclass cls, jint status) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SaveInterstitialStatus(JNIEnv *env, jclass cls, jboolean status) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_cacheRewardedVideoFailed(JNIEnv *env, jclass cls, jint loadIndex, jint rewardID, jint errorCode, jint placement) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_rewardUser(JNIEnv *env, jclass cls, jint rewardID, jint rewardIndex, jboolean isConsumable, jstring SKU, jstring title, jstring description, jdouble cost, jint uniqueFlags) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SafeModeSetNotInSafeMode(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SafeModeResetProfile(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SafeModeResetCustomData(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SafeModeSetInSafeMode(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SafeModeExitSafeMode(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_DeleteCloud(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SetAppResumedTime(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SetAppStartTime(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_AdMobInterstitialPingback(JNIEnv *env, jclass cls, jstring adUnitID, jstring publisherID, jdouble averageEcpmCents, jint isHouseAd) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_onVulkanSurfaceLost(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_onVulkanSurfaceAcquired(JNIEnv *env, jclass cls, jobject surface, jobject activity) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsKinesisEnabled(JNIEnv *env, jclass cls) { return JNI_FALSE; }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsUserUUIDCB(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jdouble JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsUserIDCB(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jint JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsProfileStateCB(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jdouble JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsUserTypeCB(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_GetSessionID(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_lannotro_ftt_FTTJNI_GetPackageName(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jdouble JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsUserProgressCB(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT jdouble JNICALL Java_com_lannotro_ftt_FTTJNI_AnalyticsUserGroupCB(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_onStart(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_onCreate(JNIEnv *env, jclass cls) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_LoadProfile(JNIEnv *env, jclass cls) { return JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_setDeviceModel(JNIEnv *env, jclass cls, jstring deviceModel) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_getAreConnectedToGoogle(JNIEnv *env, jclass cls) { return JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_appResumed(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_appPaused(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_appDestroyed(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_appResignActive(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_appBecomeActive(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_haveLoadedGoogleSavedGame(JNIEnv *env, jclass cls, jboolean success, jstring content) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SwappyGLInit(JNIEnv *env, jclass cls, jobject activity) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_SwappyGLEnabled(JNIEnv *env, jclass cls) { return JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SwappyGLDestroy(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SetScreen(JNIEnv *env, jclass cls, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_SetScreenSize(JNIEnv *env, jclass cls, jfloat scale) {}

JNIEXPORT jboolean JNICALL Java_com_lannotro_ftt_FTTJNI_SwapBuffers(JNIEnv *env, jclass cls, jlong display, jlong surface) { return JNI_FALSE; }

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_failedToConnectToFacebook(JNIEnv *env, jclass cls, jstring error, jint socialType) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_facebookPostSucceeded(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_haveReceivedFacebookFriendScores(JNIEnv *env, jclass cls, jint index) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_getFriendsComplete(JNIEnv *env, jclass cls, jint index) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_areConnectedToFacebook(JNIEnv *env, jclass cls, jstring userToken) {}

JNIEXPORT void JNICALL Java_com_lannotro_ftt_FTTJNI_areConnectedToGoogle(JNIEnv *env, jclass cls, jboolean connected) {}
