/*
 * Inflates one track's effects cell, which holds a gain slider, a pan row and three indicators,
 * and sets their titles from string resources. Callers fill in the detail text and button state
 * through the public fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TitleDetailIndicatorView;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MTTrackFxCell extends FrameLayout {
    public TitleDetailIndicatorView eqIndicator;
    public TitleDetailIndicatorView reverbIndicator;
    public TitleDetailIndicatorView delayIndicator;
    public MTFxPanCell panCell;
    public RMVolGainTitleSliderView gainSlider;

    public MTTrackFxCell(Context context) {
        super(context);
        init(context);
    }

    public MTTrackFxCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTTrackFxCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cell_trackfx_mt, this, true);

        // Each cast requires the matching id in the layout to be that custom view type.
        this.gainSlider = (RMVolGainTitleSliderView) this.findViewById(R.id.gainSliderID);
        this.panCell =(MTFxPanCell) this.findViewById(R.id.mtTrackPanID);
        this.eqIndicator = (TitleDetailIndicatorView) this.findViewById(R.id.eqID);
        this.reverbIndicator = (TitleDetailIndicatorView) this.findViewById(R.id.reverbID);
        this.delayIndicator =(TitleDetailIndicatorView) this.findViewById(R.id.delayID);
        // The child views set up their own inner fields in their constructors during inflation, so
        // titleView and titleText already exist here.
        this.gainSlider.titleView.setText(R.string.volume_gain);
        this.eqIndicator.titleText.setText(R.string.EQ_filter);
        this.reverbIndicator.titleText.setText(R.string.Reverb);
        this.delayIndicator.titleText.setText(R.string.delay_filter);
    }
}
