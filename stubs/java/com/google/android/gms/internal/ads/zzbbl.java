// Stand-in for a Google Mobile Ads internal ad response type (obfuscated name); see README.
package com.google.android.gms.internal.ads;

/** Used as a type only. */
public class zzbbl {
}
