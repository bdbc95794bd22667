package filterdialog;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

import app.audioprocess.BpmController;

/**
 * Kind 0, the BPM button, shows the target-BPM editor over the page once a source BPM is known,
 * and before that detects it (BpmController); kind 1, a tap on the cover around the editor,
 * hides it again.
 */
public final class TempoClickListener implements View.OnClickListener {
    public final STFilterDialogPage2View page;
    public final int kind;

    public TempoClickListener(STFilterDialogPage2View page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            if (page.srcBPM > 0) {
                page.tempoBPMView.setBPM(page.bpm);
                page.tempoBPMCover.setVisibility(View.VISIBLE);
            } else {
                // The page's views live in the editor (its inflater); the left channel's tempo
                // counts unless it is out of range.
                new BpmController((ClipSingleEditActivity) page.getContext())
                        .start((left, right) -> page.setSrcBPM(left >= 20 ? left : right));
            }
        } else {
            page.tempoBPMCover.setVisibility(View.INVISIBLE);
        }
    }
}
