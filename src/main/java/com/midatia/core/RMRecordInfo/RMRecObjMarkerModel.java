/*
 * One marker record read from and written to JSON by Gson.
 */
package com.midatia.core.RMRecordInfo;

public class RMRecObjMarkerModel {

    /**
     * Gson writes the key trackIndex and also accepts sTrkIdx when reading. positionFrame/lPos and
     * markerTag/uIndex work the same way.
     */
    @com.google.gson.annotations.SerializedName(alternate = "sTrkIdx", value = "trackIndex")
    public int sTrkIdx ;

    @com.google.gson.annotations.SerializedName(alternate = "lPos", value = "positionFrame")
    public long lPos ;

    @com.google.gson.annotations.SerializedName(alternate = "uIndex", value = "markerTag")
    public int uIndex ;

    public RMRecObjMarkerModel(int trackIndex, long position, int markerTag) {
        this.sTrkIdx = trackIndex;
        this.lPos = position;
        this.uIndex = markerTag;
    }

    /**
     * Gives Gson a constructor to call before it fills the fields from JSON.
     */
    public RMRecObjMarkerModel() {
    }
}
