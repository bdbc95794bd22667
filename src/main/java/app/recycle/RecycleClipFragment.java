/*
 * Fragment that lists recycled clips, loaded from the clip DAO when it is built, and hosts the
 * toolbar for deleting or restoring selected clips. onCreateView inflates the list, attaches
 * RecycleButtonListener kinds 0 and 1 to the toolbar buttons, and gives the list a
 * RecycleListAdapter and an ItemClickDispatcher. The listeners share the dialog, action mode and
 * loading-sheet fields with this fragment. onDestroyView sets detached and releases all three, and
 * safeActivity lets listeners stop once the fragment can no longer show UI.
 */
package app.recycle;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.StorageScanTask;
import app.project.OpenedProjectManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import audio.tasks.TypedWrapper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertSheet;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

public class RecycleClipFragment extends Fragment {
    /**
     * Static, so the decoded bitmap is shared by all instances and replaced each time a view is
     * created.
     */
    public static Bitmap headerBitmap;
    public ListView listView;
    public ArrayList<RMClipListModel> models;
    public RecycleListAdapter adapter;
    public ActionMode actionMode;
    /**
     * Picks newclipbg instead of folder_iphone as the header bitmap.
     */
    public boolean useNewClipIcon;
    public AlertDialog dialog;
    public RecycleSelectedTool toolbar;
    /**
     * Set in onDestroyView and cleared in onCreateView; safeActivity returns null while it is
     * true.
     */
    public boolean detached;
    public MultiSelectCallback cachedState;
    /**
     * Its target holds the loading sheet as an AlertSheet; cancelLoading clears it.
     */
    public TypedWrapper loaderHolder;

    /**
     * Models are loaded when the fragment is built, before any view exists, which needs the
     * application singleton to be initialised.
     */
    public RecycleClipFragment() {
        this.useNewClipIcon = false;
        this.models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithInRecycle();
    }

    /**
     * Returns true only if the clip's folder under the external clips directory was deleted. It
     * refuses a null model, a clip not flagged as recycled, an empty id, the clip open in the main
     * engine and a missing storage directory. requireContext runs first, so a detached fragment
     * throws even for a null model.
     */
    public final boolean deleteRecycledClip(RMClipListModel model) {
        Context context = requireContext();
        if (model == null) {
            return false;
        }
        if (!model.isRecycle()) {
            Log.e("StorageCleanup", "Refusing to permanently delete project outside recycle bin");
            return false;
        }
        String clipId = model.getUuid();
        if (clipId == null || clipId.length() == 0) {
            return false;
        }
        OpenedProjectManager activeEngine = EZAudioCutMTAPP.instance.mainEngine;
        RMClipListModel activeClip = activeEngine == null ? null : activeEngine.clipModel;
        // The clip loaded in the main engine is refused so its files stay on disk while it is
        // open.
        if (activeClip != null && clipId.equals(activeClip.getUuid())) {
            return false;
        }
        // getExternalFilesDir returns null when shared storage is unavailable.
        File clipRoot = context.getApplicationContext().getExternalFilesDir("clips");
        if (clipRoot == null) {
            return false;
        }
        File target = new File(clipRoot, clipId);
        if (!StorageScanTask.isWithin(clipRoot, target)) {
            return false;
        }
        return StorageScanTask.deleteRecursively(target);
    }

    /**
     * Dismisses the loading sheet if it is showing and ignores dismiss failures. When a holder is
     * present it is always dropped afterwards, so repeat calls return at once.
     */
    public final void cancelLoading() {
        TypedWrapper holder = loaderHolder;
        if (holder == null) {
            return;
        }
        try {
            AlertSheet loader = (AlertSheet) holder.target;
            if (loader != null && loader.isShowing()) {
                ((AlertSheet) holder.target).dismiss();
            }
        } catch (RuntimeException e) {
            // ignored
        }
        loaderHolder = null;
    }

    /**
     * Returns the activity only while the fragment is added and not detached, and the activity is
     * neither finishing nor destroyed; otherwise null.
     */
    public final FragmentActivity safeActivity() {
        FragmentActivity activity = getActivity();
        return detached || !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()
                ? null
                : activity;
    }

    /**
     * False for a null or empty list.
     */
    public final boolean hasModels() {
        ArrayList list = models;
        return list != null && list.size() > 0;
    }

    public final void loadHeaderBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the pixels.
        options.inSampleSize = 4;
        Resources resources;
        int resId;
        if (useNewClipIcon) {
            resources = getResources();
            resId = R.drawable.newclipbg;
        } else {
            resources = getResources();
            resId = R.drawable.folder_iphone;
        }
        headerBitmap = BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here because the same fragment instance can get a new view after onDestroyView has run.
        detached = false;
        loadHeaderBitmap();
        View view = inflater.inflate(com.midatia.ezaudiocut_mt_android_cn.R.layout.fragment_recycle_clip, container, false);
        listView = (ListView) view.findViewById(R.id.listViewID);
        toolbar = (RecycleSelectedTool) view.findViewById(R.id.toolbarID);
        // Starts hidden; RecycleButtonListener kind 1 hides it again after a restore.
        toolbar.setVisibility(View.GONE);

        toolbar.deleteItem.setOnClickListener(new RecycleButtonListener(this, 0));
        toolbar.recoverItem.setOnClickListener(new RecycleButtonListener(this, 1));

        adapter = new RecycleListAdapter(1, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(8, this));
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Set first, so listeners that fire during teardown get null from safeActivity.
        detached = true;
        cancelLoading();
        AlertDialog current = dialog;
        // The field is cleared before dismiss, so code reacting to the dismissal does not find
        // this dialog still recorded.
        dialog = null;
        if (current != null) {
            try {
                current.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        cachedState = null;
        super.onDestroyView();
    }
}
