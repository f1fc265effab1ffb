/*
 * Work constraint controller built on the shared battery tracker; it applies to work specs that
 * require battery-not-low, and invertValue negates the tracked Boolean.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class BatteryNotLowTracker extends ConstraintController<Boolean> {
    public BatteryNotLowTracker(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryTracker());
    }

    @Override
    public boolean meetsConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    public boolean invertValue(Boolean value) {
        return !value;
    }
}
