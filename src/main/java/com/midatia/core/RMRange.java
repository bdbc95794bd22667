/*
 * Holds a selection's begin and end positions exactly as given.
 */
package com.midatia.core;

public class RMRange {
    public long selBegin;
    public long selEnd;

    public RMRange(long selBegin, long selEnd) {
        this.selBegin = selBegin;
        this.selEnd = selEnd;
    }
}
