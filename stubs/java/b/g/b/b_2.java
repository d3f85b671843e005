// Stand-in for AndroidX core helpers (obfuscated name): a debug log and NavUtils' parent lookup; see README.
package b.g.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class b_2 {
    public static void p(String tag, String message) {
        Log.d(tag, message);
    }

    /** Answers an intent for the activity's parent declared in the manifest, or null without one. */
    public static Intent B(Context context, ComponentName component) throws PackageManager.NameNotFoundException {
        String parent = context.getPackageManager().getActivityInfo(component, 0).parentActivityName;
        return parent == null ? null : new Intent().setComponent(new ComponentName(component.getPackageName(), parent));
    }
}
