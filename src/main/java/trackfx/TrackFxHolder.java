package trackfx;

import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One track's effect cell in the multitrack filter list (MixedAdapter viewType 4).
 */
public final class TrackFxHolder extends RecyclerView.ViewHolder {
    public MTTrackFxCell cell;

    public TrackFxHolder(MTTrackFxCell itemView) {
        super(itemView);
    }
}
