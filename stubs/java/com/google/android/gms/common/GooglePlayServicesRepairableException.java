// Stand-in for Google Play services' GooglePlayServicesRepairableException; see README.
package com.google.android.gms.common;

/** Play services needing repair; the stand-ins never throw it. */
public class GooglePlayServicesRepairableException extends Exception {
}
