/*
 * Receives audio shared with or opened by this app and adds it to the app's audio list.
 * handleIntent picks URIs out of send, send-multiple, view and view-locus intents, and
 * handleSingleUri or handleMultipleStreams pass them to a background AsyncProcess while showing a
 * progress bar. importSharedUri copies one URI's content into the record directory under a fresh
 * UUID, then saveAudioModel opens the copy and stores a database row; failures delete the partial
 * file. onCreate waits for application initialization and privacy consent before building a grid
 * whose column count follows screen orientation.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import documents.UriNameResolver;

import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.permission.AsyncProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.audio.detail.AudioDetailDialog;

import app.audio.detail.GridSpacingDecoration;

import util.DimenUtil;

import ui.adapters.MixedAdapter;

import app.tasks.TaskRunnable;

import holders.MultiHolder;


import listeners.BackClickListener;

import app.fileutil.AppFileUtils;

public class AudioImportActivity  extends BaseActivity {

    public int spanCount;
    public RecyclerView recyclerView;
    public MixedAdapter adapter;
    
    /**
     * Returns true only when the copy exists and its row was added; each false path first deletes
     * what was written. targetPath stays null until the destination is known, so an early failure
     * deletes nothing.
     */
    public static boolean importSharedUri(AudioImportActivity activity, Uri uri) {
        if (uri == null) {
            return false;
        }

        String targetPath = null;
        try {
            ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
            if (descriptor == null) {
                return false;
            }

            String extension = ".unk";
            String uid = UUID.randomUUID().toString();
            String originFilename;
            // AutoCloseInputStream closes the descriptor with the stream when this block ends, so
            // the copy is finished before the file check below.
            try (InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
                String displayName = null;
                try {
                    UriNameResolver resolver = new UriNameResolver();
                    resolver.context = activity;
                    resolver.uri = uri;
                    displayName = resolver.resolveName();
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.w("AudioImport", "Unable to query shared audio metadata", e);
                }
                String path = uri.getPath();

                // The name comes from the display name, else the URI path's last segment, else a
                // random UUID; e.g. "song.mp3" gives "song", while ".mp3" is kept whole because a
                // dot at position 0 is not stripped. The path branch keeps any extension in the
                // name.
                if (displayName != null && !displayName.isEmpty()) {
                    int dotPosition = displayName.lastIndexOf(".");
                    String extensionCandidate = EZAudioCutMTAPP.instance.downloadManager.getExtension(displayName);
                    if (!extensionCandidate.isEmpty()) {
                        extension = extensionCandidate;
                    }
                    originFilename = dotPosition > 0 ? displayName.substring(0, dotPosition) : displayName;
                } else if (path != null && !path.isEmpty()) {
                    String extensionCandidate = EZAudioCutMTAPP.instance.downloadManager.getExtension(path);
                    if (!extensionCandidate.isEmpty()) {
                        extension = extensionCandidate;
                    }
                    originFilename = path.substring(path.lastIndexOf("/") + 1);
                } else {
                    originFilename = UUID.randomUUID().toString();
                }

                // The stored file is named by uid, not by the shared name, and the extension is
                // appended exactly as getExtension returned it, or ".unk".
                targetPath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir()
                        + "/" + uid + extension;
                if (!AppFileUtils.copyStreamToFile(inputStream, targetPath)) {
                    deleteIncompleteFile(targetPath);
                    return false;
                }
            }

            File importedFile = new File(targetPath);
            if (!importedFile.isFile()) {
                deleteIncompleteFile(targetPath);
                return false;
            }

            // fileType keeps what follows the last dot when a character follows it, e.g. ".unk"
            // becomes "unk"; a value without a dot is kept as is, and an empty one falls back to
            // "unk".
            String fileType = extension;
            int extensionDot = fileType.lastIndexOf(".");
            if (extensionDot >= 0 && extensionDot < fileType.length() - 1) {
                fileType = fileType.substring(extensionDot + 1);
            }
            if (fileType.isEmpty()) {
                fileType = "unk";
            }

            if (activity.saveAudioModel(targetPath, originFilename, uid, fileType)) {
                return true;
            }

            deleteIncompleteFile(targetPath);
            return false;
        } catch (FileNotFoundException e) {
            Log.w("AudioImport", "Shared audio file does not exist", e);
        } catch (SecurityException e) {
            Log.w("AudioImport", "No permission to read shared audio URI", e);
        } catch (IOException | IllegalArgumentException e) {
            Log.w("AudioImport", "Unable to import shared audio URI", e);
        } catch (RuntimeException e) {
            Log.e("AudioImport", "Unexpected error while importing shared audio", e);
        }
        deleteIncompleteFile(targetPath);
        return false;
    }

    /**
     * Missing files are ignored; a file that exists but cannot be deleted is logged and left in
     * place.
     */
    public static void deleteIncompleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Log.w("AudioImport", "Unable to delete incomplete import: " + path);
        }
    }

    /**
     * Files that fail to open or hold fewer than 11025 samples are rejected. The audio file is
     * closed on both paths before the DAO write, and the result is addModel's, so false here makes
     * importSharedUri delete the copy.
     */
    public final boolean saveAudioModel(String pathAudio, String originFilename, String uid, String fileType) {
        RMAudioFile audio = new RMAudioFile(pathAudio);
        if (!audio.isOpen() || audio.totalSample() < 11025L) {
            audio.closeFile();
            return false;
        }
        RMAudioListModelDAO dao = new RMAudioListModelDAO(this);
        RMAudioListModel audioModel = new RMAudioListModel();
        File f = new File(pathAudio);
        long size = f.length();
        audioModel.setUuid(uid);
        audioModel.setFileName(originFilename);
        // durationUS is divided by 1000, e.g. 2,500,000 becomes 2500.
        audioModel.setDuration(audio.durationUS() / 1000);
        audioModel.setFileSize(size);
        audioModel.setFileType(fileType);
        audioModel.setSouceType("IMPT");
        RMAudioListTool.updateQualityFormatIfNeed(audioModel);
        audio.closeFile();
        return dao.addModel(audioModel);
    }

    public ArrayList models;
    public boolean destroyed = false;
    /**
     * Each handleSingleUri or handleMultipleStreams call that starts a job adds one, however many
     * URIs it carries.
     */
    public int pendingImports = 0;
    public AudioDetailDialog dialog;
    public boolean showingDialog = false;
    public Handler handler = null;

    public AudioImportActivity() {
        super();
        models = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
    }

    public ProgressBar progressBar;

    /**
     * Static, so it outlives this activity instance; handleIntent compares against it by identity
     * to skip an Intent object already handled.
     */
    public static Intent pendingIntent = null;

    /**
     * destroyed is set at the start of onDestroy, so new imports are refused from then on, before
     * the system reports the activity destroyed.
     */
    public final boolean isAlive() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    public final void handleIntent(Intent intent) {
        if(pendingIntent == null || pendingIntent != intent) {
            pendingIntent = intent;
        } else {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();

        // Single sends need a MIME type and an EXTRA_STREAM URI, view intents carry the URI as
        // data, and send-multiple and view-locus both read an EXTRA_STREAM list.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (audioUri != null) {
                handleSingleUri(audioUri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            handleMultipleStreams(intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri audioUri = intent.getData();

            if (audioUri != null) {
                handleSingleUri(audioUri);
            }
        } else if (Intent.ACTION_VIEW_LOCUS.equals(action)) {
            handleMultipleStreams(intent);
        }

        // Clearing the intent stops getIntent from returning the request that was just handled.
        setIntent(null);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("haveInsert", true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wait until the application has finished initializing
        while (!EZAudioCutMTAPP.instance.initialized) {
            try {
                // Blocks this thread in 10 ms steps until the flag is set; interruptions are
                // ignored and the wait continues.
                Thread.sleep(10);
            } catch (InterruptedException exception) {}
        }

        // Without consent it posts a TaskRunnable and returns before any view, adapter or intent
        // handling is set up.
        if (!EZAudioCutMTAPP.instance.appInfoPrefs.hasAgreedPrivacy()) {
            runOnUiThread(new TaskRunnable(14, this));
            return;
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_import);
            View customView = actionBar.getCustomView();
            if (customView != null) {
                titleTextView = customView.findViewById(R.id.titleID);
                backBtn =  customView.findViewById(R.id.backBtnID);

                progressBar =  findViewById(R.id.progressBarID);

                progressBar.setScaleX(0.6f);
                progressBar.setScaleY(0.6f);
                backBtn.setOnClickListener(new BackClickListener(this, 0));
            }
        }
        titleTextView.setText(getText(R.string.audio));
        // This listener replaces the one set in the action bar block, since a view keeps only one
        // click listener.
        backBtn.setOnClickListener(new BackClickListener(this, 1));

        setContentView(R.layout.activity_audio_import);
        recyclerView =  findViewById(R.id.recycle_view);

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width greater than height gives two columns; portrait and square screens get one.
        spanCount= size.x > size.y ? 2 : 1;

        // Spacing that remains per column after dividing the width into equal cells
        int spacing = DimenUtil.dpToPx(8,this);
        // The decoration gets the width left per column after cutting w into equal whole-pixel
        // cells; e.g. width 1921, 2 columns, 24 px spacing: w = 1921 − 72 = 1849, 1849/2*2 = 1848,
        // and (1921 − 1848)/2 = 36 by integer division.
        int w = size.x - (spanCount+1)*spacing;
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this,((size.x - w/spanCount*spanCount))/spanCount, 2);
        this.recyclerView.addItemDecoration(spacingDecoration);

        adapter = new MixedAdapter(this, 2);

        this.recyclerView.setAdapter(adapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        this.recyclerView.setLayoutManager(gridLayoutManager);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        this.recyclerView.setItemAnimator(animator);
        // Only a fresh start processes the launch intent; recreation with saved state skips it.
        if(savedInstanceState==null) {
            this.handleIntent(this.getIntent());
        }
    }

    @Override
    public final void onDestroy() {
        // Set first so isAlive turns false before pending callbacks are removed and the dialog
        // closed.
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (showingDialog && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Nothing is counted or shown when the intent has no EXTRA_STREAM list or the activity is
     * going away; otherwise the whole list goes to one background job.
     */
    public final void handleMultipleStreams(Intent intent) {
        ArrayList<Uri> audioUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (audioUris == null) {
            return;
        }
        Log.d("Audio Paths", audioUris.toString());
        if (!isAlive()) {
            return;
        }
        ++pendingImports;
        progressBar.setVisibility(View.VISIBLE);
        AsyncProcess asyncProcess = new AsyncProcess(null, new MultiHolder(this, 26, audioUris));
        asyncProcess.start();
    }

    public final void handleSingleUri(Uri audioUri) {
        if (!isAlive()) {
            return;
        }
        ++pendingImports;
        progressBar.setVisibility(View.VISIBLE);
        Log.d("Audio Path", audioUri.getPath());
        // The single URI is wrapped in a mutable one-element list so it takes the same background
        // path as a multiple share.
        new AsyncProcess(null, new MultiHolder(this, 26, new ArrayList<>(java.util.Collections.singletonList(audioUri)))).start();
    }
}
