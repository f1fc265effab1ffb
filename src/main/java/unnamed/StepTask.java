/*
 * Bridges AsyncTask callbacks to an ExecutionListener. onTaskStart runs on the main thread first,
 * then doBackgroundTask runs on a worker thread, then onTaskCompleted or onTaskCancel runs on the
 * main thread. The constructor arguments are passed unchanged to doBackgroundTask.
 */
package unnamed;

import android.os.AsyncTask;

import com.welvador.aftm.recipes.beans.Script;

/**
 * One named step of the recipe executor run off the main thread: the listener's doBackgroundTask
 * does the work, onTaskCompleted gets its result on the main thread.
 */
public class StepTask extends AsyncTask<Void, Void, String> {
    public static final String TAG = "StepTask";

    public ExecutionListener listener;
    public String taskName;
    public String result;
    public Script script;
    public int mode;

    public StepTask(ExecutionListener listener, String taskName, String result, Script script, int mode) {
        this.listener = listener;
        this.taskName = taskName;
        this.result = result;
        this.script = script;
        this.mode = mode;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts.
        listener.onTaskStart();
    }

    @Override
    public String doInBackground(Void... voids) {
        try {
            return listener.doBackgroundTask(taskName, result, script, mode);
        } catch (Exception e) {
            Logger.logError(TAG, taskName + " Exception: " + e.getMessage());
            // onTaskError is called here on the worker thread, not on the main thread. The null
            // returned next still reaches onPostExecute, so the listener also gets onTaskCompleted
            // with a null result after the error.
            listener.onTaskError(taskName, e.getMessage());
            return null;
        }
    }

    @Override
    public void onPostExecute(String taskResult) {
        super.onPostExecute(taskResult);
        // taskResult is whatever doBackgroundTask returned, or null after an exception.
        listener.onTaskCompleted(taskName, taskResult);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // AsyncTask skips onPostExecute for a cancelled task, so after a cancel the listener gets
        // onTaskCancel instead of onTaskCompleted.
        listener.onTaskCancel();
    }
}
