/*
 * Reads the stored user's WPT work-order tasks from the local database off the UI thread and shows
 * them grouped in a RecyclerView. A progress dialog goes up before the query and is dismissed
 * afterwards. The adapter or the no-data label is then set from the result. The context must be a
 * BaseAppCompatActivity, because both UI callbacks cast it to one.
 */
package com.welvador.aftm.recipes.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.WptWoData;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseAppCompatActivity;
import unnamed.DbController;
import unnamed.FileLogger;
import unnamed.WorkOrderGroupAdapter;
import unnamed.WorkOrderDBController;

public class GetWptWorkOrderFromDB extends AsyncTask<Void, Void, List<WptWoData>> {
    private Context mContext;
    private RecyclerView mRv;
    private ProgressDialog progressDialog;
    private TextView tvNoData;

    public GetWptWorkOrderFromDB(Context context, RecyclerView rv, TextView tvNoData){
        this.mContext = context;
        this.mRv = rv;
        this.tvNoData = tvNoData;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        ((BaseAppCompatActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            }
        });
    }

    @Override
    public List<WptWoData> doInBackground(Void... voids) {
        List<WptWoData> wptWoDataList = new ArrayList<>();
        GeoBondUserDetails user = DbController.getInstance(mContext).getGeoBondUser();
        // Without a stored user the list stays empty, which makes onPostExecute show the no-data
        // label.
        if(user != null){
            FileLogger.logWtf("WPT","User-->" + user.toString());
            List<WptWorkOrderTask> allWoList = new ArrayList<>();
            List<WptWorkOrderTask> todayWorkOrderList = WorkOrderDBController.getInstance(mContext).getTodayDueTasks(user);
            List<WptWorkOrderTask> recentWorkOrderList = WorkOrderDBController.getInstance(mContext).getRecentPastDueTasks(user);
            List<WptWorkOrderTask> pastWorkOrderList = WorkOrderDBController.getInstance(mContext).getPastDueTasks(user);
            ArrayList<WptWorkOrderTask>unscheduledWorkList = WorkOrderDBController.getInstance(mContext).getFutureWorkOrderTasks(user);
            // This appends to the list returned for recent tasks, so the "Past" group holds recent
            // past-due tasks followed by older ones.
            recentWorkOrderList.addAll(pastWorkOrderList);
            // The "All" group lists today's tasks first, then recent and older past tasks, then
            // future tasks.
            allWoList.addAll(todayWorkOrderList);
            allWoList.addAll(recentWorkOrderList);
            allWoList.addAll(unscheduledWorkList);

            wptWoDataList.add(new WptWoData("All (", allWoList));
            wptWoDataList.add(new WptWoData("Due Today (", todayWorkOrderList));
            wptWoDataList.add(new WptWoData("Past (", recentWorkOrderList));
        }


        return wptWoDataList;
    }

    @Override
    public void onPostExecute(List<WptWoData> result) {
        super.onPostExecute(result);
        ((BaseAppCompatActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissal is skipped once the activity is destroyed.
                if(progressDialog != null && progressDialog.isShowing() && !((Activity)mContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
                // With a stored user there are always three groups, so the adapter is set even
                // when they are empty.
                if (result != null && result.size() > 0){
                    mRv.setAdapter(new WorkOrderGroupAdapter(mContext, result));
                    tvNoData.setVisibility(View.GONE);
                }else {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
