package app.bravinix;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import util.DimenUtil;

/**
 * Keeps the tracks' vertical offset in step when the pan list is scrolled by hand. The offset is
 * set as a programmatic scroll, which the wave view's handler does not send back to the list.
 */
public final class PanScrollChangeListener implements View.OnScrollChangeListener {
    public final MTTrackPanControl panControl;

    public PanScrollChangeListener(MTTrackPanControl panControl) {
        this.panControl = panControl;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        TrackScrollHandler handler = panControl.trackHandler;
        if (handler == null || panControl.dragging) {
            return;
        }
        MTTrackControl control = handler.trackControl;
        double offsetY = panControl.getScrollYY() / (double) DimenUtil.getDensity(control.getContext());
        control.wavView.setContentOffset(control.wavView.getContentOffsetXDip(), offsetY, ScrollSource.PROGRAMMATIC);
        control.wavView.invalidate();
    }
}
