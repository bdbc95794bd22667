package messages;

import app.listeners.ClipOpenRequest;
import app.project.ProjectOpenManager;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

/**
 * Runs once the storage check lets the user go on. Kind 3: opens the clip at position in the
 * clip list (target) in the editor, unless the list has changed so that the position is gone.
 */
public final class ActivityMessageRunnable implements Runnable {
    public final Object target;
    public final int position;
    public final int kind;

    public ActivityMessageRunnable(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 2: a noise-range preview (generation in position) ended: its play button resets.
        if (kind == 2) {
            NoiseRangeSelectionActivity.resetPlayStateIfCurrent((NoiseRangeSelectionActivity) target, position);
            return;
        }
        ClipListFragment fragment = (ClipListFragment) target;
        if (fragment.getAliveActivity() == null || fragment.clipList == null
                || position < 0 || position >= fragment.clipList.size()) {
            return;
        }
        RMClipListModel model = (RMClipListModel) fragment.clipList.get(position);
        ProjectOpenManager.instance.open(new ClipOpenRequest(false, model, null, null));
    }
}
