package trackfx;

import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;

import w1.t0_2;

/**
 * One track's effect cell in the multitrack filter list (MixedAdapter viewType 4).
 */
public final class TrackFxHolder extends t0_2 {
    public MTTrackFxCell cell;

    public TrackFxHolder(MTTrackFxCell itemView) {
        super(itemView);
    }
}
