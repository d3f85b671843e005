/*
 * Stores the given manager but drops the load task argument, and its failure callback reads
 * neither.
 */
package app.ads;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.google.android.gms.tasks.OnFailureListener;

public class SnapshotFailureListener implements OnFailureListener {

    public final FTTGooglePlusManager googlePlusManager;

    public SnapshotFailureListener(FTTGooglePlusManager.LoadTask loadTask, FTTGooglePlusManager googlePlusManager) {
        this.googlePlusManager = googlePlusManager;
    }

    // Failures are ignored.
    @Override
    public void onFailure(Exception e) {
    }

}
