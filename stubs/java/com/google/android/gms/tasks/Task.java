// Stand-in for Google Play services' Task; see README.
package com.google.android.gms.tasks;

/** A task that is complete with its result from the start; listeners are told at once. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
