/*
 * Horizontal scroller for a track view that handles touches itself and keeps simple touch state in
 * public flags. Each touch event goes straight to onTouchEvent, which lets the superclass scroll
 * and then updates touching, moved and, on release, scrolling. Each scroll change restarts an 80
 * ms delayed message on a main-looper handler, so that message is delivered only after scrolling
 * pauses. Setting actionTouch to false makes the view swallow touches without scrolling.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import handlers.HandlerCallback;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.lang.reflect.Field;

import app.bravinix.ScrollDelegate;

public class MTTrackHScrollView extends HorizontalScrollView
{
    public boolean actionTouch = true;
    public boolean touching = false;
    public boolean scrolling = false;

    public MTTrackHScrollView(Context context) {
        super(context);
        // 2 is View.OVER_SCROLL_NEVER, so no edge glow or over-scroll effect is shown at either
        // end.
        this.setOverScrollMode(2);
        MTTrackWavView trackView = (MTTrackWavView) findViewById (R.id.trackWavID);
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOverScrollMode(2);
        MTTrackWavView trackView = (MTTrackWavView) findViewById (R.id.trackWavID);
    }

    public MTTrackHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOverScrollMode(2);
        MTTrackWavView trackView = (MTTrackWavView) findViewById (R.id.trackWavID);
    }

    // Reads the private scroller of the superclass to tell whether a fling is still running
    public final boolean isScrolling()
    {
        Field field;
        try {
            // mScroller is looked up on the direct superclass by reflection; a missing field,
            // denied access or a value that is not an OverScroller all make the method report
            // false.
            field = getClass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            Object value = field.get(this);
            if (value instanceof OverScroller){
                OverScroller scroller = (OverScroller) value;
                // isFinished stays false while the scroller still has an animation running, such
                // as a fling after release.
                return !scroller.isFinished();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so child views receive no touch events and
        // every event is reported as consumed.
        this.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        // Restart the delay so message 1 only arrives once scrolling has been idle for 80 ms
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, 80);
    }

    /**
     * Bound to the main looper, so the delayed message 1 queued by onScrollChanged is handled on
     * the UI thread.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(10, this));

    @Override
    public final boolean onTouchEvent(MotionEvent ev)  {
        if (!actionTouch) {
            return true;
        }
        boolean rtnval = super.onTouchEvent(ev);
        switch (ev.getAction() & (MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                if (moved) {
                    moved = false;
                }
                // Snapshot taken at release: true only if a fling keeps the view moving after the
                // finger lifts.
                scrolling = isScrolling();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moved = false;
                Point pt = new Point((int)ev.getX(), (int)this.getY());
                break;
        }
        return rtnval;
    }
    /**
     * Set by the first ACTION_MOVE after a down and cleared again on down, up and cancel.
     */
    public boolean moved = false;
    public void setDelegate(ScrollDelegate curdelegate)		{
    }
    public void setActionTouch(boolean enabled) {
        actionTouch = enabled;
    }
}
