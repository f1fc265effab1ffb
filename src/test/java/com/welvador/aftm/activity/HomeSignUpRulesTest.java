package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.DbController;

/** The work-order sign-up form's checks, in the order the form makes them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSignUpRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
    }

    /**
     * Each bad field is refused with its own message, in the order the form checks them: no
     * mobile number, an invalid one, a literal "null" JC code, a code not in the user table; no
     * code is stored.
     */
    @Test
    public void badFieldsAreRefusedWithTheirMessages() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        AppTestSupport.await(() -> DbController.getInstance(activity).countWptUserDetails() > 0, 10_000);
        EditText mobile = ((TextInputLayout) activity.findViewById(R.id.txtLayout_mobile)).getEditText();
        EditText jcCode = ((TextInputLayout) activity.findViewById(R.id.txtLayout_jc_code)).getEditText();
        String[][] cases = {{" ", "JC0001", "Please enter mobile number."},
                {"call me", "JC0001", "Please enter valid mobile number."},
                {"9876543210", "null", "Please enter valid JC code/Maintenance ID."},
                {"9876543210", "JC9999", "You are not a authorized user."}};
        for (String[] bad : cases) {
            mobile.setText(bad[0]);
            jcCode.setText(bad[1]);
            activity.findViewById(R.id.button_submit).performClick();
            assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(AppTestSupport.app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE)
                .getString("Jc_Code", null));
    }

    /** A code stored by an earlier sign-up hides the form at start and names the code. */
    @Test
    public void storedJcCodeHidesFormAtStart() {
        AppTestSupport.app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE).edit()
                .putString("Jc_Code", "JC0004").commit();

        HomeActivity activity = home.granted().accepted().launch();

        assertEquals(View.GONE, activity.findViewById(R.id.txtLayout_jc_code).getVisibility());
        assertEquals("Work Order's are assigned on \n\n JC0004\n\n System is doing its work.",
                HomeActivityTest.text(activity, R.id.txt_messgae));
    }
}
