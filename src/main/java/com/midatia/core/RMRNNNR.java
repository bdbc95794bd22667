package com.midatia.core;

/**
 * Native noise suppressor for one channel of 16-bit PCM, with no noise profile needed; handle 0
 * means none. Process works on byte ranges and returns the bytes written to output.
 */
public class RMRNNNR {
    public long handle;

    public native long Create();
    public native int Process(long handle, byte[] input, int inputOffset, int inputBytes, byte[] output, int outputOffset, int outputCapacity);
    public native void Delete(long handle);

    public RMRNNNR() {
        handle = Create();
    }
}
