/*
 * Click handler for the recycle-bin fragment, chosen by kind. Kind 0 shows a confirmation dialog
 * for deleting the selected files. Kind 1 restores the selected clips from the bin. Any other kind
 * cancels the fragment's loading sheet. The toolbar kinds read and write the owning fragment's
 * dialog, models, adapter, toolbar and actionMode fields, so they run on the UI thread alongside
 * the fragment's own lifecycle methods.
 */
package app.recycle;

import android.content.Intent;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.importaudio.DismissHandler;
import app.listeners.DialogClickListener;
import app.state.StateHolder;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class RecycleButtonListener implements View.OnClickListener {
    public final int kind;
    public final RecycleClipFragment owner;

    public RecycleButtonListener(RecycleClipFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                RecycleClipFragment ownerFragment = owner;
                // No dialog is built when the fragment is detached or its activity is finishing or
                // destroyed.
                FragmentActivity activity = ownerFragment.safeActivity();
                if (activity == null) {
                    return;
                }
                String title = ownerFragment.getString(R.string.delete_select_files_title);
                String detail = ownerFragment.getString(R.string.delete_select_files_detail);
                String cancelText = ownerFragment.getString(R.string.cancel);
                String confirmText = ownerFragment.getString(R.string.comfirm_delete);
                // A dialog already on screen is taken out of the field before it is dismissed, so
                // only the new dialog is tracked; dismiss failures are ignored.
                AlertDialog previous = ownerFragment.dialog;
                ownerFragment.dialog = null;
                if (previous != null) {
                    try {
                        previous.dismiss();
                    } catch (RuntimeException e) {
                        // ignore
                    }
                }
                // StateHolder wraps an AlertDialog.Builder for the activity; title, message and
                // buttons go on that builder before buildDialog.
                StateHolder holder = new StateHolder(activity);
                AlertDialog.Builder params = (AlertDialog.Builder) holder.holder;
                params.setTitle(title);
                params.setMessage(detail);
                DismissClickListener cancelListener = new DismissClickListener(5);
                params.setNegativeButton(cancelText, cancelListener);
                // The confirm button is handled by DialogClickListener kind 4 with this fragment;
                // cancel uses DismissClickListener kind 5.
                DialogClickListener confirmListener = new DialogClickListener(4, ownerFragment);
                params.setPositiveButton(confirmText, confirmListener);
                AlertDialog dialog = holder.buildDialog();
                ownerFragment.dialog = dialog;
                dialog.setOnDismissListener(new DismissHandler(ownerFragment, dialog, 2));
                dialog.setOnShowListener(new RedButtonOnShowListener(activity, 1));
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    if (ownerFragment.dialog == dialog) {
                        ownerFragment.dialog = null;
                    }
                }
                return;
            }
            case 1: {
                RecycleClipFragment ownerFragment = owner;
                // A null list means nothing is selected; the models and UI are left untouched.
                ArrayList selectedPositions = ownerFragment.adapter.getSelectedPositions();
                if (selectedPositions == null) {
                    return;
                }
                int size = selectedPositions.size();
                int i = 0;
                // Positions index the current models list, so every selected model is updated
                // before the list is reloaded; reloading first would shift the positions.
                while (i < size) {
                    Integer position = (Integer) selectedPositions.get(i);
                    i++;
                    RMClipListModel model = (RMClipListModel) ownerFragment.models.get(position);
                    model.setRecycle(false);
                    EZAudioCutMTAPP.instance.getClipsListDao().update(model);
                }
                // The list is reloaded from the database rather than trimmed entry by entry, so it
                // drops all restored clips at once.
                ownerFragment.models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithInRecycle();
                ownerFragment.adapter.notifyDataSetChanged();
                ownerFragment.toolbar.setVisibility(View.GONE);
                ActionMode actionMode = ownerFragment.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                // Sends Notice_New_Clip after the list refresh, then asks RecycleBinActivity to
                // update its buttons; the cast requires the fragment to be hosted by that
                // activity.
                Intent intent = new Intent("Notice_New_Clip");
                ownerFragment.getContext().sendBroadcast(intent);
                ((RecycleBinActivity) ownerFragment.getActivity()).updateButtonStates();
                return;
            }
            default: {
                owner.cancelLoading();
                return;
            }
        }
    }
}
