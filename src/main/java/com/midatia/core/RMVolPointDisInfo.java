/*
 * Mutable display state for one volume point: visibility, pixel position, head-axis progress and
 * index. reset overwrites all four fields in place, so an existing instance can be refilled
 * without allocating a new one. toString prints every field.
 */
package com.midatia.core;

public class RMVolPointDisInfo {
    public boolean visiable;/// true:表示可见，否则不可见
    public float fVPPixPos;
    public float fHProgress;///头部轴位置
    public int nVPIndex;/// 音量点索引

    public RMVolPointDisInfo(boolean visiable, float fVPPixPos, float fHProgress, int nVPIndex) {
        this.visiable = visiable;
        this.fVPPixPos = fVPPixPos;
        this.fHProgress = fHProgress;
        this.nVPIndex = nVPIndex;
    }

    /**
     * Performs exactly the same assignments as the constructor.
     */
    public void reset(boolean visiable, float fVPPixPos, float fHProgress, int nVPIndex) {
        this.visiable = visiable;
        this.fVPPixPos = fVPPixPos;
        this.fHProgress = fHProgress;
        this.nVPIndex = nVPIndex;
    }

    @Override
    public String toString() {
        return "RMVolPointDisInfo{" +
                "visiable=" + visiable +
                ", fVPPixPos=" + fVPPixPos +
                ", fHProgress=" + fHProgress +
                ", nVPIndex=" + nVPIndex +
                '}';
    }
}
