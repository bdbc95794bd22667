package playback;

import android.app.Activity;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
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

    /** The selection's length in stream frames (project positions over the time scale). */
    public static long selectionLength() {
        RMPrj prj = currentProject();
        if (prj == null) return 0L;
        RMRange r = prj.getSelRange();
        return (long) ((r.selEnd - r.selBegin) / prj.getTimeScale());
    }

    /** The active range's (the selection, or everything) length in stream frames. */
    public static long activeLength() {
        RMPrj prj = currentProject();
        if (prj == null) return 0L;
        RMRange r = prj.getActiveRange();
        return (long) ((r.selEnd - r.selBegin) / prj.getTimeScale());
    }

    /** The render stream of the open project, or null without one. */
    public static RMStreamManager getRenderer() {
        RMPrj prj = currentProject();
        return prj == null ? null : prj.getStreamManager();
    }

    /** Rewinds the stream to a project position and starts it for reading, without peaks, record muting or metronome. */
    public static boolean seekStream(RMStreamManager manager, long position) {
        if (manager == null || manager.isReleased()) return false;
        manager.setGenTrackPeak(false);
        manager.resetStream(position, 0L);
        manager.setRecordMuteTrack(-1);
        manager.setMetronGenEnable(false);
        return manager.startEngine();
    }

    public static void stopStream() {
        RMStreamManager manager = getRenderer();
        if (manager != null) manager.stop();
    }
}
