package storage;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.encoder.CallbackTarget;

/**
 * Updates the cleanup screen after a scan. Kind 0 adds up the recycle bin and shows the summary;
 * any other kind shows the failure text and disables clearing.
 */
public final class ScanResultRunnable implements Runnable {
   public final int kind;
   public final CallbackTarget host;

   public ScanResultRunnable(CallbackTarget host, int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      CallbackTarget host = this.host;
      switch(kind) {
      case 0: {
         StorageCleanupActivity activity = (StorageCleanupActivity) host.target;
         // Skips the UI update when the activity is finishing or destroyed.
         if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.scanProgress.setVisibility(View.GONE);
            // The recycle bin's figure is what its rows show: the projects' and the audio files'
            // stored sizes.
            for (RMClipListModel clip : EZAudioCutMTAPP.instance.getClipsListDao().allModelWithInRecycle()) {
               activity.recycleBytes += clip.getSize();
            }
            for (RMAudioListModel audio : EZAudioCutMTAPP.instance.getAudioListDao().allModelWithInRecycle()) {
               activity.recycleBytes += audio.getFileSize();
            }
            activity.updateTemporarySummary();
         }
         break;
      }
      default: {
         StorageCleanupActivity activity = (StorageCleanupActivity) host.target;
         if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.scanProgress.setVisibility(View.GONE);
            activity.temporarySummaryText.setText(R.string.storage_scan_failed);
            activity.clearTemporaryButton.setEnabled(false);
         }
      }
      }

   }
}
