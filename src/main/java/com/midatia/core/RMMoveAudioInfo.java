/*
 * Bundles eight public values, set only by the one constructor in parameter order with no checks:
 * two offset bounds, two position bounds, a start and end track index, an offset and a handle.
 */
package com.midatia.core;

public class RMMoveAudioInfo {
    public long minOffset;
    public long maxOffset;
    public long moveAudiosMinPos;
    public long moveAudiosMaxPos;
    public int panStartTrkIndex;
    public int panEndTrkIndex;
    public long lOffSet;
    public long handle;

    public RMMoveAudioInfo(long minOffset, long maxOffset, long moveAudiosMinPos, long moveAudiosMaxPos, int panStartTrkIndex, int panEndTrkIndex, long lOffSet, long handle) {
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.moveAudiosMinPos = moveAudiosMinPos;
        this.moveAudiosMaxPos = moveAudiosMaxPos;
        this.panStartTrkIndex = panStartTrkIndex;
        this.panEndTrkIndex = panEndTrkIndex;
        this.lOffSet = lOffSet;
        this.handle = handle;
    }
}
