/*
 * Shows the details of one recipe work order, passed in the launch intent under the key
 * "workorder", and lists its recipes in a vertical RecyclerView. onCreate sets the layout and the
 * two formats, then initWidgets binds the views, loadWorkOrder fills the text views and stores the
 * recipe list, and setupRecipeList attaches an adapter. The order matters: loadWorkOrder needs
 * both the views and the formats, and setupRecipeList needs the list that loadWorkOrder stored.
 */
package com.welvador.aftm.recipes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BaseAppCompatActivity;
import unnamed.NetworkTestHelper;
import unnamed.RecipeListAdapter;

public class RecipeViewActivity extends BaseAppCompatActivity {

    private Context context;
    private TextView toDateView;
    private TextView busyPeriodView;
    private TextView endDateView;
    private TextView testHourView;
    private TextView iterationCountView;
    private TextView waitingPeriodView;
    private LinearLayout actionBarLayout;

    private RecipeWorkOrderHolder workOrder;
    private List<Recipe> recipes;
    private Intent launchIntent;

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private RecyclerView recipeRecyclerView;

    private void initWidgets() {
        toDateView = (TextView) findViewById(R.id.tv_toDate);
        testHourView = (TextView) findViewById(R.id.tv_test_hour);
        endDateView = (TextView) findViewById(R.id.tv_endDate);
        iterationCountView = (TextView) findViewById(R.id.tv_iteration_count);
        waitingPeriodView = (TextView) findViewById(R.id.tv_waiting_period);
        recipeRecyclerView = (RecyclerView) findViewById(R.id.rv_recipe);
        // A vertical layout that is not reversed, so recipes appear top to bottom in list order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false);
        recipeRecyclerView.setLayoutManager(layoutManager);

        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_adhoc);
        busyPeriodView = (TextView) findViewById(R.id.tv_busy_period);

        NetworkTestHelper.addActionBar(context, actionBarLayout, "WorkOrder Details");
    }

    private void loadWorkOrder() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            workOrder = launchIntent.getParcelableExtra("workorder");
            // Without a work order the views keep their layout defaults and recipes stays null, so
            // setupRecipeList sets no adapter.
            if (workOrder == null)
                return;

            toDateView.setText(dateFormat.format(new Date(workOrder.getStartDate())));
            endDateView.setText(dateFormat.format(new Date(workOrder.getEndDate())));

            // getStartTime is multiplied by 1000 and added to the start date in milliseconds, so
            // it is treated as seconds. For example, a start time of 3600 lands one hour after the
            // start date.
            long testHour = workOrder.getStartDate() + (workOrder.getStartTime() * 1000L);
            testHourView.setText(timeFormat.format(new Date(testHour)));

            iterationCountView.setText(workOrder.getIteration() + "");
            waitingPeriodView.setText(workOrder.getWaitingPeriod() + "");
            if (workOrder.getBusyHourTime() != null) {
                //format the busy hour duration as HH:mm:ss
                long busyHour = workOrder.getBusyHourTime();
                // Hours are not wrapped at 24, while minutes and seconds are taken modulo 60. For
                // example, 5,430,000 ms gives 1 hour, 90 % 60 = 30 minutes and 5430 % 60 = 30
                // seconds, shown as 01:30:30.
                String busyHourTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(busyHour),
                        TimeUnit.MILLISECONDS.toMinutes(busyHour) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(busyHour) % TimeUnit.MINUTES.toSeconds(1));

                busyPeriodView.setText(busyHourTime + "");
            }

            recipes = workOrder.getRecipes();
        }
    }

    private void setupRecipeList() {
        try {
            // A null or empty recipe list leaves the RecyclerView without an adapter, so it shows
            // nothing.
            if (recipes != null && recipes.size() > 0) {
                RecipeListAdapter listAdapter = new RecipeListAdapter(context, recipes);
                recipeRecyclerView.setAdapter(listAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_view);

        context = this;
        // No locale is passed, so both formats use the device's default locale and time zone.
        dateFormat = new SimpleDateFormat("dd MMM yyyy");
        timeFormat = new SimpleDateFormat("HH:mm");

        initWidgets();
        loadWorkOrder();
        setupRecipeList();
    }


}
