/*
 * Continues an in-app review once the review info request completes. On success it launches
 * PlayCoreDialogWrapperActivity with three extras: the value from the review info, the activity's
 * current system UI visibility, and a result receiver tied to a new completion source. It then
 * attaches a no-op listener to that source's task. A failed task is ignored, so no dialog is
 * shown.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.lannotro.ftt.FTTMainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.c_2;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskCompletionSource;
import com.google.android.play.core.tasks.TaskExecutors;

import java.util.Objects;

public final class ReviewFlowListener implements OnCompleteListener {
    public final c_2 reviewManager;
    public final FTTMainActivity activity;

    public ReviewFlowListener(c_2 reviewManager, FTTMainActivity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        c_2 manager = this.reviewManager;
        Activity activity = this.activity;
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            // Throws NullPointerException if no review manager was given, before any intent is
            // built.
            Objects.requireNonNull(manager);
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            // Passes the decor view's current visibility flags along with the intent under
            // window_flags.
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            TaskCompletionSource completionSource = new TaskCompletionSource<>();
            intent.putExtra("result_receiver", new com.google.android.play.core.review.b_2(manager.b, completionSource));
            activity.startActivity(intent);
            // The review outcome only reaches NoopTaskListener on the main-thread executor, so the
            // result of the flow is dropped.
            Task reviewTask = completionSource.task;
            Objects.requireNonNull(reviewTask);
            reviewTask.listeners.add(new com.google.android.play.core.tasks.b_2<>(TaskExecutors.MAIN_THREAD, NoopTaskListener.INSTANCE));
            reviewTask.notifyListeners();
        }
    }
}
