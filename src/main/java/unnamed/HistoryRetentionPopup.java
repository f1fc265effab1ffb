/*
 * Shows a full-screen popup of radio buttons for how long test history is kept, preselecting the
 * value saved under keyHistoryRetention in the Settings preferences. The constructor loads that
 * value into retention. show inflates the layout, adds a heading bar that dismisses the popup, and
 * attaches a RetentionChangeListener that updates retention, deletes history and saves the choice.
 * The popup window is static, so the listener classes reach it directly, and each call to show
 * replaces it; SettingActivity's popup flags are set here and cleared by the listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.SettingActivity;

import java.util.Calendar;

public class HistoryRetentionPopup {

    public static final String tag = "HistoryRetentionPopup";

    public Context context;
    /**
     * Static so the click listeners can dismiss it; it holds only the most recently shown window.
     */
    public static PopupWindow popupWindow;

    /**
     * Current retention text such as "1 Week"; it defaults to "Don't Delete" when nothing is
     * saved, and RetentionChangeListener overwrites it on selection.
     */
    public String retention;
    public SharedPreferences preferences;
    public static ImageView icon;

    public HistoryRetentionPopup(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("Settings", context.MODE_PRIVATE);
        retention = preferences.getString("keyHistoryRetention", "Don't Delete");
    }

    public static Context getContext(HistoryRetentionPopup hrPopup) {
        return hrPopup.context;
    }

    public static SharedPreferences getPreferences(HistoryRetentionPopup hrPopup) {
        return hrPopup.preferences;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * The context must be an Activity, since addActionBar casts it. label supplies the root view
     * the popup is shown over, and updateLabel decides whether the listener writes the choice into
     * it.
     */
    public void show(final TextView label, final boolean updateLabel) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(
                R.layout.layout_new_history_retention, null);

        LinearLayout historyRetentionLayout = (LinearLayout) popupView.findViewById(R.id.layout_history_retention);
        LinearLayout layoutActionBar = (LinearLayout) popupView.findViewById(R.id.layout_action_bar_history_retention);
        addActionBar(context, layoutActionBar, "History Retention");

        // On these versions the action bar may need padding below the status bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            try {
                Log.d("version", "osVersion : " + "Try");
                String osVersion = DeviceHardwareInfo.getInstance(context).getOsVersion();
                // Reads characters 8 to 10 of the OS version string as a number; a string too
                // short or not numeric throws and is caught below, leaving the bar unpadded.
                float osVer = Float.parseFloat(osVersion.substring(8, 11));
                Log.d("version", "osVersion : " + osVersion);
                if (osVer < 5.1F) {
                    layoutActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
                } else {
                    Log.d("version", "osVersion : " + "Inside Else");
                }
            } catch (Exception e) {
                Log.d("version", "osVersion : " + "Exception");

                e.printStackTrace();
            }
        }
        // create the popup window
        popupWindow = new PopupWindow(popupView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        SettingActivity.historyPopupOpen = true;
        SettingActivity.historyPopupShown = true;
        // Match-parent size makes the popup cover the whole screen, and with outside touches and
        // focus turned off it is closed through its own controls.
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(popupView);
        // show the popup window
        popupWindow.showAtLocation(label.getRootView(), Gravity.NO_GRAVITY, 0, 0);

        RadioGroup rg = (RadioGroup) popupView
                .findViewById(R.id.radio_group_history_retention);
        // Checking the saved option before the listener is attached keeps this initial selection
        // from deleting history or saving; the index must match the radio button order in the
        // layout.
        int position = getSelectedIndex();
        Log.d(tag, "position: " + position);
        ((RadioButton) rg.getChildAt(position)).setChecked(true);
        rg.setOnCheckedChangeListener(new RetentionChangeListener(this, updateLabel, label));
    }

    public void deleteOldHistory() {
        // Adding zero days leaves the calendar at the current time, so endDate is now in
        // milliseconds and the delete is asked for history before this moment; failures are only
        // logged.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        long endDate = cal.getTime().getTime();
        try {
            DbController.getInstance(context).deleteHistoryBefore(endDate);
        } catch (Exception e) {
            Logger.logDebug(tag, e.toString());
        }
    }

    /**
     * Maps retention to a radio index case-insensitively, e.g. "1 week" gives 1; any unknown value
     * falls back to 3, the same as the "Don't Delete" default.
     */
    public final int getSelectedIndex() {
        if (retention.equalsIgnoreCase("1 Day"))
            return 0;
        else if (retention.equalsIgnoreCase("1 Week"))
            return 1;
        else if (retention.equalsIgnoreCase("1 Month"))
            return 2;
        else if (retention.equalsIgnoreCase("Don't Delete"))
            return 3;
        else if (retention.equalsIgnoreCase("Never Save"))
            return 4;
        else
            return 3;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; if it is not found the
        // identifier is 0 and the height stays 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Inflates the action bar layout into actionBarLayout with the more menu and icon hidden and
     * screenName as heading. Both heading views act as a back control that hides the keyboard and
     * dismisses the popup. Returns the heading name view.
     */
    public TextView addActionBar(final Context context, LinearLayout actionBarLayout, String screenName) {
        Activity activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout actionbView = (LinearLayout) inflater.inflate(R.layout.layout_actionbar, null);
        actionBarLayout.addView(actionbView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        icon = (ImageView) actionbView.findViewById(R.id.img_netvelocity_icon);
        TextView screenHeading = (TextView) actionbView.findViewById(R.id.tv_screen_heading);
        TextView screenHeadingName = (TextView) actionbView.findViewById(R.id.tv_screen_heading_name);
        LinearLayout layoutMore = (LinearLayout) actionbView.findViewById(R.id.layout_more);

        layoutMore.setVisibility(View.GONE);
        screenHeading.setVisibility(View.VISIBLE);
        screenHeadingName.setVisibility(View.VISIBLE);
        screenHeadingName.setText(screenName);

        icon.setImageResource(R.mipmap.icon_green);
        icon.setVisibility(View.GONE);
        screenHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("back", "in side on back click");
                NetworkTestHelper.hideKeyboard(context);
                popupWindow.dismiss();
                SettingActivity.historyPopupShown = false;
            }
        });

        screenHeadingName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("back", "in side on back click");
                NetworkTestHelper.hideKeyboard(context);
                popupWindow.dismiss();
                SettingActivity.historyPopupShown = false;
            }
        });

        return screenHeadingName;
    }
}
