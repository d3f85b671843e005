/*
 * Completion listener that ignores the finished task; INSTANCE lets callers share one object.
 */
package app.ads;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class NoopTaskListener implements OnCompleteListener {
    public static final NoopTaskListener INSTANCE = new NoopTaskListener();

    @Override
    public final void onComplete(Task task) {
    }
}
