// Stand-in for Play services' Preconditions; see README.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public class Preconditions {
    /** Answers the string, or throws IllegalArgumentException with the message when it is empty. */
    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
