/*
 * Bundles one holder object and an index, with an int kind choosing which behaviour the methods
 * run. In the three callbacks, kind 7 drives the audio list screen and every other kind drives the
 * import screen. Each callback reads the clicked index from position, looks up that screen's
 * model, and then edits, plays, shares or recycles it through the app-wide DAO. The list and
 * Context constructors set kinds 9 and 2 for hasMore and buildDialog, which cast holder to the
 * type that kind stores, so calling them on another kind throws ClassCastException.
 */
package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.Date;

import app.audio.detail.DialogCallback;
import app.listeners.ActionTask;
import app.permission.ShareHelper;

/**
 * Shared implementation whose behaviour is selected by {@link #kind}.
 */
public final class StateHolder implements DialogCallback {
    /**
     * Set once by each constructor; the callbacks test only for 7, so every other value takes
     * their import-screen branch.
     */
    public final int kind;
    /**
     * Holds the clicked row index for the callbacks and the cursor for hasMore under kind 9, and
     * is set to 100 by the int constructor's default branch.
     */
    public int position;
    /**
     * Its type depends on kind: an AlertDialog.Builder for 2, ArrayList for 9, Object[] for 10,
     * the list screen for 7 and 11, and a CompressFormat for other kinds built from an int.
     */
    public Object holder;

    /**
     * create() makes a new dialog on each call; back and outside taps may cancel it, and null
     * listeners leave nothing to run on cancel or dismiss.
     */
    public AlertDialog buildDialog() {
        final AlertDialog dialogBuilder = ((AlertDialog.Builder) holder).create();
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setOnCancelListener(null);
        dialogBuilder.setOnDismissListener(null);
        return dialogBuilder;
    }

    /**
     * Compares the cursor with the list's current size, so position 0 on an empty list gives false
     * at once.
     */
    public boolean hasMore() {
        return position < ((ArrayList) holder).size();
    }

    @Override
    public void onDismiss() {
        // Kind 7 clears the list screen's loading flag and bottomDialog reference; other kinds
        // clear the import screen's dialog and showingDialog flag.
        switch (this.kind) {
            case 7:
                ((AudioListFragment) this.holder).loading = false;
                ((AudioListFragment) holder).bottomDialog = null;
                break;
            default:
                ((AudioImportActivity) holder).dialog = null;
                ((AudioImportActivity) holder).showingDialog = false;
                break;
        }
    }

