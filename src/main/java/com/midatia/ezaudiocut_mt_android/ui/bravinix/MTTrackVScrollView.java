/*
 * Vertical scroller that mirrors the horizontal track scroller: it scrolls through the superclass,
 * tracks touching and, on release, whether a fling is still running, and restarts an 80 ms delayed
 * message 1 on each scroll change. Unlike the horizontal one, touch events still reach children,
 * because dispatch runs onTouchEvent first and then the normal ScrollView dispatch. Setting
 * actionTouch to false makes onTouchEvent swallow events without scrolling.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;
import android.widget.ScrollView;

import handlers.HandlerCallback;

import java.lang.reflect.Field;

import app.bravinix.VScrollDelegate;

public class MTTrackVScrollView extends ScrollView
{
    public boolean actionTouch = true;

    public boolean touching = false;

    public boolean scrolling = false;

    public MTTrackVScrollView(Context context)
    {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public MTTrackVScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Reads the private scroller of the superclass to tell whether a fling is still running
    public final boolean isScrolling()
    {
        try
        {
            // mScroller is read from the direct superclass by reflection; a missing field, denied
            // access or a value that is not an OverScroller all give false.
            Field localField = getClass().getSuperclass().getDeclaredField("mScroller");
            localField.setAccessible(true);
            Object localObject = localField.get(this);
            if ((localObject instanceof OverScroller))
            {
                OverScroller localOverScroller = (OverScroller)localObject;
                return !localOverScroller.isFinished();
            }
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        this.onTouchEvent(event);
        // onTouchEvent has already updated the flags and scrolled; the normal dispatch still runs
        // so child views receive the event.
        return super.dispatchTouchEvent(event);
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
     * Main-looper handler that receives message 1 from onScrollChanged on the UI thread.
     */
    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(11, this));

    @Override
    public final boolean onTouchEvent(MotionEvent ev)
    {
        if (!this.actionTouch) {
            return true;
        }
        boolean rtnval = super.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.touching = false;

                // Stays true after release only if the scroller is still animating, for example
                // when the finger lifted mid-fling.
                this.scrolling = isScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // Set again on every move as well as on down; only up or cancel clears it.
                this.touching = true;
                break;
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                break;
        }
        return rtnval;
    }

    public void setDelegate(VScrollDelegate curdelegate)
    {
    }

    public void setActionTouch(boolean actionTouch)
    {
        this.actionTouch = actionTouch;
    }
}
