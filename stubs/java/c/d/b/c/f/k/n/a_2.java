// Stand-in for a Play services package-manager helper (obfuscated name); see README.
package c.d.b.c.f.k.n;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public class a_2 {
    /** Sets the component's enabled state (1 = enabled). */
    public static void G(PackageManager pm, ComponentName component, int state) {
        pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }
}
