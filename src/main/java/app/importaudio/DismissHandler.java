/*
 * Clears an owner's reference to a dialog once that dialog is dismissed. The kind chosen at
 * construction picks the owner type and which field or map entry to clear, and owner and dialog
 * are cast to the types for that kind. Each branch compares by identity and clears only when the
 * stored dialog is still this exact instance.
 */
package app.importaudio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.recycle.RecycleAudioFragment;
import app.recycle.RecycleClipFragment;
import storage.ActivityStateUtil;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.WeakHashMap;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    /**
     * 0 is the import activity's download settings dialog, 1 the recycle audio fragment's loading
     * dialog, 2 the recycle clip fragment's dialog, 3 the activity's entry in
     * ActivityStateUtil.dialogActivities, and any other value an audio list fragment's settings
     * dialog. Owner and dialog must have the matching types or the casts throw ClassCastException.
     */
    public final int kind;

    public final Object owner;

    public final Dialog dialog;

    public DismissHandler(Object owner, Dialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ImportAudioActivity importActivity = (ImportAudioActivity) this.owner;
                // If a newer dialog was stored before this one's dismiss arrives, the comparison
                // fails and the newer reference is kept.
                if (importActivity.downloadSettingsDialog == ((NetworkAudioDialog) this.dialog)) {
                    importActivity.downloadSettingsDialog = null;
                    return;
                }
                return;
            case 1:
                RecycleAudioFragment audioFragment = (RecycleAudioFragment) this.owner;
                if (audioFragment.loadingDialog == ((androidx.appcompat.app.AlertDialog) this.dialog)) {
                    audioFragment.loadingDialog = null;
                    return;
                }
                return;
            case 2:
                RecycleClipFragment clipFragment = (RecycleClipFragment) this.owner;
                if (clipFragment.dialog == ((androidx.appcompat.app.AlertDialog) this.dialog)) {
                    clipFragment.dialog = null;
                    return;
                }
                return;
            case 3:
                FragmentActivity activity = (FragmentActivity) this.owner;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                WeakHashMap weakHashMap = ActivityStateUtil.dialogActivities;
                // The map entry is removed only while it still maps this activity to this dialog,
                // so an entry for a later dialog survives.
                if (weakHashMap.get(activity) == alertDialog) {
                    weakHashMap.remove(activity);
                    return;
                }
                return;
            default:
                AudioListFragment listFragment = (AudioListFragment) this.owner;
                if (listFragment.settingsDialog == ((NetworkAudioDialog) this.dialog)) {
                    listFragment.settingsDialog = null;
                    return;
                }
                return;
        }
    }
}
