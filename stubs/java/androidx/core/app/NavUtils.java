// Stand-in for AndroidX core's NavUtils; see README.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class NavUtils {
    /** Answers an intent for the activity's parent declared in the manifest, or null without one. */
    public static Intent getParentActivityIntent(Context context, ComponentName component) throws PackageManager.NameNotFoundException {
        String parent = context.getPackageManager().getActivityInfo(component, 0).parentActivityName;
        return parent == null ? null : new Intent().setComponent(new ComponentName(component.getPackageName(), parent));
    }
}
