/*
 * Reacts to a retention radio selection. Never Save opens a confirmation dialog handled by
 * ConfirmClickListener and CancelClickListener, while any other choice at once deletes older
 * history, updates the label if asked, saves the choice and closes the popup. Its fields give
 * those dialog listeners the popup, the label and the label flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.SettingActivity;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Retention checked change listener
 */
public class RetentionChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Owning popup
     */
    public final HistoryRetentionPopup popup;
    /**
     * Whether the label shows the chosen retention
     */
    public final boolean updateLabel;
    /**
     * Label
     */
    public final TextView label;

    public RetentionChangeListener(HistoryRetentionPopup popup, boolean updateLabel, TextView label) {
        this.popup = popup;
        this.updateLabel = updateLabel;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1 means the group was cleared; nothing is saved then, but the popup is
        // still dismissed below.
        if (checkedId != -1) {
            RadioButton rb = (RadioButton) group
                    .findViewById(checkedId);
            // Each radio button's tag holds its retention text, which is what gets stored and
            // shown.
            popup.retention = (String) rb.getTag();
            if (popup.retention.equalsIgnoreCase("Never Save")) {
                ContextThemeWrapper mDialogContext = new ContextThemeWrapper(HistoryRetentionPopup.getContext(popup), android.R.style.Theme_Holo_Dialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(mDialogContext);
                builder.setMessage("Your test history will be deleted. Do you want to continue?")
                        .setCancelable(false)
                        .setTitle(" ")
                        .setIcon(R.mipmap.header_logo_green)
                        .setPositiveButton("Yes", new ConfirmClickListener(this))
                        .setNegativeButton("No", new CancelClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                // Returning here leaves the popup open until the dialog's Yes or No listener
                // dismisses it.
                return;
            } else {
                // Passes the chosen period to NetworkTestHelper for history deletion before the
                // choice is committed to preferences.
                NetworkTestHelper.deleteHistoryOlderThan(popup.retention, HistoryRetentionPopup.getContext(popup));
                if (updateLabel) {
                    label.setText(popup.retention);
                }
                SharedPreferences.Editor editor = HistoryRetentionPopup.getPreferences(popup).edit();
                editor.putString("keyHistoryRetention", popup.retention);
                editor.commit();
                SettingActivity.historyPopupOpen = false;
            }
        }
        Log.d(HistoryRetentionPopup.getTag(), "time limit: " + popup.retention);
        HistoryRetentionPopup.popupWindow.dismiss();
        SettingActivity.historyPopupShown = false;
    }
}
