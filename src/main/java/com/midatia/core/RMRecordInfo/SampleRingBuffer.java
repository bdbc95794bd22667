package com.midatia.core.RMRecordInfo;

import java.io.File;

/**
 * The no-arg constructor builds a 4096-float ring. Only that form suits push and available, which
 * cast samples to float[] and full to Boolean. The other constructor reuses the fields for record
 * data. (A library's resource-id form merged in here is cut: README "Cut from merged classes".)
 */
public final class SampleRingBuffer {
    private static final int BUFFER_SIZE = 4096;

    public final Object samples;
    public int writeIndex;
    public int readIndex;
    public Object full;

    public static SampleRingBuffer create(int initialDurationFrames, RMRecordCacheInfo state, File target) {
        if (target != null) {
            target.length();
        }
        return new SampleRingBuffer(initialDurationFrames, 5, state, target);
    }

    public SampleRingBuffer(int writeIndex, int readIndex, RMRecordCacheInfo samples, File full) {
        this.writeIndex = writeIndex;
        this.readIndex = readIndex;
        this.samples = samples;
        this.full = full;
    }

    // once the buffer has wrapped, the oldest sample is dropped on every write
    public void push(float sample) {
        synchronized (this) {
            ((float[]) samples)[writeIndex] = sample;
            writeIndex++;
            if (writeIndex >= BUFFER_SIZE) {
                writeIndex = 0;
                full = Boolean.TRUE;
            }
            if ((Boolean) full) {
                readIndex++;
                if (readIndex >= BUFFER_SIZE) {
                    readIndex = 0;
                }
            }
        }
    }

    public int available() {
        synchronized (this) {
            // Example: write 10 and read 4000 give 4096 - 4000 + 10 = 106. After the first wrap,
            // readIndex stays one ahead of writeIndex, so at most 4095 are reported.
            if (writeIndex < readIndex) {
                return BUFFER_SIZE - readIndex + writeIndex;
            }
            return writeIndex - readIndex;
        }
    }

    public SampleRingBuffer() {
        samples = new float[BUFFER_SIZE];
        writeIndex = 0;
        readIndex = 0;
        full = Boolean.FALSE;
    }
}
