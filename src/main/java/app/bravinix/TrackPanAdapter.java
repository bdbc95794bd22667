/*
 * Feeds a list with one row per track plus one trailing row holding the add-track and delete-track
 * buttons. getCount adds that row, and getItemViewType marks the last position as type 1. getView
 * reuses recycled views by checking the tag type, fixes each row's height in dp, and fills track
 * rows through bindItem. The five click listeners are shared by all rows; bindItem tags each
 * button with its row position.
 */
package app.bravinix;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.audioprocess.AppHelper;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public final class TrackPanAdapter extends BaseAdapter {
    public final MTTrackPanControl panControl;
    public ArrayList tracks;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    public int selectedIndex = -1;
    public int itemHeightDp = 106;
    public boolean selectionEnabled = false;
    /**
     * Holds boxed row positions; addSelected keeps it free of duplicates.
     */
    public final ArrayList selectedTracks = new ArrayList();

    /**
     * A single listener instance per action serves every row, told apart by the ids 0 to 4.
     */
    public final TrackPanClickListener muteListener = new TrackPanClickListener(this, 0);
    public final TrackPanClickListener soloListener = new TrackPanClickListener(this, 1);
    public final TrackPanClickListener recordListener = new TrackPanClickListener(this, 2);
    public final TrackPanClickListener addTrackListener = new TrackPanClickListener(this, 3);
    public final TrackPanClickListener deleteTrackListener = new TrackPanClickListener(this, 4);

    public TrackPanAdapter(MTTrackPanControl panControl) {
        this.panControl = panControl;
    }

    public final void bindItem(TrackPanHolder holder, int position) {
        // Only called for track rows, so position is below tracks.size() and tracks is non-null.
        TrackState track = (TrackState) tracks.get(position);

        holder.trackPan.muteButton.setSelected(track.muted);
        holder.trackPan.muteButton.setOnClickListener(this.muteListener);
        holder.trackPan.soloButton.setSelected(track.soloed);
        holder.trackPan.soloButton.setOnClickListener(this.soloListener);
        holder.trackPan.recordButton.setSelected(track.recordArmed);
        holder.trackPan.recordButton.setOnClickListener(this.recordListener);

        // The track's pan value is passed through dbToVolume before it reaches the volume bar.
        float armStrength = AppHelper.dbToVolume(track.pan);
        holder.trackPan.volumeBar.setProgress(armStrength);
        // Labels are 1-based: position 0 shows "Track 1".
        holder.trackPan.titleLabel.setText(String.format("Track %d", position + 1));

        // Each button carries its row position as a tag, which is how the shared listeners know
        // the row.
        holder.trackPan.setTag(position);
        holder.trackPan.recordButton.setTag(position);
        holder.trackPan.soloButton.setTag(position);
        holder.trackPan.muteButton.setTag(position);
        int color = this.selectedIndex == position ? this.panControl.highlightColor : this.panControl.normalColor;
        holder.trackPan.setBackgroundColor(color);
    }

    @Override
    public final int getCount() {
        if (tracks != null) {
            // The extra row is the button row, so a null list still shows that row alone.
            return tracks.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int count = getCount();
        // With 3 tracks the count is 4, so position 3 is type 1 and positions 0 to 2 are type 0.
        return (count - 1 == position) ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    public final void addSelected(int position, int size) {
        // Positions outside 0 to size - 1 are ignored; size comes from the caller, not from
        // tracks.
        if (position >= 0 && position < size) {
            Integer index = (int) position;
            if (!this.selectedTracks.contains(index)) {
                this.selectedTracks.add(index);
            }
        }
    }

    @Override
    public final View getView(int position, View currentView, ViewGroup parent) {
        TrackPanHolder holder;
        View view;
        boolean needsInflate;

        int size = this.tracks != null ? this.tracks.size() : 0;
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // last row holds the add/delete track buttons
            if (currentView != null && (currentView.getTag() instanceof BraviNixButtonPair)) {
                return currentView;
            }
            LayoutInflater inflater = LayoutInflater.from(this.panControl.getContext());
            currentView = inflater.inflate(R.layout.item_pan_new_cell, parent, false);
            BraviNixButtonPair pair = new BraviNixButtonPair();
            currentView.setTag(pair);
            pair.leftButton = currentView.findViewById(R.id.newTrackID);
            pair.rightButton = currentView.findViewById(R.id.deleteTrackID);
            pair.leftButton.setOnClickListener(this.addTrackListener);
            pair.rightButton.setOnClickListener(this.deleteTrackListener);
            return currentView;
        }
        // A recycled track row keeps its holder and skips inflation; any other view is replaced by
        // a fresh inflate.
        if (currentView != null && (currentView.getTag() instanceof TrackPanHolder)) {
            needsInflate = false;
            holder = (TrackPanHolder) currentView.getTag();
            view = currentView;
        } else {
            needsInflate = true;
            holder = null;
            view = currentView;
        }
        if (needsInflate) {
            LayoutInflater inflater2 = LayoutInflater.from(this.panControl.getContext());
            currentView = inflater2.inflate(R.layout.item_pan_cell, parent, false);
            holder = new TrackPanHolder();
            holder.trackPan = currentView.findViewById(R.id.trackPansID);
            currentView.setTag(holder);
            view = currentView;
        }
        int dp = this.itemHeightDp;
        // 106 dp at a density of 2.0 gives 212 px.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, parent.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params are replaced only when they are the wrong type or the height differs, so
        // unchanged rows do not request a new layout.
        if (!(params instanceof AbsListView.LayoutParams) || params.height != heightPx) {
            AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPx);
            view.setLayoutParams(newParams);
        }
        bindItem(holder, position);
        return view;
    }
}
