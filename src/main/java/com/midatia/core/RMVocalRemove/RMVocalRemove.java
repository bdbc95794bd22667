/*
 * Wraps a native handle opened for a channel count at a fixed 44100 Hz; process forwards buffers
 * from offset 0 only while the handle is non-zero.
 */
package com.midatia.core.RMVocalRemove;

public class RMVocalRemove {
    public RMVocalRemove(int channel)
    {
        handle = Open(channel, 44100);
    }
    public final void process(byte[] data,int length){
        if (handle != 0) {
            Process(handle,data,0, length);
        }
    }

    public final long handle;
    private native long Open(int channel, int sampleRate);
    private native int Process(long handle, byte[] input, int offset, int length);
}
