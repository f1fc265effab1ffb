package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.NetworkTestHelper;
import unnamed.RecipeDatabaseHelper;

/** What the start leaves alone. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
    }

    /** A stored recipe work order keeps the event CSV its tests write to. */
    @Test
    public void eventCsvIsKeptWhileARecipeWorkOrderIsStored() throws Exception {
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setWorkOrderIdPK(41L);
        workOrder.setId("WO-41");
        workOrder.setStartDate(System.currentTimeMillis());
        RecipeDatabaseHelper.getInstance(AppTestSupport.app()).insertWorkOrder(workOrder, "PENDING");
        File csv = new File(AppTestSupport.app().getFilesDir(), "WptWorkOrderUtils/NVWPTEvent/EVENT_DATA.csv");
        assertTrue(csv.getParentFile().mkdirs());
        assertTrue(csv.createNewFile());

        home.granted().accepted().launch();

        assertTrue(csv.exists());
    }

    /** A nearest-server lookup younger than 15 minutes is not made again on resume. */
    @Test
    public void recentNearestServerLookupIsNotRepeated() {
        long lastLookup = System.currentTimeMillis() - 14 * 60 * 1000L;
        NetworkTestHelper._lastNearestServerTime = lastLookup;

        home.granted().accepted().launch();

        assertEquals(lastLookup, NetworkTestHelper._lastNearestServerTime);
        assertFalse(NetworkTestHelper.nearestServerRequested);
    }
}
