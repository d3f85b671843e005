// Stand-in for the Facebook SDK's FacebookCallback; see README.
package com.facebook;

/** Receives the outcome of a login or share request. */
public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
