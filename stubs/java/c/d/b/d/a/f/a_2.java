// Stand-in for Play Core's review request (obfuscated name); see README.
package c.d.b.d.a.f;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import c.d.b.d.a.h.i;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Completes the request's task with a ReviewInfo whose intent opens the dialog wrapper activity.
 * The second source would take a failure; this request does not fail.
 */
public class a_2 implements Runnable {
    private final c_2 service;
    private final i source;

    public a_2(c_2 service, i source, i failure) {
        this.service = service;
        this.source = source;
    }

    @Override
    public void run() {
        Context context = service.context;
        Intent intent = new Intent(context, PlayCoreDialogWrapperActivity.class);
        source.setResult(new ReviewInfo(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)));
    }
}
