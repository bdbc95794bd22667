/*
 * Callbacks that a dialog reports back to its owner: a chosen option index, a chosen model, or
 * dismissal.
 */
package app.audio.detail;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

public interface DialogCallback {
    void onOptionSelected(int option);
    void onModelChosen(RMAudioListModel model);
    void onDismiss();
}
