/*
 * Builds a transport bar from view_st_transport: a time readout in a font loaded from assets,
 * rewind, fast-forward, play and stop buttons, and left and right VU meters, all held in public
 * fields for other code to wire up. The bar's height is fixed to a size based on screen size,
 * whatever height its parent offers.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class STTransportView extends LinearLayout {
    public STTransportView(Context context) {
        super(context);

        this.initViews(context);
    }

    /**
     * Every constructor calls this after super. The layout is inflated into this view, so every
     * findViewById below searches the inflated children.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_st_transport, this, true);

        this.timeText = (TextView)this.findViewById(R.id.timeTextID);

        // Any context can supply the assets, so no particular context type is required.
        Typeface timeFont = Typeface.createFromAsset(context.getAssets(), "fonts/timefont.ttf");

        this.timeText.setTypeface(timeFont);

        this.fastForwardButton = (ImageButton)this.findViewById(R.id.fastForwardID);
        this.rewindButton = (ImageButton)this.findViewById(R.id.fastRewindID);
        this.playButton = (ImageButton)this.findViewById(R.id.playID);
        this.stopButton = (ImageButton)this.findViewById(R.id.stopID);
        this.leftVuMeter = (RMVUMeter)this.findViewById(R.id.leftVUID);
        this.rightVuMeter = (RMVUMeter)this.findViewById(R.id.rightVUID);
    }

    /**
     * The height is forced to 55 dp when the smallest screen width is at least 600 dp, and to 42
     * dp otherwise, rounded to pixels. For example, 42 × 2.625 + 0.5 = 110.75 gives 110 px.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = getResources();

        int trFlow = res.getConfiguration().smallestScreenWidthDp >= 600 ? 55 : 42;
        trFlow = (int)((float)trFlow * getResources().getDisplayMetrics().density + 0.5F);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(trFlow, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public STTransportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.initViews(context);
    }

    public STTransportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initViews(context);
    }

    public STTransportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.initViews(context);
    }

    /**
     * Set once in initViews; each is null if the inflated layout lacks that id.
     */
    public TextView timeText;
    public ImageButton rewindButton;
    public ImageButton fastForwardButton;
    public ImageButton playButton;
    public ImageButton stopButton;
    public RMVUMeter leftVuMeter;
    public RMVUMeter rightVuMeter;
}
