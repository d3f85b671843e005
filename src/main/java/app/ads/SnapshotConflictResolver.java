/*
 * Continuation that runs after a snapshot task. A conflict is stored on the manager as
 * snapshotConflict, passed to handleSnapshotConflict and reported through
 * FTTJNI.haveLoadedGoogleSavedGame(true, null). A clean result becomes the manager's openSnapshot
 * and is copied out with the save request's forceSave flag and description.
 */
package app.ads;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.lannotro.ftt.FTTJNI;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class SnapshotConflictResolver implements Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]> {
        public final FTTGooglePlusManager.LoadTask saveRequest;

        public final FTTGooglePlusManager googlePlusManager;

    public SnapshotConflictResolver(FTTGooglePlusManager.LoadTask saveRequest, FTTGooglePlusManager googlePlusManager) {
        this.saveRequest = saveRequest;
        this.googlePlusManager = googlePlusManager;
    }

    @Override
        public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

        // getResult throws if the earlier task failed, and that makes the task returned by this
        // continuation fail too.
        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

        if (result.isConflict()) {
            // Keep the conflict and report the load
            FTTGooglePlusManager snapshotManagerRef = googlePlusManager;
            if (!result.isConflict()) {
                throw new IllegalStateException("getConflict called when there is no conflict.");
            }
            snapshotManagerRef.snapshotConflict = result.b;
            googlePlusManager.handleSnapshotConflict();
            FTTJNI.haveLoadedGoogleSavedGame(true, null);
        }else {
            // There was no conflict. Keep the snapshot and copy it out.
            googlePlusManager.openSnapshot = result.getData();
            FTTGooglePlusManager.copySnapshotToFile(googlePlusManager, this.saveRequest.forceSave, this.saveRequest.description);
        }
        // Both branches return null, so the chained task's byte array result is always null.
        return null;

        }
    }
