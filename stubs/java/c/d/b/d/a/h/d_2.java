// Stand-in for Play Core's task executors (obfuscated name); see README.
package c.d.b.d.a.h;

import com.google.android.play.core.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class d_2 {
    public static final Executor a = TaskExecutors.MAIN_THREAD;
}
