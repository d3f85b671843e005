// Stand-in for FirebaseApp (obfuscated name); see README.
package c.d.d;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** An initialised app; c_4 holds the apps by name, guarded by a. */
public class c_2 {
    public static final Object a = new Object();
    public static final Map<String, c_2> c_4 = new HashMap<>();
    final Context context;
    final h options;

    private c_2(Context context, h options) {
        this.context = context;
        this.options = options;
    }

    /** Records an app initialised with the options under the default name. */
    public static c_2 e(Context context, h options) {
        c_2 app = new c_2(context.getApplicationContext(), options);
        synchronized (a) {
            c_4.put("[DEFAULT]", app);
        }
        return app;
    }
}
