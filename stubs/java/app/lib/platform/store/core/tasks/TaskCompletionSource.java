// Stand-in for Play Core's TaskCompletionSource (renamed package); see README.
package app.lib.platform.store.core.tasks;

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
