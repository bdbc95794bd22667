package ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

import java.io.File;

/**
 * Clicks in the list of AudioShareProviderActivity (MixedAdapter viewType 0). Code 0, the play
 * button, opens the audio's preview dialog; code 1, the row, hands the audio file back to the app
 * that asked for it, with read access, and closes the screen.
 */
public final class ItemClickAction implements View.OnClickListener {
    public final MixedAdapter adapter;
    public final int position;
    public final int code;

    public ItemClickAction(MixedAdapter adapter, int position, int code) {
        this.adapter = adapter;
        this.position = position;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        AudioShareProviderActivity activity = (AudioShareProviderActivity) adapter.owner;
        RMAudioListModel model = (RMAudioListModel) activity.models.get(position);
        if (code == 0) {
            // One preview at a time.
            if (activity.dialog != null && activity.dialog.isShowing()) {
                return;
            }
            RecordRecoveryController preview = new RecordRecoveryController(activity);
            preview.source = model;
            activity.dialog = preview.createPreviewDialog();
            activity.dialog.show();
            activity.dialogShown = true;
            return;
        }
        File file = new File(EZAudioCutMTAPP.instance.downloadManager.getRecordDir(), model.getUuid() + "." + model.getFileType());
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        activity.resultIntent.setDataAndType(uri, activity.getContentResolver().getType(uri));
        activity.resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, activity.resultIntent);
        activity.finish();
    }
}
