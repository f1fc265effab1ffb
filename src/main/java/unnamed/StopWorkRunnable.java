/*
 * Stops one unit of WorkManager work, identified by its spec id, inside a single database
 * transaction. Foreground stops go to the processor's stopForegroundWork. Otherwise, if the
 * processor has not enqueued the work but the database still marks it RUNNING, the state is reset
 * to ENQUEUED before stopWork runs. The outcome is logged, and the transaction is committed only
 * if nothing threw.
 */
package unnamed;

import androidx.work.Logger;

import androidx.annotation.NonNull;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.WorkInfo;

public class StopWorkRunnable implements Runnable {

    private static final String TAG = Logger.tagWithPrefix("StopWorkRunnable");

    private final WorkManagerImpl workManagerImpl;
    private final String workSpecId;
    private final boolean stopInForeground;

    public StopWorkRunnable(
            @NonNull WorkManagerImpl workManagerImpl,
            @NonNull String workSpecId,
            boolean stopInForeground) {

        this.workManagerImpl = workManagerImpl;
        this.workSpecId = workSpecId;
        this.stopInForeground = stopInForeground;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        Processor processor = workManagerImpl.getProcessor();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        try {
            final boolean isEnqueued = processor.isEnqueued(workSpecId);
            boolean isStopped;
            if (stopInForeground) {
                isStopped = workManagerImpl.getProcessor().stopForegroundWork(workSpecId);
            } else {
                // Because the reset happens inside the transaction, it is rolled back if stopWork
                // throws.
                if (!isEnqueued
                        && workSpecDao.getState(workSpecId) == WorkInfo.State.RUNNING) {
                    workSpecDao.setState(WorkInfo.State.ENQUEUED, workSpecId);
                }
                isStopped = workManagerImpl.getProcessor().stopWork(workSpecId);
            }
            Logger.get().debug(
                    TAG,
                    String.format(
                            "StopWorkRunnable for %s; Processor.stopWork = %s",
                            workSpecId,
                            isStopped
                    )
            );
            workDatabase.setTransactionSuccessful();
        } finally {
            // endTransaction always runs; if setTransactionSuccessful was not reached, the state
            // change is discarded.
            workDatabase.endTransaction();
        }
    }
}
