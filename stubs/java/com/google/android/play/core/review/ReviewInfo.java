// Stand-in for Play Core's ReviewInfo; see README.
package com.google.android.play.core.review;

import android.app.PendingIntent;

/** The answer to a review request: the intent that shows the review. */
public class ReviewInfo {
    private final PendingIntent intent;

    public ReviewInfo(PendingIntent intent) {
        this.intent = intent;
    }

    public PendingIntent a() {
        return intent;
    }
}
