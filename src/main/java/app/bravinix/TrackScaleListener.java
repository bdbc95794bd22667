/*
 * Forwards pinch-zoom gestures on a track view, tagging each call with a phase: 0 at begin, 1 on
 * each scale step, 2 at end. For mode 0 the view must be an MTTrackView; the call goes through its
 * detector's drag handler to MTTrackControl.zoomTimeline and is skipped while the control's
 * operation is locked. For any other mode the view must be an STTrackView; its hit tester's drag
 * handler gets onScale directly, with no lock check. A view that does not match its mode fails the
 * cast with ClassCastException.
 */
package app.bravinix;

import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import app.melmeno.TrackHitTester;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackView;

public final class TrackScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final FrameLayout view;
    public final int mode;

    /**
     * The second argument is stored as mode and selects which view type this listener expects.
     */
    public TrackScaleListener(FrameLayout track, int max) {
        this.mode = max;
        this.view = track;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0: {
                MTTrackView trackView = (MTTrackView) this.view;
                TrackDetector trackDetector = trackView.detector;
                // A missing detector or drag handler means the gesture is ignored here, yet it is
                // still reported as handled.
                if (trackDetector != null) {
                    ClipDragHandler handler = trackDetector.dragHandler;
                    if (handler != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        MTTrackControl control = (MTTrackControl) handler.target;
                        // While the control is locked, the zoom call is skipped but the begin is
                        // still accepted, so later onScale events keep arriving.
                        if (!control.isOperationLocked()) {
                            control.zoomTimeline(focusX, scaleFactor, 0);
                        }
                    }
                }
                break;
            }
            default: {
                STTrackView trackView2 = (STTrackView) this.view;
                TrackHitTester hitTester = trackView2.detect;
                if (hitTester != null) {
                    ClipDragHandler handler = hitTester.track;
                    if (handler != null) {
                        // Note the argument order: onScale takes the scale factor first and the
                        // focus x second, the reverse of zoomTimeline.
                        handler.onScale(detector.getScaleFactor(), detector.getFocusX(), 0);
                    }
                }
                break;
            }
        }
        // 必须明确返回true，否则后面的缩放无响应
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0: {
                TrackDetector trackDetector = ((MTTrackView) this.view).detector;
                if (trackDetector != null) {
                    ClipDragHandler handler = trackDetector.dragHandler;
                    if (handler != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        MTTrackControl control = (MTTrackControl) handler.target;
                        if (!control.isOperationLocked()) {
                            // Phase 1 is sent on every scale step between begin and end.
                            control.zoomTimeline(focusX, scaleFactor, 1);
                        }
                    }
                }
                break;
            }
            default: {
                TrackHitTester hitTester = ((STTrackView) this.view).detect;
                if (hitTester != null) {
                    ClipDragHandler handler = hitTester.track;
                    if (handler != null) {
                        handler.onScale(detector.getScaleFactor(), detector.getFocusX(), 1);
                    }
                }
                break;
            }
        }
        // Returning true marks the event as handled, so ScaleGestureDetector starts measuring the
        // next factor from this point. Each call therefore receives the change since the previous
        // step, not since the gesture began.
        return true;
    }

    /**
     * The final call uses phase 2 with the last focus and factor the detector reports.
     */
    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0: {
                TrackDetector trackDetector = ((MTTrackView) this.view).detector;
                if (trackDetector != null) {
                    ClipDragHandler handler = trackDetector.dragHandler;
                    if (handler != null) {
                        float focusX = detector.getFocusX();
                        float scaleFactor = detector.getScaleFactor();
                        MTTrackControl control = (MTTrackControl) handler.target;
                        if (!control.isOperationLocked()) {
                            // The lock is checked again at the end, so a lock taken mid-gesture
                            // suppresses the closing phase-2 call.
                            control.zoomTimeline(focusX, scaleFactor, 2);
                        }
                    }
                }
                break;
            }
            default: {
                TrackHitTester hitTester = ((STTrackView) this.view).detect;
                if (hitTester != null) {
                    ClipDragHandler handler = hitTester.track;
                    if (handler != null) {
                        handler.onScale(detector.getScaleFactor(), detector.getFocusX(), 2);
                    }
                }
                break;
            }
        }
    }
}
