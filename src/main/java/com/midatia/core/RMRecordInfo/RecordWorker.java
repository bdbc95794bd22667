/*
 * Runs one background job chosen by kind. Kind 0 takes a finished recording into the open project:
 * it checks cancellation and that the project accepts the record, and adds a clip on the recorded
 * track unless the file is already in the project. It then hands saving to the project's
 * RecordSaver and reports through the session. Other kinds learn a noise profile from an in-memory
 * PCM block, stream the source through the reducer and write each denoised chunk to both an RMEny
 * writer and an AacEncoder on inputSampleFile. They report progress and end through
 * ClipProcessDelegate.finish, clearing the job's worker on each exit.
 */
package com.midatia.core.RMRecordInfo;

import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMEny;
import com.midatia.core.RMNoiseReduction;
import com.midatia.core.RMPrj;
import com.midatia.core.WaveformPoint;

import app.audioprocess.ProgressListener;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.melmeno.NoiseProfileJob;

import app.audioprocess.ClipProcessDelegate;


import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;

import app.importaudio.StorageScanTask;

public final class RecordWorker implements Runnable {
    public final int kind;
    public final Object input;
    public final Object context;
    public final Object target;
    public final Object location;

    public RecordWorker(Object input, Object context, Object target, Object location, int kind) {
        this.kind = kind;
        this.input = input;
        this.context = context;
        this.target = target;
        this.location = location;
    }

