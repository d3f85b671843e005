// Stand-in for Play Core's TaskCompletionSource (obfuscated name); see README.
package c.d.b.d.a.h;

import com.google.android.play.core.tasks.TaskCompletionSource;

/** The TaskCompletionSource under its obfuscated name; a is its task. */
public class i extends TaskCompletionSource<Object> {
    public final l a;

    public i() {
        super(new l());
        a = (l) task;
    }
}
