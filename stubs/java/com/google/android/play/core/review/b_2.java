// Stand-in for Play Core's review result receiver (obfuscated name); see README.
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.play.core.tasks.TaskCompletionSource;

/** Completes its source when the review flow sends a result. */
public class b_2 extends ResultReceiver {
    private final TaskCompletionSource<?> source;

    public b_2(Handler handler, TaskCompletionSource<?> source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.setResult(null);
    }
}
