/*
 * A Wi-Fi analyser settings screen with two options: a prevent-screen-lock toggle and a scan
 * interval of 1, 2 or 3 seconds. Both are kept in the private "Settings" SharedPreferences.
 * Tapping the interval row opens a popup whose three text views report back to the same onClick.
 * Each click raises one selection flag and calls applySelectedInterval, which recolours the
 * choices, saves the label, dismisses the popup and lowers the flag. The stored interval is the
 * display label itself, such as "2 sec".
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;

import unnamed.Logger;
import unnamed.NetworkTestHelper;

public class WifiAnalyzerSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from the R.bool.isTablet resource; it picks which popup offsets showScanningDialog
     * uses.
     */
    public boolean isTablet;
    public LinearLayout actionBarLayout;
    public LinearLayout preventLockLayout;
    public LinearLayout scanningAccessPointLayout;
    public LinearLayout allSecLayout;
    public TextView scanningPointText;
    public TextView oneSecText;
    public TextView twoSecText;
    public TextView threeSecText;

    public ImageView preventScreenButton;
    public Context context;
    public boolean firstLaunch = true;
    public SharedPreferences settings;
    public Dialog scanningDialog;
    /**
     * Holds the last value written by toggleScreenLock; toggleScreenLock rereads storage rather
     * than relying on this field.
     */
    public boolean isScreenLock;
    /**
     * One-shot flags: onClick raises one, and applySelectedInterval acts on the first raised flag
     * in the order 1, 2, 3 seconds, then clears it.
     */
    public boolean oneSecSelected = false;
    public boolean twoSecSelected = false;
    public boolean threeSecSelected = false;

    /**
     * The flag is resolved through resource qualifiers, so its value follows the configuration the
     * device's resources match.
     */
    public void initTabletFlag(Context context) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wifi_analyzer_setting);
        context = this;
        // Every read and write in this class uses this one file, under the keys
        // keyWiFiAnalyzerScanAccessPoint and keyWiFiAnalyzerPreventLock.
        settings = getSharedPreferences("Settings", MODE_PRIVATE);
        actionBarLayout = findViewById(R.id.layout_action_bar_settings);
        NetworkTestHelper.addActionBar(context, actionBarLayout, "Wi-Fi Analyser");
        initTabletFlag(context);
        // Order matters here: setClickListeners and refreshSettingsDisplay dereference the views
        // bound by bindViews.
        bindViews();
        setClickListeners();
        refreshSettingsDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the stored state. With no saved interval the label reads "1 sec", and the lock button
     * shows off until true has been stored.
     */
    public final void refreshSettingsDisplay() {
        scanningPointText.setText(settings.getString("keyWiFiAnalyzerScanAccessPoint", "1 sec"));
        if (settings.getBoolean("keyWiFiAnalyzerPreventLock", false)) {
            preventScreenButton.setBackgroundResource(R.mipmap.setting_on_new);
        } else {
            preventScreenButton.setBackgroundResource(R.mipmap.setting_off_new);
        }
    }


    /**
     * At most one branch runs per call. That branch highlights its choice, saves the label as the
     * interval, dismisses the popup and resets its flag so the next click starts clean. Every call
     * comes from a popup text view, so scanningDialog is already set; with no flag raised the
     * method does nothing.
     */
    public final void applySelectedInterval() {
        if (oneSecSelected) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.connected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            scanningPointText.setText("1 sec");
            scanningPointText.setTextColor(context.getResources().getColor(R.color.connected));
            saveScanInterval("1 sec");
            scanningDialog.dismiss();
            oneSecSelected = false;
        } else if (twoSecSelected) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.connected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            scanningPointText.setText("2 sec");
            saveScanInterval("2 sec");

            scanningPointText.setTextColor(context.getResources().getColor(R.color.connected));
            scanningDialog.dismiss();
            twoSecSelected = false;
        } else if (threeSecSelected) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.connected));
            scanningPointText.setText("3 sec");
            saveScanInterval("3 sec");

            scanningPointText.setTextColor(context.getResources().getColor(R.color.connected));
            scanningDialog.dismiss();
            threeSecSelected = false;
        }
    }

    public final void toggleScreenLock() {
        Logger.logDebug("isScreenLock before", "" + isScreenLock);
        // Storage, not the field, decides the current state. If false is stored, the button image
        // turns on and true is saved; if true is stored, it turns off and false is saved.
        isScreenLock = settings.getBoolean("keyWiFiAnalyzerPreventLock", false);
        if (!isScreenLock) {
            Logger.logDebug("isScreenLock", "" + isScreenLock);
            preventScreenButton.setBackgroundResource(R.mipmap.setting_on_new);
            isScreenLock = true;
        } else {
            Logger.logDebug("isScreenLock", "" + isScreenLock);
            preventScreenButton.setBackgroundResource(R.mipmap.setting_off_new);
            isScreenLock = false;
        }
        saveScreenLock(isScreenLock);
    }

    /**
     * Binds only the main screen's views; the popup's text views are found in showScanningDialog
     * each time the popup opens.
     */
    public final void bindViews() {
        preventScreenButton = findViewById(R.id.preventScreenButton);
        scanningPointText = findViewById(R.id.scanningPoint);
        preventLockLayout = findViewById(R.id.llPreventLock);
        scanningAccessPointLayout = findViewById(R.id.llScanningAccessPoint);

    }

    public final void showScanningDialog() {
        // A fresh Dialog is built on every open, so the text view fields below are rebound to the
        // newest popup.
        scanningDialog = new Dialog(context);
        scanningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scanningDialog.setContentView(R.layout.pop_up_for_scanning);
        scanningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenHeight = metrics.heightPixels;
        int[] location = new int[2];
        WindowManager.LayoutParams wmlp = scanningDialog.getWindow().getAttributes();
        // With top-right gravity, x is an offset from the right edge and y an offset downward from
        // the top.
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;

        if (location[1] >= screenHeight - 300) {
            wmlp.x = location[0] - 150;
            wmlp.y = location[1] - 320;
        } else {
            // The offsets depend on the tablet flag and on the matching HomeActivity flag, and all
            // of them are relative to location.
            if (isTablet) {
                if (HomeActivity.useTabletDialogOffset) {
                    wmlp.x = location[0] - 150;
                    wmlp.y = location[1] + 60;
                } else {
                    wmlp.x = location[0] - 130;
                    wmlp.y = location[1] + 80;
                }
            } else {
                if (HomeActivity.usePhoneDialogOffset) {
                    wmlp.x = location[0] - 130;
                    wmlp.y = location[1] + 140;
                } else {
                    wmlp.x = location[0] - 130;
                    wmlp.y = location[1] + 80;
                }
            }
        }
        allSecLayout = (LinearLayout) scanningDialog.findViewById(R.id.llAllSec);
        oneSecText = (TextView) scanningDialog.findViewById(R.id.tvOneSec);
        twoSecText = (TextView) scanningDialog.findViewById(R.id.tvTwoSec);
        threeSecText = (TextView) scanningDialog.findViewById(R.id.tvThreeSec);
        // These clicks land in onClick, which maps each view id to its selection flag.
        oneSecText.setOnClickListener(this);
        twoSecText.setOnClickListener(this);
        threeSecText.setOnClickListener(this);

        // Highlights the stored choice, ignoring case. An empty or unrecognised value falls
        // through to the last branch, which highlights 1 sec to match the default in
        // refreshSettingsDisplay.
        if (settings.getString("keyWiFiAnalyzerScanAccessPoint","").equalsIgnoreCase("1 sec") && scanningPointText.getText().toString() !=null) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.connected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.unselected));
        } else if (settings.getString("keyWiFiAnalyzerScanAccessPoint","").equalsIgnoreCase("2 sec") && scanningPointText.getText().toString() !=null) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.connected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.unselected));
        } else if (settings.getString("keyWiFiAnalyzerScanAccessPoint","").equalsIgnoreCase("3 sec") && scanningPointText.getText().toString() !=null) {
            oneSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.connected));
        } else {
            oneSecText.setTextColor(context.getResources().getColor(R.color.connected));
            twoSecText.setTextColor(context.getResources().getColor(R.color.unselected));
            threeSecText.setTextColor(context.getResources().getColor(R.color.unselected));
        }

        // Clearing the dim flag keeps the settings screen behind the popup at full brightness.
        scanningDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (!scanningDialog.isShowing()) {
            scanningDialog.show();
        }

    }

    public final void saveScreenLock(boolean isLock) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("keyWiFiAnalyzerPreventLock", isLock);
        // commit writes synchronously, so the new value is stored before toggleScreenLock or
        // refreshSettingsDisplay next reads it.
        editor.commit();
    }

    /**
     * Stores the display label itself, for example "3 sec", which showScanningDialog and
     * refreshSettingsDisplay later compare as text.
     */
    public final void saveScanInterval(String scanInterval) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("keyWiFiAnalyzerScanAccessPoint", scanInterval);
        editor.commit();
    }

    public final void setClickListeners() {
        scanningAccessPointLayout.setOnClickListener(this);
        preventLockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the two settings rows and the three popup choices, dispatched by
        // view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.llPreventLock:
                toggleScreenLock();
                break;
            case R.id.llScanningAccessPoint:
                showScanningDialog();
                break;
            case R.id.tvOneSec:
                oneSecSelected = true;
                applySelectedInterval();
                break;
            case R.id.tvTwoSec:
                twoSecSelected = true;
                applySelectedInterval();
                break;
            case R.id.tvThreeSec:
                threeSecSelected = true;
                applySelectedInterval();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}//end class
