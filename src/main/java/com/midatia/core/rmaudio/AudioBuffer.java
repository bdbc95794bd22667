package com.midatia.core.rmaudio;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A byte ring of microphone PCM waiting to be mixed into the output: writers append at writePos,
 * the reader takes from readPos, size counts the bytes held; all under lock.
 */
public final class AudioBuffer {
    public final int capacity = 65536;
    public final Object data = new byte[capacity];
    public final Object lock = new ReentrantLock();
    public int readPos;
    public int writePos;
    public int size;
}
