// Stand-in for Play Core's Task; see README.
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that a TaskCompletionSource completes once. Waiting listeners are told on completion, or
 * by notifyListeners when the task is already complete; each is told once.
 */
public class Task<T> {
    public final List<b_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    public boolean isSuccessful() {
        return complete;
    }

    public T getResult() {
        return result;
    }

    public void notifyListeners() {
        if (complete) {
            for (b_2<T> listener : listeners) {
                listener.a(this);
            }
            listeners.clear();
        }
    }

    void setResult(T result) {
        this.result = result;
        complete = true;
        notifyListeners();
    }
}
