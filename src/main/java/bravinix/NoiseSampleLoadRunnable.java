package bravinix;

import android.os.SystemClock;
import android.util.Log;

import app.audioprocess.AppHelper;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.ByteArrayOutputStream;

import playback.PlaybackEngine;

/**
 * Loads the picked noise range (project positions begin..end) of the open project as 16-bit
 * stereo PCM. Posted on the main thread, it reads on its own thread, kept as the activity's
 * playbackThread so cancelPendingLoad can interrupt it, and back on the main thread the PCM
 * becomes the cached noise sample of the project folder.
 */
public final class NoiseSampleLoadRunnable implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    public final int generation;
    public final long begin;
    public final long end;

    public NoiseSampleLoadRunnable(NoiseReductionWorkflowActivity activity, int generation, long begin, long end) {
        this.activity = activity;
        this.generation = generation;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public void run() {
        NoiseReductionWorkflowActivity workflow = activity;
        if (!workflow.isLoadCurrent(generation))
            return;
        workflow.pendingLoad = null;
        Thread thread = new Thread(this::load, "NoiseSampleLoader");
        workflow.playbackThread = thread;
        thread.start();
    }

    private void load() {
        NoiseReductionWorkflowActivity workflow = activity;
        byte[] pcm = null;
        try {
            RMPrj prj = PlaybackEngine.currentProject();
            RMStreamManager stream = PlaybackEngine.getRenderer();
            if (prj != null && PlaybackEngine.seekStream(stream, begin)) {
                // Project positions over the time scale give stream frames of 4 bytes.
                long frames = Math.max(1L, (long) ((end - begin) / Math.max(0.01f, prj.getTimeScale())));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096 * 4];
                long read = 0;
                int idleRounds = 0;
                while (workflow.isLoadCurrent(generation) && read < frames) {
                    int n = stream.readStream(0, buffer, (int) Math.min(4096, frames - read));
                    if (n <= 0) {
                        // About 2 s without data ends the load.
                        if (++idleRounds >= 200)
                            break;
                        SystemClock.sleep(10);
                        continue;
                    }
                    idleRounds = 0;
                    out.write(buffer, 0, n * 4);
                    read += n;
                }
                if (read >= frames)
                    pcm = out.toByteArray();
            }
        } catch (Throwable ex) {
            Log.e("ProfileNoiseReduction", "Noise sample load failed", ex);
        } finally {
            PlaybackEngine.stopStream();
            if (workflow.playbackThread == Thread.currentThread())
                workflow.playbackThread = null;
        }
        byte[] result = pcm;
        workflow.mainHandler.post(() -> finish(result));
    }

    private void finish(byte[] pcm) {
        NoiseReductionWorkflowActivity workflow = activity;
        if (!workflow.isLoadCurrent(generation))
            return;
        if (pcm != null)
            AppHelper.putCachedBytes(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), pcm);
        workflow.refreshSampleState();
        if (pcm == null)
            workflow.setStatusMessage(workflow.getString(R.string.nr_sample_load_failed));
    }
}
