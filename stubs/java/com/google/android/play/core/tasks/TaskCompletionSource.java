// Stand-in for Play Core's TaskCompletionSource; see README.
package com.google.android.play.core.tasks;

/** Completes its task. */
public class TaskCompletionSource<T> {
    public final Task<T> task;

    public TaskCompletionSource() {
        this(new Task<>());
    }

    protected TaskCompletionSource(Task<T> task) {
        this.task = task;
    }

    public void setResult(T result) {
        task.setResult(result);
    }
}
