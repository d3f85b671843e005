package app.ads;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SnapshotSaveListener implements OnCompleteListener<SnapshotMetadata> {
    /** The save request that triggered the onComplete call */
    public final FTTGooglePlusManager.SaveTask saveRequest;

    public final FTTGooglePlusManager googlePlusManager;

    public SnapshotSaveListener(FTTGooglePlusManager.SaveTask saveRequest, FTTGooglePlusManager googlePlusManager) {
        this.saveRequest = saveRequest;
        this.googlePlusManager = googlePlusManager;
    }

    /**
     * Called when a commit operation is completed.
     */
    @Override
    public void onComplete(Task<SnapshotMetadata> task) {

        // Runs whether the commit succeeded or failed, because the task result is never checked.
        // The reload passes the description the save was made with and false.
        FTTGooglePlusManager gpManager = googlePlusManager;

        if (gpManager != null) {
            app.log.DebugLogger.log("GooglePlusManager","Snapshot save complete");
            // Reload the saved game to finish the save flow.
            googlePlusManager.loadGame(this.saveRequest.saveDescription, false);
        }
    }
}
