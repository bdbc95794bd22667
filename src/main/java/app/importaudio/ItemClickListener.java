/*
 * Handles a list-row click in one of three ways, chosen by the kind given at construction. Kind 0
 * marks a row as checked on the import screen and drives that screen's mini player. Kind 1 toggles
 * playback of one result player. Any other kind opens a preview dialog for a model on the
 * external-import screen. The holder field is cast to the adapter type each branch expects, and
 * the branch reaches its screen through that adapter's owner. If the kind and holder don't match,
 * the click fails with a ClassCastException.
 */
package app.importaudio;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;

import app.audio.detail.AudioDetailDialog;
import app.state.StateHolder;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;


import ui.adapters.MixedAdapter;

public final class ItemClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 and 1 have their own cases, and every other value falls to
     * the default branch.
     */
    public final int kind;
    public final int position;
    /**
     * Must be a MixedListAdapter for kinds 0 and 1 and a MixedAdapter for any other kind.
     */
    public final Object holder;

    public ItemClickListener(Object holder, int position, int kind) {
        this.kind = kind;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {


        int callSiteKind = this.kind;

        switch (callSiteKind) {

            case 0:

                ImportAudioActivity activity0 = (ImportAudioActivity) ((MixedListAdapter) this.holder).owner;
                // The checked index is stored before the range check, so an out-of-range position
                // stays recorded while the player is hidden. For example, position 5 with 3
                // sources hides the player.
                activity0.checkedIndex = this.position;


                RMAudioSrc[] audioSources = activity0.audioSources;
                if (audioSources == null || activity0.checkedIndex == -1 || activity0.checkedIndex >= audioSources.length) {
                    // 不选择文件
                    activity0.miniPlayer.setVisibility(View.GONE);
                } else {
                    RMAudioSrc src = audioSources[activity0.checkedIndex];
                    activity0.miniPlayer.play(src.filePath);
                    activity0.miniPlayer.setTitle(src.markName);
                    activity0.miniPlayer.setVisibility(View.VISIBLE);
                }

                // Redraws the rows so the checked marker follows the new index even when the
                // player was hidden.
                activity0.listAdapter.notifyDataSetChanged();

                return;

            case 1:

                TorlarenResultActivity activity = (TorlarenResultActivity) ((MixedListAdapter) holder).owner;
                ImageButton button11 = (ImageButton) v;


                // An out-of-range position returns before the button's selected state is touched.
                if (this.position < 0 || this.position >= activity.players.length) {
                    return;
                }

                AudioPlayer player = activity.players[this.position];
                // A player whose inner media player is null counts as not playing, so the click
                // calls play().
                boolean playing = player.player != null ? player.player.isPlaying() : false;

                if (playing) {
                    // state 1 is playing, 3 is paused
                    if (player.player != null && player.state == 1) {
                        player.player.pause();
                        player.state = 3;
                    }
                } else {

                    player.play();
                }

                // The selected state shows the state after the click: true when this click started
                // playback, false when it paused it.
                button11.setSelected(!playing);
                return;


            default:

                AudioImportActivity activity4 = (AudioImportActivity) ((MixedAdapter) holder).owner;

                // The flag stops repeated taps from stacking previews. It is set here before the
                // dialog is built.
                if (activity4.showingDialog) {
                    return;
                }
                activity4.showingDialog = true;

                int orientation = activity4.getResources().getConfiguration().orientation;
                // This reduces to "orientation is not portrait", and the value is negated below,
                // so studioMode is true only in portrait.
                boolean studioMode = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        || (orientation != Configuration.ORIENTATION_PORTRAIT);

                RecordRecoveryController dialog4;
                RMAudioListModel m4 = (RMAudioListModel) activity4.models.get(this.position);
                dialog4 = new RecordRecoveryController(activity4);
                dialog4.source = m4;
                dialog4.studioMode = !studioMode;
                dialog4.progressDialog = new StateHolder(activity4, this.position, 11);

                AudioDetailDialog previewDialog = dialog4.createPreviewDialog();
                previewDialog.show();
                activity4.dialog = previewDialog;
                return;
        }

    }
}