    @Override
    public void onModelChosen(RMAudioListModel models) {
        // Both branches save the model through the DAO first, then tell that screen's adapter to
        // redraw its rows.
        switch (this.kind) {
            case 7:
                EZAudioCutMTAPP.instance.getAudioListDao().update(models);
                ((AudioListFragment) holder).adapter.notifyDataSetChanged();
                break;
            default:
                Intent intent = AudioImportActivity.pendingIntent;
                EZAudioCutMTAPP.instance.getAudioListDao().update(models);
                ((AudioImportActivity) holder).adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onOptionSelected(int option) {
        switch (this.kind) {
            case 7:
                // Option 0 broadcasts the clip under the Notice_Rapid_Edit_Audio action; the path
                // is record dir, slash, uuid, dot and file type, so uuid a1 with type mp3 gives
                // <dir>/a1.mp3.
                if (option == 0) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    int clickedPosition = position;
                    Intent intent = new Intent("Notice_Rapid_Edit_Audio");
                    RMAudioListModel selectedModel = (RMAudioListModel) listFragment.filteredModels.get(clickedPosition);

                    String filePath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir() + "/" + selectedModel.getUuid() + "."
                            + selectedModel.getFileType();
                    String markName = selectedModel.getFileName();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("markName", markName);
                    listFragment.getContext().sendBroadcast(intent);
                } else if (option == 1) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    int clickedPosition = position;
                    ArrayList<RMAudioListModel> list = new ArrayList<>();
                    list.add((RMAudioListModel) listFragment.filteredModels.get(clickedPosition));
                    ShareHelper.share(listFragment.getActivity(), list);
                } else if (option == 2) {
                    AudioListFragment listFragment = (AudioListFragment) holder;
                    int clickedPosition = position;
                    RMAudioListModel selectedModel = (RMAudioListModel) listFragment.filteredModels.get(clickedPosition);
                    selectedModel.setRecycle(true);
                    selectedModel.setDeleteDate(new Date());
                    EZAudioCutMTAPP.instance.getAudioListDao().update(selectedModel);
                    // clickedPosition is an int, so this removes by index, not by object.
                    listFragment.filteredModels.remove(clickedPosition);
                    listFragment.reloadModels();
                }
                break;
            default:
                if (option == 0) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int position = this.position;

                    // The clip is opened only when the main engine is not open; otherwise a short
                    // toast shows the already-in-edit message.
                    if (!EZAudioCutMTAPP.instance.mainEngine.isOpen()) {
                        // finish() only marks the activity to close, so it still serves as the
                        // context for the lookups and startActivity below.
                        audioActivity.finish();
                        RMAudioListModel model = (RMAudioListModel) audioActivity.models.get(position);
                        String filePath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir() + "/" + model.getUuid() + "."
                                + model.getFileType();
                        String fileName = model.getFileName();
                        Intent intent = new Intent();

                        intent.setClass(audioActivity, MainActivity.class);

                        // Without a resolvable MainActivity the clip goes along as extras; otherwise it is handed over after a delay.
                        ResolveInfo activitiResolve = audioActivity.getPackageManager().resolveActivity(intent, 0);
                        boolean wasActivityNotAppAlive = activitiResolve == null;
                        if (wasActivityNotAppAlive) {
                            intent.putExtra("Rapid_Edit_Audio_PATH", filePath);
                            intent.putExtra("Rapid_Edit_Audio_MARK", fileName);
                        }

                        audioActivity.startActivity(intent);

                        // When MainActivity resolved, ActionTask with the path, name and 10 runs
                        // on the main looper 500 ms after startActivity; the new Handler is stored
                        // on the activity.
                        if (!wasActivityNotAppAlive) {
                            audioActivity.handler = new Handler(Looper.getMainLooper());
                            audioActivity.handler.postDelayed(new ActionTask(audioActivity, filePath, fileName, 10), 500);
                        }
                    } else {
                        Toast.makeText(audioActivity, audioActivity.getString(R.string.aready_in_edit_clip), Toast.LENGTH_SHORT).show();
                    }
                } else if (option == 1) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int clickedPosition = position;
                    ArrayList<RMAudioListModel> list = new ArrayList<>();
                    list.add((RMAudioListModel) audioActivity.models.get(clickedPosition));
                    ShareHelper.share(audioActivity, list);
                } else if (option == 2) {
                    AudioImportActivity audioActivity = (AudioImportActivity) holder;
                    int clickedPosition = position;
                    RMAudioListModel selectedModel = (RMAudioListModel) audioActivity.models.get(clickedPosition);
                    selectedModel.setRecycle(true);
                    selectedModel.setDeleteDate(new Date());
                    EZAudioCutMTAPP.instance.getAudioListDao().update(selectedModel);
                    // Removes by index from the current list; models is then replaced by the DAO's
                    // allModelWithOutInRecycle result before the adapter is notified.
                    audioActivity.models.remove(clickedPosition);
                    audioActivity.models = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
                    audioActivity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Kind 10 gets a 256-slot array and falls through to case 4's return, skipping the defaults;
     * kind 4 leaves holder null; both keep position 0. Every other kind gets JPEG with position
     * 100.
     */
    public StateHolder(int generic) {
        this.kind = generic;
        switch (generic) {
            case 10:
                this.holder = new Object[256];
            case 4:
                return;
            default:
                this.holder = Bitmap.CompressFormat.JPEG;
                this.position = 100;
        }
    }

    /**
     * Order is holder, then the index stored in position, then kind, so the middle int is not the
     * kind.
     */
    public StateHolder(Object obj, int generic, int kind) {
        this.kind = kind;
        this.holder = obj;
        this.position = generic;
    }

    /**
     * The cursor starts at 0, so hasMore stays true until position reaches the list size.
     */
    public StateHolder(ArrayList object) {
        this.kind = 9;
        this.holder = object;
    }

    public StateHolder(Context context) {
        // Pairs with buildDialog, which casts holder back to this builder.
        this.kind = 2;
        // The builder resolves the dialog theme from the context.
        this.holder = new AlertDialog.Builder(context);
    }
}
