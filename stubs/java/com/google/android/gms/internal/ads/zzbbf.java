// Stand-in for a Google Mobile Ads internal logging helper (obfuscated name); see README.
package com.google.android.gms.internal.ads;

import android.util.Log;

/** Logs an error with its cause. */
public class zzbbf {
    public static void zzg(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
