// Stand-in for the Facebook SDK's FacebookSdk; see README.
package com.facebook;

/** Keeps the initialised and auto-init flags. */
public final class FacebookSdk {
    private static boolean initialized;
    private static boolean autoInitEnabled;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }
}
