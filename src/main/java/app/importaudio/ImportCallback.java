package app.importaudio;

import android.util.Log;

import app.bravinix.BraviNixListener;
import app.bravinix.LongBitSet;

import com.midatia.core.RMPrj;

import recservice.RecordServiceBinder;

import app.recorder.TaskType;
import audio.tasks.TypedWrapper;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import dialogs.AlertHelper;

import java.io.File;

/**
 * An R8-merged holder; type tells the role. Type 1: a request to start recording in the editor,
 * checked by RecordTask mode 1 (the binder and project it was made for, the binder generation it
 * saw, the editor's attempt and its listener). Type 2: the description of a standalone recording
 * (file name, id, path, type, length in ms).
 */
public final class ImportCallback implements OnDownloadListener {
    public final int type;
    public RecordServiceBinder binder;
    public RMPrj project;
    public long id;
    public LongBitSet holder;
    public BraviNixListener listener;
    public String fileName;
    public String uuid;
    public String filePath;
    public String fileType;
    public long duration;

    public ImportCallback() {
        type = 2;
    }

    public ImportCallback(RecordServiceBinder binder, RMPrj project, long id, LongBitSet holder, BraviNixListener listener, int type) {
        this.type = type;
        this.binder = binder;
        this.project = project;
        this.id = id;
        this.holder = holder;
        this.listener = listener;
    }

    // Type 0 and 3: the end of an audio download, for the import screen (0) or the audio list
    // (3). request is the sequence number the download was started with; a cancel moves the
    // owner's sequence on, so a late end of a cancelled download only cleans up.
    public Object owner;
    public ProgressDialog2 progressDialog;
    public long request;
    public String downloadDir;

    public ImportCallback(Object owner, ProgressDialog2 progressDialog, long request, String downloadDir, String fileName, int type) {
        this.type = type;
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.request = request;
        this.downloadDir = downloadDir;
        this.fileName = fileName;
    }

    /** The downloaded file is inserted into the project (type 0) or added to the library. */
    @Override
    public final void onDownloadComplete() {
        String path = downloadDir + fileName;
        if (type == 0) {
            ImportAudioActivity activity = (ImportAudioActivity) owner;
            activity.dismissDownloadDialog(progressDialog);
            if (request == activity.dialogSeq && activity.canShowUi()) {
                activity.mediaSessionId = 0;
                activity.importLocalAudio(path, null);
            } else {
                ImportAudioActivity.deleteIncompleteDownload(activity, downloadDir, fileName);
            }
            return;
        }
        AudioListFragment fragment = (AudioListFragment) owner;
        fragment.dismissDownloadDialog(progressDialog);
        if (request != fragment.resumeCount || !fragment.isActive()) {
            AudioListFragment.deleteIncompleteDownload(fragment, downloadDir, fileName);
            return;
        }
        fragment.pendingNoticeId = 0;
        File target = new File(EZAudioCutMTAPP.instance.downloadManager.getRecordDir(), fileName);
        RMAudioFile audioFile = new RMAudioFile(path);
        long durationMs = audioFile.durationUS() / 1000;
        audioFile.closeFile();
        String ext = TypedWrapper.getExtension(fileName);
        if (new File(path).renameTo(target) && new RMAudioListTool(fragment.getActivity()).saveFileToList(target.getAbsolutePath(), fileName, ext.replace(".", ""), durationMs, TaskType.DOWNLOAD)) {
            fragment.reloadModels();
            fragment.showToast(fragment.getString(R.string.save_to_list_succeed));
        } else {
            fragment.showToast(fragment.getString(R.string.save_to_list_failed));
        }
    }

    /** A failed download leaves no file; the owner still waiting for it shows the failure. */
    @Override
    public final void onError(Error error) {
        Log.e("Download failed", "code " + error.getResponseCode() + ", connection error " + error.isConnectionError());
        if (type == 0) {
            ImportAudioActivity activity = (ImportAudioActivity) owner;
            activity.dismissDownloadDialog(progressDialog);
            ImportAudioActivity.deleteIncompleteDownload(activity, downloadDir, fileName);
            if (request == activity.dialogSeq && activity.canShowUi()) {
                activity.mediaSessionId = 0;
                AlertHelper.showAlert(activity, activity.getString(R.string.downloading_audio_failed), null);
            }
            return;
        }
        AudioListFragment fragment = (AudioListFragment) owner;
        fragment.dismissDownloadDialog(progressDialog);
        AudioListFragment.deleteIncompleteDownload(fragment, downloadDir, fileName);
        if (request == fragment.resumeCount && fragment.isActive()) {
            fragment.pendingNoticeId = 0;
            AlertHelper.showAlert(fragment.getActivity(), fragment.getString(R.string.downloading_audio_failed), null);
        }
    }
}
