/*
 * Shows the stored ad hoc test history in a list, or a placeholder layout when there is none, and
 * opens the result screen for a tapped row. onCreate sets the layout, runs checkKbUser, binds the
 * widgets and starts LoadHistoryTask. The task shows a progress dialog, reads every history record
 * from AdHocDbHelper on a worker thread into historyList, and signals the handler with message 1.
 * The handler then fills the list on the main thread, and the row click reads the same historyList
 * by position.
 */
package com.welvador.aftm.iptool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvador.aftm.R;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import java.util.List;

import unnamed.AdHocDbHelper;
import unnamed.AdHocHistoryAdapter;
import unnamed.Logger;
import unnamed.NetworkTestHelper;

public class AdHocHistoryActivity extends Activity implements AdapterView.OnItemClickListener {

    private static String TAG = AdHocHistoryActivity.class.getSimpleName();

    //Define the widgets here globally
    private Context context;
    private List<AdHocTestHistory> historyList;
    private ListView historyListView;
    private LinearLayout noHistoryLayout;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper. handleMessage therefore runs there even when the message
     * comes from the background task. Any code other than 1 is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if ( msg.what == 1 )
            {
                addHistoryOnUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() START");
        try {
            setContentView(R.layout.activity_ad_hoc_history);

            //Get the context of current class
            context = AdHocHistoryActivity.this;

            NetworkTestHelper.getInstance(context).checkKbUser();

            initWidgets();

            // Runs after initWidgets, so historyListView and noHistoryLayout exist by the time the
            // handler fills them. Any exception in these steps is only logged, and the screen
            // stays open with whatever was set up.
            new LoadHistoryTask().execute();
        } catch (Exception e) {
            Logger.logError(TAG, "onCreate() Exception: " + e.getMessage());
        }

        Log.d(TAG, "onCreate() END");
    }

    private void initWidgets()
    {
        Log.d(TAG, "initWidgets() START");

        try
        {
            LinearLayout actionBarHistory = (LinearLayout) findViewById(R.id.layout_action_bar_history);
            historyListView = (ListView) findViewById(R.id.lv_adhoc_test_history);
            noHistoryLayout = (LinearLayout) findViewById(R.id.layout_no_history);


            NetworkTestHelper.addActionBar(context, actionBarHistory, "History");

            historyListView.setOnItemClickListener(this);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, "initWidgets() Exception: " + e.getMessage());
        }
        Log.d(TAG, "initWidgets() END");
    }

    private void addHistoryOnUI() {
        Log.d(TAG, "addHistoryOnUI() START");
        try {
            // A null list and an empty list both take the else branch, which hides the list view
            // and shows the no-history layout instead.
            if (historyList != null && !historyList.isEmpty() && historyList.size() != 0) {

                AdHocHistoryAdapter historyAdapter = new AdHocHistoryAdapter(context, historyList);
                historyListView.setAdapter(historyAdapter);
            }
            else {
                historyListView.setVisibility(View.GONE);
                noHistoryLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "addHistoryOnUI() Exception: " + e.getMessage());
        }

        Log.d(TAG, "addHistoryOnUI() END");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, AdHocTestResultActivity.class);
        // position indexes historyList directly, which lines up with the rows because the adapter
        // was built from this same list; tapping row 2 sends the id of historyList.get(2).
        intent.putExtra("AdHocTestHistoryId", historyList.get(position).getId());
        intent.putExtra("IntentFrom", "AdHocTestHistoryAdapterIntent");
        context.startActivity(intent);
    }

    private class LoadHistoryTask extends AsyncTask<LinearLayout, LinearLayout, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "LoadHistoryTask onPreExecute()");
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading History...");
            progressDialog.show();
        }

        /**
         * Runs on a worker thread. The field written here is read later on the main thread through
         * the handler message, which is sent only after the assignment. The task's parameters are
         * not used.
         */
        @Override
        protected String doInBackground(LinearLayout... linearLayouts) {
            Log.d(TAG, "LoadHistoryTask doInBackground()");
            historyList = AdHocDbHelper.getInstance(context).getAllAdHocTestHistory();
            handler.sendEmptyMessage(1);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "LoadHistoryTask onPostExecute()");
            // The dialog was created in onPreExecute; the check skips dismissing one that is no
            // longer showing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
