// Stand-in for the Adjust SDK's Adjust; see README.
package com.adjust.sdk;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps what it is given; nothing is sent and no attribution is reported. */
public class Adjust {
    public static boolean enabled = true;
    public static AdjustConfig config;
    public static Uri openedUrl;
    public static final Map<String, String> sessionPartnerParameters = new HashMap<>();
    public static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static void addSessionPartnerParameter(String key, String value) {
        sessionPartnerParameters.put(key, value);
    }

    public static void setEnabled(boolean enabled) {
        Adjust.enabled = enabled;
    }

    public static void onCreate(AdjustConfig config) {
        Adjust.config = config;
    }

    public static void appWillOpenUrl(Uri url) {
        openedUrl = url;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    /** True between onResume and onPause, as the app's activities report them. */
    public static boolean resumed;

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
