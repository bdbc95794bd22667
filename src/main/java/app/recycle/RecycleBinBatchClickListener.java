/*
 * Handles taps on the recycle bin's batch buttons for audio files. The mode picks one of three
 * actions: confirm deletion of the selected rows, restore them, or cancel. Restoring walks the
 * adapter's selected positions and clears each model's recycle flag through the app's audio DAO.
 * It then reloads the fragment's list, closes the batch toolbar and action mode, broadcasts the
 * change and refreshes the activity's buttons. Deleting only builds and shows a confirmation
 * dialog, stores it as the fragment's loadingDialog, and hands its positive button to
 * DialogClickListener with the fragment.
 */
package app.recycle;

import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.importaudio.DismissHandler;
import app.listeners.DialogClickListener;
import app.state.StateHolder;

import androidx.appcompat.app.AlertDialog;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public final class RecycleBinBatchClickListener implements View.OnClickListener {
    public final RecycleAudioFragment fragment;
    public final int mode;

    public RecycleBinBatchClickListener(RecycleAudioFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // mode 0: ask before deleting the selection, 1: restore the selection, otherwise cancel
        switch (this.mode) {
            case 0:
                confirmDeleteSelected();
                return;
            case 1:
                restoreSelected();
                return;
            default:
                cancel();
                return;
        }
    }

    private void cancel() {
        this.fragment.cancelLoading();
    }

    private void restoreSelected() {
        RecycleAudioFragment fragment = this.fragment;
        // Null when the adapter is not in selection mode, and then nothing at all happens, not
        // even hiding the toolbar.
        ArrayList<Integer> selected = fragment.audioAdapter.getSelectedPositions();
        if (selected != null) {
            // Positions index the list as it was when the selection was read, and the list is not
            // changed inside the loop, so each index still points at its model.
            for (Integer num : selected) {
                int i = num.intValue();
                RMAudioListModel model = fragment.audioModels.get(i);
                model.setRecycle(false);
                EZAudioCutMTAPP.instance.getAudioListDao().update(model);
            }
            // Reloading the whole list from the DAO, instead of removing rows by index, keeps
            // later positions from shifting; e.g. with [1, 3] selected, removing row 1 first would
            // make 3 point at the wrong model.
            fragment.audioModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithInRecycle();
            fragment.audioAdapter.notifyDataSetChanged();
            // The batch toolbar hides once the selection has been acted on.
            fragment.toolbar.setVisibility(View.GONE);
            ActionMode actionMode = fragment.actionMode;
            if (actionMode != null) {
                actionMode.finish();
            }
            // Sent after restoring so receivers of this action can refresh.
            Intent intent = new Intent("Notice_Insert_AudioFile");
            fragment.getContext().sendBroadcast(intent);
            ((RecycleBinActivity) fragment.getActivity()).updateButtonStates();
        }
    }

    private void confirmDeleteSelected() {
        RecycleAudioFragment fragment = this.fragment;
        // requireActivity throws IllegalStateException rather than returning null when the
        // fragment is detached.
        FragmentActivity currentActivity = fragment.requireActivity();
        if (currentActivity != null) {
            String title = fragment.getString(R.string.delete_select_files_title);
            String message = fragment.getString(R.string.delete_select_files_detail);
            String cancelText = fragment.getString(R.string.cancel);
            String deleteLabel = fragment.getString(R.string.comfirm_delete);
            // Any dialog the fragment still holds is detached from the field and then dismissed,
            // ignoring a RuntimeException from dismissing, so the field tracks only the new
            // dialog.
            AlertDialog loadingBuilder2 = fragment.loadingDialog;
            fragment.loadingDialog = null;
            if (loadingBuilder2 != null) {
                try {
                    loadingBuilder2.dismiss();
                } catch (RuntimeException e) {
                }
            }
            StateHolder builder = new StateHolder(currentActivity);
            AlertDialog.Builder alertParams = (AlertDialog.Builder) builder.holder;
            alertParams.setTitle(title);
            alertParams.setMessage(message);
            DismissClickListener dismissClickListener = new DismissClickListener(3);
            alertParams.setNegativeButton(cancelText, dismissClickListener);
            DialogClickListener dialogClickListener = new DialogClickListener(2, fragment);
            alertParams.setPositiveButton(deleteLabel, dialogClickListener);
            AlertDialog loadingBuilder3 = builder.buildDialog();
            fragment.loadingDialog = loadingBuilder3;
            AlertDialog dialog = loadingBuilder3;
            // Listeners are attached before show so they apply from the first display; mode 0 of
            // RedButtonOnShowListener tints the delete button red.
            dialog.setOnDismissListener(new DismissHandler(fragment, dialog, 1));
            dialog.setOnShowListener(new RedButtonOnShowListener(currentActivity, 0));
            try {
                dialog.show();
            } catch (RuntimeException e2) {
                // If show fails, the field is cleared only while it still holds this dialog, so a
                // dialog stored there meanwhile is kept.
                if (fragment.loadingDialog == dialog) {
                    fragment.loadingDialog = null;
                }
            }
        }
    }
}
