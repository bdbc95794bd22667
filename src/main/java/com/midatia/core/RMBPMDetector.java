/*
 * Feeds PCM byte buffers to a native detector opened with a fixed 44100 sample rate and a window
 * length of 512. Callers use appendPcm repeatedly, then getBpm, then close. Once closed, or if
 * opening returned 0, appendPcm does nothing and getBpm returns 0.
 */
package com.midatia.core;

public class RMBPMDetector {
    private native long Open(int wav_sample_rate, int wnd_length);

    private native int Close(long bpm_handle);

    private native int AppendShortPCM(long bpm_handle, byte[] buffer, int index, int read_len);

    private native int GetBPM(long bpm_handle);

    public long nativeHandle = 0;

    public RMBPMDetector() {
        int wav_sample_rate = 44100;
        int wnd_length = 512;

        nativeHandle = Open(wav_sample_rate, wnd_length);
    }

    public final void appendPcm(byte[] buffer, int maxReadLen) {
        if (nativeHandle != 0) {
            AppendShortPCM(nativeHandle, buffer, 0, maxReadLen);
        }
    }

    public final int getBpm() {
        int bpm = 0;
        if (nativeHandle != 0) {
            bpm = GetBPM(nativeHandle);
        }
        return bpm;
    }

    public final void close() {
        if (nativeHandle != 0) {
            Close(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * close zeroes the handle, so finalization after an explicit close does not release the native
     * detector a second time.
     */
    @Override
    public final void finalize() {
        close();
    }
}
