/*
 * Continuation that handles a snapshot result in one of two ways. A conflicting result goes to the
 * manager's resolveSnapshotConflict, and that task is returned. A clean result is stored as
 * openSnapshot and copied out with forced saving and the task's conflictMessage as the
 * description.
 */
package app.ads;

import com.lannotro.ftt.FTTGooglePlusManager;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class SnapshotLoadContinuation implements Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>> {
        public final FTTGooglePlusManager.ResolveTask managerRef;

        public SnapshotLoadContinuation(FTTGooglePlusManager.ResolveTask managerRef) {
            this.managerRef = managerRef;
        }

        @Override
        public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

            // getResult throws if the earlier task failed, and that fails the task this
            // continuation produces.
            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

            // The manager is looked up through managerRef.manager.get() on each call rather than
            // kept in a field here.
            FTTGooglePlusManager manager = this.managerRef.manager.get();

            Task<Snapshot> returnTask;

            if (result.isConflict()) {
                // Let the manager resolve the conflict.
                returnTask = manager.resolveSnapshotConflict(result);
            }else {
                // There was no conflict. Keep the snapshot and copy it out.
                manager.openSnapshot = result.getData();
                FTTGooglePlusManager.copySnapshotToFile(manager, true, this.managerRef.conflictMessage);
                // A clean result returns null rather than a task; only the conflict path returns
                // one.
                returnTask = null;
            }
            return returnTask;
        }
    }
