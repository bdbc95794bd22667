package com.midatia.core.RMRecordInfo;

/**
 * Each field carries two names in its annotation: a descriptive value, with the field's own name
 * as alternate.
 */
public class RMRecObjMarkerModel {

    @s7.b_2(alternate = "sTrkIdx", value = "trackIndex")
    public int sTrkIdx ;

    @s7.b_2(alternate = "lPos", value = "positionFrame")
    public long lPos ;

    @s7.b_2(alternate = "uIndex", value = "markerTag")
    public int uIndex ;

    public RMRecObjMarkerModel(int trackIndex, long position, int markerTag) {
        this.sTrkIdx = trackIndex;
        this.lPos = position;
        this.uIndex = markerTag;
    }

    /**
     * Leaves every field at zero.
     */
    public RMRecObjMarkerModel() {
    }
}
