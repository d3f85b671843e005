// Stand-in for Play Core's completion-listener wrapper (obfuscated name); see README.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

/** Tells its listener about a completed task, on its executor. */
public class b_2<T> {
    private final Executor executor;
    private final OnCompleteListener<T> listener;

    public b_2(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void a(Task<T> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
