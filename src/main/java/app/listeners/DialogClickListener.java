/*
 * Runs whichever dialog-button action the constructor's action code selects, casting the stored
 * target to the type that action expects. Codes 5, 7, 8 and any uncased code stop background work:
 * each sets a cancel flag on the target, then interrupts or cancels its worker if one exists.
 * Codes 1 and 6 cancel a PRDownloader download and close its progress dialog. Codes 2, 3 and 4
 * permanently delete recycle-bin entries, then reload the list from the DAO and refresh the bin's
 * views.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.downloader.PRDownloader;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import app.export.ExportDelegate;
import app.permission.ExportJob;
import app.melmeno.AudioExportTask;
import app.melmeno.NoiseReductionState;
import app.melmeno.TempAudioFiles;
import app.recycle.RecycleAudioFragment;
import app.recycle.RecycleClipFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Its runtime type must match the action: a target of another type makes the cast in that
     * branch throw ClassCastException when the button is clicked.
     */
    public final Object target;

    /**
     * Codes 1 to 8 have their own branch; 0, negative values and anything above 8 all fall into
     * default, which treats the target as an ExportJob.
     */
    public final int action;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            default:
                ExportJob job = (ExportJob) this.target;
                // The flag is set before the interrupt, so a worker woken from a blocking call
                // sees the cancellation at once; a null worker means none has started, and the
                // flag alone covers it.
                job.cancelled.set(true);
                Thread worker = job.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                break;
            case 8:
                TempAudioFiles tempFiles = (TempAudioFiles) target;
                tempFiles.stopped = true;
                Thread thread = tempFiles.thread;
                if (thread != null) {
                    thread.interrupt();
                }
                break;
            case 7:
                NoiseReductionState state = (NoiseReductionState) target;
                state.cancelled = true;
                Thread th = state.worker;
                if (th != null) {
                    th.interrupt();
                }
                break;
            // A non-zero pendingNoticeId marks a running download; 0 means none and skips the
            // cancel.
            case 6:
                AudioListFragment fragment = (AudioListFragment) target;
                if (fragment.pendingNoticeId != 0) {
                    final int noticeId = fragment.pendingNoticeId;
                    // Bumping resumeCount makes progress messages for this download stale:
                    // DialogHandler compares their sequence against resumeCount and drops any that
                    // no longer match.
                    fragment.resumeCount++;
                    fragment.pendingNoticeId = 0;
                    PRDownloader.cancel(noticeId);
                }

                // The dialog is dismissed whether or not a download was found.
                fragment.dismissDownloadDialog(fragment.downloadDialog);
                break;
            case 5:
                ExportDelegate delegate = (ExportDelegate) target;
                delegate.cancelled = true;
                // Unlike the other cancel branches, this worker is stopped through its own
                // cancel() rather than a thread interrupt.
                AudioExportTask exportWorker = delegate.exportWorker;
                if (exportWorker != null) {
                    exportWorker.cancel();
                }
                break;
            // Deletes the adapter's selected clips; nothing happens unless the fragment still has
            // an activity and its adapter, models and toolbar all exist.
            case 4:
                if (((RecycleClipFragment) target).safeActivity() != null) {
                    if (((RecycleClipFragment) target).adapter != null && ((RecycleClipFragment) target).models != null && ((RecycleClipFragment) target).toolbar != null) {
                        final ArrayList<Integer> selectedPositions = ((RecycleClipFragment) target).adapter.getSelectedPositions();
                        if (selectedPositions != null) {
                            for (Integer pos : selectedPositions) {
                                // Null, negative or out-of-range positions are skipped, so a stale
                                // selection index (say 5 in a 3-item list) cannot throw.
                                if (pos != null && pos >= 0 && pos < ((RecycleClipFragment) target).models.size()) {
                                    final RMClipListModel model = (RMClipListModel) ((RecycleClipFragment) target).models.get(pos);
                                    if (((RecycleClipFragment) target).deleteRecycledClip(model)) {
                                        // Items whose files cannot be deleted stay in the recycle bin.
                                        EZAudioCutMTAPP.instance.getClipsListDao().delete(model);
                                    }
                                }
                            }
                            ((RecycleClipFragment) target).models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithInRecycle();
                            ((RecycleClipFragment) target).adapter.notifyDataSetChanged();
                            ((RecycleClipFragment) target).toolbar.setVisibility(View.GONE);
                            // The list is reloaded from the DAO only after the loop, so the
                            // positions keep pointing into the unchanged list while deleting; the
                            // bin's buttons are refreshed through the host, which must be a
                            // RecycleBinActivity.
                            if (((RecycleClipFragment) target).actionMode != null) {
                                ((RecycleClipFragment) target).actionMode.finish();
                            }

                            ((RecycleBinActivity) ((RecycleClipFragment) target).getActivity()).updateButtonStates();
                        }
                    }
                }
                break;
            // Empties the whole bin for the segment currently checked; if neither the audio nor
            // the clip button is checked, nothing happens.
            case 3:
                if (((RecycleBinActivity) target).segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {
                    // With a null list the delete loop and refresh are skipped, but the buttons
                    // are still updated.
                    if (((RecycleAudioFragment) ((RecycleBinActivity) target).audioBin).audioModels != null) {
                        for (RMAudioListModel model : (ArrayList<RMAudioListModel>) ((RecycleAudioFragment) ((RecycleBinActivity) target).audioBin).audioModels) {
                            if (((RecycleAudioFragment) ((RecycleBinActivity) target).audioBin).deletePermanently(model)) {
                                EZAudioCutMTAPP.instance.getAudioListDao().delete(model);
                            }
                        }
                        ((RecycleAudioFragment) ((RecycleBinActivity) target).audioBin).audioModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithInRecycle();
                        ((RecycleAudioFragment) ((RecycleBinActivity) target).audioBin).audioAdapter.notifyDataSetChanged();
                    }
                    ((RecycleBinActivity) target).updateButtonStates();
                } else if (((RecycleBinActivity) target).segmentedGroup.getCheckedRadioButtonId() == R.id.clipID) {
                    // Same flow as the audio segment, using the clip fragment, its DAO and its
                    // delete check.
                    if (((RecycleClipFragment) ((RecycleBinActivity) target).clipBin).models != null) {
                        for (RMClipListModel model : (ArrayList<RMClipListModel>) ((RecycleClipFragment) ((RecycleBinActivity) target).clipBin).models) {
                            if (((RecycleClipFragment) ((RecycleBinActivity) target).clipBin).deleteRecycledClip(model)) {
                                EZAudioCutMTAPP.instance.getClipsListDao().delete(model);
                            }
                        }
                        ((RecycleClipFragment) ((RecycleBinActivity) target).clipBin).models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithInRecycle();
                        ((RecycleClipFragment) ((RecycleBinActivity) target).clipBin).adapter.notifyDataSetChanged();
                    }
                    ((RecycleBinActivity) target).updateButtonStates();
                }
                break;
            // Same flow as action 4, but for selected audio entries, their DAO and the fragment's
            // own activity check.
            case 2:
                if (((RecycleAudioFragment) target).getActiveActivity() != null) {
                    if (((RecycleAudioFragment) target).audioAdapter != null && ((RecycleAudioFragment) target).audioModels != null && ((RecycleAudioFragment) target).toolbar != null) {
                        final ArrayList<Integer> selectedPositions = ((RecycleAudioFragment) target).audioAdapter.getSelectedPositions();
                        if (selectedPositions != null) {
                            for (Integer pos : selectedPositions) {
                                if (pos != null && pos >= 0 && pos < ((RecycleAudioFragment) target).audioModels.size()) {
                                    final RMAudioListModel model = (RMAudioListModel) ((RecycleAudioFragment) target).audioModels.get(pos);
                                    if (((RecycleAudioFragment) target).deletePermanently(model)) {
                                        EZAudioCutMTAPP.instance.getAudioListDao().delete(model);
                                    }
                                }
                            }
                            ((RecycleAudioFragment) target).audioModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithInRecycle();
                            ((RecycleAudioFragment) target).audioAdapter.notifyDataSetChanged();
                            ((RecycleAudioFragment) target).toolbar.setVisibility(View.GONE);
                            if (((RecycleAudioFragment) target).actionMode != null) {
                                ((RecycleAudioFragment) target).actionMode.finish();
                            }

                            ((RecycleBinActivity) ((RecycleAudioFragment) target).getActivity()).updateButtonStates();
                        }
                    }
                }
                break;
            // A mediaSessionId of 0 means no download id is known, so only the failure is logged.
            case 1:
                ImportAudioActivity activity = (ImportAudioActivity) target;
                if (activity.mediaSessionId != 0) {
                    // Raising dialogSeq makes queued progress for the old download stale, because
                    // DialogHandler updates the dialog only when its sequence equals dialogSeq;
                    // the id is cleared before cancelling.
                    activity.dialogSeq++;
                    final int downloadId = activity.mediaSessionId;
                    activity.mediaSessionId = 0;
                    PRDownloader.cancel(downloadId);
                    Log.e("ImportAudioActivity", "用户取消下载");
                } else {
                    Log.e("ImportAudioActivity", "用户取消下载 失败，没有mDownloadID");
                }
                // The dialog is closed in both cases.
                activity.dismissDownloadDialog(activity.downloadDialog);
                break;
        }
    }
}
