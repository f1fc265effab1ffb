/*
 * Shows work orders in three swipeable tabs (all, due today, past due), each header having a count
 * label and a highlight bar. Loading waits on runtime permissions: once AppPermissions reports
 * them granted, from onCreate, the request-code-1 result, or a resume with returnedFromSettings
 * set, a blocking progress dialog appears while a worker thread reads the maximum modified time
 * from WorkOrderDBController and checks the network. That thread then hands off to the UI thread,
 * which builds the pager, wires the tab headers and closes the dialog. Task lists, count labels
 * and bars are static and shared by every instance.
 */
package com.welvador.aftm.wpt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.aftm.R;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.services.WptBindServices;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllWorkOrderFragment;
import unnamed.ApiEndpoints;
import unnamed.DeviceInfo;
import unnamed.FileLogger;
import androidx.fragment.app.FragmentActivity;
import unnamed.NetworkUtils;
import unnamed.AppPermissions;
import androidx.core.app.ActivityCompat;
import unnamed.TabPagerAdapter;
import unnamed.WorkOrderDBController;
import unnamed.WorkOrderFragment;
import unnamed.TodayDueWorkOrderFragment;
import unnamed.WptUtils;

public class WorkOrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Titles registered with each fragment in addTabFragments, one per tab position.
     */
    private final static String STR_ONE = "ONE";
    private final static String STR_TWO = "TWO";
    private final static String STR_THREE = "THREE";
    private LinearLayout allWorkOrderLayout;
    private LinearLayout dueTodayWorkOrderLayout;
    private LinearLayout pastDueWorkOrderLayout;
    /**
     * Highlight bars under the three tab headers; the selected tab's bar gets view_selected_color
     * and the other two get 0, a fully transparent ARGB color. Being static, one set is shared
     * across instances and reachable without an activity reference.
     */
    public static View allBar;
    public static View todayDueBar;
    public static View pastDueBar;
    private Context context;
    /**
     * Count labels for the tab headers, bound in initViews and exposed statically like the bars.
     */
    public static TextView allCountText;
    public static TextView dueTodayCountText;
    public static TextView pastDueCountText;
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private LinearLayout actionBarLayout;
    private String tag = WorkOrderActivity.class.getSimpleName();
    /**
     * Task lists for the three tabs, static so they outlive any single activity instance and are
     * shared by all of them.
     */
    public static List<WptWorkOrderTask> allTasks = new ArrayList<>();
    public static List<WptWorkOrderTask> dueTodayTasks = new ArrayList<>();
    public static List<WptWorkOrderTask> pastDueTasks = new ArrayList<>();
    /**
     * userId is refreshed on every loadWorkOrders call, while modifiedTime is written by the
     * worker thread in fetchWorkOrdersInBackground.
     */
    private String userId;
    private Long modifiedTime;

    /**
     * Must run after setContentView and after context is assigned, since it resolves views from
     * the inflated layout and passes context to the action bar builder.
     */
    private void initViews() {

        actionBarLayout = findViewById(R.id.layout_action_bar_regulatory_reporting);
        dueTodayCountText = findViewById(R.id.tv_due_today_workorder_count);
        pastDueCountText = findViewById(R.id.tv_past_due_workorder_count);
        allCountText = findViewById(R.id.tv_all_workorder_count);
        allWorkOrderLayout = findViewById(R.id.layout_all_workorder);
        dueTodayWorkOrderLayout = findViewById(R.id.layout_due_today_workorder);
        pastDueWorkOrderLayout = findViewById(R.id.layout_past_due_workorder);
        pastDueBar = findViewById(R.id.viewpager_bar_past_due);
        todayDueBar = findViewById(R.id.viewpager_bar_today_due);
        allBar = findViewById(R.id.viewpager_bar_all);
        WptUtils.createActionBar(context, actionBarLayout, "Work Order", true);
    }

    /**
     * The try covers only work done on the calling thread, such as showing the dialog and starting
     * the thread; exceptions thrown on the worker thread never reach this catch.
     */
    private void loadWorkOrders() {

        userId = DeviceInfo.getInstance(context).getImei();

        try {

            fetchWorkOrdersInBackground();

        } catch (Exception e) {

            FileLogger.logWtf(tag, "Exception: during getAllTasks calling" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Installed only after the pager exists, because each handler calls viewPager.setCurrentItem;
     * until then header taps do nothing. Each handler highlights its own bar, clears the other two
     * and switches to its position (0 all, 1 due today, 2 past due).
     */
    private void setTabClickListeners() {

        allWorkOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                todayDueBar.setBackgroundColor(0);
                pastDueBar.setBackgroundColor(0);
                viewPager.setCurrentItem(0);
            }
        });

        dueTodayWorkOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allBar.setBackgroundColor(0);
                todayDueBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                pastDueBar.setBackgroundColor(0);
                viewPager.setCurrentItem(1);
            }
        });

        pastDueWorkOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allBar.setBackgroundColor(0);
                todayDueBar.setBackgroundColor(0);
                pastDueBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * Called from the worker thread, so all view work is posted to the UI thread, where Android
     * requires view changes to happen.
     */
    private void setupViewPagerOnUiThread() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FileLogger.logWtf(tag, "setViewPagerOnUI thread");
                viewPager = findViewById(R.id.viewpager);
                addTabFragments(viewPager);
                viewPager.addOnPageChangeListener(WorkOrderActivity.this);

                setTabClickListeners();
                // The null check covers a dialog reference already cleared by onDestroy before
                // this posted runnable runs.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fragment order fixes the positions 0, 1 and 2 that the tab handlers and onPageSelected use.
     */
    private void addTabFragments(ViewPager viewPager) {
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new AllWorkOrderFragment(), STR_ONE);
        tabAdapter.addFragment(new TodayDueWorkOrderFragment(), STR_TWO);
        tabAdapter.addFragment(new WorkOrderFragment(), STR_THREE);
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Fires on swipes and on setCurrentItem changes, keeping the highlighted bar in step with the
     * visible page; a position outside 0 to 2 changes nothing.
     */
    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                allBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                todayDueBar.setBackgroundColor(0);
                pastDueBar.setBackgroundColor(0);
                break;
            case 1:
                allBar.setBackgroundColor(0);
                todayDueBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                pastDueBar.setBackgroundColor(0);
                break;
            case 2:
                allBar.setBackgroundColor(0);
                todayDueBar.setBackgroundColor(0);
                pastDueBar.setBackgroundColor(getResources()
                        .getColor(R.color.view_selected_color));
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Views are bound before the permission check, so the action bar and headers appear even while
     * permissions are pending; without permissions nothing loads until onRequestPermissionsResult
     * or onResume triggers it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_workorder);
        context = this;
        WptUtils.clearLoadingFlag(this);
        initViews();

        if (AppPermissions.getInstance().isGranted()) {
            loadWorkOrders();
        } else {
            requestPermissions();
        }
    }

    /**
     * Any exception from dismissing the dialog is only logged, and the finally block still drops
     * the dialog reference and stops WptBindServices if it is running, so destroying this screen
     * also ends that service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            FileLogger.logWtf(tag, "IllegalArgumentException: progress dialog dismiss in onDestroy" + e.getMessage());
        } catch (Exception e) {
            FileLogger.logWtf(tag, "Exception: progress dialog dismiss in onDestroy" + e.getMessage());
        } finally {
            progressDialog = null;
            try {
                if (WptUtils.getInstance(this).isServiceRunningIn(WptBindServices.class, this)) {
                    Intent serviceIntent = new Intent(this, WptBindServices.class);
                    stopService(serviceIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d("onChanged", "onRequestPermissionsResult(): " + AppPermissions.getInstance().isGranted());

        // Request code 1 matches the one sent by requestPermissions. An empty grantResults array
        // means the request was interrupted, so the dialog is shown; otherwise the outcome is
        // judged by AppPermissions rather than by the individual grant results.
        if (requestCode == 1) {
            if (grantResults.length > 0) {

                if (AppPermissions.getInstance().isGranted()) {
                    loadWorkOrders();
                } else {
                    Log.d("onChanged", "showCustomPermissionDialog() from one permission deny: " + AppPermissions.getInstance().isGranted());
                    WptUtils.getInstance(context).showPermissionDialog(this);
                }

            } else {
                Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: " + AppPermissions.getInstance().isGranted());
                WptUtils.getInstance(context).showPermissionDialog(this);
            }
        }
    }

    /**
     * Checked on resume; when true the permission state is re-checked once, and the flag is reset
     * first so later resumes skip this path.
     */
    public static boolean returnedFromSettings = false;

    @Override
    public void onResume() {
        super.onResume();

        Log.d("onChanged", "onResume(): " + AppPermissions.getInstance().isGranted());
        Log.d("onChanged", "onResume(): isReturnedFromSettings: " + returnedFromSettings);

        if (returnedFromSettings) {
            returnedFromSettings = false;

            if (AppPermissions.getInstance().isGranted()) {
                loadWorkOrders();
            } else {
                // If still user is not allowed the permission; show again permission dialog.
                WptUtils.getInstance(context).showPermissionDialog(this);
            }
        } else {
            AppPermissions.getInstance().isGranted();
        }
    }
    /**
     * Asks only for required permissions not yet held, under request code 1; if none are missing
     * no request is sent and no result callback follows.
     */
    private void requestPermissions() {
        ArrayList<String> permissions = WptUtils.getInstance(context).getRequiredPermissions();
        List<String> filteredPermissions = WptUtils.getInstance(context).filterMissingPermissions(permissions);
        String[] permissionsArray = filteredPermissions.toArray(new String[filteredPermissions.size()]);
        if (permissionsArray != null && permissionsArray.length != 0) {
            ActivityCompat.requestPermissions(this, permissionsArray, 1);
        }
    }

    /**
     * Creates and shows the dialog on the calling thread, so this must run on the UI thread; the
     * dialog cannot be cancelled by the user and stays up until setupViewPagerOnUiThread dismisses
     * it.
     */
    private void fetchWorkOrdersInBackground() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read off the UI thread so the database query does not block it.
                modifiedTime = WorkOrderDBController.getInstance(context).getMaxModifiedTime();
                FileLogger.logWtf(tag, " modifiedTime " + modifiedTime);

                try {

                    if (NetworkUtils.getInstance(context).isNetworkAvailable()) {

                        String sharedKey = ApiEndpoints.sharedKey;

                    } else {
                        FileLogger.logWtf(tag, " no network when fetch at launch  ");
                    }

                    // Reached with or without network, so the tabs are built either way, and the
                    // fragments are created only from this point.
                    setupViewPagerOnUiThread();

                } catch (Exception e) {
                    FileLogger.logWtf(tag, "Exception: on fetching WO" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
