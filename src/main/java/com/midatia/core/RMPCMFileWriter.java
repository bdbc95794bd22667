/*
 * Wraps a native PCM file from the RMPCMWriteLib library, opened in the constructor with a type
 * chosen from the channel count. readData reads into the given buffer from offset 0, and only for
 * two-channel files. seek moves the native position, and close releases and zeroes the handle.
 */
package com.midatia.core;

public class RMPCMFileWriter {
    public long nativeHandle = 0;
    public final int channelCount;
    public native long OpenPCMFile(String fileName, int ntype);
    public native void PCMSeek(long handel, long Pos);
    public native int PCMReadData(long handel, byte[] dataBuffer, int p, int dataLen);
    public native void ClosePCMFile(long handel);
    public native long PCMFileLen(long handel);
    public native int PCMWriteFileData(long handel, byte[] dataBuffer, int p, int dataLen);

    static {
        System.loadLibrary("RMPCMWriteLib");
    }

    public RMPCMFileWriter(int channel,String FileName) {
        channelCount = channel;
        // Two channels select type 1 and any other count selects 0, so a channel count of 1 opens
        // with type 0.
        int n = channelCount == 2 ? 1: 0;

        nativeHandle = OpenPCMFile(FileName, n);
    }

    public final void close() {
        if (nativeHandle != 0) {
            ClosePCMFile(nativeHandle);
            nativeHandle = 0;
        }
    }

    public final int readData(byte[] buffer, int dataLen) {
        int ret = 0;

        if (nativeHandle != 0 && channelCount == 2) {
            ret = PCMReadData(nativeHandle, buffer, 0, dataLen);
        }

        return ret;
    }

    public final void seek(long pos) {
        if (nativeHandle != 0) {
            PCMSeek(nativeHandle, pos);
        }
    }
}
