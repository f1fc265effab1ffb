package unnamed;

import androidx.work.Operation;
import androidx.work.impl.OperationImpl;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.DependencyDao;
import androidx.work.WorkInfo;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;

/**
 * Base class to use for {@link Runnable}s that cancel work.
 *
 */

public abstract class WorkerTask implements Runnable {

    /**
     * Completed by run(): SUCCESS on normal return, otherwise FAILURE carrying the throwable.
     */
    public final OperationImpl future = new OperationImpl();

    public WorkerTask() {
    }

    /**
     * Returns a {@link WorkerTask} which cancels all work with a given {@code id}.
     */
    public static WorkerTask createForId(final UUID id, final WorkManagerImpl workManagerImpl) {
        return new WorkerTask() {
            @Override
            public void runInternal() {
                WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
                // The whole descendant chain is cancelled or rolled back as one transaction.
                // Rescheduling follows the commit, so schedulers see the new states.
                workDatabase.beginTransaction();
                try {
                    cancelWork(workManagerImpl, id.toString());
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                // Cancelling by id always reschedules; cancelling by name does so only when
                // onlyScheduled is true.
                reschedule(workManagerImpl);
            }
        };
    }

    /**
     * Returns a {@link WorkerTask} which cancels all work for a given {@code name}.
     */
    public static WorkerTask createForName(
            final String name, final WorkManagerImpl workManagerImpl, final boolean onlyScheduled) {
        return new WorkerTask() {
            @Override
            public void runInternal() {
                WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
                workDatabase.beginTransaction();
                try {
                    WorkSpecDao workSpecDao = workDatabase.workSpecDao();
                    // Only unfinished work with this name is cancelled.
                    List<String> ids = workSpecDao.getUnfinishedWorkWithName(name);
                    for (String id : ids) {
                        cancelWork(workManagerImpl, id);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }

                if (onlyScheduled) {
                    reschedule(workManagerImpl);
                }
            }
        };
    }

    /**
     * Cancels work in the {@link WorkManagerImpl} passed in.
     *
     * @param workManagerImpl The {@link WorkManagerImpl} holding the work.
     * @param id              The WorkSpec id to cancel
     */
    public void cancelWork(WorkManagerImpl workManagerImpl, String id) {
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        // Database states change first; then the running worker is stopped and every scheduler is
        // told.
        markDescendantsCancelled(workDatabase, id);
        workManagerImpl.getProcessor().stopAndCancelWork(id);

        for (Scheduler scheduler : workManagerImpl.getSchedulers()) {
            scheduler.cancel(id);
        }
    }

    /**
     * @return The {@link Operation} encapsulating the work.
     */
    public Operation getFuture() {
        return future;
    }

    public final void markDescendantsCancelled(WorkDatabase workDatabase, String id) {
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();

        // Breadth-first walk over dependents. Work that already succeeded or failed keeps its
        // state, but its dependents are still visited. An id reached by two paths is processed
        // twice, which leaves the same result.
        Queue<String> ids = new LinkedList<>();
        ids.add(id);
        while (!ids.isEmpty()) {
            String currentId = ids.remove();
            WorkInfo.State currentState = workSpecDao.getState(currentId);
            if (currentState != WorkInfo.State.SUCCEEDED && currentState != WorkInfo.State.FAILED) {
                workSpecDao.setState(WorkInfo.State.CANCELLED, currentId);
            }
            ids.addAll(dependencyDao.getDependentWorkIds(currentId));
        }
    }

    /**
     * Hands the work of {@code workManagerImpl} to its schedulers again.
     *
     * @param workManagerImpl The {@link WorkManagerImpl} used to schedule work on
     */
    public void reschedule(WorkManagerImpl workManagerImpl) {
        Schedulers.schedule(
                workManagerImpl.getConfiguration(),
                workManagerImpl.getWorkDatabase(),
                workManagerImpl.getSchedulers());
    }

    @Override
    public void run() {
        try {
            runInternal();
            future.setState(Operation.SUCCESS);
        } catch (Throwable throwable) {
            future.setState(new Operation.State.FAILURE(throwable));
        }
    }

    /**
     * Subclasses do their work here; anything thrown becomes a FAILURE state.
     */
    public abstract void runInternal();
}
