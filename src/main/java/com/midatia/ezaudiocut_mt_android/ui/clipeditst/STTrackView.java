/*
 * Turns touches on a single-track editor into clip edits: fade handles, gain, volume points, the
 * scroll bar, and selection edges and bars, plus a delete popup when a marker flag is tapped. On a
 * press, getTouchInfo hit-tests the point and stores a TouchOperation in touchInfo. Later moves
 * and the release send the offset from that press to the ClipDragHandler held in detect, or to its
 * STTrackControl target. Moves give live updates, and the release sends the final one and clears
 * touchInfo. The scale detector and ScaleHolder see every event before the normal dispatch runs.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.automation.ClipSource;
import app.automation.ClipWaveInfoPool;

import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import app.encoder.CallbackTarget;

import gesture.ScaleHolder;
import gesture.TapListener;

import app.bravinix.ClipDragHandler;
import app.bravinix.TouchOperation;
import app.bravinix.TrackScaleListener;
import app.bravinix.VolPointHolder;

import app.melmeno.TrackHitTester;
import app.torlaren.dialog.ActionClickListener;

/**
 * Touch type codes used below: 1 nothing hit, 2/3 fade in/out, 4 gain,
 * 5 volume point, 8 scroll bar, 9/10 selection start/end, 11 selection bar.
 */
public class STTrackView extends FrameLayout implements TapListener {
    /**
     * Cached by getWavView, which looks it up by id on first use.
     */
    public STTrackWavView wavView;
    public STTrackView(Context context) {
        super(context);

        initGestures();
    }

    /**
     * Every constructor calls this, so both gesture helpers exist before the first touch arrives.
     */
    public final void initGestures() {
        gestureDetector = new ScaleGestureDetector(getContext(), new TrackScaleListener(this, 1));
        touchHelper = new ScaleHolder(new CallbackTarget(29, this));
    }

