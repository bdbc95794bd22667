package playback;

import android.app.Activity;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * The open project as the editors and their processing steps see it.
 */
public final class PlaybackEngine {

    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.mainEngine.getProject();
    }

    /** Length of the open project in milliseconds (44.1 samples a millisecond); 0 without one. */
    public static long currentDuration() {
        RMPrj prj = currentProject();
        return prj == null ? 0L : (long) (prj.getTrackLen() / 44.1d);
    }

    /** Tells the user how many edit steps an undo (or a redo) went back (or forward). */
    public static void showStepToast(int steps, Activity activity, boolean redo) {
        String text = activity.getString(redo ? R.string.redo_steps : R.string.undo_steps, steps);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
