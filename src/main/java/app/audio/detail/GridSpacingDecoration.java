/*
 * Sets the item offsets for several grid lists, choosing the host type by the kind code: 0 is the
 * audio list fragment, 1 the share provider activity, 2 the import activity, and any other code a
 * track filter settings view. In the grid cases each cell gets spacing on its left and bottom,
 * plus right spacing in the last column and top spacing in the first row. This gives single-width
 * gaps between cells and padding on every outer edge.
 */
package app.audio.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;

import animation.AnimatorState;


import holders.TrackFilterHolder;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    public final int kind;
    /**
     * The host is cast according to the kind code on every call, so a host of the wrong type
     * throws ClassCastException during layout.
     */
    public final Object host;
    public final int spacing;

    public GridSpacingDecoration(Object host, int spacing, int kind) {
        super();
        this.kind = kind;
        this.host = host;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (kind) {
            case 2: {
                AudioImportActivity activity = (AudioImportActivity)host;
                // With a single column no grid spacing is applied; each row gets only a 1-pixel
                // bottom offset, which acts as a thin divider.
                if (activity.spanCount == 1) {
                    rect.bottom = 1;
                } else {
                    rect.left = spacing;
                    rect.bottom = spacing;
                    // Example: with spanCount 3, adapter position 5 gives 5 % 3 = 2, which equals
                    // 2, so the cell is in the last column and gets right spacing; position 4
                    // gives 1 and does not. A removed view reports NO_POSITION (-1), and -1 % 3 =
                    // -1 never matches.
                    if (recyclerView.getChildAdapterPosition(view) % activity.spanCount == activity.spanCount - 1)
                        rect.right = spacing;
                    // Layout positions below the span count lie in the first row, so only those
                    // cells get top spacing.
                    if (recyclerView.getChildLayoutPosition(view) < activity.spanCount)
                        rect.top = spacing;
                }
                break;
            }
            // The track strip is a single row, so every item gets top, left and bottom spacing.
            // Right spacing is added only to the item at position trackCnt - 1, and never when the
            // view has no delegate.
            default: {
                rect.left = spacing;
                rect.bottom = spacing;
                rect.top = spacing;
                TrackFilterHolder holder = ((MTTrackFilterSettingView)host).delegate;
                if (holder != null) {
                    int trackCnt = ((MTTrackControl)((AnimatorState) holder).target).getTrackCnt();
                    int pos = recyclerView.getChildAdapterPosition(view);
                    if (pos == trackCnt - 1)
                        rect.right = spacing;
                }
                break;
            }
            case 0: {
                // This local copy shadows the field but holds the same value.
                int spacing = this.spacing;
                rect.left = spacing;
                rect.bottom = spacing;
                int position = recyclerView.getChildAdapterPosition(view);
                int columnIndex = position % ((AudioListFragment) host).columnCount;
                if (columnIndex == ((AudioListFragment) host).columnCount - 1) {
                    rect.right = spacing;
                }
                if (recyclerView.getChildLayoutPosition(view) < ((AudioListFragment) host).columnCount) {
                    rect.top = spacing;
                }
                break;
            }
            case 1: {
                AudioShareProviderActivity activity = (AudioShareProviderActivity)host;
                if (activity.spanCount == 1) {
                    rect.bottom = 1;
                } else {
                    rect.left = spacing;
                    rect.bottom = spacing;
                    if (recyclerView.getChildAdapterPosition(view) % activity.spanCount == activity.spanCount - 1)
                        rect.right = spacing;
                    if (recyclerView.getChildLayoutPosition(view) < activity.spanCount)
                        rect.top = spacing;
                }
                break;
            }
        }
    }
}
