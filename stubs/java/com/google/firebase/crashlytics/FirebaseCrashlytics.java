// Stand-in for Firebase Crashlytics' FirebaseCrashlytics; see README.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/** Keeps the custom keys, the user id and the collection flag it is given; sends nothing. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    final Map<String, Object> keys = new HashMap<>();
    String userId;
    boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, int value) {
        keys.put(key, value);
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
