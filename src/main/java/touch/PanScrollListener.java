package touch;

import android.widget.AbsListView;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;

/**
 * Scroll state of the track pan list: once the list itself starts scrolling, a volume drag that
 * began on a row is dropped, so a fling never moves a track's volume.
 */
public final class PanScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final MTTrackPanControl panControl;

    public PanScrollListener(int kind, MTTrackPanControl panControl) {
        this.kind = kind;
        this.panControl = panControl;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && !panControl.dragging) {
            panControl.dragState = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
