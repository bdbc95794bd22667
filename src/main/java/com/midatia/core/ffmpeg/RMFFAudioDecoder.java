/*
 * Wraps a native audio decoder opened from a URI and reads decoded frames into direct ByteBuffers.
 * Every method is synchronized and treats handle 0 as closed: value queries return 0, seekToFrame
 * returns -1 and read returns -2. read limits the request to the frames that fit in the buffer's
 * remaining space and passes the buffer position as the byte offset. It then advances the position
 * by the frames written. close frees the native decoder once and zeroes the handle, and
 * AutoCloseable allows use in try-with-resources.
 */
package com.midatia.core.ffmpeg;

import java.nio.ByteBuffer;

public final class RMFFAudioDecoder implements AutoCloseable {
    public long handle;

    public RMFFAudioDecoder(String uri) {
        // A null uri leaves handle at 0 without a native open, so every later call takes the
        // closed path.
        this.handle = (uri == null) ? 0L : nativeOpen(uri, true);
    }

    private static native long nativeOpen(String url, boolean s16ForAudioTrack);
    private static native void nativeClose(long handle);
    private static native long nativeSeekToFrame(long handle, long frame);
    private static native int nativeRead(long handle, ByteBuffer direct, int byteOffset, int byteLength);
    private static native long nativeGetDurationUs(long handle);
    private static native int nativeGetSourceSampleRate(long handle);
    private static native int nativeGetSourceChannelCount(long handle);
    private static native int nativeGetSourceBitRate(long handle);
    private static native int nativeGetMaxCacheBytes(long handle);

    public synchronized long seekToFrame(long frame) {
        // A negative frame is rejected with -1, the same result as a closed decoder.
        if (handle == 0 || frame < 0) return -1;
        return nativeSeekToFrame(handle, frame);
    }

    /** 返回写入的 frame 数；<0 错误 */
    public synchronized int read(ByteBuffer out, int maxFrames) {
        // Heap buffers are rejected because native code writes straight into the buffer's memory.
        if (handle == 0 || out == null || !out.isDirect() || maxFrames <= 0) {
            return -2;
        }
        // A frame is two 16-bit samples, 4 bytes. With 1000 bytes remaining and maxFrames 400, the
        // limit is 250; native code gets length 1000, and a return of 250 moves the position on by
        // 1000.
        final int frameSize = Short.BYTES * 2;
        int capByOut = out.remaining() / frameSize;
        int limit = Math.min(maxFrames, capByOut);
        // Fewer than 4 bytes remaining gives 0, not an error code.
        if (limit <= 0) return 0;

        int basePos = out.position();
        int frames = nativeRead(handle, out, basePos, limit * frameSize);
        // Zero or negative results leave the position unchanged.
        if (frames > 0) {
            out.position(basePos + frames * frameSize);
        }
        return frames;
    }

    public synchronized long getDurationUs() {
        return handle != 0 ? nativeGetDurationUs(handle) : 0;
    }

    public synchronized int getSourceSampleRate() {
        return handle != 0 ? nativeGetSourceSampleRate(handle) : 0;
    }

    public synchronized int getSourceChannelCount() {
        return handle != 0 ? nativeGetSourceChannelCount(handle) : 0;
    }

    public synchronized void getSourceBitRate() {
        if (handle != 0) nativeGetSourceBitRate(handle);
    }

    public synchronized int getMaxCacheBytes() {
        return handle != 0 ? nativeGetMaxCacheBytes(handle) : 0;
    }

    @Override
    public synchronized void close() {
        if (handle != 0) {
            nativeClose(handle);
            handle = 0;
        }
    }
}
