// Stand-in for a Play services Preconditions helper (obfuscated name); see README.
package c.d.b.c.d;

import android.text.TextUtils;

public class a_2 {
    /** Answers the string, or throws IllegalArgumentException with the message when it is empty. */
    public static String f(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
