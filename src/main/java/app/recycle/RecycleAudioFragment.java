/*
 * Shows recycled audio in a ListView backed by a mode-0 RecycleListAdapter, with a selection
 * toolbar whose delete and recover buttons go to RecycleBinBatchClickListener. The bin contents
 * are read into audioModels when the fragment is constructed. deletePermanently removes an item's
 * audio file and its waveform file from the app's record directory. onDestroyView marks the
 * fragment torn down, drops the load task and the loading dialog and ends any open action mode,
 * and after that getActiveActivity returns null.
 */
package app.recycle;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.StorageScanTask;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertSheet;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.app.AlertDialog;
import app.serial.types.PathUtils;
import audio.tasks.TypedWrapper;

import java.io.File;
import java.util.ArrayList;

public class RecycleAudioFragment extends Fragment {

    public ListView listView;

    /**
     * MultiSelectCallback compares the adapter's selected count against this list's size to choose
     * between select all and unselect all.
     */
    public ArrayList<RMAudioListModel> audioModels;

    public RecycleListAdapter audioAdapter;
    public MultiSelectCallback selectCallback;
    /**
     * Set by RecycleBinClickListener when selection starts, and finished in onDestroyView.
     */
    public ActionMode actionMode;
    public AlertDialog loadingDialog;
    public TypedWrapper loadTask;
    /**
     * True from onDestroyView until the next onCreateView.
     */
    public boolean isDestroyed = false;

    public RecycleSelectedTool toolbar;

    /**
     * The list is read once here. onCreateView() does not reload it, so a rebuilt view still shows the bin as
     * it was when the fragment was constructed.
     */
    public RecycleAudioFragment() {
        this.audioModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithInRecycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView() sets this flag. Clearing it on a new view keeps getActiveActivity from returning
        // null for a recreated view.
        isDestroyed = false;
        View view = inflater.inflate(R.layout.fragment_recycle_audio, container, false);
        listView = (ListView) view.findViewById(R.id.listViewID);

        // Stays hidden until an action mode starts; MultiSelectCallback shows it and hides it
        // again.
        toolbar = view.findViewById(R.id.toolbarID);
        toolbar.setVisibility(View.GONE);

        // Batch mode 0 is wired to delete and mode 1 to recover.
        toolbar.deleteItem.setOnClickListener(new RecycleBinBatchClickListener(this, 0));
        toolbar.recoverItem.setOnClickListener(new RecycleBinBatchClickListener(this, 1));

        RecycleListAdapter adapter = new RecycleListAdapter(0,this);
        audioAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(7, this));

        return view;
    }

    /**
     * Returns null once torn down, when isAdded() is false, or when the activity is missing, finishing
     * or destroyed. Callers must check for null before touching the UI.
     */
    public FragmentActivity getActiveActivity() {
        FragmentActivity activity = getActivity();
        if (isDestroyed || !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public boolean hasAudios() {
        ArrayList list = audioModels;
        return list != null && list.size() > 0;
    }

    /**
     * Returns true only when every file that existed was deleted, and a file that is already
     * missing counts as deleted; requireContext() throws when the fragment is detached, even for a
     * null model.
     */
    public boolean deletePermanently(RMAudioListModel model) {
        Context context = requireContext();
        if (model == null) {
            return false;
        }
        if (!model.isRecycle()) {
            Log.e("StorageCleanup", "Refusing to permanently delete audio outside recycle bin");
            return false;
        }
        String uuid = model.getUuid();
        String fileType = model.getFileType();
        // A null or empty uuid or file type returns false without touching the disk.
        if (uuid == null || uuid.length() == 0 || fileType == null || fileType.length() == 0) {
            return false;
        }
        File dir = context.getApplicationContext().getExternalFilesDir("record");
        if (dir == null) {
            return false;
        }
        File audio = new File(dir, PathUtils.concat(uuid, ".", fileType));
        // The waveform path is the audio's full path with .wfm appended, so name.mp3 becomes
        // name.mp3.wfm.
        File waveform = new File(audio.getAbsolutePath() + ".wfm");
        // Both paths must pass isWithin against the record directory before anything is deleted.
        if (!StorageScanTask.isWithin(dir, audio) || !StorageScanTask.isWithin(dir, waveform)) {
            return false;
        }
        boolean deleted = true;
        if (audio.exists()) {
            deleted = true & audio.delete();
        }
        if (waveform.exists()) {
            // &= keeps the result false once any delete fails, and the waveform is still tried
            // after a failed audio delete.
            deleted &= waveform.delete();
        }
        return deleted;
    }

    @Override
    public void onDestroyView() {
        isDestroyed = true;
        cancelLoading();
        AlertDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // Dismiss failures are ignored.
            }
        }
        // finish() runs onDestroyActionMode, which uses audioAdapter and toolbar, so it comes
        // before super.onDestroyView().
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
            actionMode = null;
        }
        selectCallback = null;
        super.onDestroyView();
    }

    /**
     * Dismisses the task's target only if it is an AlertSheet that is showing; any other target
     * type throws ClassCastException, which is caught, and loadTask is cleared either way.
     */
    public void cancelLoading() {
        TypedWrapper task = loadTask;
        if (task == null) {
            return;
        }
        try {
            AlertSheet dialog =
                    (AlertSheet) task.target;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // Cancel failures are ignored; the task is dropped below.
        }
        loadTask = null;
    }

}
