/*
 * Passes PCM buffers to a native encoder opened once in the constructor with a fixed vbrMode of 5.
 * Callers encode repeatedly, call flushEncoder, then release. After release, or if opening
 * returned 0, encode and flushEncoder return 0 without native calls.
 */
package com.midatia.core;

/**
 * MP3编码
 *
 */

public class RMLAME {
    public long nativeHandle = 0;

    private static native long open(int numChannels, int sampleRate, int bitRateKbps, int quality, int vbrMode);
    private static native int encodeBuffer(long handle, byte[] audioData, int startPos, int len, byte[] mp3Output);
    private static native int flush(long handle, byte[] mp3Output);
    private static native void close(long handle);

    public RMLAME(int numChannels, int sampleRate, int bitRateKbps, int quality) {
        int vbrMode = 5;
        nativeHandle = open(numChannels, sampleRate, bitRateKbps, quality, vbrMode);
    }

    /**
     * Zeroing the handle makes a second release do nothing.
     */
    public final void release() {
        if (nativeHandle != 0) {
            close(nativeHandle);
            nativeHandle = 0;
        }
    }

    public final int encode(byte[] audioData, int startPos, int len, byte[] mp3Output) {
        if (nativeHandle == 0) {
            return 0;
        }
        return encodeBuffer(nativeHandle, audioData, startPos, len, mp3Output);
    }

    public final int flushEncoder(byte[] mp3Output) {
        if (nativeHandle == 0) {
            return 0;
        }
        return flush(nativeHandle, mp3Output);
    }
}
