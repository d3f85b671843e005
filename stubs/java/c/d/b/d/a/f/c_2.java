// Stand-in for Play Core's review service (obfuscated name); see README.
package c.d.b.d.a.f;

import android.content.Context;
import android.util.Log;

/** Holds the app's context; b runs review requests, a logs. */
public class c_2 {
    public static final Logger a = new Logger();
    public final Context context;
    public final String c;
    public final Runner b = new Runner();

    public c_2(Context context) {
        this.context = context;
        c = context.getPackageName();
    }

    public static class Logger {
        public void b(int priority, String format, Object[] args) {
            Log.println(priority, "PlayCore", String.format(format, args));
        }
    }

    public static class Runner {
        public void a(a_2 request) {
            request.run();
        }
    }
}
