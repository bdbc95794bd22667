/*
 * Builds the control strip for one track by inflating its layout into itself, then labelling and
 * colouring the three round buttons. All three constructors run the same setup, so the fields are
 * set once construction ends.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolumeSliderView;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * Control strip of one track in the pan list: title, mute ("M"), solo ("S"), record-arm ("R")
 * and the track volume. The list adapter binds the values and the click handling.
 */
public class TrackPan extends LinearLayout {
    public TextView titleLabel;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public TitleCircleBtn recordButton;
    public RMVolumeSliderView volumeBar;

    public TrackPan(Context context) {
        super(context);
        initView(context);
    }

    public TrackPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrackPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Public and final, so a subclass cannot override the setup that the constructors call.
     */
    public final void initView(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views children of this strip, which the
        // findViewById calls below rely on; run before the inflate, they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_track_pan, this, true);
        titleLabel = findViewById(R.id.titleID);
        muteButton = findViewById(R.id.muteID);
        soloButton = findViewById(R.id.soloID);
        recordButton = findViewById(R.id.recID);
        volumeBar = findViewById(R.id.volSliderID);
        // Mute, solo and record share one unselected background and differ only in their selected
        // colour.
        int defColor = ContextCompat.getColor(context, R.color.RMSTUDIO_PAN_DEF);
        muteButton.setText("M");
        muteButton.setBGColor(defColor);
        muteButton.setSelColor(ContextCompat.getColor(context, R.color.RMSTUDIO_PAN_MUTE));
        soloButton.setText("S");
        soloButton.setBGColor(defColor);
        soloButton.setSelColor(ContextCompat.getColor(context, R.color.RMSTUDIO_PAN_SOLO));
        recordButton.setText("R");
        recordButton.setBGColor(defColor);
        recordButton.setSelColor(ContextCompat.getColor(context, R.color.RMSTUDIO_PAN_REC));
    }
}
