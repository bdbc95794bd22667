/*
 * Native WAV writer: open returns a handle, which write and close then take as an argument.
 */
package com.midatia.core;

public class RMWavFileWriter {
    public long handle;
    public native long open(String wavpath, int channels, int samplerate, boolean is32);
    public native int write(long handle, byte[] buffer, int offset, int len);
    public native void close(long handle);
}
