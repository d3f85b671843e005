// Stand-in for Google Analytics' pending-work list holder (obfuscated name); see README.
package c.d.b.c.a;

import java.util.ArrayList;
import java.util.List;

/** Holds the runnables waiting for analytics to start. */
public class b_2 {
    public static List<Runnable> f = new ArrayList<>();
}
