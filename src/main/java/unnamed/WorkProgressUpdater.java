/*
 * Subclass of WorkManager's progress updater that passes the database and task executor to the
 * parent and also keeps its own references to them. The tag is built with Logger.tagWithPrefix.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.ProgressUpdater;
import androidx.work.Logger;

public class WorkProgressUpdater extends androidx.work.impl.utils.WorkProgressUpdater implements ProgressUpdater {
    /**
     * Created once when the class initializes and shared by every instance.
     */
    public static final String tag = Logger.tagWithPrefix("WorkProgressUpdater");
    public final WorkDatabase workDatabase;
    public final TaskExecutor taskExecutor;

    public WorkProgressUpdater(WorkDatabase workDatabase, TaskExecutor taskExecutor) {
        super(workDatabase, taskExecutor);
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }


}
