package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.activity.RecipeViewActivity;
import com.welvador.aftm.recipes.activity.ScriptViewActivity;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;

import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.WorkOrderDBController;

/** The Work Orders screen lists the stored work orders; a work order and a recipe open their details. */
@RunWith(RobolectricTestRunner.class)
public class RecipeWorkOrderScreensTest {
    /** "Daily Probe" in the asset: 2024-01-01 to 2099-12-31 (UTC midnights), tests at 10:00 (36000 s). */
    private static final long START = 1704067200000L;
    private static final long END = 4102358400000L;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void workOrderListOpensWorkOrderAndRecipeDetails() throws Exception {
        // the first visit stores the asset's work orders; the list shows what is stored when it loads
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup().pause().stop().destroy();
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        loggedInUserWithWptWorkOrder();
        WorkOrderViewActivity screen = Robolectric.buildActivity(WorkOrderViewActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.recipe_tab);
        assertEquals("Recipe", tabs.getTabAt(0).getText().toString());
        assertEquals("WPT", tabs.getTabAt(1).getText().toString());
        RecyclerView wptList = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_work_orders);
        AppTestSupport.await(() -> wptList.getAdapter() != null, 10_000);
        layOut(wptList);
        assertEquals("All (1)", text(wptList, 0, R.id.tv_group_title));

        RecyclerView list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_work_orders);
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10_000);
        layOut(list);
        assertEquals("All (4)", text(list, 0, R.id.tv_group_title));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layOut(list);
        assertEquals(7, list.getAdapter().getItemCount());
        View dailyProbe = row(list, "Daily Probe");
        assertEquals(format("dd/MM/yyyy", START), ((TextView) dailyProbe.findViewById(R.id.startDate)).getText().toString());

        dailyProbe.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeViewActivity.class.getName(), detail.getComponent().getClassName());
        RecipeViewActivity workOrder = Robolectric.buildActivity(RecipeViewActivity.class, detail).setup().get();
        assertEquals(format("dd MMM yyyy", START), ((TextView) workOrder.findViewById(R.id.tv_toDate)).getText().toString());
        assertEquals(format("dd MMM yyyy", END), ((TextView) workOrder.findViewById(R.id.tv_endDate)).getText().toString());
        assertEquals(format("HH:mm", START + 36_000_000L), ((TextView) workOrder.findViewById(R.id.tv_test_hour)).getText().toString());
        assertEquals("2", ((TextView) workOrder.findViewById(R.id.tv_iteration_count)).getText().toString());
        assertEquals("10", ((TextView) workOrder.findViewById(R.id.tv_waiting_period)).getText().toString());
        assertEquals("00:04:20", ((TextView) workOrder.findViewById(R.id.tv_busy_period)).getText().toString());
        RecyclerView recipes = workOrder.findViewById(R.id.rv_recipe);
        layOut(recipes);
        assertEquals("Active Probe", text(recipes, 0, R.id.tv_recipe_name));
        assertEquals("Throughput", text(recipes, 1, R.id.tv_recipe_name));
        assertEquals("2", text(recipes, 1, R.id.tv_script_count));

        recipes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent scripts = shadowOf(workOrder).getNextStartedActivity();
        ScriptViewActivity recipe = Robolectric.buildActivity(ScriptViewActivity.class, scripts).setup().get();
        TabLayout scriptTabs = recipe.findViewById(R.id.script_Tab);
        assertEquals(2, scriptTabs.getTabCount());
        assertEquals("DL", scriptTabs.getTabAt(0).getText().toString());
        assertEquals("UL", scriptTabs.getTabAt(1).getText().toString());
    }

    /** A logged-in engineer with one web performance work order starting in 2098. */
    private static void loggedInUserWithWptWorkOrder() {
        RecipeTestSupport.loggedInUser();
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName("Web Survey");
        task.setWorkOrderId(77);
        task.setTaskId(701);
        task.setStartDate(4039372800000L);
        task.setEndDate(4102358400000L);
        task.setStartTime(36000L);
        task.setIteration(1);
        task.setWaitingPeriod(0);
        task.setLoginId("engineer@corp.example");
        WorkOrderDBController.getInstance(AppTestSupport.app()).insertWorkOrderTask(task);
    }

    /** As the screens show dates: in the phone's time zone. */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_taskname);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
