// Stand-in for Play Core's TaskExecutors (renamed package); see README.
package app.lib.platform.store.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class TaskExecutors {
    /** Runs each command on the main looper. */
    public static final Executor DEFAULT = command -> new Handler(Looper.getMainLooper()).post(command);
}
