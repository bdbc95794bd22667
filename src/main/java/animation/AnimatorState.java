package animation;

import app.permission.ProgressListener;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;

import java.util.ArrayList;

/**
 * Background job and its result, run by an AsyncProcess; kind selects the job. Kind 18: fills in
 * the quality line (sample rate, bit rate, channels) of the audio list's entries that have none,
 * saves them, and refreshes the list when any changed.
 */
public final class AnimatorState implements ProgressListener, holders.TrackFilterHolder {
    public final Object target;
    public final Object value;
    public final int kind;
    public final boolean flag;

    public AnimatorState(Object target, Object value, int kind, boolean flag) {
        this.target = target;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    // Worker thread: the number of entries updated.
    @Override
    public int getProgress() {
        switch (kind) {
            case 18: {
                int updated = 0;
                for (Object o : new ArrayList((ArrayList) value)) {
                    RMAudioListModel model = (RMAudioListModel) o;
                    String before = model.getLocationString();
                    RMAudioListTool.updateQualityFormatIfNeed(model);
                    String after = model.getLocationString();
                    if (after != null && !after.equals(before)) {
                        EZAudioCutMTAPP.instance.getAudioListDao().update(model);
                        updated++;
                    }
                }
                return updated;
            }
            default:
                return 0;
        }
    }

    // Main thread, with getProgress's result.
    @Override
    public void setProgress(int progress) {
        switch (kind) {
            case 18: {
                AudioListFragment fragment = (AudioListFragment) target;
                if (progress > 0 && fragment.isActive() && fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                return;
        }
    }
}
