/*
 * Wraps a native file handle opened from a path and mode. Every method except finalize is
 * synchronized on the instance, so reads, writes and close do not interleave. A null or empty path
 * leaves the handle at 0, and the same holds after close. In that state reads return 0, writes do
 * nothing, applySampleRate returns false and isOpen is false.
 */
package com.midatia.core;

public class RMEny {
    private native long OpenEnyFile(String path, int mode);
    private native void CloseEnyfile(long sPenHandel);
    private native int ReadEnyData(long sPenHandel, byte[] data, int offset, int dataLen, long LStartPos, double dTimeSetching);
    private native long WriteEnyData(long sPenHandel, byte[] data, int startPos, int dataLen, int bytesType, int channels);
    private native void WriteSampleRate(long sPenHandel, int nSampleRate);

    public long nativeHandle;

    public RMEny(String path, int mode) {
        if (path == null || path.isEmpty()) {
            nativeHandle = 0;
        } else {
            nativeHandle = OpenEnyFile(path, mode);
        }
    }

    public final synchronized void close() {
        if (nativeHandle != 0) {
            CloseEnyfile(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    public final synchronized boolean isOpen() {
        return nativeHandle != 0;
    }

    public final synchronized int readData(byte[] data, int dataLen, long LStartPos, double dTimeSetching) {
        // Returns 0 without a native call when data is null or empty, dataLen is not positive, the
        // start position is negative, or dTimeSetching is NaN, infinite or not above zero.
        if (nativeHandle == 0 || data == null || data.length <= 0 || dataLen <= 0 || LStartPos < 0 || !Double.isFinite(dTimeSetching) || dTimeSetching <= 0) {
            return 0;
        }
        return ReadEnyData(nativeHandle, data, 0, dataLen, LStartPos, dTimeSetching);
    }

    public final synchronized boolean applySampleRate() {
        if (nativeHandle == 0) {
            return false;
        }
        WriteSampleRate(nativeHandle, 44100);
        return true;
    }

    public final synchronized void writeData(byte[] data, int startPos, int dataLen, int channels) {
        if (nativeHandle == 0) {
            return;
        }
        // The slice must fit the array and is otherwise dropped silently. With a 100-byte array
        // and startPos 40, a dataLen of 60 passes and 61 is dropped. Only one or two channels are
        // accepted.
        if (data != null && startPos >= 0 && dataLen > 0
                && startPos <= data.length && dataLen <= data.length - startPos
                && (channels == 1 || channels == 2)) {
            WriteEnyData(nativeHandle, data, startPos, dataLen, 2, channels);
        }
    }

    public final synchronized void initSampleRate() {
        // The boolean result of applySampleRate is discarded, so a closed file gives no signal
        // here.
        applySampleRate();
    }
}
