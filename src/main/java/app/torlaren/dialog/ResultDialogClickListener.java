/*
 * Handles button presses on the result screen's dialogs, with the branch fixed by the action code
 * given at construction. Codes 0 and 3 dismiss the dialog and clear the activity's backDialog.
 * Code 1 deselects every item and refreshes the list and save state, code 2 also opens the VIP
 * page, and code 4 prepares tracks and finishes. Any other code does what 4 does after clearing
 * backDialog.
 */
package app.torlaren.dialog;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import util.ActivityUtils;

public final class ResultDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final TorlarenResultActivity activity;

    public ResultDialogClickListener(TorlarenResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                activity.backDialog = null;
                return;
            case 1:
                ItemList model = activity.model;
                // A null model or list skips the loop, but the adapter and save state still
                // refresh; this branch leaves the dialog open.
                if (model != null && model.items != null) {
                    for (int i = 0; i < activity.model.items.size(); i++) {
                        SelectableItem item = (SelectableItem) activity.model.items.get(i);
                        item.selected = false;
                    }
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateSaveState();
                return;
            case 2:
                dialog.dismiss();
                ActivityUtils.openVipPage(activity);
                activity.backDialog = null;
                return;
            case 3:
                dialog.dismiss();
                activity.backDialog = null;
                return;
            case 4:
                dialog.dismiss();
                // prepareTracks runs before finish, while the activity is still running.
                activity.prepareTracks();
                activity.finish();
                return;
            default:
                dialog.dismiss();
                activity.backDialog = null;
                activity.prepareTracks();
                activity.finish();
                return;
        }
    }
}
