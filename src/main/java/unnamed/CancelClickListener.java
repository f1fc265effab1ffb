/*
 * Closes the Never Save confirmation dialog and the shared retention popup when the user declines,
 * and clears the shown flag without deleting history or writing preferences.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvador.aftm.activity.SettingActivity;

/**
 * Cancel button click listener
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final RetentionChangeListener listener;

    public CancelClickListener(RetentionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        HistoryRetentionPopup.popupWindow.dismiss();
        SettingActivity.historyPopupShown = false;
    }
}
