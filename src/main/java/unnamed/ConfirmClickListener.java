/*
 * Applies a confirmed Never Save choice: deletes stored history, optionally shows the choice on
 * the label, commits it to the Settings preferences, then closes the dialog and the shared
 * retention popup.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welvador.aftm.activity.SettingActivity;

/**
 * Confirm button click listener
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final RetentionChangeListener listener;

    public ConfirmClickListener(RetentionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingActivity.historyPopupOpen = false;
        listener.popup.deleteOldHistory();
        if (listener.updateLabel) {
            listener.label.setText(listener.popup.retention);
        }
        SharedPreferences.Editor editor = HistoryRetentionPopup.getPreferences(listener.popup).edit();
        editor.putString("keyHistoryRetention", listener.popup.retention);
        // commit writes synchronously, so the saved retention is in place before the popup closes.
        editor.commit();
        dialog.cancel();
        HistoryRetentionPopup.popupWindow.dismiss();
        SettingActivity.historyPopupShown = false;
    }
}
