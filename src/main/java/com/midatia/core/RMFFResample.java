/*
 * Wraps a native PCM resampler behind one handle. The constructor opens the handle from rates,
 * channel counts, sample formats and quality, resample() passes byte buffers and offsets to the
 * native Resample, and finalize closes the handle. When the handle is 0, resample() does nothing
 * and returns 0.
 */
package com.midatia.core;

public class RMFFResample {

    public final long handle;
    public RMFFResample(int inRate, int outRate, int inChannels, int outChannels,
                        int inFmt, int outFmt, int resampleQuality)
    {
        // The native call takes each sample format before its channel count, unlike the
        // constructor's order.
        handle = OpenResample(inRate, outRate, inFmt, inChannels, outFmt, outChannels, resampleQuality);
    }

    public int resample(byte[] pInPCM, int inPCMOffset, int inPCMLen, byte[] pOutPCM, int outPCMOffest)
    {
        if (handle != 0) {
            return Resample(handle, pInPCM, inPCMOffset, inPCMLen, pOutPCM, outPCMOffest);
        }
        return 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        if (handle != 0) {
            Close(handle);
        }
    }

    public final native long OpenResample(int inRate, int outRate, int inFmt, int inChannels, int outFmt, int outChannels, int resampleQuality);
    public final native int  GetOutBufferSize(long handle);
    public final native int  Resample(long handle, byte[] pInPCM, int inPCMOffset, int inPCMLen, byte[] pOutPCM, int outPCMOffest);
    public final native void Close(long handle);
}
