// Stand-in for a Google Mobile Ads internal precondition helper (obfuscated name); see README.
package com.google.android.gms.internal.ads;

/** Checks that a value is not null. */
public class zzeyc {
    public static <T> T zzb(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
