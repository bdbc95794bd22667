/*
 * A second settings page for tempo and pitch: a nature-pitch checkbox, a speed slider, a pitch
 * slider, a BPM button and a BPM cover over a TempoBPMSettingView. initView binds the views and
 * hands listener objects this page plus the engine's vol/pan info, which may be null. It then
 * seeds the controls from that info and calls refreshControls. The shared fields srcBPM and bpm
 * are written only by setSrcBPM, and refreshBPMText and refreshControls read them to update the
 * BPM text, the cover and the BPM view.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPitchSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import pitch.PitchChangeForwarder;

import filterdialog.FilterDelegate;
import filterdialog.NaturePitchCheckListener;
import filterdialog.RateChangeListener;
import filterdialog.TempoClickListener;

public class STFilterDialogPage2View extends FrameLayout {
    public CheckBox tempoCheckBox;
    public TextView tempoSrcTitle;
    public Button bpmTempoButton;
    public RMSpeedSliderView speedSlider;
    public RMPitchSliderView pitchSlider;
    public FrameLayout tempoBPMCover;
    public TempoBPMSettingView tempoBPMView;

    /**
     * Stored through setDelegate. This page never reads it itself, but the listeners receive the
     * page and can reach it.
     */
    public FilterDelegate delegate;
    /**
     * Stays 0 until setSrcBPM accepts a value in 20..250. refreshControls treats 0 as "no source
     * tempo known".
     */
    public int srcBPM = 0;
    public int bpm = 0;

    public STFilterDialogPage2View( Context context) {
        super(context);
        this.initView(context);
    }

    public STFilterDialogPage2View( Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public STFilterDialogPage2View( Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public STFilterDialogPage2View( Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dialog_st_filter_page2, this, true);

        this.tempoCheckBox     = (CheckBox)this.findViewById(R.id.checkBoxID);
        this.tempoSrcTitle     = (TextView)this.findViewById(R.id.tempoSrcTitleID);
        this.bpmTempoButton    = (Button)this.findViewById(R.id.bpmTempoID);
        this.speedSlider       = (RMSpeedSliderView)this.findViewById(R.id.speedSliderID);
        this.pitchSlider       = (RMPitchSliderView)this.findViewById(R.id.pitchSliderID);
        this.tempoBPMCover     = (FrameLayout)this.findViewById(R.id.tempoBPMCoverID);
        this.tempoBPMView      = (TempoBPMSettingView) this.findViewById(R.id.tempoBPMViewID);

        RMVolPanInfo projectHandle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();

        // The vol/pan info is captured once here, so these listeners keep that reference, even if
        // it is null.
        this.tempoCheckBox.setOnCheckedChangeListener(new NaturePitchCheckListener(this, projectHandle));
        this.speedSlider.setListener(new RateChangeListener(this, projectHandle));
        this.pitchSlider.setListener(new PitchChangeForwarder(this, projectHandle));
        // The int tells the two TempoClickListener sources apart: 0 for the BPM button, 1 for the
        // cover.
        this.bpmTempoButton.setOnClickListener(new TempoClickListener(this, 0));

        //Init
        if (projectHandle != null) {
            boolean checked = projectHandle.isNaturePitch();
            this.tempoCheckBox.setChecked(checked);

            float rate = projectHandle.getRate();
            this.speedSlider.setSpeed(rate);

            float pitch = projectHandle.getPitch();
            // The engine stores pitch as a ratio, but the slider works in semitones, so the ratio
            // is converted before setPitchKey.
            float keys = RMPitchSliderView.ratioToSemitones(pitch);
            this.pitchSlider.setPitchKey(keys);
        }
        this.tempoBPMCover.setOnClickListener(new TempoClickListener(this, 1));

        // A separate RateChangeListener instance lets the BPM setting view drive the rate in the
        // same way as the speed slider.
        this.tempoBPMView.setListerner(new RateChangeListener(this, projectHandle));

        // Called from initView, srcBPM is still 0, so the BPM text is cleared and the cover stays
        // invisible.
        this.refreshControls();
    }

    public final void sendGlobalFxChangeBroadcast() {
        Intent intent = new Intent("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");

        this.getContext().sendBroadcast(intent);
    }
    public final void refreshBPMText() {
        int srcBPM = this.srcBPM;

        // The text shows only for a source BPM in 30..250. setSrcBPM accepts 20..29, which reaches
        // the BPM view through setSrcBPM but leaves this title empty.
        if (srcBPM < 30 || srcBPM > 250)
        {
            this.tempoSrcTitle.setText("");
            return;
        }

        int bpm = this.bpm;
        // For example, srcBPM 120 and bpm 132 give "(120) -> (132)".
        String tempoSrcText = "("+this.srcBPM + ") -> (" + bpm + ")";

        this.tempoSrcTitle.setText(tempoSrcText);

        this.tempoBPMView.setBPM(this.bpm);
        this.tempoBPMView.setSRCBPM(this.srcBPM);
    }
    public final void refreshControls() {
        // A checked nature-pitch box disables the pitch slider.
        this.pitchSlider.setEnable(!this.tempoCheckBox.isChecked());

        this.refreshBPMText();

        // Any nonzero srcBPM means setSrcBPM accepted a value, so the cover is shown.
        int visibility = (this.srcBPM > 0) ? View.VISIBLE : View.INVISIBLE;
        this.tempoBPMCover.setVisibility(visibility);
    }

    public void setDelegate(FilterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSrcBPM(int srcBPM) {
        // Out-of-range values are ignored, so both fields keep their previous values.
        if (srcBPM < 20 || srcBPM > 250) {
            return;
        }

        RMVolPanInfo projectHandle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();

        this.srcBPM = srcBPM;

        float r = projectHandle.getRate();
        // The target BPM is the source BPM scaled by the current rate and rounded. For example, a
        // rate of 1.1 and srcBPM 120 give 132.
        this.bpm = Math.round(r * this.srcBPM);

        this.tempoBPMCover.setVisibility(View.VISIBLE);

        this.tempoBPMView.setSRCBPM(this.srcBPM);
        this.tempoBPMView.setBPM(this.bpm);

        this.refreshBPMText();
    }
}
