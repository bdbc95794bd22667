/*
 * Mutable record of a position plus three shorts: volume, additional volume and index.
 */
package com.midatia.core;

public class RMVPModelInfo {
    public long lPos;
    public short sVolume;
    public short sAdditionalVol;
    public short nVPIndex;

    public RMVPModelInfo(long lPos, short sVolume, short sAdditionalVol, short nVPIndex) {
        this.lPos = lPos;
        this.sVolume = sVolume;
        this.sAdditionalVol = sAdditionalVol;
        this.nVPIndex = nVPIndex;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order.
        return "RMVPModelInfo{" +
                "lPos=" + lPos +
                ", sVolume=" + sVolume +
                ", sAdditionalVol=" + sAdditionalVol +
                ", nVPIndex=" + nVPIndex +
                '}';
    }
}
