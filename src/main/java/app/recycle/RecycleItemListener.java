/*
 * Click handler bound to one list position of the recycle-bin fragment: kind 0 permanently deletes
 * that clip and any other kind restores it. Both kinds first check that the fragment can still
 * show UI and that the position is inside the current models list. Every path ends with
 * cancelLoading, so the loading sheet is closed whether or not the action ran.
 */
package app.recycle;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.util.ArrayList;

public final class RecycleItemListener implements View.OnClickListener {
    public final int kind;
    /**
     * Fixed when the listener is created, so the range checks below catch a list that has shrunk
     * since then.
     */
    public final int position;
    public final RecycleClipFragment owner;

    public RecycleItemListener(RecycleClipFragment fragment, int position, int kind) {
        this.kind = kind;
        this.position = position;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                RecycleClipFragment clipFragment = owner;
                if (clipFragment.safeActivity() == null) {
                    clipFragment.cancelLoading();
                    return;
                }
                ArrayList models = clipFragment.models;
                if (models == null) {
                    clipFragment.cancelLoading();
                    return;
                }
                int index = position;
                // For example, with 3 models a stale position 3 stops here instead of throwing
                // IndexOutOfBoundsException.
                if (index < 0 || index >= models.size()) {
                    clipFragment.cancelLoading();
                    return;
                }
                RecycleClipFragment fragment = owner;
                int idx = position;
                RMClipListModel model = (RMClipListModel) fragment.models.get(idx);
                // The files go first, and the database row only if that succeeded; the entry
                // leaves the list only when both succeed, so a failed delete keeps the clip
                // visible.
                if (fragment.deleteRecycledClip(model)
                        && EZAudioCutMTAPP.instance.getClipsListDao().delete(model)) {
                    fragment.models.remove(idx);
                }
                // Runs in every case, so the list and the activity's buttons match the outcome.
                fragment.adapter.notifyDataSetChanged();
                ((RecycleBinActivity) fragment.getActivity()).updateButtonStates();
                clipFragment.cancelLoading();
                return;
            }
            default: {
                RecycleClipFragment clipFragment = owner;
                if (clipFragment.safeActivity() == null) {
                    clipFragment.cancelLoading();
                    return;
                }
                ArrayList models = clipFragment.models;
                if (models == null) {
                    clipFragment.cancelLoading();
                    return;
                }
                int index = position;
                if (index < 0 || index >= models.size()) {
                    clipFragment.cancelLoading();
                    return;
                }
                RecycleClipFragment fragment = owner;
                int idx = position;
                RMClipListModel model = (RMClipListModel) fragment.models.get(idx);
                // Restore clears the recycle flag and saves it, then drops the entry locally
                // instead of reloading from the database.
                model.setRecycle(false);
                EZAudioCutMTAPP.instance.getClipsListDao().update(model);
                fragment.models.remove(idx);
                fragment.adapter.notifyDataSetChanged();
                // Sends Notice_New_Clip, as the toolbar restore does, before the activity updates
                // its buttons.
                Intent intent = new Intent("Notice_New_Clip");
                fragment.getContext().sendBroadcast(intent);
                ((RecycleBinActivity) fragment.getActivity()).updateButtonStates();
                clipFragment.cancelLoading();
                return;
            }
        }
    }
}
