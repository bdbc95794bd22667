/*
 * Holds one marker placed on an audio block of a track, together with its display x position, as
 * public fields.
 */
package com.midatia.core;

public class RMAudioClipMarkerInfo {
    public RMAudioClipMarkerInfo()
    {

    }
    public int markerIndex=0;
    public int nTrack=0;        //轨道
    public int nObjIndex=0;     //音频块
    public int uIndex=0;        //自定义信息
    public String strName=null; //标注名称
    public float showDipX=0;

    public RMAudioClipMarkerInfo(int markerIndex, int nTrack, int nObjIndex, int uIndex, String strName, float showDipX) {
        this.init(markerIndex,nTrack,nObjIndex,uIndex,strName,showDipX);
    }

    /**
     * Shared by the six-argument constructor, so an existing instance can be refilled in place
     * instead of allocating a new one.
     */
    public void init(int markerIndex, int nTrack, int nObjIndex, int uIndex, String strName, float showDipX)
    {
        this.markerIndex=markerIndex;
        this.nTrack=nTrack;
        this.nObjIndex=nObjIndex;
        this.uIndex=uIndex;
        this.strName=strName;
        this.showDipX=showDipX;
    }

    /**
     * Clears only strName; the indexes and showDipX keep their old values until init overwrites
     * them.
     */
    public void reset() {
        strName=null;
    }
}
