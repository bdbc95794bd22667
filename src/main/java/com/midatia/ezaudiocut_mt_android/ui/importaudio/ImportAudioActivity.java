/*
 * Lets the user add audio to the current project from a local file path, a content URI, a video,
 * or the results of other activities, then builds a waveform file for the imported audio. Copying
 * and generation run in helper tasks (AudioImportTask, ImportLauncher, WaveformFileGenerator) that
 * call back into this activity. Each stage has its own sequence counter: a stage stores its number
 * and task in fields, and the finish methods act only when both still match, so stale callbacks
 * merely dismiss their dialog. onDestroy advances every counter, cancels the pending download,
 * flags running tasks as cancelled, dismisses dialogs and deletes partial files. finishWithResult
 * returns the storage and mark names to the caller at most once.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import app.importaudio.AudioImportTask;
import app.importaudio.ExtractCancelListener;
import app.importaudio.ExtractProgressListener;
import app.importaudio.ImportClickListener;
import app.importaudio.ImportLauncher;
import app.importaudio.ItemClickDispatcher;
import app.importaudio.MessageHandler;
import app.importaudio.MixedListAdapter;
import app.importaudio.RoutedCallback;
import app.permission.AsyncProcess;
import app.permission.NoticeHudManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import audio.tasks.TypedWrapper;

import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.core.VideoToAudioExtractor;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ImportAudioSourceView;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;

import util.ActivityUtils;

import holders.MultiHolder;

import com.downloader.PRDownloader;

import dialog.LoadingDialog;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImportAudioActivity extends BaseProjectOptAcivity {
    private static final String TAG = "ImportAudio";

    public static final int DEFAULT_FLAG = 0;

    /**
     * Path handed to the current waveform generation; it is deleted when generation fails to start
     * or is torn down.
     */
    public String audioGenPath;
    /**
     * Temporary video for the running extraction; it is removed only when deleteTempVideo is set
     * at finish or teardown.
     */
    public String videoTempPath;
    public boolean deleteTempVideo;
    public ListView audioListView;
    public MixedListAdapter listAdapter;
    /**
     * Project audio sources, stored in reverse order when there is more than one.
     */
    public RMAudioSrc[] audioSources;
    public MiniFilePlayer miniPlayer;
    public ActivityResultLauncher<PickVisualMediaRequest> pickerLauncher;
    /**
     * Messages are handled by MessageHandler on the main thread; onDestroy drops all pending ones.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper(), new MessageHandler(0));
    public NetworkAudioDialog downloadSettingsDialog;
    public int checkedIndex = -1;
    /**
     * True until the first window focus gain, so the rapid-insert extras are read only once.
     */
    public boolean focusHandled = true;
    public boolean destroyed = false;
    /**
     * Set by the first successful finishWithResult so later calls return early.
     */
    public boolean resultSent = false;
    // Sequence numbers let callbacks of superseded or torn-down work recognize that they are stale
    public long audioCopySeq = 0;
    public long providerCopySeq = 0;
    public long videoCopySeq = 0;
    public long videoExtractSeq = 0;
    public long audioGenSeq = 0;
    public long dialogSeq = 0;
    public int pendingNotifyId = -1;
    /**
     * PRDownloader download id; 0 means none, and onDestroy cancels any non-zero id.
     */
    public int mediaSessionId = 0;
    /**
     * HUD of the copy currently on screen; dismissCopyHud clears it only if it is still the same
     * instance.
     */
    public LoadingDialog copyHud = null;
    public ProgressDialog2 videoExtractDialog;
    public VideoToAudioExtractor videoExtractTask;
    public ProgressDialog2 downloadDialog;
    public ProgressDialog2 audioGenDialog;
    public WaveformFileGenerator audioGenTask;

    public ImportAudioActivity() {
        Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) {
            RMAudioSrc[] _srcs = prj.getAudioSources();
            if (_srcs != null && _srcs.length > 1) {
                // Reverse order
                RMAudioSrc[] reverseSrc = new RMAudioSrc[_srcs.length];
                // Element i takes element length-1-i, so [A, B, C] becomes [C, B, A]; null, empty
                // or one-element arrays are kept as they are.
                for (int i = 0; i < reverseSrc.length; i++) reverseSrc[i] = _srcs[(_srcs.length - 1) - i];
                audioSources = reverseSrc;
            } else {
                audioSources = _srcs;
            }
        }

        this.titleTextView.setText(getString(R.string.insert_audio));
        // The back button uses listener index 0, and the header buttons below use 1 to 5;
        // ImportClickListener tells them apart by that index.
        this.backBtn.setOnClickListener(new ImportClickListener(this, 0));
        setContentView(R.layout.activity_import_audio);

        this.audioListView = (ListView) findViewById(R.id.listViewID);

        // Header
        View headerLayout = new ImportAudioSourceView(this);
        this.audioListView.addHeaderView(headerLayout);
        ((ImportAudioSourceView)headerLayout).localAudioBtn.setOnClickListener(new ImportClickListener(this, 1));
        ((ImportAudioSourceView)headerLayout).audioLibBtn.setOnClickListener(new ImportClickListener(this, 2));
        ((ImportAudioSourceView)headerLayout).videoBtn.setOnClickListener(new ImportClickListener(this, 3));
        ((ImportAudioSourceView)headerLayout).cloudBtn.setOnClickListener(new ImportClickListener(this, 4));
        ((ImportAudioSourceView)headerLayout).fileProviderBtn.setOnClickListener(new ImportClickListener(this, 5));
        this.audioListView.setOnItemClickListener(new ItemClickDispatcher(0, this));

        this.miniPlayer = (MiniFilePlayer) findViewById(R.id.miniPlayerID);
        this.miniPlayer.setVisibility(View.GONE);

        this.listAdapter = new MixedListAdapter(this, 0);

        this.audioListView.setAdapter(this.listAdapter);

        this.pickerLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new RoutedCallback(0, this));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && focusHandled) {
            focusHandled = false;

            String inertPath = getIntent().getStringExtra("RapidInsertLocalPath");
            String markName  = getIntent().getStringExtra("RapidInsertMarkName");

            if (inertPath != null && markName != null) {
                // Overwrites both extras with empty strings so a later read no longer finds the
                // original path.
                getIntent().putExtra("RapidInsertLocalPath", "");
                getIntent().putExtra("RapidInsertMarkName", "");

                importLocalAudio(inertPath, markName);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                importLocalAudio(data.getStringExtra("audioFile"), data.getStringExtra("markName"));
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    importFromProvider(uri);
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    importVideo(uri);
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            // For code 6 a URI takes priority and returns at once; otherwise the file_path and
            // bgm_name extras are used, and every extra is logged.
            Uri uri = data.getData();
            if (uri != null) {
                importFromProvider(uri);
                return;
            }
            BaseBundle extras = data.getExtras();
            String filePath = extras.getString("file_path");
            if (filePath != null) {
                importLocalAudio(filePath, extras.getString("bgm_name"));
            }
            String dump = "Bundle{";
            for (String key : extras.keySet()) {
                dump = dump + " " + key + " => " + extras.getString(key) + ";";
            }
            Log.d(dump.concat(" }Bundle"), "");
        }
    }

    /**
     * False once onDestroy has set destroyed, or while the activity is finishing or destroyed;
     * dialogs and new work are guarded by this check.
     */
    public final boolean canShowUi() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    /**
     * Dismiss errors are logged rather than rethrown, and the field is cleared only when it still
     * points to this HUD, so a newer HUD is never forgotten.
     */
    public final void dismissCopyHud(LoadingDialog hud) {
        if (hud == null) return;
        try {
            if (hud.isShowing()) hud.dismiss();
        } catch (RuntimeException e) {
            Log.e(TAG, "Dismiss copy file HUD failed", e);
        }
        if (copyHud == hud) copyHud = null;
    }

    public final void dismissDownloadDialog(ProgressDialog2 dialog) {
        if (dialog == null) return;
        dismissProgress(dialog, "download");
        if (downloadDialog == dialog) downloadDialog = null;
    }

    /**
     * Null-tolerant dismiss that logs a RuntimeException with the given label instead of
     * propagating it.
     */
    public static void dismissProgress(ProgressDialog2 dialog, String label) {
        if (dialog == null) return;
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to dismiss " + label + " progress dialog", e);
        }
    }

    /**
     * Ends one video extraction and returns true only when targetSeq and task are still current.
     * Otherwise it only closes the given dialog. On a match the counter is advanced, so a second
     * call with the same number returns false. For example, with videoExtractSeq at 3, the first
     * call with 3 finishes and moves it to 4, and a late call with 3 is ignored.
     */
    public final boolean finishVideoExtraction(long targetSeq,
                                               VideoToAudioExtractor task,
                                               ProgressDialog2 dialog,
                                               boolean cancelTask) {
        if (targetSeq != videoExtractSeq || videoExtractTask != task) {
            dismissProgress(dialog, "video extraction");
            return false;
        }
        videoExtractSeq++;
        // The path and delete flag are copied before the fields are cleared, so the file can still
        // be deleted after the activity state is reset.
        String tempPath = videoTempPath;
        boolean deleteTemp = deleteTempVideo;
        videoExtractTask = null;
        videoExtractDialog = null;
        videoTempPath = null;
        deleteTempVideo = false;
        if (cancelTask) {
            try {
                task.cancelled = true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to cancel video extraction", e);
            }
        }
        dismissProgress(dialog, "video extraction");
        if (deleteTemp) deleteTempVideoFile(tempPath);
        return true;
    }

    /**
     * Same matching rules as finishVideoExtraction for waveform generation; deleteOutput decides
     * whether the file at audioGenPath is removed.
     */
    public final boolean finishAudioGeneration(long targetSeq,
                                               WaveformFileGenerator task,
                                               ProgressDialog2 dialog,
                                               boolean cancelTask,
                                               boolean deleteOutput) {
        if (targetSeq != audioGenSeq || audioGenTask != task) {
            dismissProgress(dialog, "audio generation");
            return false;
        }
        audioGenSeq++;
        String outPath = audioGenPath;
        audioGenTask = null;
        audioGenDialog = null;
        audioGenPath = null;
        if (cancelTask) {
            try {
                task.cancelled = true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to cancel audio generation", e);
            }
        }
        dismissProgress(dialog, "audio generation");
        if (deleteOutput) deleteImportFile(outPath);
        return true;
    }

    /**
     * Deletes path unless it is null, empty, or equal to keptPath, which keeps the file that is
     * still in use.
     */
    public static void deleteUnusedImport(ImportAudioActivity owner, String path, String keptPath) {
        if (path != null && !path.isEmpty() && !path.equals(keptPath)) {
            deleteImportFile(path);
        }
    }

    /**
     * Removes dir/fileName if it exists; a failed delete is only logged.
     */
    public static void deleteIncompleteDownload(ImportAudioActivity owner, String dir, String fileName) {
        File downloadFile = new File(dir, fileName);
        if (downloadFile.exists() && !downloadFile.delete()) {
            Log.w(TAG, "Unable to delete incomplete audio download: " + downloadFile.getAbsolutePath());
        }
    }

    /**
     * No-op for null or empty paths; a failed delete is logged, not thrown.
     */
    public static void deleteImportFile(String path) {
        if (path == null || path.isEmpty()) return;
        File importFile = new File(path);
        if (importFile.exists() && !importFile.delete()) {
            Log.w(TAG, "Unable to delete incomplete import: ".concat(path));
        }
    }

    public static void deleteTempVideoFile(String path) {
        if (path == null || path.isEmpty()) return;
        File tempFile = new File(path);
        if (tempFile.exists() && !tempFile.delete()) {
            Log.w(TAG, "Unable to delete temporary video: ".concat(path));
        }
    }

    /** Cancels in-flight work, deletes partial outputs and resets state. */
    @Override
    public final void onDestroy() {
        // Set first so canShowUi is already false for any callback that arrives during teardown.
        destroyed = true;
        // Advancing every counter makes each in-flight callback's stored number stale.
        audioCopySeq++;
        providerCopySeq++;
        videoCopySeq++;
        videoExtractSeq++;
        audioGenSeq++;
        dialogSeq++;

        // The id is read and zeroed before cancelling, so it is never cancelled twice.
        int pendingNotify = this.mediaSessionId;
        this.mediaSessionId = 0;
        if (pendingNotify != 0) PRDownloader.cancel(pendingNotify);

        Dialog downloadSettings = this.downloadSettingsDialog;
        if (downloadSettings != null) {
            try {
                downloadSettings.dismiss();
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to dismiss download settings dialog", e);
            }
            if (this.downloadSettingsDialog == downloadSettings) this.downloadSettingsDialog = null;
        }
        dismissDownloadDialog(this.downloadDialog);

        // Snapshots and clears the extraction fields first, so a finishVideoExtraction racing with
        // teardown no longer matches the task.
        VideoToAudioExtractor pendingVideoTask = this.videoExtractTask;
        ProgressDialog2 pendingVideoDialog = this.videoExtractDialog;
        String pendingVideoPath = this.videoTempPath;
        boolean pendingVideoShouldDelete = this.deleteTempVideo;
        this.videoExtractTask = null;
        this.videoExtractDialog = null;
        this.videoTempPath = null;
        this.deleteTempVideo = false;
        if (pendingVideoTask != null) {
            try {
                pendingVideoTask.cancelled = true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to cancel video extraction during teardown", e);
            }
        }
        dismissProgress(pendingVideoDialog, "video extraction");
        if (pendingVideoShouldDelete) deleteTempVideoFile(pendingVideoPath);

        WaveformFileGenerator pendingAudioTask = this.audioGenTask;
        ProgressDialog2 pendingAudioDialog = this.audioGenDialog;
        String pendingAudioPath = this.audioGenPath;
        this.audioGenTask = null;
        this.audioGenDialog = null;
        this.audioGenPath = null;
        if (pendingAudioTask != null) {
            try {
                pendingAudioTask.cancelled = true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Unable to cancel audio generation during teardown", e);
            }
        }
        dismissProgress(pendingAudioDialog, "audio generation");
        // Unlike the temporary video, the generation input is deleted without any flag check.
        deleteImportFile(pendingAudioPath);

        // Removes queued messages so none run against a destroyed activity.
        this.mainHandler.removeCallbacksAndMessages(null);
        dismissCopyHud(this.copyHud);
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();

        this.miniPlayer.stop();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        miniPlayer.stop();
    }

    /** Copies a local audio file into the work directory; does nothing when the source file is missing. */
    public final void importLocalAudio(String srcPath, String markName) {
        if (!canShowUi()) return;
        // The destination is the project directory plus a random UUID plus the source extension,
        // so importing the same file twice gives two distinct copies.
        String ext = TypedWrapper.getExtension(srcPath);

        // The text after the last '/' is the mark name when none is passed; for example,
        // "/sdcard/Music/a.mp3" gives "a.mp3".
        String filename = srcPath.substring(srcPath.lastIndexOf("/") + 1);
        String dist = EZAudioCutMTAPP.instance.mainEngine.getProjectDir()
                      + "/" + UUID.randomUUID().toString() + ext;

        File srcFile = new File(srcPath);

        if (!srcFile.exists()) {
            return;
        }

        String markAs = ( markName != null ) ? markName : filename;
        // The new counter value goes with the task to identify this copy. If the HUD cannot be
        // shown, the method returns without starting the copy.
        long targetSeq = ++audioCopySeq;
        LoadingDialog hud;
        try {
            hud = LoadingDialog.create(this);
            hud.applyStyle();
            hud.setLabel(getString(R.string.importing_audio));
            hud.applySettings();
            hud.show();
            copyHud = hud;
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "Skip local audio copy HUD after Activity window was detached", e);
            return;
        }
        AudioImportTask copyTask = new AudioImportTask(
            this, srcPath, dist, hud, targetSeq, markAs, 0);
        new AsyncProcess(null, copyTask).start();
    }

    /**
     * Copies audio from a content URI in the background with a 0–100 progress HUD, using task mode
     * 1 and a two-slot pathSlot array shared with the task.
     */
    public final void importFromProvider(Uri audioUri) {
        if (!canShowUi()) return;
        TypedWrapper wrapper = new TypedWrapper(4, this);
        // Checked again after building the wrapper, because its construction runs first.
        if (!canShowUi()) return;
        long targetSeq = ++providerCopySeq;
        final String[] pathSlot = { null, null };
        final LoadingDialog progressDialog;
        String importing = getString(R.string.importing_audio);
        try {
            progressDialog = LoadingDialog.create(this);
            progressDialog.applyStyle();
            progressDialog.setLabel(importing);
            progressDialog.maxProgress = 100;
            progressDialog.applySettings();
            progressDialog.show();
            copyHud = progressDialog;
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "Skip provider audio copy HUD after Activity window was detached", e);
            return;
        }

        AudioImportTask copyTask = new AudioImportTask(
            this, audioUri, pathSlot, progressDialog, targetSeq, wrapper, 1);
        new AsyncProcess(null, copyTask).start();
    }

    /**
     * Starts a video copy: it shows a 0–100 progress HUD, then posts ImportLauncher to the UI
     * thread with the holder built for the project directory.
     */
    public final void importVideo(Uri videoUri) {
        String tempDir = EZAudioCutMTAPP.instance.mainEngine.getProjectDir();
        MultiHolder mediaHolder = new MultiHolder(this, 1, tempDir);
        if (!canShowUi()) return;

        long targetSeq = ++videoCopySeq;
        final LoadingDialog copyBar;
        String importing = getString(R.string.importing_video);
        try {
            copyBar = LoadingDialog.create(this);
            copyBar.applyStyle();
            copyBar.setLabel(importing);
            copyBar.maxProgress = 100;
            copyBar.applySettings();
            copyBar.show();
            copyHud = copyBar;
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "Skip video copy HUD after Activity window was detached", e);
            return;
        }
        runOnUiThread(new ImportLauncher(this, copyBar, targetSeq, mediaHolder, videoUri));
    }

    /**
     * Ad initialization runs before the resultSent check, so it happens on every call; the result
     * itself is set and the activity finished at most once, with no transition animation.
     */
    public final void finishWithResult(String storeName, String markName) {
        if (ActivityUtils.isActivityAlive(this) && !ActivityUtils.isAdFree()) {
            TypedWrapper callback = AdManager.getCurrentAd();
            if (callback != null) callback.ensureInitialized();
        }
        if (resultSent || !canShowUi()) return;
        resultSent = true;
        Intent data = new Intent();
        data.putExtra("storageName", storeName);
        data.putExtra("markName", markName);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, 0);
    }

    /** Shows the progress dialog and starts generating the waveform file for the imported audio. */
    public static void startAudioGeneration(ImportAudioActivity owner, String audioPath, String markName, Boolean deleteSource) {
        // When no UI can be shown, the input file is deleted instead of being processed.
        if (!owner.canShowUi()) {
            deleteImportFile(audioPath);
            return;
        }

        WaveformFileGenerator m4aTask = new WaveformFileGenerator(audioPath, deleteSource, true);

        // Shared by the cancel listener and the progress listener, so each can see that the other
        // has cancelled.
        final AtomicBoolean isCanceled = new AtomicBoolean(false);
        long targetSeq = ++owner.audioGenSeq;
        String genWav = owner.getString(R.string.gen_wav);

        LayoutInflater inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ProgressDialog2 progressDialog = new ProgressDialog2(owner);
        progressDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        // The dialog is 90% of the screen width; for example, 1080 px gives 972 px.
        lp.width = (int)(owner.getResources().getDisplayMetrics().widthPixels * 0.9f);
        progressDialog.getWindow().setAttributes(lp);

        if (genWav != null) {
            progressDialog.setDetailText(genWav);
        }

        // Back and outside touches cannot close the dialog; cancelling goes through cancelListener
        // only.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.cancelListener = new ExtractCancelListener(
            owner, isCanceled, targetSeq, m4aTask, progressDialog, 1);

        // Registered before show so that finishAudioGeneration matches this task on every failure
        // path below.
        owner.audioGenTask = m4aTask;
        owner.audioGenDialog = progressDialog;
        owner.audioGenPath = audioPath;

        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "Skip audio generation dialog after Activity window was detached", e);
            owner.finishAudioGeneration(targetSeq, m4aTask, progressDialog, false, true);
            return;
        }

        boolean started = false;
        try {
            started = m4aTask.start2(new ExtractProgressListener(
                owner, targetSeq, isCanceled, progressDialog, m4aTask, audioPath, markName, 1));
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to start audio generation", e);
        }
        // A false return or an exception from start2 ends up here: the input is deleted through
        // finishAudioGeneration, and a failure notice is shown if the UI is still available.
        if (!started) {
            owner.finishAudioGeneration(targetSeq, m4aTask, progressDialog, false, true);
            if (owner.canShowUi()) {
                NoticeHudManager.show(owner, owner.getString(R.string.import_audio_failed), null);
            }
        }
    }
}
