/*
 * Immutable outcome holding a result code, an optional payload and an extra int; the constructors
 * differ in payload type and in how extra is stored.
 */
package com.midatia.core.RMRecordInfo;

public final class RecordResult {
    public final Object payload;
    public final int code;
    public final int extra;

    public RecordResult(int code, SampleRingBuffer payload, int extra) {
        this.code = code;
        this.payload = payload;
        this.extra = extra;
    }

    public RecordResult(int code, int extra) {
        payload = null;
        this.code = code;
        // only the low three bits count; zero stands for eight
        int mask = extra & 7;
        // Example: extra 13 gives 13 & 7 = 5, and extra 16 gives 0, which becomes 8, so extra
        // always ends in 1..8.
        if (0 == mask) mask = 8;
        this.extra = mask;
    }

    public RecordResult(byte[] payload, int code, int extra) {
        this.payload = payload;
        this.code = code;
        this.extra = extra;
    }

    public RecordResult() {
        payload = new RecordResult[256];
        code = 0;
        extra = 0;
    }
}
