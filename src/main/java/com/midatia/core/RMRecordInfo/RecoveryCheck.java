package com.midatia.core.RMRecordInfo;

import java.io.File;

/**
 * The outcome of checking a record cache before recovery: status 1 or 2 lets recovery go on
 * (kind tells the audio format's check), any other status is the failure code; the cache and its
 * audio file come along as far as they were found.
 */
public final class RecoveryCheck {
    public final int status;
    public final int kind;
    public final RMRecordCacheInfo cacheInfo;
    public final File file;

    public RecoveryCheck(int status, int kind, RMRecordCacheInfo cacheInfo, File file) {
        this.status = status;
        this.kind = kind;
        this.cacheInfo = cacheInfo;
        this.file = file;
    }

    public static RecoveryCheck failed(int status, RMRecordCacheInfo cacheInfo, File file) {
        return new RecoveryCheck(status, -1, cacheInfo, file);
    }
}
