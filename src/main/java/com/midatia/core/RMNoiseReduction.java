/*
 * Feeds 16-bit stereo PCM held in direct ByteBuffers to a native noise reducer created for 44100
 * Hz, two channels and a 2048-frame hop. Calls go in this order: learnNoiseProfile, then
 * startStream, then processStream repeatedly with isEndOfStream set on the final chunk, then
 * endStream or close. nativeHandle and nativeStreamHandle are shared state. Both are zeroed on
 * release, so later calls find the reducer closed or the stream not started.
 */
package com.midatia.core;

import util.Throw;

import java.io.Closeable;
import java.nio.ByteBuffer;

public final class RMNoiseReduction implements Closeable {
    static {
        // Loads the native library when the class is first initialized, before any native method
        // can run.
        System.loadLibrary("RMNoiseReduction");
    }

    public long nativeHandle;
    public long nativeStreamHandle;
    public final int channelCount;

    public RMNoiseReduction() {
        int sampleRate = 44100;
        int channelCount = 2;
        int frameSize = 2048;

        nativeHandle = nativeCreate(sampleRate, channelCount, frameSize);
        // A zero handle means the native side refused the configuration, and construction ends
        // with an exception.
        if (nativeHandle == 0) {
            Throw.illegalArgument("Invalid noise reduction configuration");
            throw null;
        }

        this.channelCount = channelCount;
    }

    public final synchronized boolean learnNoiseProfile(ByteBuffer floatPcmBuffer, int frameCount) {
        ensureOpen();
        checkInputBuffer(floatPcmBuffer, frameCount);
        return nativeLearnNoiseProfilePCM16(nativeHandle, floatPcmBuffer, frameCount);
    }

    public final synchronized void startStream() {
        ensureOpen();
        boolean hasNoiseProfile;
        synchronized (this) {
            ensureOpen();
            hasNoiseProfile = nativeHasNoiseProfile(nativeHandle);
        }
        if (!hasNoiseProfile) {
            throw new IllegalStateException("Noise profile is not ready");
        }

        // Any stream still open is ended first, so calling startStream twice leaves only one
        // native stream alive.
        endStream();
        nativeStreamHandle = nativeBeginPCM16Stream(nativeHandle);
        if (nativeStreamHandle == 0) {
            throw new IllegalStateException("Could not start stream");
        }
    }

    public final synchronized int processStream(
            ByteBuffer inputFloatPcmBuffer,
            int inputFrameCount,
            ByteBuffer outputPcmBuffer,
            boolean isEndOfStream,
            WaveformPoint timeRangeSeconds)
    {
        ensureOpen();
        if (nativeStreamHandle == 0) {
            throw new IllegalStateException("Stream is not started");
        }
        // With zero or fewer frames the input checks are skipped, so a call carrying no new input,
        // such as one that only sets isEndOfStream, is accepted.
        if (inputFrameCount > 0) {
            checkInputBuffer(inputFloatPcmBuffer, inputFrameCount);
        }

        int outputFrameCount = 65536;

        // Output must be direct and hold 65536 frames of two 2-byte samples, which is 262144
        // bytes; the long cast keeps the product from overflowing int.
        if (!outputPcmBuffer.isDirect() || (long)outputFrameCount * channelCount * 2 > outputPcmBuffer.capacity()) {
            throw new IllegalArgumentException("PCM16 output buffer is too small");
        }

        // Reads start, end and index from timeRangeSeconds and passes fixed values: 20 for
        // suppressionPercent, 100 for sensitivity and false for outputNoise. The returned count
        // comes straight from the native call.
        return nativeProcessPCM16Stream(
                nativeStreamHandle,
                inputFloatPcmBuffer,
                inputFrameCount,
                outputPcmBuffer,
                outputFrameCount,
                isEndOfStream,
                timeRangeSeconds.start,
                timeRangeSeconds.end,
                timeRangeSeconds.index,
                20f,
                100f,
                false
        );
    }

    @Override
    public final synchronized void close() {
        // The stream is ended before the reducer it belongs to is destroyed, and both handles are
        // zeroed so close can be repeated.
        endStream();
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    public final synchronized void endStream() {
        if (nativeStreamHandle != 0) {
            nativeEndPCM16Stream(nativeStreamHandle);
            nativeStreamHandle = 0;
        }
    }

    public final void ensureOpen() {
        if (nativeHandle == 0) {
            Throw.illegalState("Noise reducer is closed");
            return;
        }
    }

    public final void checkInputBuffer(ByteBuffer pcmBuffer, int frameCount) {
        if (!pcmBuffer.isDirect()) {
            Throw.illegalArgument("PCM buffer must be a direct ByteBuffer");
            return;
        }
        // Bytes needed equal frames times channels times 2, so 1024 frames need 4096 bytes.
        // Capacity is compared, not position or remaining.
        long pcmContentSize = (long)frameCount * channelCount * 2;
        if (frameCount <= 0 || pcmContentSize > pcmBuffer.capacity()) {
            Throw.illegalArgument("PCM16 buffer is smaller than frameCount");
            return;
        }
    }

    private static native long nativeCreate(int sampleRate, int channelCount, int hopSize);
    private static native void nativeDestroy(long handle);
    private static native boolean nativeHasNoiseProfile(long handle);
    private static native boolean nativeLearnNoiseProfilePCM16(
            long handle,
            ByteBuffer pcmBuffer,
            int frameCount);
    private static native long nativeBeginPCM16Stream(long handle);
    private static native int nativeProcessPCM16Stream(
            long streamHandle,
            ByteBuffer inputPcmBuffer,
            int inputFrameCount,
            ByteBuffer outputPcmBuffer,
            int outputFrameCount,
            boolean isEndOfStream,
            float startSeconds,
            float endSeconds,
            int index,
            float suppressionPercent,
            float sensitivity,
            boolean outputNoise
    );
    private static native void nativeEndPCM16Stream(long streamHandle);
}
