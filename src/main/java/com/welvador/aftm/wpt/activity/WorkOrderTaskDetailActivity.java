/*
 * Detail screen for one work-order task: onCreate copies its iteration count, waiting time, start
 * and end dates, hour and name from the launching intent's string extras, setupViews binds the
 * views and titles the action bar, and populateViews writes the values out. The order matters
 * because populateViews uses the views and the context that setupViews assigns.
 */
package com.welvador.aftm.wpt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.aftm.R;

import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

public class WorkOrderTaskDetailActivity extends Activity {

    private TextView iterationCountText, waitingPeriodText, toDateText, endDateText, testHourText;
    private String startDate, endDate, hour, waitingTime, iterations, workOrderName;
    private Context context;
    private LinearLayout actionBarLayout;

    /**
     * Start and end dates arrive as decimal strings parsed by Long.valueOf and formatted by
     * WorkOrderUtil.getDateValueMonthName; the other values are shown exactly as received.
     */
    private void populateViews() {
        try {
            testHourText.setText(hour);
            toDateText.setText(WorkOrderUtil.getInstance(context).getDateValueMonthName(Long.valueOf(startDate)));
            endDateText.setText(WorkOrderUtil.getInstance(context).getDateValueMonthName(Long.valueOf(endDate)));
            iterationCountText.setText(iterations);
            waitingPeriodText.setText(waitingTime);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        context = this;
        WptUtils.clearLoadingFlag(this);


        iterationCountText = findViewById(R.id.tv_iteration_count);
        waitingPeriodText = findViewById(R.id.tv_waiting_period);
        toDateText = findViewById(R.id.tv_toDate);
        endDateText = findViewById(R.id.tv_endDate);
        testHourText = findViewById(R.id.tv_test_hour);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_adhoc);
        // The action bar is created only when a name was supplied; without one it stays as laid
        // out.
        if (workOrderName != null) {
            WptUtils.createActionBar(context, actionBarLayout, workOrderName, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_task_detail);

        Intent intent = getIntent();
        if (intent != null) {
            iterations = intent.getStringExtra("iterations");
            waitingTime = intent.getStringExtra("waitingTime");
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
            hour = intent.getStringExtra("hour");
            workOrderName = intent.getStringExtra("workOrderName");
        }

        setupViews();
        populateViews();

    }
}
