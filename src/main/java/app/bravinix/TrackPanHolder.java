/*
 * Holds a single track pan reference, with no behavior.
 */
package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPan;

public final class TrackPanHolder {
    public TrackPan trackPan;
}
