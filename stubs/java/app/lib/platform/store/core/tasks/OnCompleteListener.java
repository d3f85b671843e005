// Stand-in for Play Core's task OnCompleteListener (renamed package); see README.
package app.lib.platform.store.core.tasks;

/** Told when a task completes. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
