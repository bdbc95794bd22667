package com.midatia.core.RMRecordInfo;

import java.io.File;

/**
 * Kind 0 carries record continuation data for RecordWorker. (Kinds 1 and 2, Material's sheet
 * state updater merged in here, are cut: README "Cut from merged classes".)
 */
public final class SheetStateUpdater {
    public final int kind;

    public int pendingState;
    public final Object updater;
    public final Object behavior;
    public boolean scheduled;

    /**
     * Kind 0: updater is the previous segment's buffer, behavior the segment file, and scheduled
     * marks a continued recording.
     */
    public SheetStateUpdater(int pendingState, SampleRingBuffer updater, File behavior, boolean scheduled) {
        kind = 0;
        this.pendingState = pendingState;
        this.updater = updater;
        this.behavior = behavior;
        this.scheduled = scheduled;
    }

    /**
     * Builds a kind 0 entry with no segment file, not marked as continued.
     */
    public static SheetStateUpdater create(int line, SampleRingBuffer recordCacheInfo) {
        return new SheetStateUpdater(line, recordCacheInfo, null, false);
    }
}
