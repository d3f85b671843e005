// Stand-in for Play Core's task OnCompleteListener; see README.
package com.google.android.play.core.tasks;

/** Told when a task completes. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
