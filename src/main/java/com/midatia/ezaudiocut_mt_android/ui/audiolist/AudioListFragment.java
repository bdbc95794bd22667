/*
 * Shows the user's audio items in a grid, with an action-bar segmented control that filters them
 * by source type and buttons for settings, recording, download and multi-select. On its first
 * call, onCreateView loads every model from the DAO. It builds the grid once, keeps rootView for
 * later calls, reattaches the layout listener and re-registers a receiver for
 * "Notice_Insert_AudioFile" on the application context. filterByType derives filteredModels from
 * allModels and selectedSegmentId, and reloadModels re-reads the DAO and refreshes the grid and
 * select button. onDestroyView marks the fragment stopped, cancels a pending download, dismisses
 * dialogs and detaches what onCreateView attached.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.AnimatorState;

import app.audio.detail.AudioDetailDialog;
import app.audio.detail.AudioListClickListener;
import app.audio.detail.GridSpacingDecoration;
import app.audio.detail.MediaListAdapter;

import app.importaudio.CheckedChangeHandler;
import app.permission.AsyncProcess;
import app.recorder.TaskType;
import app.recycle.MultiSelectCallback;
import app.tasks.TaskRunnable;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import com.downloader.PRDownloader;

import java.io.File;
import java.util.ArrayList;

import layout.LayoutChangeListener;

import util.DimenUtil;

public class AudioListFragment extends BaseFragment {
    public SegmentedGroup segmentedGroup;
    public ImageButton settingButton;
    public ImageButton recorderButton;
    public ImageButton downloadButton;
    public ImageButton selectButton;
    public View rootView;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public MediaListAdapter adapter;
    public ArrayList allModels;
    /**
     * Either the same object as allModels (no type filter) or a separate list; filterByType keeps
     * the two from being cleared together.
     */
    public ArrayList filteredModels;
    public AudioSeletedTool selectedTool;
    public MultiSelectCallback selectionHelper;
    public int itemWidth;
    public GridSpacingDecoration itemDecoration;
    public int columnCount = 2;
    /**
     * Container width used when the grid was built; -1 until onCreateView builds it.
     */
    public int lastWidth = -1;
    public final LayoutChangeListener layoutChangeListener =
            new LayoutChangeListener(2, this);
    public final TaskRunnable pendingRunnable =
            new TaskRunnable(5, this);
    public ActionMode actionMode;
    public AudioDetailDialog bottomDialog;
    /**
     * Kept in a field so the chosen segment survives view recreation and is re-checked in
     * onCreateView.
     */
    public int selectedSegmentId = R.id.allAudioID;
    /**
     * 0 means no download to cancel; any other value is passed to PRDownloader.cancel on teardown.
     */
    public int pendingNoticeId = 0;
    public boolean loading = false;
    /**
     * False from onCreateView until onDestroyView sets it, and isActive reports false while it is
     * set.
     */
    public boolean stopped;
    public long resumeCount;
    public NetworkAudioDialog settingsDialog;
    public ProgressDialog2 downloadDialog;
    /**
     * Stored with the context it was registered on, so unregistering goes to that same context.
     */
    public NoticeReceiver insertReceiver;
    public Context receiverContext;
    /**
     * A missing file is left alone, and a failed delete only logs a warning instead of throwing.
     */
    public static void deleteIncompleteDownload(AudioListFragment fragment, String folderPath, String fileName) {
        File file = new File(folderPath, fileName);
        if (file.exists() && !file.delete()) {
            Log.w("AudioList", "Unable to delete incomplete download: " + file.getAbsolutePath());
        }
    }

    /**
     * Subtracts an 8 dp gap for each of colCount + 1 gutters, splits the rest into equal columns,
     * and returns the leftover width per column, at least 1. If dpToPx(8) gives 24, then 1080 px
     * over 2 columns gives base 504, used 1008 and a result of 36. It returns 1 with no context or
     * a count of 0 or less.
     */
    public final int calcColumnWidth(int availWidth, int colCount) {
        Context ctx = getContext();
        if (ctx == null || colCount <= 0) return 1;
        int minWidth = DimenUtil.dpToPx(8, ctx);
        int baseWidth = Math.max(1, (availWidth - (colCount + 1) * minWidth) / colCount);
        int usedWidth = baseWidth * colCount;
        return Math.max(1, (availWidth - usedWidth) / colCount);
    }
    /**
     * True only while the view is not torn down, the fragment is added, and its activity is
     * neither finishing nor destroyed.
     */
    public final boolean isActive() {
        if (stopped || !isAdded()) return false;
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
    /**
     * A failure to dismiss is only logged, and the field is cleared only if it still holds this
     * dialog, so a newer dialog stored there is kept.
     */
    public final void dismissDownloadDialog(ProgressDialog2 p) {
        if (p != null) {
            try {
                p.dismiss();
            } catch (RuntimeException e) {
                Log.w("AudioList", "Unable to dismiss download progress", e);
            }
            if (downloadDialog == p) {
                downloadDialog = null;
            }
        }
    }
    public final void filterByType() {
        if (allModels == null) return;
        int id = selectedSegmentId;
        TaskType type = null;
        // Ids other than the four type segments, including the all-audio segment, leave type null
        // and show the full list.
        if (id == R.id.typeImportID) {
            type = TaskType.IMPORT;
        } else if (id == R.id.typeRecordID) {
            type = TaskType.RECORD;
        } else if (id == R.id.typeDownloadID) {
            type = TaskType.DOWNLOAD;
        } else if (id == R.id.typeExportID) {
            type = TaskType.EXPORT;
        }
        if (type == null) {
            filteredModels = allModels;
            return;
        }
        // Breaks the alias first, so the clear below cannot empty allModels itself.
        if (filteredModels == allModels) filteredModels = null;
        if (filteredModels == null) {
            filteredModels = new ArrayList<>();
        } else {
            filteredModels.clear();
        }
        for (int i = 0; i < allModels.size(); i++) {
            RMAudioListModel m = (RMAudioListModel) allModels.get(i);
            // Keeps a model when its source type string equals the selected type's code.
            if (m.getSouceType().equals(type.code)) {
                filteredModels.add(m);
            }
        }
    }
    /**
     * Needs adapter to exist, so it only works after onCreateView has built the grid. Filtering
     * runs before updateSelectButton because the button state is read from filteredModels.
     */
    public final void reloadModels() {
        allModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
        filterByType();
        updateSelectButton();
        adapter.notifyDataSetChanged();
    }
    public final void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
    public final void updateSelectButton() {
        if (selectButton != null) {
            // Selection is only offered when the current filtered list has items.
            selectButton.setEnabled(filteredModels != null && !filteredModels.isEmpty());
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stopped = false;
        // Assumes the host is an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.fragment_audio_list_actionbar);
            View actionBarLayout = actionBar.getCustomView();
            if (actionBarLayout != null) {
                segmentedGroup = actionBarLayout.findViewById(R.id.segmentedControl);
                settingButton = actionBarLayout.findViewById(R.id.settingID);
                recorderButton = actionBarLayout.findViewById(R.id.recorderBtn);
                downloadButton = actionBarLayout.findViewById(R.id.dowloadID);
                selectButton = actionBarLayout.findViewById(R.id.selectID);
                settingButton.setOnClickListener(new AudioListClickListener(this, 0));
                recorderButton.setOnClickListener(new AudioListClickListener(this, 1));
                downloadButton.setOnClickListener(new AudioListClickListener(this, 2));
                segmentedGroup.setOnCheckedChangeListener(new CheckedChangeHandler(4, this));
                // Restores the stored segment on the new action-bar view.
                segmentedGroup.check(selectedSegmentId);
            }
            selectButton.setOnClickListener(new AudioListClickListener(this, 3));
        }
        // Models are loaded here only while filteredModels is still null, so recreated views reuse
        // the lists they already have.
        if (filteredModels == null) {
            allModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
            if (allModels != null) {
                // Starts an asynchronous process over the loaded list, tied to the view lifecycle
                // owner.
                AsyncProcess p = new AsyncProcess(
                        getViewLifecycleOwner(),
                        new AnimatorState(
                                this,
                                allModels,
                                18,
                                false
                        )
                );
                p.start();
            }
            // Starts as the unfiltered list (or an empty one when the DAO gives null), whatever
            // segment is stored, until filterByType runs.
            filteredModels = allModels != null ? allModels : new ArrayList<>();
        }
        // The grid is built only once; later calls return the same rootView and its adapter.
        if (rootView == null) {
            rootView =inflater.inflate(R.layout.fragment_audio_list,container,false);
            recyclerView = rootView.findViewById(R.id.recycle_view);
            selectedTool = rootView.findViewById(R.id.toolbarID);
            selectedTool.setVisibility(View.GONE);
            selectedTool.deleteItem.setOnClickListener(new AudioListClickListener(this, 4));
            selectedTool.shareItem.setOnClickListener(new AudioListClickListener(this, 5));
            // Falls back to the screen width when the container is missing or not yet measured,
            // and never goes below 1.
            int currentWidth = container != null ? container.getWidth() : 0;
            if (currentWidth <= 0) currentWidth = getResources().getDisplayMetrics().widthPixels;
            currentWidth = Math.max(1, currentWidth);
            Context ctx = getContext();
            // One column for every 320 dp of width, with at least two. If dpToPx(320) gives 960, a
            // width of 1080 gives 1, raised to 2.
            columnCount = ctx == null ? Math.max(2, columnCount) :
                    Math.max(2, currentWidth / Math.max(1, DimenUtil.dpToPx(320, ctx)));
            itemWidth = calcColumnWidth(currentWidth, columnCount);
            gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            itemDecoration = new GridSpacingDecoration(this, itemWidth, 0);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new MediaListAdapter(0,this);
            recyclerView.setAdapter(adapter);
            // Disabling the item animator makes dataset changes show at once, without change
            // animations.
            recyclerView.setItemAnimator(null);
            lastWidth = currentWidth;
        }
        // Teardown removes the layout listener, so it is attached again on every call, once.
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        updateSelectButton();
        // Any receiver left from an earlier call is unregistered first, so this fragment has at
        // most one registered. The field is cleared before the call, and an already-unregistered
        // receiver just throws IllegalArgumentException, which is ignored.
        NoticeReceiver oldReceiver = insertReceiver;
        Context oldContext = receiverContext;
        insertReceiver = null;
        receiverContext = null;
        if (oldReceiver != null && oldContext != null) {
            try {
                oldContext.unregisterReceiver(oldReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        Context ctx = getContext();
        if (ctx != null) {
            // Registering on the application context keeps the registration from being tied to the
            // activity context.
            Context appCtx = ctx.getApplicationContext();
            if (appCtx == null) appCtx = ctx;
            IntentFilter f = new IntentFilter();
            f.addAction("Notice_Insert_AudioFile");
            NoticeReceiver newReceiver = new NoticeReceiver(6, this);
            // From API 33 a dynamic receiver must state whether it is exported; this one is not,
            // so other apps cannot deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                appCtx.registerReceiver(newReceiver,f,Context.RECEIVER_NOT_EXPORTED);
            else appCtx.registerReceiver(newReceiver, f);
            insertReceiver = newReceiver;
            receiverContext = appCtx;
        }

        return rootView;
    }
    @Override
    public final void onDestroyView() {
        // Set first so isActive turns false for callbacks that run during teardown.
        stopped = true;
        ++resumeCount;
        // Read and cleared before cancelling, so the same download is not cancelled twice.
        int noticeId = pendingNoticeId;
        pendingNoticeId = 0;
        if (noticeId != 0) PRDownloader.cancel(noticeId);
        Dialog sd = settingsDialog;
        if (sd != null) {
            try {
                sd.dismiss();
            } catch (RuntimeException e) {
                Log.w("AudioList", "Unable to dismiss download settings", e);
            }
            // Cleared only if the field still holds the dialog just dismissed.
            if (settingsDialog == sd) {
                settingsDialog = null;
            }
        }
        dismissDownloadDialog(downloadDialog);
        if (recyclerView != null) {
            // Drops pendingRunnable if it is still posted, and removes the listener that
            // onCreateView adds again.
            recyclerView.removeCallbacks(pendingRunnable);
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        NoticeReceiver receiver = insertReceiver;
        Context ctx = receiverContext;
        insertReceiver = null;
        receiverContext = null;
        if (receiver != null && ctx != null) {
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (bottomDialog != null) bottomDialog.dismiss();
        super.onDestroyView();
    }
}
