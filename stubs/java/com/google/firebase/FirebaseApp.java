// Stand-in for FirebaseApp; see README.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** An initialised app; INSTANCES holds the apps by name, guarded by LOCK. */
public class FirebaseApp {
    public static final Object LOCK = new Object();
    public static final Map<String, FirebaseApp> INSTANCES = new HashMap<>();
    final Context context;
    final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Records an app initialised with the options under the default name. */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options);
        synchronized (LOCK) {
            INSTANCES.put("[DEFAULT]", app);
        }
        return app;
    }
}
