/*
 * Start, write-range and close contract; Mp3Encoder implements it.
 */
package app.recorder;

public interface FrameEncoder { boolean start(); void write(int offset, byte[] data, int length); void close(); }
