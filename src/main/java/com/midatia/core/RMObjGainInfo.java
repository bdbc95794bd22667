/*
 * Bundles a maximum and minimum volume as shorts with a float offset and a handle, all set by the
 * constructor.
 */
package com.midatia.core;

public class RMObjGainInfo {
    public short sMaxVol;
    public short sMinVol;
    public float offset;
    public long handle;

    public RMObjGainInfo(short sMaxVol, short sMinVol, float offset, long handle) {
        this.sMaxVol = sMaxVol;
        this.sMinVol = sMinVol;
        this.offset = offset;
        this.handle = handle;
    }
}
