/*
 * Wraps a native resampler from a given input rate, channel count and sample format to
 * outSampleRate. resample and drain call native code only while handle is non-zero and return 0
 * otherwise. close frees the context once and zeroes the handle. finalize calls close, so an
 * instance that is never closed is freed when the garbage collector finalizes it.
 */
package com.midatia.core.ffmpeg;

public class RMFFResample {
    public RMFFResample(int frameCount, int inChannelCount,
                        int inSampleRate, int inFormat, int outSampleRate){
        // Input format 1 is 16-bit and 3 is float; output is interleaved 16-bit stereo.
        handle = OpenResample(inSampleRate,inChannelCount,inFormat == 3 ? 4 : 2,
                outSampleRate,1,2,2);
    }

    public final int resample(int inOffset, int inSize, int outSize, byte[] tmp, byte[] data){
        if(handle != 0) {
            // tmp is passed as the native input buffer with inOffset and inSize, and data receives
            // the output.
            return Resample(handle,tmp,inOffset,inSize,data,outSize);
        }
        return 0x0;
    }

    public final int drain(byte[] buffer, int size){
        if (handle != 0) {
            return Drain(handle,buffer,size);
        }
        return 0x0;
    }

    public final int getOutBufferSize(){
        return GetOutBufferSize(handle);
    }

    public final void close(){
        if(handle != 0) {
            Close(handle);
            handle = 0;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // finally makes super.finalize run even if close throws.
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    private native int GetOutBufferSize(long context);
    private native int Resample(long context, byte[] tmp, int inOffset, int inSize, byte[] data, int outOffset);
    private native void Close(long context);
    private native long OpenResample(int inSampleRate, int inChannelCount, int inputByte,
                                     int outSampleRate, int outInterleaved, int outChannelCount, int outByte);
    private native int Drain(long context, byte[] data, int output);

    public long handle;
}
