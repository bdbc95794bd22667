/*
 * Pairs a track index with an object index in two public int fields.
 */
package com.midatia.core;

public class RMAudioIndexInfo {
    public int nTrkIdx;
    public int nObjIdx;
    public RMAudioIndexInfo(int nTrkIdx, int nObjIdx) {
        this.nTrkIdx = nTrkIdx;
        this.nObjIdx = nObjIdx;
    }
}
