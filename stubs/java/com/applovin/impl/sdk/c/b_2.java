// Stand-in for an AppLovin SDK internal setting entry (obfuscated name); see README.
package com.applovin.impl.sdk.c;

/** Built only by an unused helper; nothing reads it. */
public class b_2 {
    public static b_2 a(String name, Long value) {
        return new b_2();
    }
}
