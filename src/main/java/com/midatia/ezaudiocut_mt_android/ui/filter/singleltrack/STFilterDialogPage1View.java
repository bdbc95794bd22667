/*
 * A track settings page that shows an output volume slider and three effect rows (EQ, reverb,
 * delay), all filled from the engine's vol/pan info at index 0. Each constructor funnels into
 * initView, which inflates the layout, binds the child views and attaches listeners that receive
 * this view. It then seeds the slider from the engine and calls refreshStatus to fill the row
 * details. refreshStatus can be called again at any time to re-read the engine's state.
 * sendSettingChangeBroadcast sends a plain "TRACK_ST_EFFECT_SETTING_CHANGE" intent with no extras,
 * so receivers have to query the engine for the new values.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolumeSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TitleDetailIndicatorView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.AppHelper;

import volume.VolumeSliderListener;

import filterdialog.EffectRowListener;

public class STFilterDialogPage1View extends FrameLayout {
    /**
     * Public child views, assigned only in initView, so they are null until a constructor has run.
     */
    public TextView volumeTitleView;
    public RMVolumeSliderView volumeSlider;
    public TitleDetailIndicatorView eqIndicator;
    public TitleDetailIndicatorView reverbIndicator;
    public TitleDetailIndicatorView delayIndicator;

    public STFilterDialogPage1View(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public STFilterDialogPage1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public STFilterDialogPage1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public STFilterDialogPage1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }
    public final void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this frame, and the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_dialog_st_filter_page1, this, true);

        this.volumeTitleView = (TextView)this.findViewById(R.id.volTitleID);
        this.volumeSlider = (RMVolumeSliderView)this.findViewById(R.id.volSliderID);
        this.eqIndicator = (TitleDetailIndicatorView)this.findViewById(R.id.eqID);
        this.reverbIndicator = (TitleDetailIndicatorView)this.findViewById(R.id.reverbID);
        this.delayIndicator = (TitleDetailIndicatorView)this.findViewById(R.id.delayID);

        // The slider listener gets this page, so it can reach the fields above and the public
        // methods below.
        this.volumeSlider.setListener(new VolumeSliderListener(this));

        this.eqIndicator.titleText.setText(R.string.EQ_filter);
        // The int passed to EffectRowListener tells the three rows apart: 0 is EQ, 1 is reverb, 2 is
        // delay. It must stay paired with the matching indicator.
        this.eqIndicator.setOnClickListener(new EffectRowListener(this, 0));
        this.reverbIndicator.titleText.setText(R.string.Reverb);
        this.reverbIndicator.setOnClickListener(new EffectRowListener(this, 1));
        this.delayIndicator.titleText.setText(R.string.delay_filter);
        this.delayIndicator.setOnClickListener(new EffectRowListener(this, 2));

        // The engine can return null. In that case the slider keeps its layout default, and
        // refreshStatus returns early as well.
        RMVolPanInfo projectHandle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (projectHandle != null) {
            // The engine's output volume at index 0 goes through AppHelper.dbToVolume, and the
            // result is the value given to setProgress.
            float db = AppHelper.dbToVolume(projectHandle.getOutputVolume(0));

            this.volumeSlider.setProgress(db);
        }

        // This must come after the findViewById calls, because it writes into the indicators'
        // detail text views.
        this.refreshStatus();
    }

    public final void sendSettingChangeBroadcast() {
        Intent intent = new Intent("TRACK_ST_EFFECT_SETTING_CHANGE");

        this.getContext().sendBroadcast(intent);
    }
    /**
     * Rebuilds only the three detail texts from the engine's current state at index 0. The titles
     * and listeners set in initView are left alone.
     */
    public final void refreshStatus() {
        RMVolPanInfo projectHandle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        // With no vol/pan info, the detail texts keep whatever they showed before.
        if (projectHandle == null) {
            return;
        }

        boolean eqEnable = projectHandle.isEQEnable(0);
        boolean reverbEnable = projectHandle.isReverbEnable(0);
        boolean delayEnable = projectHandle.isDelayEnable(0);

        String offTitle = this.getContext().getString(R.string.power_off);
        String onTitle = this.getContext().getString(R.string.power_on);

        if (eqEnable) {
            // While EQ is on, the row shows the name of the preset that matches the current EQ
            // parameters, looked up as a string resource.
            int titleResId = RMEQSettingView.getPresetNameRes(projectHandle.getEQParm(0));
            String title = this.getContext().getString(titleResId);

            this.eqIndicator.detailText.setText(title);
        }
        else {
            this.eqIndicator.detailText.setText(offTitle);
        }

        if (reverbEnable) {
            // Reverb follows the same pattern through RMReverbSettingView's preset lookup.
            int titleResId = RMReverbSettingView.getPresetTitleId(projectHandle.getReverbParm(0));
            String title = this.getContext().getString(titleResId);

            this.reverbIndicator.detailText.setText(title);
        }
        else {
            this.reverbIndicator.detailText.setText(offTitle);
        }

        // Delay has no preset lookup, so its row only shows the power on or off text.
        if (delayEnable) {
            this.delayIndicator.detailText.setText(onTitle);
        }
        else {
            this.delayIndicator.detailText.setText(offTitle);
        }
    }

}
