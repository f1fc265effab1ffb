/*
 * Only sets taskType to "past_due_task"; all other behaviour is inherited from
 * AllWorkOrderFragment.
 */
package unnamed;

/**
 * Shows the past-due work orders (the third tab beside TodayDueWorkOrderFragment's due-today list).
 */
public class WorkOrderFragment extends AllWorkOrderFragment {

    public WorkOrderFragment() {
        taskType = "past_due_task";
    }
}
