/*
 * Holds one marker's index, name and position for marker generation.
 */
package com.midatia.core.RMAudioMarkerGen;

public class RMMarkTrackPos {
    public int uIndex = 0;

    public String strName = null;

    public long lPos = 0;

    public RMMarkTrackPos(int idx, String name, long pos) {
        uIndex = idx;
        strName = name;
        lPos = pos;
    }

    @Override
    public String toString() {
        // Converts lPos to seconds at 44100 per second, so lPos 88200 prints as 2.0.
        return "TrackPos Time" +(lPos / 44100.0f)+"秒'"+ "RMMarkTrackPos{" +
                "uIndex=" + uIndex +
                ", strName='" + strName + '\'' +
                ", lPos=" + lPos +
                '}';
    }
}
