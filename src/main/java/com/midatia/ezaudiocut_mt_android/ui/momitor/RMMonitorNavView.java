/*
 * Hosts a stack of content views under a shared title bar, starting with a monitor settings view.
 * init inflates the layout, wires the title bar's back button to a ClickHandler, and puts a new
 * RMMonitorView into the content frame as entry 0 of views. pushView then swaps the frame's child
 * for a new view, appends it to views and advances currentIndex. As a result, views records every
 * view pushed, in order, while the frame holds only the one at currentIndex. Each view placed in
 * the stack gets this container as its tag, which is how RMMonitorView.getNavView finds it.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.listeners.ClickHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public class RMMonitorNavView extends RelativeLayout
{
    /**
     * Holds every view shown so far, in push order; a view pushed out of the frame stays in this
     * list.
     */
    public final ArrayList views = new ArrayList();
    /**
     * Index in views of the child currently held by contentFrame; the monitor view sits at 0.
     */
    public int currentIndex = 0;
    public RMMonitorView monitorView = null;
    public FrameLayout contentFrame;
    public RMPopViewNavTitleView titleView;

    public RMMonitorNavView(Context context) {
        super(context);
        init(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Runs from every constructor; the layout is attached to this view, and the findViewById calls
     * below depend on that inflate having run first.
     */
    public final void init(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(R.layout.nav_top_popview, this, true);
        this.titleView = findViewById(R.id.titleviewID);
        this.titleView.backButton.setOnClickListener(new ClickHandler(3, this));
        this.contentFrame = findViewById(R.id.contentID);
        this.monitorView = new RMMonitorView(paramContext);
        this.contentFrame.addView(this.monitorView);
        this.monitorView.setTag(this);
        this.views.add(this.monitorView);
    }

    // Replaces the current content view with the given one and shows the title bar.
    public final void pushView(ViewGroup paramViewGroup) {
        paramViewGroup.setTag(this);
        this.views.add(paramViewGroup);
        // Fetched before the increment, so this is the outgoing view, not the one just appended.
        View localView = ((View)this.views.get(this.currentIndex));
        // Focus is dropped while the outgoing view is still attached, before it leaves the frame.
        if ((localView != null) && (localView.findFocus() != null))
            localView.clearFocus();

        this.contentFrame.removeView(localView);
        this.currentIndex = (1 + this.currentIndex);
        this.contentFrame.addView(paramViewGroup);
        if (this.currentIndex == 0) {
            this.titleView.setVisibility(View.GONE);
        }else{
            this.titleView.setVisibility(View.VISIBLE);
        }
    }

    public RMMonitorView getMonitorView() {
        return this.monitorView;
    }

    public void setTitleText(String paramString) {
        this.titleView.titleText.setText(paramString);
    }

}
