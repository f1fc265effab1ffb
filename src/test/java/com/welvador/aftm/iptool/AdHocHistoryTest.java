package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocHistoryActivity;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHocHistoryTest {

    @Before
    public void setUp() {
        AdHocTestSupport.ltePhone();
    }

    /** The stored runs are listed, newest first; a tap opens that run's result as history. */
    @Test
    public void listsRunsAndTapOpensResult() {
        long now = System.currentTimeMillis();
        int older = AdHocTestSupport.storeRun(now - 3_600_000);
        int newer = AdHocTestSupport.storeRun(now - 60_000);

        AdHocHistoryActivity activity = Robolectric.buildActivity(AdHocHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_adhoc_test_history);
        await(() -> list.getAdapter() != null, 10_000);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("LTE", ((TextView) row.findViewById(R.id.tv_network_type)).getText().toString());
        assertEquals("Jio 4g", ((TextView) row.findViewById(R.id.tv_operator_name)).getText().toString());
        assertEquals("1/2", ((TextView) row.findViewById(R.id.tv_test_status)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdHocTestResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(older, opened.getIntExtra("AdHocTestHistoryId", -1));
        assertEquals("AdHocTestHistoryAdapterIntent", opened.getStringExtra("IntentFrom"));
        assertEquals(newer, ((AdHocTestHistory) list.getAdapter().getItem(0)).getId().intValue());
    }
}
