/*
 * Reports a task's status change to the server on a worker thread. When the reply's result is
 * success, it stores the returned modified time for that task locally. All fields must be set
 * before execute, and the Integer params are ignored. onPostExecute calls the callback with
 * dataKey whether or not the request succeeded.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welvador.aftm.wpt.beans.UpdateTaskStatus;

import java.io.IOException;

import org.json.JSONObject;

public class StatusUpdateTask extends AsyncTask<Integer, Void, Void> {

    public Integer taskId;
    public ResultCallback callback;
    public Context context;
    public String dataKey;
    public String basePath, logTag;

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public Void doInBackground(Integer... params) {

        // A null or zero taskId skips the request, though the callback still runs.
        if (taskId != null && taskId != 0) {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                // Path segments are joined as basePath/dataKey/taskId; for example, basePath x,
                // dataKey k and taskId 7 end the URL with x/k/7.
                String url = ApiEndpoints.sharedKey + ApiPaths.taskStatusPath + basePath + "/" + dataKey + "/" + taskId;

                String urlHealth;
                try {
                    urlHealth = new BlockingApiClient(context).getJsonByOid(url, null);
                } catch (IOException ex) {
                    FileLogger.logWtf(logTag, "Exception: " + ex.getMessage());
                    ex.printStackTrace();
                    return null;
                }

                // A null body ends the work quietly, and the local record is not touched.
                if (urlHealth == null) {
                    return null;
                }

                try {
                    JSONObject response = new JSONObject(urlHealth);

                    UpdateTaskStatus updateTaskStatus = new Gson().fromJson(response.toString(), UpdateTaskStatus.class);

                    // Only a result of success, in any letter case, updates the stored modified
                    // time; other results and parse failures are only logged.
                    if (updateTaskStatus.getResult() != null && updateTaskStatus.getResult().toLowerCase().equalsIgnoreCase("Success")) {
                        WorkOrderDBController.getInstance(context).updateTaskModifiedTime(taskId,
                                updateTaskStatus.getTaskModifiedTime(), dataKey);
                        FileLogger.logWtf(logTag, "status inprogress success");
                    }
                } catch (Exception e) {
                    FileLogger.logWtf(logTag, "Exeception update task status " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                FileLogger.logWtf(logTag, " no network when change status to inprogress ");
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.onResult(dataKey);
    }
}
