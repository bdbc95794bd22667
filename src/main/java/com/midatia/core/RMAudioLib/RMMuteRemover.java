/*
 * Declares native calls around a long handle: open returns a long, and the other six native
 * methods each take one as their first argument.
 */
package com.midatia.core.RMAudioLib;

public class RMMuteRemover {
    /**
     * The field is public and is not set by any code in this class.
     */
    public long handle; // native 指针

    public static native long open(long oldAacEnc, long oldPCMEnc, int samplerate);
    public static native boolean appendPCM16(long handle, byte[] data, int len);
    public static native void close(long handle);
    public static native boolean endAppendPCM(long handle);
    public static native boolean hasError(long handle);
    public static native int getProcSample(long handle);
    public static native int readProcData(long handle, byte[] buffer, int len);

}
