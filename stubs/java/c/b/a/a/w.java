// Stand-in for the Play Billing library's broadcast manager (obfuscated name); see README.
package c.b.a.a;

import android.content.Context;

/** Holds the context and the purchases-update receiver that the project's code registers. */
public class w {
    public Context a;
    public v b;

    w(Context context, i listener) {
        a = context;
        b = new v(this, listener);
    }
}
