/*
 * Scroll listener for an STTrackControl. It turns a scroll offset into the page's first sample and
 * redraws the timeline, waveform and map. It also derives a figure of sample rate per dip of the
 * map view's width.
 */
package app.melmeno;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import util.DimenUtil;

public final class TrackControlListener implements ScrollListener {

    public final STTrackControl track;

    public TrackControlListener(STTrackControl track) {
        this.track = track;
    }

    @Override
    public void onScroll(double offsetRatio, double totalRatio, ScrollSource src) {
        // Ignore the scroll while the map view is in state 2 or 3.
        int type = track.mapView.dragMode;
        if (type == 2 || type == 3) return;

        // Example: samplesPerDip 441 and offsetRatio 200 give a page begin of 88200. totalRatio
        // and src are not used.
        long familyOffset = Math.round(track.samplesPerDip * offsetRatio);
        track.setPageBegin(familyOffset);
        track.timeLineView.invalidate();
        track.trackWavView.invalidate();
        track.mapView.onProjectChanged();
    }

    public float samplesPerPixel() {
        int widthDips = DimenUtil.pxToDip(track.mapView.getWidth(), track.mapView.getContext());
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (widthDips > 0 && prj != null) {
            return prj.getSampleRate() / widthDips;
        }
        // 44100 is returned when the map has no width yet or no project is loaded.
        return 44100f;
    }
}
