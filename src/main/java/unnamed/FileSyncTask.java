/*
 * Runs a file sync off the main thread through AsyncTask. onPreExecute logs whether a CSV exists
 * for the work order. doInBackground picks the sync by resultType when the network is up.
 * onPostExecute passes resultType and the response string to the ExecutionObserver, and all three
 * stages read the constructor fields.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class FileSyncTask extends AsyncTask<String, Void, String> {

    public String tag = FileSyncTask.class.getSimpleName();
    public ExecutionObserver callback;
    public String resultType;
    public Context context;
    public Long workOrderId, startTime, endTime;

    public FileSyncTask(Context context, ExecutionObserver callback, String resultType, Long workOrderId, Long startTime, Long endTime) {
        this.workOrderId = workOrderId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = callback;
        this.resultType = resultType;
        this.context = context;
    }

    @Override
    public String doInBackground(String... arg0) {
        String response = null;
        try {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                // Only the RESULT_SYNC_NEW case sets response, so RESULT_SYNC_OLD and unknown
                // types return null. A null resultType or workOrderId throws on the switch or the
                // unboxing, and the catch logs it, which also leaves null.
                switch (resultType) {

                    case "RESULT_SYNC_OLD":
                        WptSyncManager.getInstance(context).uploadMultiCsv();
                        break;
                    case "RESULT_SYNC_NEW":
                        // A work order id of 0 skips the sync and only logs.
                        if (workOrderId != 0) {
                            response = WptSyncManager.getInstance(context).syncFilesByTaskId(startTime, endTime, context, workOrderId);
                        } else {
                            FileLogger.logWtf(tag, "not try to syncFiles ");
                        }
                        break;
                }
            } else {
                FileLogger.logWtf(tag, "no network when sync file");
            }
        } catch (Exception e) {
            FileLogger.logWtf(tag, "Exception: doInBackground" + e.getMessage());
            e.printStackTrace();
        }
        FileLogger.logWtf(tag, "response -> " + response);
        return response;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground, and result may be null.
        callback.onSyncResult(resultType, result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        boolean isInternal = WptSyncManager.getInstance(context).checkCsvExistForTask(workOrderId);
        FileLogger.logWtf(tag, "inside onPostExecute  checkCsvExist is= " + isInternal + " WorkOrder Id " + workOrderId);
    }
}
