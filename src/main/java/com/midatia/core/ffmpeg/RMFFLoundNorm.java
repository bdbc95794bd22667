/*
 * Wraps a native loudness normaliser set up with target loudness, true peak and loudness range.
 * Callers push 16-bit PCM and pull processed bytes, both from offset 0. close frees it once and
 * zeroes the handle, after which pushes do nothing and pulls return 0.
 */
package com.midatia.core.ffmpeg;

public class RMFFLoundNorm {
    public RMFFLoundNorm(double targetLoudness, double truePeak, double loudnessRange){
        handle = OpenLoundNorm(targetLoudness,truePeak,loudnessRange);
    }

    public final int pullData(byte[] data, int size){
        if(handle != 0) {
            return PullData(handle,data,0,size);
        }
        return 0x0;
    }

    public final void pushPCM16Buffer(byte[] data,int size){
        if(handle != 0) {
            PushPCM16Buffer(handle,data,0,size);
        }
    }

    public final void close(){
        if(handle != 0) {
            Close(handle);
            handle = 0;
        }
    }

    public long handle = 0;

    private native long OpenLoundNorm(double targetLoudness, double truePeak, double loudnessRange);
    private native int PushPCM16Buffer(long handle,byte[] data,int offset,int size);
    private native int PullData(long handle,byte[] data,int offset,int size);
    private native void Close(long handle);
}
