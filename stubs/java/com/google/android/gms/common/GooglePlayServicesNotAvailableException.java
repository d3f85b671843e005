// Stand-in for Google Play services' GooglePlayServicesNotAvailableException; see README.
package com.google.android.gms.common;

/** Play services missing; the stand-ins never throw it. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
