/*
 * Declares native calls for opening, writing, closing and repairing; nativeHandle is never
 * assigned here, so callers store open's result themselves.
 */
package com.midatia.core;

public class RMFLAC {
    public long nativeHandle;

    public native long open(String filePath, int sampleRate, int channels, int bitsPerSample, long approximateTotalSamples);
    public native void close(long nativeHandle);
    public native int write(long nativeHandle, byte[] data, int offset, int numSamples);
    public static native boolean repairIncompleteFile(String inputPath, String outputPath);
}
