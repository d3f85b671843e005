/*
 * Completion listener for a byte array task that ignores both the load task it is built with and
 * the task's outcome.
 */
package app.ads;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class EmptySnapshotListener implements OnCompleteListener<byte[]> {

    public EmptySnapshotListener(FTTGooglePlusManager.LoadTask loadTask) {
    }

    @Override
    public void onComplete(Task<byte[]> task) {
    }
}
