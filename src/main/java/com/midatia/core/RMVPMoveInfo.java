/*
 * Records track, object and point indexes together with source and new position and volume.
 */
package com.midatia.core;

public class RMVPMoveInfo {
    public short sTrkIndex;
    public short sObjIndex;
    public short sVPIndex;
    public short sSrcVolume;
    public long lSrcPos;
    public long lPos;
    public short sVolume;

    /**
     * Private and final, so only the constructor sets it; nothing in this class reads it.
     */
    private final long handle;

    public RMVPMoveInfo(short sTrkIndex, short sObjIndex, short sVPIndex, short sSrcVolume, long lSrcPos, long lPos, short sVolume, long handle) {
        this.sTrkIndex = sTrkIndex;
        this.sObjIndex = sObjIndex;
        this.sVPIndex = sVPIndex;
        this.sSrcVolume = sSrcVolume;
        this.lSrcPos = lSrcPos;
        this.lPos = lPos;
        this.sVolume = sVolume;
        this.handle = handle;
    }
}
