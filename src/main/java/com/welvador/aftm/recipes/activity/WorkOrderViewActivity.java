/*
 * Shows the work order screen as tabs over a ViewPager filled by WorkOrderPagerAdapter, and makes
 * sure the two background download jobs are scheduled. onCreate binds the widgets first, which
 * also calls fetchRecipeWorkOrder before the pager is built, and then checks the scheduled work.
 */
package com.welvador.aftm.recipes.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import unnamed.BaseAppCompatActivity;
import unnamed.NetworkTestHelper;
import unnamed.WptSyncManager;
import unnamed.WorkOrderPagerAdapter;

public class WorkOrderViewActivity extends BaseAppCompatActivity{

    private String tag = WorkOrderViewActivity.class.getSimpleName();
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout actionBarLayout;

    private void initWidgets() {
        RecipeUtils.getInstance(context).fetchRecipeWorkOrder();
        viewPager = (ViewPager) findViewById(R.id.recipe_pager);
        tabLayout = (TabLayout) findViewById(R.id.recipe_tab);
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar);

        NetworkTestHelper.addActionBar(context, actionBarLayout, "Work Orders");

        WorkOrderPagerAdapter pagerAdapter = new WorkOrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per page the adapter reports and keeps the tab selection and pager
        // position in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void startDownloadsIfNeeded() {

        // Each download is scheduled only when isWorkScheduled reports its name, "wptDownload" or
        // "recipeDownload", as not scheduled. Reopening this screen therefore schedules nothing
        // new while the earlier job is still reported.
        if (!NetworkTestHelper.getInstance(context).isWorkScheduled("wptDownload"))
            WptSyncManager.getInstance(context).scheduleDownloadWorkManager();

        if (!NetworkTestHelper.getInstance(context).isWorkScheduled("recipeDownload"))
            RecipeUtils.getInstance(context).scheduleDownloadWorkManager();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_order_view);
        context = this;
        initWidgets();

        startDownloadsIfNeeded();
    }
}
