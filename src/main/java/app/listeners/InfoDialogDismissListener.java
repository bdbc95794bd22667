package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.audio.detail.AudioDetailDialog;
import app.cliplist.view.ClipInfoDialog;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.Date;

/**
 * The dismiss listener of the info dialogs: kind 1 serves the audio detail dialog, kind 2 the clip
 * info dialog.
 */
public final class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public InfoDialogDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 1: {
                // Playback stops and the service is unbound before the owner hears of the dismiss.
                AudioDetailDialog dialog = (AudioDetailDialog) target;
                if (dialog.playback != null) {
                    dialog.playback.stopPlayback();
                }
                if (dialog.serviceBound) {
                    dialog.serviceBound = false;
                    dialog.getContext().unbindService(dialog.serviceConnection);
                }
                if (dialog.controller != null) {
                    // An edited name is saved through the owner, which refreshes its list, as kind
                    // 2 saves its title. An empty name keeps the old one.
                    RMAudioListModel model = dialog.audioModel;
                    String name = dialog.textField.getText().toString().trim();
                    if (model != null && !name.isEmpty() && !name.equals(model.getFileName())) {
                        model.setFileName(name);
                        dialog.controller.onModelChosen(model);
                    }
                    dialog.controller.onDismiss();
                }
                return;
            }
            case 2: {
                // An edited title or description is saved, and the clip list is told to refresh. An
                // empty title keeps the old one.
                ClipInfoDialog dialog = (ClipInfoDialog) target;
                RMClipListModel clip = dialog.clip;
                if (clip == null) {
                    return;
                }
                String title = dialog.titleField.getText().toString().trim();
                String detail = dialog.descriptionField.getText().toString();
                boolean changed = false;
                if (!title.isEmpty() && !title.equals(clip.getFileName())) {
                    clip.setFileName(title);
                    changed = true;
                }
                if (!detail.equals(clip.getDetail() == null ? "" : clip.getDetail())) {
                    clip.setDetail(detail);
                    changed = true;
                }
                if (changed) {
                    clip.setModifyDate(new Date());
                    EZAudioCutMTAPP.instance.getClipsListDao().update(clip);
                    dialog.getContext().sendBroadcast(new Intent("Notice_Clip_Save_change"));
                }
                return;
            }
            default:
                return;
        }
    }
}
