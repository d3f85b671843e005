// Stand-in for the Unity Ads SDK's UnityAds; see README.
package com.unity3d.ads;

/** Keeps the debug-mode flag. */
public class UnityAds {
    public static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }
}
