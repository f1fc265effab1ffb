/*
 * Lifecycle callbacks for one task: a start hook and a background step that turns the previous
 * result into a new one. It then ends in completion, error or cancel.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.Script;

/**
 * Hears the stages of one StepTask: start, the work off the main thread, its result, an error or a
 * cancel.
 */
public interface ExecutionListener {
    void onTaskStart();

    String doBackgroundTask(String taskName, String result, Script script, int mode);

    void onTaskCompleted(String taskName, String result);

    void onTaskError(String taskName, String result);

    void onTaskCancel();
}
