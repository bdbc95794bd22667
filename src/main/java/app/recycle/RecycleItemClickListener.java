/*
 * Handles taps on one recycled audio row's buttons: mode 0 deletes the row's model permanently,
 * and any other mode restores it. Both paths check that the fragment's list exists and that the
 * position lies within it. They then update the list and adapter, refresh the activity's buttons,
 * and always end by calling cancelLoading on the fragment, even when the position check fails.
 */
package app.recycle;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

public final class RecycleItemClickListener implements View.OnClickListener {
    public final int mode;
    public final int position;
    public final RecycleAudioFragment fragment;

    public RecycleItemClickListener(RecycleAudioFragment fragment, int position, int mode) {
        this.mode = mode;
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // mode 0 deletes the item for good, any other mode restores it
        switch (this.mode) {
            case 0:
                deleteItem();
                return;
            default:
                restoreItem();
                return;
        }
    }

    private void deleteItem() {
        // The position was fixed when the listener was created, so it is checked again against the
        // current list size; a stale index past the end skips the work.
        if (this.fragment.requireActivity() != null && this.fragment.audioModels != null && this.position >= 0 && this.position < this.fragment.audioModels.size()) {
            RecycleAudioFragment fragment = this.fragment;
            int position = this.position;
            RMAudioListModel audioModel = fragment.audioModels.get(position);
            // The model leaves the database only if deletePermanently reports success, and leaves
            // the list only if the DAO delete also returns true; the adapter is refreshed either
            // way.
            if (fragment.deletePermanently(audioModel)) {
                boolean isDelete = EZAudioCutMTAPP.instance.getAudioListDao().delete(audioModel);
                if (isDelete) {
                    fragment.audioModels.remove(position);
                }
            }
            fragment.audioAdapter.notifyDataSetChanged();
            ((RecycleBinActivity) fragment.getActivity()).updateButtonStates();
        }
        this.fragment.cancelLoading();
    }

    private void restoreItem() {
        if (this.fragment.requireActivity() != null && this.fragment.audioModels != null && this.position >= 0 && this.position < this.fragment.audioModels.size()) {
            RecycleAudioFragment fragment = this.fragment;
            int position = this.position;
            RMAudioListModel audioModel = fragment.audioModels.get(position);
            audioModel.setRecycle(false);
            EZAudioCutMTAPP.instance.getAudioListDao().update(audioModel);
            // Removing by index is sound here because only this one row changes.
            fragment.audioModels.remove(position);
            fragment.audioAdapter.notifyDataSetChanged();
            Intent intent = new Intent("Notice_Insert_AudioFile");
            fragment.getContext().sendBroadcast(intent);
            ((RecycleBinActivity) fragment.getActivity()).updateButtonStates();
        }
        this.fragment.cancelLoading();
    }
}
