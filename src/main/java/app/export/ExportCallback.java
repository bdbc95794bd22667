/*
 * Receives callbacks from an AudioExportTask for one export session. It feeds the worker PCM
 * pulled from the session's stream manager and forwards progress changes to the main thread. When
 * the export finishes, it stops the engine, writes markers when asked, registers the WAV in the
 * audio list and posts follow-up work or a failure message through the session's main handler. It
 * ends by detaching its worker from the session and releasing the session.
 */
package app.export;

import app.audioprocess.ProgressListener;
import app.melmeno.AudioExportTask;
import app.melmeno.AudioSampleWriter;
import app.exportlist.AfterExportTask;
import app.recorder.EncoderConfig;
import app.recorder.TaskType;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midatia.core.BackgroundTask;
import com.midatia.core.RMAudioMarkerGen.RMAudioMarkerGen;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public final class ExportCallback implements AudioSampleWriter {
    private static final String TAG = "ExportDelegate";

    public final ExportDelegate session;
    public final int mode;
    public final boolean mixDown;
    public final RMRange range;
    public final String fileName;
    public final long durationMs;
    public final AudioExportTask worker;
    /**
     * Last progress value forwarded; it starts at 0, so a first update within 0.001 of zero is
     * dropped.
     */
    public float progress;

    public ExportCallback(ExportDelegate session, int mode, boolean mixDown, RMRange range, String fileName,
                          long durationMs, AudioExportTask worker) {
        this.mode = mode;
        this.mixDown = mixDown;
        this.range = range;
        this.fileName = fileName;
        this.durationMs = durationMs;
        this.worker = worker;
        this.session = session;
    }

    @Override
    public void setProgress(float progress) {
        // Posts only when the value moves by more than 0.001, which limits main-thread traffic;
        // the listener gets a percentage, so 0.25 becomes 25.
        if (Math.abs(progress - this.progress) > 0.001F) {
            this.progress = progress;
            session.mainHandler.post(new BackgroundTask(
                    new ProgressListener(session, progress * 100.0F), session, 15, false));
        }
    }

    @Override
    public int writeSamples(byte[] destination, int bytes) {
        // Returning -1 tells the worker to stop; this happens on cancel or once the project stream
        // is gone.
        if (session.cancelled || !session.isProjectReady()) return -1;
        // The stream is read in 4-byte frames.
        int frames = session.streamManager.readStream(0, destination, bytes / 4);
        // Zero frames ends the export only when the session is cancelled or the stream is
        // released; otherwise 0 bytes is reported.
        if (frames == 0 && (session.cancelled || session.streamManager.isReleased())) return -1;
        if (frames < 0) return -1;
        // Converts frames back to bytes: a 4096-byte request asks for 1024 frames, and 1024 frames
        // read return 4096.
        return frames * 4;
    }

    @Override
    public void onDone(String wavPath, String baseName, boolean completed) {
        session.stopEngine();
        RMAudioListModel model = null;
        if (completed && !session.cancelled) {
            long selBegin = range.selBegin;
            long selEnd = range.selEnd;
            long timeBase = selBegin; // the file starts at the range start
            // Markers are written only for a mix-down in mode 3, offset by the range start so
            // their times are relative to the file.
            if (mixDown && mode == 3 && session.isProjectReady()) {
                try {
                    RMAudioMarkerGen.generateMarkersWithOffset(wavPath, session.project.getMarkers(selBegin, selEnd), timeBase);
                } catch (Throwable error) {
                    Log.w(TAG, "Unable to generate mix-down markers", error);
                }
            }
            Context appContext = session.appContext;
            boolean saved = false;
            try {
                RMAudioListTool tool = new RMAudioListTool(appContext);
                if (tool.saveFileToList(wavPath, fileName, EncoderConfig.formatName(mode), durationMs,
                        TaskType.EXPORT)) {
                    model = tool.getLastModel();
                    saved = true;
                }
            } catch (Throwable error) {
                Log.e(TAG, "Unable to register exported audio", error);
            }
            // A failed or throwing save posts the localized failure message with code 16.
            if (!saved) {
                String message = appContext.getString(R.string.save_to_list_failed);
                session.mainHandler.post(new BackgroundTask(message, session, 16, false));
            }
        }
        if (model != null) {
            ArrayList<RMAudioListModel> entries = new ArrayList<>();
            entries.add(model);
            session.appContext.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
            AfterExportTask task = new AfterExportTask(session, entries);
            session.mainHandler.post(new BackgroundTask(task, session, 15, false));
        }
        // Clears the worker only if the session still holds this callback's worker; release
        // ignores repeated calls.
        if (session.exportWorker == worker) session.exportWorker = null;
        session.release();
    }
}
