/*
 * A FrameLayout hosting a list of per-track volume rows that mirrors the engine's mixer state and
 * lets the user drag a row's volume bar vertically. refreshPans reads each track's mute, solo,
 * record, fx and output-volume values from the engine's vol/pan info, compares them with the
 * adapter's previous list and either rebinds the changed visible rows or reloads the whole list. A
 * touch that starts on a volume bar is kept as a DragState in onInterceptTouchEvent; once a move
 * changes both coordinates the gesture is intercepted, and onTouchEvent keeps feeding positions to
 * updateDragPan, which moves the bar and sends a value from AppHelper.volumeToDb to trackHandler.
 * onTap, the TapListener callback, sets the project's active track.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

import java.util.ArrayList;
import java.util.Iterator;

import app.encoder.CallbackTarget;

import touch.DragState;
import touch.PanScrollListener;
import gesture.ScaleHolder;
import gesture.TapListener;

import com.midatia.core.RMPrj;

import util.DimenUtil;

import app.bravinix.PanScrollChangeListener;
import app.bravinix.TrackPanHolder;
import app.bravinix.TrackPanAdapter;
import app.bravinix.TrackScrollHandler;
import app.bravinix.TrackState;

import app.audioprocess.AppHelper;

public class MTTrackPanControl
        extends FrameLayout implements TapListener
{
    public ListView listView;

    public TrackScrollHandler trackHandler;

    public TrackPanAdapter adapter;

    public Boolean refreshPending = false;

    /**
     * Resolved from color resources in a field initializer, which runs after the FrameLayout
     * constructor and before initView.
     */
    public final int highlightColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_PANBG_HL);

    public final int normalColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_PANBG);

    public MTTrackPanControl(Context context) {
        super(context);
        initView(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public MTTrackPanControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context)
    {
        // Inflates pans_track with this control as parent and attaches it, so the ListView found
        // next is a descendant of this control.
        LayoutInflater.from(context).inflate(R.layout.pans_track, this, true);
        this.listView = ((ListView)findViewById(R.id.listView));
        // 2 is View.OVER_SCROLL_NEVER; the next lines also remove dividers, let rows draw into the
        // padding and use cache color hint 0 so scrolling rows stay transparent.
        this.listView.setOverScrollMode(2);
        this.adapter = new TrackPanAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setDividerHeight(0);
        this.listView.setClipToPadding(false);
        this.listView.setCacheColorHint(0);
        this.listView.setOnScrollChangeListener(new PanScrollChangeListener(this));
        this.listView.setOnScrollListener(new PanScrollListener(1, this));
        this.dragHelper = new ScaleHolder(new CallbackTarget(23, this));
        refreshPans();
    }

    // Returns the list position whose pan control contains the point, or -1
    public final int findPanPosition(Point paramPoint)
    {
        int y = paramPoint.y;
        int firstVisibleItem = this.listView.getFirstVisiblePosition();
        int lastVisibleItem = this.listView.getLastVisiblePosition();

        View firstChild = this.listView.getChildAt(0);

        // The row index assumes every row is as tall as the first visible one: with the first
        // child at top -20, height 100 and y 250, (250 + 20) / 100 = 2.7 truncates to row 2.
        int heightPerChild = (int)(((float)y - firstChild.getTop()) / firstChild.getHeight());
        // Rejects points above the first visible row or past the last visible one.
        if ((heightPerChild < 0) || (heightPerChild > lastVisibleItem - firstVisibleItem)) {
            return -1;
        }
        View childAt = this.listView.getChildAt(heightPerChild);

        TrackPan trackPan = null;
        if (childAt != null) {
            trackPan = (TrackPan)childAt.findViewById(R.id.trackPansID);
        }
        if (trackPan != null)
        {
            boolean isFirstChild = false;
            if (childAt == firstChild) {
                isFirstChild = true;
            }
            Rect localRect1 = new Rect();
            // The point is in this view's coordinates, so this view's on-screen offset is added
            // before testing it against the volume bar's on-screen rectangle; a hit elsewhere in
            // the row returns -1.
            getGlobalVisibleRect(localRect1);

            Rect localRect2 = new Rect();
            trackPan.volumeBar.getGlobalVisibleRect(localRect2);

            if (localRect2.contains(paramPoint.x + localRect1.left, paramPoint.y + localRect1.top))
            {
                if (isFirstChild) {
                    return firstVisibleItem;
                }
                return firstVisibleItem + heightPerChild;
            }
        }
        return -1;
    }

    public ScaleHolder dragHelper;

    public final TrackPan getPanAt(int position) {
        // Adapter positions become child indexes by subtracting the first visible position; a row
        // scrolled off-screen has no child and gives null.
        View v = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
        if (v != null) {
            return (TrackPan)v.findViewById(R.id.trackPansID);
        }
        return null;
    }

    /**
     * Set on ACTION_DOWN only when the touch lands on a volume bar; active becomes true on the
     * first move, and onTouchEvent clears the state on up or cancel.
     */
    public DragState dragState = null;

    /**
     * True once a drag is recognised; returning it from onInterceptTouchEvent takes the rest of
     * the gesture away from the ListView.
     */
    public boolean dragging = false;

    public final void updateDragPan(DragState DragState, Point paramPoint)
    {
        int i = ((Point)DragState.startPoint).y;
        // Dragging upwards raises the value; the distance is scaled by 100 and the display factor
        float f1 = -(paramPoint.y - i) / 100.0F / DimenUtil.getDensity(getContext());

        TrackPan trackPan = getPanAt(DragState.position);
        if (trackPan != null)
        {
            // The new value is startProgress plus the drag offset, clamped to 0..1: at density 2 a
            // move 100 px up adds 0.5, so a start of 0.7 ends at 1.0.
            float f2 = (float)Math.max(0.0D, (float)Math.min(1.0D, this.startProgress + f1));

            trackPan.volumeBar.setProgress(f2);
            float f3 = AppHelper.volumeToDb(f2);

            if (this.trackHandler != null) {
                // Without a trackHandler only the engine update is skipped; the bar has already
                // moved.
                this.trackHandler.setPanVolume(DragState.position, f3);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The scale helper sees every event before normal dispatch, including the ones this
        // control later intercepts.
        this.dragHelper.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bar progress captured when a drag is recognised; every update is relative to it, not to the
     * previous move.
     */
    public float startProgress = 0.0F;

    public final void refreshPans()
    {
        // mode picks the redraw: 0 does nothing, 1 rebinds only the rows in
        // adapter.selectedTracks, 2 reloads the whole list.
        int mode;
        if (this.adapter.panControl.trackHandler == null) {
            mode = 0;
        } else {
            ArrayList list = new ArrayList();
            RMVolPanInfo mgr = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
            // Without vol/pan info the list is null and counts as zero tracks below.
            if (mgr == null) {
                list = null;
            } else {
                int trackCount = this.adapter.panControl.trackHandler.trackControl.getTrackCnt();
                int selTrack = mgr.getRecTrack();

                for (int i = 0; i < trackCount; i++)
                {
                    TrackState state = new TrackState();
                    state.muted = false;
                    state.soloed = false;
                    state.recordArmed = false;
                    state.monitoring = false;
                    state.pan = 1.0F;

                    state.muted = mgr.isTrackMute(i);
                    state.soloed = mgr.isTrackSolo(i);
                    // Only the engine's record track is marked record-armed; monitoring holds
                    // whether the track has effects and pan holds its output volume.
                    state.recordArmed = (i == selTrack);
                    boolean b = mgr.isTrackHaveFx(i);
                    state.monitoring = b;

                    float volume = mgr.getOutputVolume(i);
                    state.pan = volume;

                    list.add(state);
                }
            }
            int selectedTrack = this.adapter.panControl.trackHandler.trackControl.getActiveTrack();

            int trackDheight = this.adapter.panControl.trackHandler.trackControl.trackDipHeight;

            ArrayList list2 = this.adapter.tracks;
            int count1 = list2 != null ? list2.size() : 0;

            int count2 = list != null ? list.size() : 0;

            int foundDif = count1 != count2 ? 1 : 0;
            // A full reload is needed while selectionEnabled is still false, when the track count
            // changes or when the row height changes; only otherwise are rows compared one by one.
            if ((!this.adapter.selectionEnabled) || (foundDif != 0) || (this.adapter.itemHeightDp != trackDheight)) {
                foundDif = 1;
            } else {
                foundDif = 0;
            }
            // Cleared on every call and filled only by the comparison below, so it names just the
            // rows changed since the previous refresh.
            this.adapter.selectedTracks.clear();
            if (foundDif == 0)
            {
                for (int i = 0; i < count2; i++)
                {
                    TrackState list2_i = (TrackState)this.adapter.tracks.get(i);
                    TrackState list_i  = (TrackState)list.get(i);
                    if (list_i != null)
                    {
                        // A row is left out only when all four flags and the volume match exactly;
                        // a null new state always marks the row as changed.
                        if ((list2_i.muted == list_i.muted)
                                && (list2_i.soloed == list_i.soloed)
                                && (list2_i.recordArmed == list_i.recordArmed)
                                && (list2_i.monitoring == list_i.monitoring)
                                && (Float.compare(list2_i.pan, list_i.pan) == 0)) {
                            continue;
                        }
                    }
                    else {
                        list2_i.getClass();
                    }
                    this.adapter.addSelected(i, count2);
                }
                // When the active track changes, both the old and the new index are queued so both
                // rows are rebound.
                if (this.adapter.selectedIndex != selectedTrack)
                {
                    this.adapter.addSelected(this.adapter.selectedIndex, count2);
                    this.adapter.addSelected(selectedTrack, count2);
                }
            }
            // The new state replaces the old only after the comparison, because the comparison
            // reads the previous list.
            this.adapter.tracks = list;
            this.adapter.selectedIndex = selectedTrack;
            this.adapter.itemHeightDp = trackDheight;
            this.adapter.selectionEnabled = true;
            if (foundDif != 0) {
                mode = 2;
            } else {
                mode = this.adapter.selectedTracks.isEmpty() ? 0 : 1;
            }
        }
        if (mode == 2) {
            this.adapter.notifyDataSetChanged();
        } else if (mode == 1) {
            MTTrackPanControl panControl = this.adapter.panControl;
            int i = panControl.listView.getFirstVisiblePosition();
            int j = panControl.listView.getLastVisiblePosition();
            Iterator localIterator = this.adapter.selectedTracks.iterator();
            while (localIterator.hasNext())
            {
                int k = ((Integer)localIterator.next()).intValue();
                // Changed rows outside the visible range have no child view and are skipped.
                if ((k >= i) && (k <= j))
                {
                    View v = panControl.listView.getChildAt(k - i);
                    // A visible row without a TrackPanHolder tag cannot be rebound in place, so
                    // the whole list reloads and the loop stops.
                    if ((v == null) || (!(v.getTag() instanceof TrackPanHolder))) {
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    this.adapter.bindItem((TrackPanHolder)v.getTag(), k);
                }
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // Case values are raw action codes without masking: 0 down, 1 up, 2 move, 3 cancel.
            case 0:
                Point paramPoint = new Point((int)event.getX(), (int)event.getY());

                DragState DragState = null;
                // A drag can start only on a volume bar; any other touch leaves dragState null so
                // the ListView scrolls as usual.
                int position = findPanPosition(paramPoint);
                if (position == -1) {
                    DragState = null;
                } else {
                    DragState = new DragState();
                    DragState.active = false;
                    DragState.position = -1;
                    DragState.startPoint = new Point();
                    Point localPoint = new Point();
                    DragState.position = position;
                    DragState.startPoint = paramPoint;
                }
                this.dragState = DragState;
                this.dragging = false;
                break;

            case 2:
                if ((!this.dragging) && (this.dragState != null))
                {
                    // Both x and y must differ from the start point; a move along one axis only
                    // leaves dragging false and is checked again on the next move.
                    if ((((Point)this.dragState.startPoint).y != event.getY()) && (((Point)this.dragState.startPoint).x != event.getX())) {
                        this.dragging = true;
                    } else {
                        this.dragging = false;
                    }
                    this.dragState.active = true;
                    if (this.dragging)
                    {
                        Point localPoint2 = new Point((int)event.getX(), (int)event.getY());

                        TrackPan trackPan = getPanAt(this.dragState.position);
                        if (trackPan != null)
                        {
                            // The bar's current progress becomes the base for this drag, and
                            // updateDragPan adds the offset from the start point to it.
                            this.startProgress = trackPan.volumeBar.progress;
                            updateDragPan(this.dragState, localPoint2);
                        }
                    }
                }
                break;

            case 3:
                this.dragging = false;
                break;

            case 1:
                this.dragging = false;
                break;
        }
        return this.dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        int action = ev.getAction();
        // Events are handled only while a DragState is active; otherwise false is returned.
        if ((dragState != null) && (dragState.active))
        {
            Point dragStart = new Point((int)ev.getX(), (int)ev.getY());

            switch (action & 0xFF)
            {
                case 0:
                    Object localPoint3 = dragState.startPoint;
                    break;

                case 1:
                case 3:
                    // The final position is applied once more before the drag state is cleared.
                    updateDragPan(dragState, dragStart);
                    dragState = null;
                    dragging = false;
                    break;

                case 2:
                    updateDragPan(dragState, dragStart);
                    dragState.getClass();
                    break;
            }
            return true;
        }
        return false;
    }

    public int getPanDipheight()
    {
        if (this.trackHandler != null) {
            return this.trackHandler.trackControl.trackDipHeight;
        }
        // Row height used when no trackHandler is attached.
        return 106;
    }

    public int getScrollYY()
    {
        View etChild = this.listView.getChildAt(0);
        if (etChild == null) {
            return 0;
        }
        int currentFirstVisPos = this.listView.getFirstVisiblePosition();
        int top = -etChild.getTop();

        // Estimates the list's scroll offset from a uniform row height: first visible position 3,
        // row height 100 and child top -40 give 340.
        int x = currentFirstVisPos * etChild.getHeight() + top;
        return x;
    }

    /**
     * A tap on a track's row makes that track the active one.
     */
    @Override
    public void onTap(Point point) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        int position = this.listView.pointToPosition(point.x, point.y);
        // pointToPosition gives -1 when the point is on no row; the bounds check rejects that as
        // well as rows beyond the project's track count.
        if (this.trackHandler == null || prj == null || position < 0 || position >= prj.getTrackCount()) {
            return;
        }
        prj.setActiveTrack(position);
        this.trackHandler.trackControl.refreshTrack();
        this.trackHandler.trackControl.notifyToolbarRefresh();
    }
}
