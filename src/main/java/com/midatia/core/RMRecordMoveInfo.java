/*
 * Mutable holder for one recorded segment: start, length, move offset, split flag, mark name, file
 * path and native handle.
 */
package com.midatia.core;

public class RMRecordMoveInfo {
    public long recStartPos;
    public long recLen;
    public long moveOffset;
    public boolean bSplit;
    public String recMarkName;
    public String recFilePath;
    public long addLTrim;
    public long handle;

    public RMRecordMoveInfo(long recStartPos, long recLen, long moveOffset, boolean bSplit, String recMarkName, String recFilePath, long handle) {
        this.recStartPos = recStartPos;
        this.recLen = recLen;
        this.moveOffset = moveOffset;
        this.bSplit = bSplit;
        this.recMarkName = recMarkName;
        this.recFilePath = recFilePath;
        this.handle = handle;
        // addLTrim is not a constructor argument, so it always starts at zero.
        addLTrim = 0;
    }
}
