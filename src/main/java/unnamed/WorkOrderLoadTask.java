/*
 * Loads work-order tasks for the stored bond user off the UI thread and publishes them through
 * WorkOrderActivity's static lists. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground fills allTasks, pastDueTasks and dueTodayTasks from getRecentPastDueTasks,
 * getPastDueTasks and getTodayDueTasks, then picks the list named by filterType. onPostExecute
 * updates the count labels, binds an adapter to one list view and dismisses the dialog.
 * updateCounts writes directly to WorkOrderActivity's static count views, so those views must be
 * set before the task finishes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wpt.activity.WorkOrderActivity;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderLoadTask extends AsyncTask<Void, Void, Void>{

    public Context context;
    public String tag = WorkOrderLoadTask.class.getSimpleName();
    public WorkOrderTaskAdapter adapter;
    public String filterType;
    public ProgressDialog progressDialog;
    public List<WptWorkOrderTask> tasks = new ArrayList<WptWorkOrderTask>();
    public ListView firstListView;
    public ListView secondListView;
    public TextView firstCountView;
    public TextView secondCountView;

    public WorkOrderLoadTask(Context context, TextView firstCountView,TextView secondCountView, ListView firstListView, ListView secondListView,
                             String filterType) {
        this.context=context;
        this.firstCountView =firstCountView;
        this.secondCountView=secondCountView;
        this.firstListView=firstListView;
        this.secondListView=secondListView;
        this.filterType=filterType;
        WptUtils.clearLoadingFlag(context);
    }
    @Override
    public Void doInBackground(Void... voids) {
        GeoBondUserDetails bondProfileData= DbController.getInstance(context).getGeoBondUser();
        WorkOrderActivity.allTasks= WorkOrderDBController.getInstance(context).getRecentPastDueTasks(bondProfileData);
        WorkOrderActivity.pastDueTasks= WorkOrderDBController.getInstance(context).getPastDueTasks(bondProfileData);
        WorkOrderActivity.dueTodayTasks= WorkOrderDBController.getInstance(context).getTodayDueTasks(bondProfileData);

        // all_task copies the three lists into this task's own list. The other two filters point
        // tasks at the shared static list itself. An unknown filter leaves tasks as the empty list
        // from construction.
        if ("all_task".equalsIgnoreCase(filterType)) {
            tasks.addAll(WorkOrderActivity.allTasks);
            tasks.addAll(WorkOrderActivity.pastDueTasks);
            tasks.addAll(WorkOrderActivity.dueTodayTasks);

        } else if ("today_due_task".equalsIgnoreCase(filterType)) {
            tasks = WorkOrderActivity.dueTodayTasks;
        } else if ("past_due_task".equalsIgnoreCase(filterType)) {
            tasks = null;
            tasks = WorkOrderActivity.pastDueTasks;
        }
        return null;
    }
    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // tasks is null only when the chosen static list came back null. In that case the counts,
        // labels and adapter are skipped, but the dialog is still dismissed.
        if (tasks != null) {
            updateCounts();
            // Only one count view and one list view are updated: the first when it is set,
            // otherwise the second.
            if(firstCountView!=null){
                firstCountView.setText(tasks.size()+"");
            }
            else if (secondCountView!=null){
                secondCountView.setText(tasks.size()+"");
            }

            adapter = new WorkOrderTaskAdapter(context, R.layout.layout_workorder_item, tasks);
            if (firstListView!=null){
                firstListView.setAdapter(adapter);
            }else if(secondListView!=null){
                secondListView.setAdapter(adapter);
            }

        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } finally {
            // Clears the reference even if dismiss throws.
            progressDialog = null;
        }
    }
    /**
     * The all-tasks label gets the sum of the three list sizes, matching the all_task
     * concatenation: sizes 4, 2 and 3 give 9. The due-today and past-due labels get their own list
     * sizes.
     */
    public final void updateCounts() {
        Integer totalCount = null;
        if (WorkOrderActivity.allTasks!=null && WorkOrderActivity.allTasks.size()>= 0) {
            totalCount = WorkOrderActivity.allTasks.size();
        }
        if (WorkOrderActivity.dueTodayTasks!=null && WorkOrderActivity.dueTodayTasks.size()>= 0) {
            WorkOrderActivity.dueTodayCountText.setText(WorkOrderActivity.dueTodayTasks.size() + "");
            totalCount += WorkOrderActivity.dueTodayTasks.size();
        }
        if (WorkOrderActivity.pastDueTasks!=null && WorkOrderActivity.pastDueTasks.size()>= 0) {
            WorkOrderActivity.pastDueCountText.setText(WorkOrderActivity.pastDueTasks.size() + "");
            totalCount += WorkOrderActivity.pastDueTasks.size();
        }
        if (totalCount != null) {
            WorkOrderActivity.allCountText.setText(totalCount + "");
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Fetching data......");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
