/*
 * Handles the recycle bin screen's header buttons by mode: 0 goes back, 1 starts multi-select on
 * whichever bin tab is checked, and any other mode asks for confirmation before clearing the bin
 * that is shown. The confirmation dialog's positive button goes to DialogClickListener mode 3, and
 * DialogShowListener colors that button red once the dialog is shown.
 */
package app.recycle;

import android.app.Dialog;
import android.view.View;

import app.state.StateHolder;

import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.app.AlertDialog;
import app.listeners.DialogClickListener;

public final class RecycleBinClickListener implements View.OnClickListener {

    public final int mode ;
    public final RecycleBinActivity ac ;

    public RecycleBinClickListener(RecycleBinActivity ac,int mode) {
        this.mode = mode;
        this.ac = ac ;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0 :
                 ac.onBackPressed();
                 return;
            case 1:

                // Flips the adapter's selection mode and starts an action mode whose callback mode
                // matches the tab; if neither tab is checked, nothing happens.
                if (ac.segmentedGroup.getCheckedRadioButtonId() == R.id.clipID) {

                    RecycleClipFragment clipBin = ac.clipBin;
                    clipBin.adapter.setSelectionMode(!clipBin.adapter.selecting);

                    MultiSelectCallback multiSelectCallback = new MultiSelectCallback(1, clipBin);
                    clipBin.cachedState = multiSelectCallback;
                    // The returned action mode is stored on the fragment so that it can be
                    // finished later.
                    clipBin.actionMode = clipBin.listView.startActionMode(multiSelectCallback);

                } else if (ac.segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {

                    RecycleAudioFragment audioBin = ac.audioBin;
                    audioBin.audioAdapter.setSelectionMode(!audioBin.audioAdapter.selecting);

                    MultiSelectCallback multiSelectCallback2 = new MultiSelectCallback(0, audioBin);
                    audioBin.selectCallback = multiSelectCallback2;
                    audioBin.actionMode = audioBin.listView.startActionMode(multiSelectCallback2);

                    return;
                }

                return;

            default:

                String title  ;
                // Any tab other than audio, including none, gets the clip title.
                if (ac.segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {
                    title = ac.getString(R.string.clear_all_audio_in_recycle) ;

                }else {
                    title = ac.getString(R.string.clear_all_clip_in_recycle) ;
                }

                String message = ac.getString(R.string.clear_all_messge) ;
                String cancel = ac.getString(R.string.cancel) ;
                String ok = ac.getString(R.string.clear_all) ;

                StateHolder adb = new StateHolder(ac);
                // holder must be an AlertDialog.Builder for ac, because the cast throws otherwise;
                // it is configured here before buildDialog().
                AlertDialog.Builder params = (AlertDialog.Builder) adb.holder;

                params.setTitle(title);
                params.setMessage(message);

                DismissClickListener cancelListener = new DismissClickListener(4);

                params.setNegativeButton(cancel, cancelListener);

                DialogClickListener okListener = new DialogClickListener(3,ac);
                params.setPositiveButton(ok, okListener);

                Dialog dialog = adb.buildDialog();
                // DialogShowListener mode 0 casts the shown dialog to AlertDialog, so
                // buildDialog must return one.
                dialog.setOnShowListener(new DialogShowListener(ac,0));
                dialog.show();

                return;
        }

    }
}
