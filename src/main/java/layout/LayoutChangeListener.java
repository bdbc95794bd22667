package layout;

import android.content.Context;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import util.DimenUtil;

/**
 * Width watcher of a list grid. When the list's width changes, the column count and the gutter
 * decoration are worked out again and a re-layout is posted. Kind 2: the audio list; any other
 * kind: the clip list.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object owner;

    public LayoutChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        // An unmeasured view reports 0; nothing changes until it has a width.
        if (width <= 0) {
            return;
        }
        switch (kind) {
            case 2: {
                AudioListFragment fragment = (AudioListFragment) owner;
                if (width == fragment.lastWidth || fragment.gridLayoutManager == null) {
                    return;
                }
                fragment.lastWidth = width;
                Context ctx = fragment.getContext();
                // Same rule as the first layout: one column per 320 dp, at least 2.
                fragment.columnCount = ctx == null ? Math.max(2, fragment.columnCount)
                        : Math.max(2, width / Math.max(1, DimenUtil.dpToPx(320, ctx)));
                fragment.itemWidth = fragment.calcColumnWidth(width, fragment.columnCount);
                fragment.gridLayoutManager.setSpanCount(fragment.columnCount);
                fragment.recyclerView.removeItemDecoration(fragment.itemDecoration);
                fragment.itemDecoration = new app.audio.detail.GridSpacingDecoration(fragment, fragment.itemWidth, 0);
                fragment.recyclerView.addItemDecoration(fragment.itemDecoration);
                fragment.recyclerView.removeCallbacks(fragment.pendingRunnable);
                fragment.recyclerView.post(fragment.pendingRunnable);
                return;
            }
            default: {
                ClipListFragment fragment = (ClipListFragment) owner;
                if (width == fragment.lastWidthPx || fragment.gridLayoutManager == null) {
                    return;
                }
                fragment.lastWidthPx = width;
                fragment.spanCount = fragment.calculateSpanCount(width);
                fragment.gridLayoutManager.setSpanCount(fragment.spanCount);
                // The gutters depend on the span count, so the decoration is made anew.
                fragment.recyclerView.removeItemDecoration(fragment.gridSpacingDecoration);
                fragment.gridSpacingDecoration = new app.cliplist.view.GridSpacingDecoration(fragment, fragment.itemSpacingPx);
                fragment.recyclerView.addItemDecoration(fragment.gridSpacingDecoration);
                fragment.recyclerView.removeCallbacks(fragment.layoutRefreshTask);
                fragment.recyclerView.post(fragment.layoutRefreshTask);
            }
        }
    }
}
