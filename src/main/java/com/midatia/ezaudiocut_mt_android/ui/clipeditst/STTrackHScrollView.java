/*
 * Extends HorizontalScrollView to record whether a finger is down and whether a fling continues
 * after release, to post a debounced handler message once scrolling goes quiet, and to let the
 * owner switch touch handling off. Every touch is routed straight to this view's onTouchEvent,
 * which runs the stock scrolling logic and then updates the flags.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import handlers.HandlerCallback;


import java.lang.reflect.Field;

public class STTrackHScrollView extends HorizontalScrollView {
    public boolean touchEnabled = true;
    public boolean touching = false;
    public boolean flinging = false;

    /**
     * Built with a HandlerCallback given 12 and this view; message 1 is the only one this class
     * posts.
     */
    public final Handler scrollHandler;

    public STTrackHScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        scrollHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(12, this));
    }

    public STTrackHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        scrollHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(12, this));
    }

    public STTrackHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        scrollHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(12, this));
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing before reposting restarts the 80 ms wait on each scroll step, so message 1
        // arrives only after 80 ms with no scroll change.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, 80L);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // 转发给自身触摸处理
        onTouchEvent(ev);
        // Children never get dispatched touches, and returning true keeps the whole gesture routed
        // here.
        return true;
    }

    public final boolean isScrollerBusy() {
        try {
            // Reads the superclass's private mScroller by reflection; a missing or unreadable
            // field, or a non-OverScroller value, reports not busy.
            Field scrollerField = getClass().getSuperclass().getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(this);
            if (scroller instanceof OverScroller) {
                return !((OverScroller) scroller).isFinished();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return true;
        boolean result = super.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Sampled after the superclass handled the release, so true means a fling is still
                // moving the content.
                flinging = isScrollerBusy();// fling 状态
                break;
            default:
                break;
        }
        return result;
    }

    public void setActionTouch(boolean enabled) {
        this.touchEnabled = enabled;
    }



}
