/*
 * Pairs a position with a start flag; both fields stay mutable.
 */
package com.midatia.core;

public class RMSnapInfo {
    public boolean bStart;
    public long lPos;

    public RMSnapInfo(boolean bStart, long lPos) {
        this.bStart = bStart;
        this.lPos = lPos;
    }
}
