// Stand-in for Google Analytics' GoogleAnalytics (obfuscated name); see README.
package c.d.b.c.a;

import com.google.android.gms.internal.gtm.zzap;

/** The analytics instance; d is the service holder it belongs to. */
public class f {
    public final zzap d;

    public f(zzap d) {
        this.d = d;
    }
}
