/*
 * Turns touches on a multitrack timeline into clip edits. onInterceptTouchEvent hit-tests each
 * ACTION_DOWN against the project: the track comes from Y, the clip from X converted to model
 * units, and the hit kind from the detector. On a hit it stores a TouchOperation in touchAction
 * and claims the gesture. onTouchEvent waits until the finger passes touchSlop, then builds
 * per-type edit state on the shared ClipDragHandler, previews each move with a final flag of
 * false, and commits with true on up, cancel or a second pointer. setDetect must be called before
 * touches arrive, or no operation is ever created.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.automation.ClipSource;
import app.automation.ClipWaveInfoPool;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.Collections;

import util.DimenUtil;

import app.bravinix.TrackTapListener;
import app.bravinix.TrackScaleListener;
import app.bravinix.ClipDragHandler;
import app.bravinix.VolPointHolder;
import app.bravinix.TouchOperation;
import app.bravinix.TrackDetector;

public class MTTrackView extends FrameLayout {
    static public final int DEFAULT_VALUE = MeasureSpec.UNSPECIFIED;

    /**
     * Value returned by onInterceptTouchEvent. It becomes true on ACTION_DOWN only when an
     * operation was found, and false again on up or cancel; any other action leaves it as it was.
     */
    public Boolean intercepted = false;
    /**
     * Operation chosen at ACTION_DOWN, with its point in wav-content coordinates. While it is
     * null, onTouchEvent returns false. The end of a gesture resets it to null.
     */
    public TouchOperation touchAction;
    public TrackDetector detector;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public MTTrackWavView wavView;     //波形绘图UI控件
    /**
     * Device-scaled distance in pixels the finger must travel before a drag begins; smaller
     * movements count as a tap.
     */
    public int touchSlop;
    /**
     * Raw view coordinates of the down event, without the wav offset, used only for the slop test.
     */
    public float downX, downY;
    /**
     * Becomes true once the slop is passed and per-type state has been prepared; only then is
     * anything committed on release.
     */
    public boolean dragStarted = false;

    public MTTrackView(@NonNull Context context) {
        super(context);
        initGestures(context);
    }

    public MTTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public MTTrackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context);
    }

    public MTTrackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGestures(context);
    }

    /**
     * Every constructor calls this, so both detectors exist before the first dispatchTouchEvent.
     */
    public final void initGestures(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        // Scale detector
        scaleDetector = new ScaleGestureDetector(
                getContext(),
                new TrackScaleListener(this, 0)
        );

        //手势检测器
        TrackTapListener listener = new TrackTapListener(this);
        gestureDetector = new GestureDetector(getContext(), listener);
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        // The scale and tap detectors see every event before normal dispatch, including gestures
        // this view later intercepts, so pinches and taps keep working next to drags.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Looks up the child with id trackWavID on the first call and caches it. Both touch handlers
     * dereference the result, so that child must be in the layout before touches arrive.
     */
    public MTTrackWavView getWavView() {
        if (wavView == null) {
            wavView = findViewById(R.id.trackWavID);
        }
        return wavView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();

        // Without an operation from the intercept step there is nothing to drag, so the event is
        // declined.
        if (touchAction == null) {
            return false;
        }

        //获取当前卷轴在项目空间中的位置
        Point wavViewOffset = getWavView().getWavOffset();
        //获取当前结束位置
        float x = event.getX() + (float)wavViewOffset.x;
        float y = event.getY() + (float)wavViewOffset.y;
        //获取当前结束点
        Point endPoint = new Point((int)x, (int)y);
        // This is the total displacement since the down point, not a per-event delta, so every
        // handler below receives the cumulative movement each time.
        Point distance = new Point(endPoint.x - touchAction.point.x, endPoint.y - touchAction.point.y);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // mark as unstarted; decide later if they've moved far enough
                dragStarted = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                TouchOperation operation = touchAction;
                if (operation != null) {
                    if (!dragStarted) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        // Example: with touchSlop 16, dx 10 and dy 10 give a hypot of about 14.1,
                        // so the drag has not started yet and nothing is prepared.
                        if (Math.hypot(dx, dy) < touchSlop) {
                            break;
                        }
                        ClipDragHandler helper = detector.dragHandler;
                        int type = operation.type;
                        // The type is recorded on the handler; the edge branches read it back to
                        // pick a mode (5 gives 3, 6 gives 4, 3 gives 1, 4 gives 2).
                        helper.index = type;
                        if (type == 2) {
                            MTTrackControl control = (MTTrackControl) helper.target;
                            // If the control is locked or mode 4 is refused, no move info or snap
                            // list is built here.
                            if (!control.isOperationLocked() && control.requestMode(4)) {
                                int trackIndex = operation.trackIndex;
                                int clipIndex = operation.endIndex;
                                // Select the clips before and/or after the touched one
                                if (control.lMove || control.rMove) {
                                    RMPrj selPrj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                    if (selPrj != null) {
                                        selPrj.deselectAll();
                                        if (control.lMove && control.rMove) {
                                            int count = selPrj.getClipCount(trackIndex);
                                            for (int i = 0; i < count; i++) {
                                                selPrj.setClipSelected(trackIndex, i, true);
                                            }
                                        } else if (control.lMove) {
                                            for (int i = 0; i <= clipIndex; i++) {
                                                selPrj.setClipSelected(trackIndex, i, true);
                                            }
                                        } else if (control.rMove) {
                                            int count = selPrj.getClipCount(trackIndex);
                                            // Advances the local copy only; operation.endIndex
                                            // keeps the touched clip.
                                            for (; clipIndex < count; clipIndex++) {
                                                selPrj.setClipSelected(trackIndex, clipIndex, true);
                                            }
                                        }
                                    }
                                }
                                int moveTrackIndex = operation.trackIndex;
                                RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                // Move info for the touched track is captured once at drag start
                                // and reused by every moveAudioClips call until release.
                                helper.proxies = prj != null ? prj.createTrackMoveInfo(moveTrackIndex) : null;
                                int drawStartTrack = control.wavView.getDrawStartTrack();
                                int drawEndTrack = control.wavView.getDrawEndTrack();
                                RMPrj snapPrj;
                                RMSnapInfo[] infos;
                                ArrayList<RMSnapInfo> list;
                                // Snap candidates come only from the drawn track range. A bound of
                                // -1, no project, a null array or an empty array leaves tempList
                                // null.
                                if (drawStartTrack != -1 && drawEndTrack != -1
                                        && (snapPrj = EZAudioCutMTAPP.instance.mainEngine.getProject()) != null
                                        && (infos = snapPrj.getSnapInfos(drawStartTrack, drawEndTrack)) != null
                                        && infos.length != 0) {
                                    list = new ArrayList<>();
                                    Collections.addAll(list, infos);
                                } else {
                                    list = null;
                                }
                                control.tempList = list;
                            }
                        } else if (type != 3 && type != 4) {
                            if (type != 5 && type != 6) {
                                if (type == 7) {
                                    int clipIndex = operation.endIndex;
                                    if (clipIndex != -1) {
                                        int trackIndex = operation.trackIndex;
                                        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                        // Gain info is created only when a clip was hit, and kept
                                        // in pending for the move and release steps.
                                        helper.pending = prj != null ? prj.createGainInfo(trackIndex, clipIndex) : null;
                                    }
                                } else if (type == 8) {
                                    // The displacement at drag start (at least touchSlop long) is
                                    // kept as the anchor. Later offsets subtract it so the point
                                    // does not jump. Example: an anchor of (12, 5) and a distance
                                    // of (40, 5) give an offset of (28, 0).
                                    helper.anchor = distance;
                                    int clipIndex = operation.endIndex;
                                    if (clipIndex != -1) {
                                        int trackIndex = operation.trackIndex;
                                        int vpIndex = operation.startIndex;
                                        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                        helper.subject = prj != null ? prj.createVPMoveInfo(trackIndex, clipIndex, vpIndex) : null;
                                    }
                                }
                            } else {
                                MTTrackControl control = (MTTrackControl) helper.target;
                                int clipIndex = operation.endIndex;
                                // The edge zone is 10 dp in samples: 10 times control.pixelScale,
                                // truncated to int.
                                int edgeLength = (int) (10.0F * control.pixelScale);
                                if (clipIndex != -1) {
                                    // Type 5 requests edge mode 3 and type 6 requests mode 4; both
                                    // use the same edge length.
                                    int mode = helper.index == 5 ? 3 : 4;
                                    int trackIndex = operation.trackIndex;
                                    int edgeClipIndex = operation.endIndex;
                                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                    helper.adjustInfo = prj != null ? prj.createEdgeInfo(trackIndex, edgeClipIndex, edgeLength, mode) : null;
                                }
                            }
                        } else if (!((MTTrackControl) helper.target).isOperationLocked()
                                && ((MTTrackControl) helper.target).requestMode(5)) {
                            MTTrackControl control = (MTTrackControl) helper.target;
                            int clipIndex = operation.endIndex;
                            int edgeLength = (int) (10.0F * control.pixelScale);
                            if (clipIndex != -1) {
                                int mode = helper.index == 3 ? 1 : 2;
                                int trackIndex = operation.trackIndex;
                                int edgeClipIndex = operation.endIndex;
                                RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                helper.adjustInfo = prj != null ? prj.createEdgeInfo(trackIndex, edgeClipIndex, edgeLength, mode) : null;
                            }
                        }
                        // Set even when a branch built nothing, so later moves skip this setup and
                        // go straight to per-move handling.
                        dragStarted = true;
                    }
                    ClipDragHandler dragHandler = detector.dragHandler;
                    MTTrackControl control = (MTTrackControl) dragHandler.target;
                    int type = operation.type;
                    if (type == 2) {
                        // The target track row is the original Y plus the vertical displacement,
                        // divided by track height. Example: point.y 130, distance.y 90 and height
                        // 100 give row 2. The false flag makes this a preview.
                        dragHandler.moveAudioClips(distance, (int) ((operation.point.y + distance.y) / control.getTrackPixHeight()), false);
                    } else if (type != 3 && type != 4) {
                        if (type != 5 && type != 6) {
                            if (type == 7) {
                                RMObjGainInfo gainInfo = (RMObjGainInfo) dragHandler.pending;
                                if (gainInfo != null) {
                                    // Upward drags give a positive offset measured in track
                                    // heights. Example: 50 px up with a 100 px track gives 0.5. It
                                    // is applied with mode 0 while moving and mode 1 on release.
                                    gainInfo.offset = -distance.y / control.getTrackPixHeight();
                                    RMObjGainInfo currentGain = (RMObjGainInfo) dragHandler.pending;
                                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                    if (prj != null) {
                                        prj.applyGainInfo(currentGain, 0);
                                    }
                                    control.wavView.invalidate();
                                }
                                int trackIndex = operation.trackIndex;
                                // The broadcast goes out on every move for a gain drag, whether or
                                // not gain info exists.
                                Intent intent = new Intent("TRACK_GAIN_OPERATE");
                                intent.putExtra("trackIndex", trackIndex);
                                control.getContext().sendBroadcast(intent);
                            } else if (type == 8 && (RMVPMoveInfo) dragHandler.subject != null && (Point) dragHandler.anchor != null) {
                                Point start = (Point) dragHandler.anchor;
                                Point offset = new Point(distance.x - start.x, distance.y - start.y);
                                control.moveVolPoint(operation, (RMVPMoveInfo) dragHandler.subject, offset, false);
                            }
                        } else {
                            dragHandler.adjustClipOffset(distance, type == 5, false);
                            int trackIndex = operation.trackIndex;
                            Intent intent = new Intent("TRACK_FADE_OPERATE");
                            intent.putExtra("trackIndex", trackIndex);
                            control.getContext().sendBroadcast(intent);
                        }
                    } else {
                        dragHandler.adjustObjOffset(distance, type == 3, false);
                    }
                    // Redraws after every move so the preview follows the finger.
                    control.invalidateViews();
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger also ends the drag, so starting a pinch commits the current edit
            // instead of leaving it half applied.
            case MotionEvent.ACTION_POINTER_DOWN: {
                TouchOperation operationEnd = touchAction;
                if (operationEnd != null) {
                    // A touch that never passed the slop skips the commit and only has its
                    // operation cleared below.
                    if (dragStarted) {
                        ClipDragHandler endDragHelper = detector.dragHandler;
                        MTTrackControl control = (MTTrackControl) endDragHelper.target;
                        int type = operationEnd.type;
                        if (type == 2) {
                            // Same row formula as the move step, with true marking the final
                            // apply.
                            endDragHelper.moveAudioClips(distance, (int) ((operationEnd.point.y + distance.y) / control.getTrackPixHeight()), true);
                            // Per-drag state and the requested mode are released so the next
                            // gesture starts without leftovers.
                            endDragHelper.proxies = null;
                            control.clearMode(4);
                        } else if (type != 3 && type != 4) {
                            if (type != 5 && type != 6) {
                                if (type == 7) {
                                    RMObjGainInfo gainInfo = (RMObjGainInfo) endDragHelper.pending;
                                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                    if (prj != null) {
                                        prj.applyGainInfo(gainInfo, 1);
                                    }
                                    int trackIndex = operationEnd.trackIndex;
                                    Intent intent = new Intent("TRACK_GAIN_OPERATE");
                                    intent.putExtra("trackIndex", trackIndex);
                                    control.getContext().sendBroadcast(intent);
                                    endDragHelper.pending = null;
                                } else if (type == 8 && (RMVPMoveInfo) endDragHelper.subject != null && (Point) endDragHelper.anchor != null) {
                                    Point start = (Point) endDragHelper.anchor;
                                    Point offset = new Point(distance.x - start.x, distance.y - start.y);
                                    control.moveVolPoint(operationEnd, (RMVPMoveInfo) endDragHelper.subject, offset, true);
                                }
                            } else {
                                endDragHelper.adjustClipOffset(distance, type == 5, true);
                                int trackIndex = operationEnd.trackIndex;
                                Intent intent = new Intent("TRACK_FADE_OPERATE");
                                intent.putExtra("trackIndex", trackIndex);
                                control.getContext().sendBroadcast(intent);
                                endDragHelper.adjustInfo = null;
                            }
                        } else {
                            endDragHelper.adjustObjOffset(distance, type == 3, true);
                            endDragHelper.adjustInfo = null;
                            control.clearMode(5);
                        }
                        // Type 1 is the hit value onInterceptTouchEvent treats as no operation.
                        operationEnd.type = 1;
                        control.invalidateViews();
                    }
                    touchAction = null;
                    dragStarted = false;
                }
            }
                break;
        }
        return true;
    }

    public void setDetect(TrackDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action is not masked, so only plain down, up and cancel match; pointer events keep
        // the previous intercepted value.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                Point contentOffset = getWavView().getWavOffset();
                x += contentOffset.x;
                y += contentOffset.y;

                TouchOperation action = null;
                // A single-pass loop: each failed check breaks out with action still null.
                do {
                    if (detector == null) {
                        break;
                    }

                    MTTrackControl trackControl = (MTTrackControl)detector.dragHandler.target;
                    // No operation may start while the control is locked or recording.
                    if (trackControl.isOperationLocked() || trackControl.inRecord) {
                        break;
                    }

                    ClipDragHandler dragHandler = detector.dragHandler;
                    if (dragHandler == null) {
                        break;
                    }

                    // Negative content coordinates lie outside every track, so no operation is
                    // created.
                    if (y < 0 || x < 0) {
                        break;
                    }

                    // Track index from Y, time position from X
                    float trackHeight = ((MTTrackControl)dragHandler.target).getTrackPixHeight();
                    int trackIndex = (int)(y / trackHeight);
                    MTTrackControl trackControl1 = (MTTrackControl) detector.dragHandler.target;
                    // The pixel X is converted to dp and multiplied by pixelScale, then clamped at
                    // 0. Example: 600 px at density 2 is 300 dp, and with pixelScale 100 that
                    // gives 30000.
                    long modelX = Math.max(0L, (long) (DimenUtil.pxToDip((long) x, trackControl1.getContext()) * trackControl1.pixelScale));
                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                    int clipIndex = (prj != null) ? prj.getClipIndexAt(trackIndex, modelX) : (-1);
                    if (clipIndex == -1) {
                        break;
                    }

                    // Hit test within the clip
                    MTTrackControl trackControl2 = (MTTrackControl) detector.dragHandler.target;
                    RMPrj prj1 = EZAudioCutMTAPP.instance.mainEngine.getProject();
                    RMAudioModel clip = (prj1 != null) ? prj1.getAudioModel(trackIndex, clipIndex) : null;
                    // The ClipSource built here is handed back to ClipWaveInfoPool in the finally
                    // block, whatever the hit test decides.
                    ClipSource timeline = (clip != null) ?
                            EZAudioCutMTAPP.instance.mainEngine.getProjectCache().buildClipSource(clip, trackControl2.pixelScale, false) :
                            null;
                    if (timeline == null) {
                        break;
                    }

                    try {
                        int trackHeightInt = (int) trackHeight;
                        int hit = detector.detectHit(x, y, trackIndex, trackHeightInt, timeline);

                        // Hit 1 means no operation. For hit 2 with the EnableMTVPLineAdjust
                        // preference on, a volume point under the finger takes priority and
                        // becomes type 8, with the point's index in startIndex. Otherwise the hit
                        // falls through to a plain operation of that type.
                        if (hit != 1) {
                            if (hit == 2) {
                                boolean volAdjust = ((SharedPreferences) PresetSettings.instance.prefs)
                                        .getBoolean("EnableMTVPLineAdjust", false);
                                if (volAdjust) {
                                    detector.volPointList.clear();
                                    ClipDragHandler drag = detector.dragHandler;
                                    ArrayList<VolPointHolder> point = detector.volPointList;
                                    int pointCount = ((MTTrackControl) drag.target).collectVolPoints(point, trackIndex, clipIndex);
                                    if (pointCount > 0) {
                                        Point touchPoint = new Point((int)x, (int)y);
                                        VolPointHolder foundPoint = detector.findVolPoint(trackIndex, touchPoint, detector.volPointList);
                                        if (foundPoint != null) {
                                            action = new TouchOperation(0);
                                            action.trackIndex = trackIndex;
                                            action.endIndex = clipIndex;
                                            action.type = 8;
                                            action.point = touchPoint;
                                            action.startIndex = foundPoint.pointInfo.nVPIndex;
                                        }
                                        if (action != null) {
                                            // Leaving through break still runs the finally release
                                            // before the loop ends.
                                            break;
                                        }
                                    }
                                }
                            }

                            Point opPoint = new Point((int)x, (int)y);
                            action = new TouchOperation(0);
                            action.type = hit;
                            action.trackIndex = trackIndex;
                            action.endIndex = clipIndex;
                            action.point = opPoint;
                        }
                    } finally {
                        ClipWaveInfoPool.release(timeline);
                    }
                } while (false);
                // Returning true for a found operation sends the rest of the gesture to
                // onTouchEvent rather than to children.
                touchAction = action;
                if (touchAction == null) {
                    intercepted = false;
                } else {
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepted = false;
                break;
        }
        return intercepted;
    }
}
