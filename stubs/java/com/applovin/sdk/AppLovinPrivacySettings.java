// Stand-in for the AppLovin SDK's AppLovinPrivacySettings; see README.
package com.applovin.sdk;

import android.content.Context;

/** Keeps the user's consent; null until set. */
public class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
