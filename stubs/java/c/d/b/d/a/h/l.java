// Stand-in for Play Core's Task (obfuscated name); see README.
package c.d.b.d.a.h;

import com.google.android.play.core.tasks.Task;

import com.google.android.play.core.tasks.b_2;

/** The Task under its obfuscated name: b.a adds a listener, c() notifies. */
public class l extends Task<Object> {
    public final Listeners b = new Listeners();

    public void c() {
        notifyListeners();
    }

    public class Listeners {
        public void a(b_2<Object> listener) {
            listeners.add(listener);
        }
    }
}
