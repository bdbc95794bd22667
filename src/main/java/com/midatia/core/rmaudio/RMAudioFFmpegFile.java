/*
 * Wraps an FFmpeg-backed decoder as an audio source that always hands out 44100 Hz stereo
 * interleaved 16-bit PCM. The constructor opens the decoder, records the source format next to a
 * fixed client format, and derives the sample total from the reported duration. readPCMBuffer2
 * pulls frames in chunks through one reusable direct staging buffer and copies them into the
 * caller's buffer. End of stream and decode failure are latched as flags that only a successful
 * seekToFrame clears. closeFile runs once and marks the source invalid and at end, so later reads
 * return -1.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.util.Log;

import com.midatia.core.ffmpeg.RMFFAudioDecoder;

import java.nio.ByteBuffer;

/**
 * FFmpeg 音频源。
 *
 * <p>通过 FFmpeg JNI 解码器读取音频，输出 44100Hz 双声道交织 int16 PCM。</p>
 */
public final class RMAudioFFmpegFile implements AudioSourceReader {
    public final RMFFAudioDecoder decoder;
    public final AudioStreamBasicDesc srcASBD;
    public final AudioStreamBasicDesc clientASBD;
    /**
     * Sized for the largest decode step: 8192 frames × 4 bytes = 32768 bytes.
     */
    public final ByteBuffer pcmBuffer = ByteBuffer.allocateDirect(32768);

    public final long durationUs;
    public final long totalSamples;

    public boolean closed;
    public boolean invalid;
    public boolean eof;
    public boolean error;

    public RMAudioFFmpegFile(final String strPath) {
        decoder = new RMFFAudioDecoder(strPath);

        srcASBD = new AudioStreamBasicDesc();
        srcASBD.sampleRate = decoder.getSourceSampleRate();
        srcASBD.channelCount = decoder.getSourceChannelCount();
        srcASBD.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // Two bytes per sample; a negative channel count is clamped to 0 rather than producing a
        // negative frame size.
        srcASBD.bytesPerFrame = Math.max(0, srcASBD.channelCount * 2);
        decoder.getSourceBitRate();

        clientASBD = new AudioStreamBasicDesc();
        clientASBD.sampleRate = 44100;
        clientASBD.channelCount = 2;
        clientASBD.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        clientASBD.bytesPerFrame = 4;

        durationUs = decoder.getDurationUs();
        // Example: a duration of 3,000,000 µs gives 3 × 44100 = 132300 frames; an unknown or
        // non-positive duration gives 0.
        totalSamples = durationUs > 0
                ? durationUs * clientASBD.sampleRate / 1_000_000L
                : 0L;
        // A zero native handle is treated as a failed open; isOpen checks the handle again on
        // every call.
        invalid = decoder.handle == 0;
    }

    @Override
    public void close() {
        closeFile();
    }

    @Override
    public synchronized void closeFile() {
        if (closed) {
            return;
        }

        closed = true;
        invalid = true;
        eof = true;
        decoder.close();
    }

    @Override
    public long durationUS() {
        return durationUs;
    }

    @Override
    public AudioStreamBasicDesc getClientASBD() {
        return clientASBD;
    }

    @Override
    public int getMaxCache() {
        // Reports the larger of the staging capacity and the decoder's own cache size.
        return Math.max(pcmBuffer.capacity(), decoder.getMaxCacheBytes());
    }

    @Override
    public AudioStreamBasicDesc getSrcASBD() {
        return srcASBD;
    }

    @Override
    public synchronized boolean hasError() {
        return error;
    }

    @Override
    public synchronized boolean isOpen() {
        return !invalid && decoder.handle != 0;
    }

    @Override
    public synchronized int readPCMBuffer2(final ByteBuffer buffer, final int frames) {
        // Null or empty requests return 0, not -1, so they are not mistaken for end of stream.
        if (buffer == null || frames <= 0) {
            return 0;
        }
        if (!isOpen() || error) {
            return -1;
        }
        if (eof) {
            return -1;
        }

        // Clearing makes the output always start at index 0. The request is capped by capacity: a
        // 4096-byte buffer allows at most 1024 frames.
        buffer.clear();
        int maxFramesByBuffer = buffer.remaining() / clientASBD.bytesPerFrame;
        int requestFrames = Math.min(frames, maxFramesByBuffer);
        if (requestFrames <= 0) {
            return 0;
        }

        int readFrames = 0;
        while (readFrames < requestFrames) {
            int step = Math.min(requestFrames - readFrames, 8192);
            pcmBuffer.clear();
            int ret = decoder.read(pcmBuffer, step);
            // A positive value is a frame count and -1 is end of stream. Any other value,
            // including 0, latches both error and eof.
            if (ret > 0) {
                pcmBuffer.flip();
                int copyBytes = ret * clientASBD.bytesPerFrame;
                // Only the ret × 4 bytes the decoder wrote are copied into the caller's buffer.
                pcmBuffer.limit(copyBytes);
                buffer.put(pcmBuffer);
                readFrames += ret;
            } else if (ret == -1) {
                eof = true;
                break;
            } else {
                error = true;
                eof = true;
                Log.e("RMAudioFFmpegFile", "FFmpeg 音频解码失败，返回值=" + ret);
                break;
            }
        }

        // A partial read still returns its frames. Example: asking for 10000 and getting 8192 then
        // -1 returns 8192, and the next call returns -1 because eof stays latched.
        if (readFrames > 0) {
            return readFrames;
        }
        return eof ? -1 : 0;
    }

    @Override
    public synchronized long seekToFrame(final long frame) {
        if (!isOpen() || frame < 0) {
            return -1;
        }

        // A negative result from the decoder leaves eof and error as they were.
        long actualFrame = decoder.seekToFrame(frame);
        if (actualFrame >= 0) {
            eof = false;
            error = false;
        }
        return actualFrame;
    }

    @Override
    public long totalSample() {
        return totalSamples;
    }
}
