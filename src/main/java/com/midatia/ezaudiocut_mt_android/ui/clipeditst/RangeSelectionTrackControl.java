/*
 * Adapts STTrackControl for picking a noise range: it hides the overview map, adds a 40 dp time
 * ruler at the bottom, and sends both track and ruler events to one ActionClickAction. onSeek
 * clamps and moves the project's head cursor, and refreshView also redraws the ruler. onSelected
 * turns on range selection mode and installs a NoiseSelectionListener around the given callback.
 * destroy detaches the ruler listener and the delegate before the superclass teardown.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.importaudio.RoutedCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import action.ActionClickAction;

import util.DimenUtil;

import app.melmeno.BraviNixCallback;
import app.melmeno.SelectionListener;
import app.melmeno.NoiseSelectionListener;

public class RangeSelectionTrackControl extends STTrackControl implements BraviNixCallback {
    public TimeLineView timeLine;
    /**
     * A copy of the delegate passed to setDelegate, cleared in destroy.
     */
    public SelectionListener selectionDelegate;

    public RangeSelectionTrackControl(Context context) {
        // Each constructor calls setupTimeLine after super, so fields set up by STTrackControl are
        // in place.
        super(context);
        setupTimeLine();
    }

    public RangeSelectionTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTimeLine();
    }

    public RangeSelectionTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTimeLine();
    }

    // Replaces the overview map with a time ruler pinned to the bottom edge.
    public final void setupTimeLine() {
        if (mapView != null)
            mapView.setVisibility(GONE);
        timeLine = new TimeLineView(getContext());
        timeLine.mode = 1;
        int h = DimenUtil.dpToPx(40.0F, getContext());
        FrameLayout.LayoutParams p =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM);
        addView(timeLine, p);
        ActionClickAction callback = new ActionClickAction(this);
        // The track and the ruler share one callback object.
        trackView.listener = callback;
        timeLine.listener = callback;
    }

    @Override
    public final void onSeek(long position) {
        // Example: position -50 with project start 0 sets the cursor to 0; a position past the end
        // sets it to the end.
        RMPrj rangeProject = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (rangeProject == null)
            return;
        rangeProject.setHeadCursor(Math.max(rangeProject.getStartPosition(),
                Math.min(position, rangeProject.getEndPosition())));
        refreshView();
    }

    @Override
    public final void onSelected(RoutedCallback callback) {
        setRangeSelectionMode(true);
        setDelegate(new NoiseSelectionListener(callback, 1));
    }

    @Override
    public final void onReset() {
        getPageRange();
        updateScrollRange();
        // The view scrolls back to the origin after the scroll range is recomputed.
        scroller.scrollTo(0.0, 0.0, ScrollSource.PROGRAMMATIC);
    }

    @Override
    public void setDelegate(SelectionListener delegate) {
        super.setDelegate(delegate);
        selectionDelegate = delegate;
    }

    @Override public final void refreshView()
    {
        super.refreshView();
        if (timeLine != null) timeLine.invalidate();
    }

    @Override public final void destroy()
    {
        // The ruler listener and the delegate are cleared before super.destroy.
        if (timeLine != null) timeLine.listener = null;
        selectionDelegate = null;
        super.destroy();
    }
}