    @Override
    public final void run() {
        // Kind 0 expects StorageScanTask (the recovery step, which holds the session),
        // SampleRingBuffer, SheetStateUpdater and File. Every other kind expects NoiseProfileJob,
        // ClipProcessDelegate and two path strings.
        switch (kind) {
            case 0:    {
        StorageScanTask checker = (StorageScanTask) input;
        SampleRingBuffer filler = (SampleRingBuffer) context;
        SheetStateUpdater stateBuffer = (SheetStateUpdater) target;
        File recordFile = (File) location;
        // The session field of StorageScanTask must be a RecordSession, or this cast throws
        // ClassCastException.
        RecordSession session = (RecordSession) checker.session;
        // Cancellation before any project change gives code 11 and adds nothing.
        if (session.cancelled) {
            session.publishResult(new RecordResult(11, filler, 0));
            return;
        }
        RMRecordCacheInfo info = (RMRecordCacheInfo) filler.samples;
        RMPrj project = session.projectSource.getProject();
        // Code 7 covers both cases: no open project, or a project that rejects this record info.
        if (project == null || !project.acceptsRecord(info)) {
            session.publishResult(new RecordResult(7, filler, 0));
            return;
        }
        session.publishProgress(4, 0.0f);
        String inputPath = info.filePath;
        // The stored path is checked first, then the bare name of recordFile; if either is already
        // in the project, no clip is added and workerNo stays 0.
        boolean inputInPrj = project.containsFile(inputPath);
        if (!inputInPrj) inputInPrj = project.containsFile(recordFile.getName());
        int workerNo = 0;
        if (!inputInPrj) {
            int saveTrack = info.nTrack;
            // A track index outside 0..trackCount-1 gives code 8 before any clip is added.
            if (saveTrack < 0 || saveTrack >= project.getTrackCount()) {
                session.publishResult(new RecordResult(8, filler, 0));
                return;
            }
            String clipName = info.markName;
            File segmentFile = (File) stateBuffer.behavior;
            if (clipName == null) clipName = "";
            if (stateBuffer.scheduled) {
                // a continued recording gets the suffix its file name adds to the previous file name
                SampleRingBuffer previous = (SampleRingBuffer) stateBuffer.updater;
                if (previous != null) {
                    File previousFile = (File) previous.full;
                    if (previousFile != null && segmentFile != null) {
                        String base  = previousFile.getName();
                        String fer = segmentFile.getName();
                        // Example: previous name rec and segment name rec1 give tail 1, so clip
                        // name Mark becomes Mark1; identical names give an empty tail and leave
                        // the name unchanged.
                        if (fer.startsWith(base)) {
                            String tail = fer.substring(base.length());
                            if (tail.length() != 0) {
                                clipName = clipName.concat(tail);
                            }
                        }
                    }
                }
            }
            // A return of 0 from addRecordClip is treated as failure: code 8, and commitRecord is
            // not called.
            if (project.addRecordClip(recordFile.getName(), clipName, info.nTrack, info.recStartPos) == 0) {
                session.publishResult(new RecordResult(8, filler, 0));
                return;
            }
            // workerNo from commitRecord goes both to the save callback and to a code 9 result.
            workerNo = project.commitRecord(info);
        }
        session.publishProgress(5, 0.0f);
        // Once startSave starts, the result arrives later through RecordSaveCallback. Only a
        // false return publishes code 9 here.
        boolean mounted = project.recordSaver.startSave(project, info, new RecordSaveCallback(session, filler, stateBuffer, recordFile, info, project, inputInPrj, workerNo));
        if (!mounted) {
            // The clip may already be added and committed at this point; code 9 only reports that
            // the save could not start.
            session.publishResult(new RecordResult(9, filler, workerNo));
        }
        return;
    }
            default:    {
        NoiseProfileJob analyzeSession = (NoiseProfileJob) input;
        ClipProcessDelegate noiseProfiler = (ClipProcessDelegate) context;
        String inputSampleFile = (String) target;
        String stateWaveForm = (String) location;
        // resultCode tracks the current phase so a failure reports where it happened: 1 reading, 2
        // learning the profile, 3 reducing, 4 opening or writing output. The catch blocks replace
        // it with 6 for OutOfMemoryError and with 5 when cancelled.
        int resultCode = 1;
        RMEny denoiseCursor = null;
        AacEncoder denoiseFaderAnimator = null;
        try {
            // The whole profile PCM is copied into a direct native-order buffer, then rewound so
            // the reducer reads from the start.
            ByteBuffer pcmBuffer = ByteBuffer.allocateDirect(analyzeSession.pcm.length)
                    .order(ByteOrder.nativeOrder());
            ((Buffer) pcmBuffer.put(analyzeSession.pcm)).rewind();
            RMNoiseReduction reduction = new RMNoiseReduction();
            float lastPrepDelegateProgress;
            try {
                resultCode = 2;
                // The frame count is the byte length divided by 4, the same 4 bytes per frame the
                // stream loop uses.
                if (!reduction.learnNoiseProfile(pcmBuffer, analyzeSession.pcm.length / 4)) {
                    throw new IllegalStateException("Noise profile failed");
                }
                WaveformPoint mPlayParams = new WaveformPoint();
                mPlayParams.start = 6.0F;
                mPlayParams.end = 6.0F;
                mPlayParams.index = 6;
                resultCode = 4;
                // Both outputs are opened on inputSampleFile, the path that is deleted, together
                // with its .wfm sibling, on any failure.
                denoiseCursor = new RMEny(inputSampleFile, 2);
                denoiseCursor.initSampleRate();
                EncoderConfig cfg = new EncoderConfig();
                cfg.sampleRate = 44100;
                cfg.channels = 2;
                cfg.bitRate = 256000;
                denoiseFaderAnimator = new AacEncoder(inputSampleFile, cfg, 4);
                if (!denoiseFaderAnimator.prepare()) {
                    throw new IllegalStateException("Recorder prepare failed");
                }
                // inputChunkBytes is 4096*2*4 = 32768, exactly the largest read of 8192 frames * 4
                // bytes. The output buffer is 8 times that, 262144 bytes, so processStream can
                // return up to 65536 frames.
                final int inputChunkBytes = 4096 * 2 * 4;
                final int outputChunkBytes = inputChunkBytes * 8;
                ByteBuffer source = ByteBuffer.allocateDirect(inputChunkBytes).order(ByteOrder.nativeOrder());
                ByteBuffer denoised = ByteBuffer.allocateDirect(outputChunkBytes).order(ByteOrder.nativeOrder());
                byte[] readTemp = new byte[inputChunkBytes];
                reduction.startStream();
                long readFrames = 0L;
                lastPrepDelegateProgress = -1.0f;
                int readZeroRetries = 0;
                long written = 0L;
                // The loop ends on cancellation or when readFrames reaches duration, which counts
                // frames.
                while (!analyzeSession.cancelled && readFrames < analyzeSession.duration) {
                    // At most 8192 frames are asked for; for example, with 3000 frames left,
                    // wantBytes = 3000 * 4 = 12000.
                    int wantBytes = (int) Math.min(8192L, analyzeSession.duration - readFrames) * 4;
                    resultCode = 1;
                    int got = noiseProfiler.readStream(readTemp, wantBytes);
                    if (got <= 0) {
                        // the source may not have produced data yet; give up after 200 empty reads
                        if (++readZeroRetries < 200) {
                            SystemClock.sleep(10L);
                            continue;
                        }
                        throw new IllegalStateException("PCM read failed");
                    }
                    readZeroRetries = 0;
                    // Trims to whole frames: a 12003-byte read becomes 12000. A read under 4 bytes
                    // becomes 0 and is retried without counting toward the 200-retry limit.
                    got = Math.min(got, wantBytes) & ~3;
                    if (got == 0) {
                        continue;
                    }

                    int wantFrames = got / 4;
                    ((Buffer) source).clear();
                    ((Buffer) source.put(readTemp, 0, got)).rewind();
                    readFrames += wantFrames;
                    // last is true only on the chunk that brings readFrames exactly to duration,
                    // marking the final chunk for processStream.
                    boolean last = readFrames == analyzeSession.duration;
                    ((Buffer) denoised).clear();
                    resultCode = 3;
                    int denoisedFrames = reduction.processStream(source, wantFrames, denoised, last, mPlayParams);
                    if (denoisedFrames < 0) {
                        throw new IllegalStateException("Noise reduction failed");
                    }
                    // The denoised buffer is then limited to exactly the returned frames,
                    // denoisedFrames * 4 bytes.
                    resultCode = 4;
                    ((Buffer) denoised).position(0);
                    ((Buffer) denoised).limit(denoisedFrames * 4);
                    while (!analyzeSession.cancelled && denoised.hasRemaining()) {
                        // The output drains in pieces of at most 32768 bytes through readTemp;
                        // each piece goes to both the file writer and the encoder, so they stay
                        // the same length.
                        int n = Math.min(readTemp.length, denoised.remaining());
                        denoised.get(readTemp, 0, n);
                        denoiseCursor.writeData(readTemp, 0, n, 2);
                        denoiseFaderAnimator.write(0, readTemp, n);
                        // written counts frames, matching the unit of duration in the completeness
                        // check.
                        written += n / 4;
                    }
                    // progress weights written output above consumed input and stays below 98 %
                    double weighted = (written * 0.75 + readFrames * 0.25) * 0.98f;
                    // Example: duration 10000, readFrames 8000, written 6000 give (4500 + 2000) *
                    // 0.98 = 6370, so progress is 0.637.
                    float rawProgress = Math.max(0.0f,
                            Math.min(1.0f, (float) (weighted / analyzeSession.duration)));
                    // The first value is always published; after that, only a value of 1 or a rise
                    // of at least 0.005 is, which caps the loop at about 200 updates.
                    if (lastPrepDelegateProgress < 0.0f
                            || rawProgress >= 1.0f
                            || rawProgress - lastPrepDelegateProgress >= 0.005f) {
                        new ProgressListener(noiseProfiler, 2).setProgress(rawProgress);
                        lastPrepDelegateProgress = rawProgress;
                    }
                }
                reduction.endStream();
                // After endStream, written must equal duration exactly; any shortfall or excess
                // fails the whole job.
                if (written != analyzeSession.duration) {
                    throw new IllegalStateException("Noise reduction output is incomplete");
                }
            } catch (Throwable error) {
                // The reducer is closed on the error path too; a close failure is attached as
                // suppressed, so the original error is still the one thrown.
                try {
                    reduction.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            reduction.close();
            // Cancellation after a full stream still fails the job; the exception reaches the
            // general catch, which sets code 5.
            if (analyzeSession.cancelled) {
                throw new IllegalStateException("Cancelled");
            }
            // The locals are nulled after closing so the catch blocks do not close them again if a
            // later step throws.
            denoiseCursor.close();
            denoiseCursor = null;
            denoiseFaderAnimator.release();
            denoiseFaderAnimator = null;
            // The expression is always 1.0; it is posted unless an earlier update already reported
            // 1.
            float asEncoderProgress = Math.max(0.0f, Math.min(1.0f, 1.0f));
            if (asEncoderProgress > lastPrepDelegateProgress) {
                new ProgressListener(noiseProfiler, 2).setProgress(asEncoderProgress);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is reported as code 6 and not rethrown; its cleanup matches the
            // general catch below.
            resultCode = 6;
            try {
                Log.e("ProfileNoiseReduction", "Not enough memory for profile noise reduction", e);
            } finally {
                if (denoiseCursor != null) {
                    denoiseCursor.close();
                }
                if (denoiseFaderAnimator != null) {
                    denoiseFaderAnimator.release();
                }
                // Partial output is removed: the file at inputSampleFile and the same path with
                // .wfm appended.
                new File(inputSampleFile).delete();
                new File(inputSampleFile.concat(".wfm")).delete();
                // finish gets the phase code and false; worker is cleared only after finish
                // returns.
                noiseProfiler.finish(resultCode, stateWaveForm, false);
                analyzeSession.worker = null;
            }
            return;
        } catch (Throwable e) {
            try {
                // Cancellation replaces the phase code with 5, whichever step threw.
                if (analyzeSession.cancelled) {
                    resultCode = 5;
                }
                Log.e("ProfileNoiseReduction", "Profile noise reduction failed", e);
            } finally {
                if (denoiseCursor != null) {
                    denoiseCursor.close();
                }
                if (denoiseFaderAnimator != null) {
                    denoiseFaderAnimator.release();
                }
                new File(inputSampleFile).delete();
                new File(inputSampleFile.concat(".wfm")).delete();
                noiseProfiler.finish(resultCode, stateWaveForm, false);
                analyzeSession.worker = null;
            }
            return;
        }
        // On success finish gets code 0 and true; both outputs were already closed above.
        noiseProfiler.finish(0, stateWaveForm, true);
        analyzeSession.worker = null;
        return;
            }
        }
    }
}