    /**
     * The scale detector sees every event, even ones the view does not consume. The tap helper
     * gets events only while a track is attached; otherwise its pressed, pending and triggered
     * state is cleared, so a stale press cannot fire once the track is detached.
     */
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);

        if (detect != null && detect.track != null) {
            touchHelper.handleTouch(ev);
        } else {
            touchHelper.pressed = false;
            touchHelper.pending = null;
            touchHelper.triggered = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int downX = (int) event.getX();
                int downY = (int) event.getY();
                TouchOperation touchInfo = getTouchInfo(new Point(downX, downY));
                this.touchInfo = touchInfo;
                // The view takes over the gesture only when the press hits something operable;
                // type 1 or null leaves the events to the children.
                consumed = touchInfo != null && touchInfo.type != 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                consumed = false;
                break;
            default:
                break;
        }

        return consumed;
    }

    /**
     * Runs each gesture as a press, moves and a release. Every coordinate is moved into
     * wave-content space by adding the wave view's scroll offset. offPoint is then the drift from
     * the press: with the press stored at (300, 50) and the finger now at content (340, 20),
     * offPoint is (40, -30).
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int action = event.getAction();
        ClipDragHandler track;
        STTrackControl editor;
        if (detect == null)
            track = null;
        else
            track = this.detect.track;
        if (touchInfo != null && track != null) {
            Point startPoint = this.getWavView().getWavOffset();
            int x = (int) (event.getX() + startPoint.x);
            int y = (int) (event.getY() + startPoint.y);
            Point toPoint = new Point(x, y);
            Point offPoint = new Point(toPoint.x - this.touchInfo.point.x, toPoint.y - this.touchInfo.point.y);
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    // For a volume point, beginOperation waits until the move check below sees the
                    // finger leave the press position.
                    if (this.touchInfo != null && this.touchInfo.type != 5) {
                        track.beginOperation(this.touchInfo, offPoint);
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchInfo != null) {
                        // a volume point only starts dragging once both coordinates have moved
                        if (this.touchInfo.type == 5 && !dragging && this.touchInfo.point.x != toPoint.x && this.touchInfo.point.y != toPoint.y) {
                            dragging = true;
                            track.beginOperation(this.touchInfo, offPoint);
                        }

                        if (this.touchInfo.type == 5 && !dragging) {
                            return true;
                        }

                        TouchOperation operation = this.touchInfo;
                        editor = (STTrackControl)track.target;
                        if (operation.type != 2 && operation.type != 3) {
                            if (operation.type == 4) {
                                if (track.pending != null) {
                                    // Half the wave height maps to a gain offset of 1, and
                                    // dragging up raises it. With a height of 200, trackHeight is
                                    // 100, so offPoint.y = -50 gives offset 0.5.
                                    int trackHeight = (int) (editor.trackWavView.getHeight() * 0.5);
                                    RMObjGainInfo gainInfo = (RMObjGainInfo) track.pending;
                                    gainInfo.offset = -((float) offPoint.y / (float) trackHeight);
                                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                    if (prj != null) {
                                        // During the drag the gain is applied with mode 0; the
                                        // release applies it again with mode 1 and clears
                                        // track.pending.
                                        prj.applyGainInfo(gainInfo, 0);
                                    }
                                    editor.trackWavView.invalidate();
                                }

                                int trackIndex = operation.startIndex;
                                editor.getContext().sendBroadcast((new Intent("TRACK_ST_GAIN_OPERATE")).putExtra("trackIndex", trackIndex));
                            } else if (operation.type == 8) {
                                Point scroll = editor.trackWavView.getWavOffset();
                                // For the scroll bar the cursor position is press x plus drift,
                                // minus the current horizontal scroll. For example, 300 + 40 - 100
                                // gives 240.
                                int sec = operation.point.x;
                                sec += offPoint.x;
                                sec -= scroll.x;
                                editor.dragCursor(sec);
                            } else if (operation.type != 9 && operation.type != 10) {

                                if (operation.type == 11) {
                                    editor.dragSelection(operation.point.x + offPoint.x);
                                } else if (operation.type == 5 && track.subject != null && track.anchor != null) {
                                    // The volume-point delta is taken relative to the Point kept
                                    // in track.anchor.
                                    offPoint = new Point(offPoint.x - ((Point) track.anchor).x, offPoint.y - ((Point) track.anchor).y);
                                    editor.adjustVolumePoint((RMVPMoveInfo) track.subject, offPoint, false);
                                }
                            } else {
                                // Types 9 and 10 share one branch; the flag tells
                                // dragSelectionEdge which edge to move.
                                boolean isStart = operation.type == 9;
                                int selPos = operation.point.x;
                                selPos += offPoint.x;
                                editor.dragSelectionEdge(selPos, isStart);
                            }
                        } else {
                            // Fade handles pass the whole offset with a flag that is true for a
                            // fade-in (type 2). The false argument marks a live update, and the
                            // release repeats the call with true.
                            track.adjustClipOffset(offPoint, operation.type == 2, false);
                            int trackIndex = operation.startIndex;
                            editor.getContext().sendBroadcast((new Intent("TRACK_ST_FADE_OPERATE")).putExtra("trackIndex", trackIndex));
                        }

                        editor.notifyToolbarRefresh();
                    }

                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pointer-down is handled like up and cancel, so a second finger ends the
                    // current operation with its final commit.
                    if (this.touchInfo != null) {
                        editor = (STTrackControl)track.target;
                        TouchOperation touchOperation = this.touchInfo;
                        RMObjGainInfo gainInfo;
                        if (touchOperation.type != 2 && touchOperation.type != 3) {
                            if (touchOperation.type == 4) {
                                gainInfo = (RMObjGainInfo) track.pending;
                                RMPrj rmPrj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                if (rmPrj != null) {
                                    rmPrj.applyGainInfo(gainInfo, 1);
                                }
                                int trackIndex = touchOperation.startIndex;
                                editor.getContext().sendBroadcast((new Intent("TRACK_ST_GAIN_OPERATE")).putExtra("trackIndex", trackIndex));
                                track.pending = null;
                            } else if (touchOperation.type == 8) {
                                // The scroll drag only needs the editor's in-operation flag
                                // cleared; the cursor was already moved during the drag.
                                editor.setInOperate(false);
                            } else if (touchOperation.type != 9 && touchOperation.type != 10) {
                                if (touchOperation.type == 11) {
                                    // A selection-bar release confirms through the delegate with
                                    // true, the same value as a start-edge release.
                                    if (editor.delegate != null) {
                                        editor.delegate.onConfirm(true);
                                    }
                                } else if (touchOperation.type == 5 && track.subject != null && track.anchor != null) {
                                    offPoint = new Point(offPoint.x - ((Point) track.anchor).x, offPoint.y - ((Point) track.anchor).y);
                                    // The final volume-point move is committed with true; clearing
                                    // track.subject keeps a later gesture from reusing the point.
                                    editor.adjustVolumePoint((RMVPMoveInfo) track.subject, offPoint, true);
                                    track.subject = null;
                                }
                            } else {
                                boolean isStart = touchOperation.type == 9;
                                if (editor.delegate != null) {
                                    editor.delegate.onConfirm(isStart);
                                }
                            }
                        } else {
                            track.adjustClipOffset(offPoint, touchOperation.type == 2, true);
                            int trackIndex = touchOperation.startIndex;
                            editor.getContext().sendBroadcast((new Intent("TRACK_ST_FADE_OPERATE")).putExtra("trackIndex", trackIndex));
                            // Clearing adjustInfo after the final fade commit leaves no fade state
                            // behind for the next gesture.
                            track.adjustInfo = null;
                        }

                        // The finished operation is marked as nothing hit (type 1) before
                        // touchInfo is dropped.
                        touchOperation.type = 1;
                        editor.notifyToolbarRefresh();
                        this.touchInfo = null;
                    }

                    return true;
                default:
                    return true;
            }
        } else {
            // With no press or no track, all gesture state is reset and the event is declined, so
            // the next press starts fresh.
            this.touchInfo = null;
            this.consumed = false;
            this.dragging = false;
            return false;
        }
    }

    /**
     * A tap on a marker's flag, where STTrackWavView draws it, offers the marker's removal in a
     * popup ("Delete Marker 3"), as the multitrack editor does; outside edit mode 3 only. A tap
     * anywhere else does nothing here.
     */
    @Override
    public void onTap(Point point) {
        // Taps are ignored while the engine's playState is 3, and when no track or wave view is
        // present.
        ClipDragHandler track = detect == null ? null : detect.track;
        STTrackWavView wav = getWavView();
        if (track == null || wav == null || EZAudioCutMTAPP.instance.mainEngine.playState == 3) {
            return;
        }
        ArrayList markers = new ArrayList();
        track.getMarkers(markers);
        RMAudioClipMarkerInfo target = null;
        // A flag's hit box runs from 1 px left of the marker x to two paddings right of it, within
        // markerHalfSize of a centre line at 42% of the wave height.
        int centerY = Math.round(wav.getHeight() * 0.42f);
        // The loop does not stop at a match, so when flags overlap the last marker in the list
        // wins.
        for (Object item : markers) {
            int x = Math.round(wav.contentXToPx(((RMAudioClipMarkerInfo) item).showDipX));
            if (point.x >= x - 1 && point.x <= x + wav.markerPadding * 2 && Math.abs(point.y - centerY) <= wav.markerHalfSize) {
                target = (RMAudioClipMarkerInfo) item;
            }
        }
        // The tapped marker stays out of the pool while the popup holds it.
        markers.remove(target);
        AudioClipMarkerPool.recycle(markers);
        // The other markers have already gone back to the pool by this point, so a miss leaves
        // nothing to clean up.
        if (target == null) {
            return;
        }
        TextView label = new TextView(getContext());
        label.setText(getContext().getString(R.string.delete) + " " + getContext().getString(R.string.title_marker) + " " + target.uIndex);
        label.setTextColor(getContext().getColor(R.color.colorText));
        label.setPadding(35, 10, 35, 10);
        // The popup is focusable, and with a background set and outside touches allowed, a tap
        // elsewhere dismisses it.
        PopupWindow window = new PopupWindow(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.colorCellBg)));
        int[] at = new int[2];
        getLocationInWindow(at);
        // The tap point is relative to this view, so the view's window position is added to place
        // the popup under the finger.
        window.showAtLocation(this, Gravity.NO_GRAVITY, at[0] + point.x, at[1] + point.y);
        // The listener gets the track, the marker and the window so a click can act on the marker
        // and close the popup.
        label.setOnClickListener(new ActionClickListener(track, target, window, 5));
    }

    public TrackHitTester getDetect() {
        return detect;
    }

    /**
     * Clearing detect also clears any half-finished gesture, so events already in flight fall into
     * the reset branches instead of acting on a detached track.
     */
    public void setSTrackViewDetect(TrackHitTester detect) {
        this.detect = detect;
        if (detect == null) {
            this.touchInfo = null;
            this.consumed = false;
            this.dragging = false;
            if (this.touchHelper != null) {
                this.touchHelper.pressed = false;
                this.touchHelper.pending = null;
                this.touchHelper.triggered = false;
            }
        }

    }

    public STTrackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initGestures();
    }

    public STTrackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGestures();
    }

    public STTrackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initGestures();
    }

    /**
     * Returns null if the layout has no child with the wave id.
     */
    public STTrackWavView getWavView() {
        if (this.wavView == null) {
            this.wavView = (STTrackWavView)this.findViewById(R.id.trackWavID);
        }

        return this.wavView;
    }

    /**
     * Every TouchOperation built here uses this index as both startIndex and endIndex, and the
     * broadcasts send startIndex as trackIndex.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds the current track (detect.track) and the hit-test helpers; while it or its track is
     * null, touches do nothing.
     */
    public TrackHitTester detect = null;
    public ScaleGestureDetector gestureDetector;
    public ScaleHolder touchHelper;
    /**
     * The operation found on the last press. It stays set until a release, a cancel, a second
     * finger or a detach clears it.
     */
    public TouchOperation touchInfo;
    /**
     * Result of the last intercept decision. It is set on the press and cleared on release or
     * cancel.
     */
    public Boolean consumed = false;
    /**
     * Used only for volume points: it stays false until the finger has moved off the press
     * position on both axes.
     */
    public boolean dragging = false;
    public final ArrayList hitList = new ArrayList();

    /**
     * Hit-tests a point given in view coordinates; returns null when nothing can be operated there.
     */
    private TouchOperation getTouchInfo(Point point) {
        // Returns null when no track or wave view is attached.
        if (this.detect == null || this.detect.track == null) {
            return null;
        }

        STTrackWavView trackView = this.getWavView();
        if (trackView == null) {
            return null;
        }

        Point wavOffset = trackView.getWavOffset();
        // The caller's Point is shifted into wave-content space in place. That shifted value
        // becomes touchInfo.point, which is the base for every later offPoint.
        point.x += wavOffset.x;
        point.y += wavOffset.y;
        ClipDragHandler curTrack = this.detect.track;
        STTrackControl editor = (STTrackControl)curTrack.target;
        // In range-selection mode nothing can be grabbed, so the press is never consumed.
        if (!editor.rangeSelectionMode) {
            ArrayList pointList = this.detect.pointList;
            if (point.y >= 0 && point.x >= 0) {
                ClipSource obj = editor.getShowTrackObj();
                if (obj != null) {
                    try {
                        // Handles, gain, scroll bar and selection parts win over volume points;
                        // only a result of 1 falls through to the volume-point search.
                        int hitTestResult = detect.hitTest(point.x, point.y, obj);
                        if (hitTestResult != 1) {
                            TouchOperation touchInfo = new TouchOperation();
                            touchInfo.point = new Point(point.x, point.y);
                            touchInfo.startIndex = DEFAULT_INDEX;
                            touchInfo.endIndex = DEFAULT_INDEX;
                            touchInfo.type = hitTestResult;
                            return touchInfo;
                        }

                        // detect.pointList is a shared buffer, so it is cleared before
                        // getVolumePoints refills it.
                        pointList.clear();
                        int numVolPoints = curTrack.getVolumePoints(pointList);
                        if (numVolPoints != 0) {
                            Point touchPoint = new Point(point.x, point.y);
                            VolPointHolder routePoint = this.detect.findVolumePoint(touchPoint, pointList);
                            if (routePoint != null) {
                                TouchOperation touchInfo = new TouchOperation();
                                touchInfo.startIndex = DEFAULT_INDEX;
                                touchInfo.endIndex = DEFAULT_INDEX;
                                touchInfo.type = 5;
                                touchInfo.point = touchPoint;
                                // For a volume point, trackIndex holds the point's nVPIndex, not a
                                // track number.
                                touchInfo.trackIndex = routePoint.pointInfo.nVPIndex;
                                return touchInfo;
                            }
                        }
                    } finally {
                        // The clip object is released to its pool on every exit path, including
                        // the early return of a hit.
                        ClipWaveInfoPool.release(obj);
                    }
                }
            }
        }

        return null;
    }



}
