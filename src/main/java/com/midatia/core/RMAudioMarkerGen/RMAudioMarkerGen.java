/*
 * Shifts marker positions back by a fixed offset, then passes them to the native GenAudioMarker
 * together with the audio file path.
 */
package com.midatia.core.RMAudioMarkerGen;

import android.util.Log;

import java.util.ArrayList;

public abstract class RMAudioMarkerGen {
    public static native boolean GenAudioMarker(String AudioFile, RMMarkTrackPos[] pMarkerList);
    public static void generateMarkersWithOffset(String AudioFile, RMMarkTrackPos[] pMarkerList, long offset) {
        // A null array returns at once, so the native generator is not called at all.
        if (pMarkerList == null) {
            return;
        }
        ArrayList<RMMarkTrackPos> newList = new ArrayList<>();
        for (int i = 0; i < pMarkerList.length; i++) {
            newList.add(pMarkerList[i]);
        }
        for (int i = 0; i < newList.size(); i++) {
            RMMarkTrackPos rmMarkTrackPos = newList.get(i);
            Log.d("", rmMarkTrackPos.toString());
        }
        for (int i = 0; i < newList.size(); i++) {
            RMMarkTrackPos p = newList.get(i);
            // The array's own objects are changed, so the caller's markers keep the shifted value.
            // For example, lPos 88200 with offset 44100 becomes 44100.
            p.lPos -= offset;
        }
        // An empty input array reaches the native call as null rather than a zero-length array.
        RMMarkTrackPos[] markerList = newList.isEmpty() ? null : new RMMarkTrackPos[newList.size()];
        for (int i2 = 0; i2 < newList.size(); i2++) {
            markerList[i2] = newList.get(i2);
        }
        GenAudioMarker(AudioFile, markerList);
    }
}
