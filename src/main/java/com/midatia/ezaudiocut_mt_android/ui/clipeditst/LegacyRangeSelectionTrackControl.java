/*
 * A track control that, on selection, switches to range selection mode and replaces its delegate
 * with a NoiseSelectionListener wrapping the given callback. Seeks clamp the head cursor to the
 * project span, and reset scrolls back to the origin.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.importaudio.RoutedCallback;

import android.content.Context;
import android.util.AttributeSet;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import app.melmeno.BraviNixCallback;
import app.melmeno.NoiseSelectionListener;

public class LegacyRangeSelectionTrackControl extends STTrackControl implements BraviNixCallback {
    public LegacyRangeSelectionTrackControl(Context context) {
        super(context);
    }

    public LegacyRangeSelectionTrackControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LegacyRangeSelectionTrackControl(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void onReset() {
        getPageRange();
        updateScrollRange();
        // After the page range and scroll range are refreshed, the waveform is scrolled
        // programmatically back to 0,0.
        this.trackWavView.setContentOffset(0.0d, 0.0d, ScrollSource.PROGRAMMATIC);
    }

    @Override
    public final void onSeek(long position) {
        RMPrj currentProject = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (currentProject != null) {
            // Clamps into [start, end]: with start 0 and end 5000, a seek to 7000 sets 5000 and a
            // seek to -20 sets 0.
            long max = Math.max(currentProject.getStartPosition(), Math.min(position, currentProject.getEndPosition()));
            currentProject.setHeadCursor(max);
            refreshView();
        }
    }

    @Override
    public final void onSelected(RoutedCallback callback) {
        setRangeSelectionMode(true);
        // Range selection mode is turned on before the delegate is replaced.
        setDelegate(new NoiseSelectionListener(callback, 0));
    }
}
