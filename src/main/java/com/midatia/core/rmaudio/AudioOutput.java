package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMPrj;

import recservice.RecordAudioSink;
import recservice.RecordListener;
import recservice.RecordServiceBinder;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The playback output of the record service: a 44100 Hz stereo AudioTrack fed by a render thread
 * that pulls 256 frames at a time through the sink (the project mix, with the monitored input).
 * state 1: no thread yet, 2: thread paused, 3: playing. During playback (play state 2) the played
 * frames move the project's head cursor and refresh the listener's screen as recording does; at
 * the end of the mix the listener's onStart loops or resets playback, else playback stops.
 */
public final class AudioOutput {
    public RecordAudioSink sink;
    public AudioTrack track;
    public AudioTrack.OnPlaybackPositionUpdateListener callback;
    public final ReentrantLock lock = new ReentrantLock();
    public volatile int state = 1;
    public volatile boolean paused;
    public volatile boolean stopRequested;
    public volatile boolean released;
    public volatile boolean threadExited;
    public Thread renderThread;
    public final Runnable renderRunnable = this::render;
    public long playedFrames;
    public long startTimeMs;
    public long playId;
    public long startNanos;
    public long startElapsedNanos;
    public long lastWriteNanos;
    public long writeCount;
    public int headPosition;
    public boolean endPosted;

    public AudioOutput() {
        int min = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096) * 2, AudioTrack.MODE_STREAM);
        } catch (RuntimeException e) {
            Log.e("RMAudioOutput", "AudioTrack could not be created", e);
            track = null;
        }
    }

    private void render() {
        ByteBuffer buffer = ByteBuffer.allocate(16384);
        try {
            while (!stopRequested && !released) {
                boolean idle;
                synchronized (this) {
                    idle = paused;
                }
                int frames = 0;
                if (!idle) {
                    lock.lock();
                    try {
                        if (state == 3 && track != null && sink != null) {
                            frames = sink.mixInput(buffer);
                            if (frames > 0) {
                                track.write(buffer.array(), buffer.arrayOffset(), frames * 4);
                                playedFrames += frames;
                                writeCount++;
                                lastWriteNanos = SystemClock.elapsedRealtimeNanos();
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
                if (frames > 0) {
                    report(false);
                } else {
                    if (!idle) report(true);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } finally {
            threadExited = true;
        }
    }

    /** Moves the head cursor while playing back, and loops or stops once the mix has ended. */
    private void report(boolean ended) {
        if (RecordServiceBinder.getPlayState() != 2 || sink == null) {
            endPosted = false;
            return;
        }
        RecordServiceBinder binder = sink.owner;
        RMPrj project = RecordServiceBinder.currentProject();
        if (project == null) return;
        if (!ended) {
            endPosted = false;
            if (playedFrames % 2048 < 256) {
                long pos = binder.playbackStartPos + playedFrames;
                binder.handler.post(() -> {
                    if (RecordServiceBinder.getPlayState() == 2 && RecordServiceBinder.currentProject() == project) {
                        project.setHeadCursor(pos);
                        RecordListener listener = binder.listener;
                        if (listener != null) listener.onMuteChanged(false);
                    }
                });
            }
        } else if (!endPosted) {
            endPosted = true;
            binder.handler.post(() -> {
                if (RecordServiceBinder.getPlayState() == 2) {
                    project.setHeadCursor(project.getEndPosition());
                    RecordListener listener = binder.listener;
                    long id = playId;
                    if (listener != null) listener.onStart();
                    // A listener that neither started the stream again nor stopped it leaves it here.
                    if (RecordServiceBinder.getPlayState() == 2 && playId == id) binder.stopRecording(false, false, null);
                }
            });
        }
    }
}
