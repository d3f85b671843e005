// Stand-in for Play Core's ReviewManager (obfuscated name); see README.
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

/** Holds the review service a and the main-looper handler b for review results. */
public class c_2 {
    public final c.d.b.d.a.f.c_2 a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public c_2(c.d.b.d.a.f.c_2 a) {
        this.a = a;
    }
}
