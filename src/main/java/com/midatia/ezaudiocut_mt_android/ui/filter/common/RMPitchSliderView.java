/*
 * Wraps a pitch control made of a bipolar slider, two step buttons and text views, with pitchKey
 * holding the current shift in semitones. The slider is given a TaggedHolder that carries this
 * view, which lets drags write pitchKey and the title text here directly. setPitchKey drives the
 * opposite direction by scaling the key into the slider's -1..1 range. formatPitch renders a key
 * with two decimals and a note name, and setEnable covers and dims the controls.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.core.TaggedHolder;

import filters.PitchButtonClickListener;
import filters.PitchChangeListener;

public class RMPitchSliderView extends FrameLayout {
    public RMPannerSliderView pannerSlider;
    public TextView keyTitleText;
    public TextView pitchText;
    public TextView halfToneText;
    public ImageButton halfToneAddButton;
    public ImageButton halfToneDecButton;
    public View coverView;

    public PitchChangeListener listener;

    /**
     * Non-negative remainders from formatPitch pick from here; for example, 3 gives ♯D.
     */
    public static final String[] sharpNoteNames = new String[]{
            "C", "♯C", "D", "♯D", "E", "F", "♯F", "G", "♯G", "A", "#A", "B", "C"
    };

    /**
     * Negative remainders pick from here by absolute value; for example, -2 gives ♭B.
     */
    public static final String[] flatNoteNames = new String[]{
            "C", "B", "♭B", "A", "♭A", "G", "♭G", "F", "E", "♭E", "D", "♭D", "C"
    };

    /**
     * Semitones; drags keep it within -12 to 12, but setPitchKey stores whatever it is given.
     */
    public float pitchKey = 0;

    public RMPitchSliderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RMPitchSliderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMPitchSliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMPitchSliderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_pitch_slider, this, true);

        pannerSlider = findViewById(R.id.pannerSliderID);
        pitchText = findViewById(R.id.textViewPitchID);
        halfToneText = findViewById(R.id.halfTextToneID);
        keyTitleText = findViewById(R.id.keyTitleID);
        halfToneAddButton = findViewById(R.id.halfToneAdd);
        halfToneDecButton = findViewById(R.id.halfToneDec);
        coverView = findViewById(R.id.coverViewID);

        // 设置监听器
        pannerSlider.setListener(new TaggedHolder(24, this));
        // The holder above keeps this view so RMPannerSliderView can reach it; the add button's
        // listener is built with 0 and the decrease button's with 1.
        halfToneAddButton.setOnClickListener(new PitchButtonClickListener(this, 0));
        halfToneDecButton.setOnClickListener(new PitchButtonClickListener(this, 1));


    }
    /**
     * Calls setEnabled on this view only. Disabling shows the cover and drops each child control
     * to 0.4 alpha, and enabling hides the cover and restores full opacity.
     */
    public void setEnable(boolean enable) {
        super.setEnabled(enable);

        coverView.setVisibility(enable ? View.GONE : View.VISIBLE);
        float alpha = enable ? 1.f : 0.4f;

        pannerSlider.setAlpha(alpha);
        pitchText.setAlpha(alpha);
        halfToneText.setAlpha(alpha);
        keyTitleText.setAlpha(alpha);
        halfToneAddButton.setAlpha(alpha);
        halfToneDecButton.setAlpha(alpha);
    }

    public void setListener(PitchChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the pitch key of the slider view and updates the UI accordingly.
     * @param pitchKey
     * This method allows updating the pitch key value directly.
     */
    public void setPitchKey(float pitchKey) {
        // Update the pitchKey value
        this.pitchKey = pitchKey;
        // Update the value of RMPannerSliderView
        if (pannerSlider != null) {
            // Map pitchKey (range -12.0 to 12.0) to value (range -1.0 to 1.0)
            float newValue = pitchKey / 12.0f;
            // Ensure the value stays within the valid range
            newValue = Math.max(-1.0f, Math.min(1.0f, newValue));
            // Update the RMPannerSliderView value
            pannerSlider.setValue(newValue);
            // Update the pitch text display
            keyTitleText.setText(formatPitch(this.pitchKey));
        }
    }

    /**
     * Clamps the playback ratio to 0.5..2, then returns 12 times its base-2 logarithm, so 2 gives
     * 12, 1 gives 0, and 0.5 or anything below gives -12.
     */
    public static float ratioToSemitones(float ratio) {
        if (ratio < 0.5f) {
            ratio = 0.5f;
        }
        if (ratio > 2.0f) {
            ratio = 2.0f;
        }
        float semitones = (float) (Math.log(ratio) / Math.log(2.0f)) * 12.0f;
        return semitones;
    }

    /**
     * Rounds the key to pick a note name but prints the unrounded key to two decimals in the
     * default locale. Examples: 3.0 gives +3.00(♯D), -2.0 gives -2.00(♭B), and 12 wraps to
     * +12.00(C).
     */
    public static String formatPitch(float pitchKey) {
        int pitch = Math.round(pitchKey);
        String pitchText;
        if (pitchKey > 0) {
            pitchText = String.format("+%.2f", pitchKey) + "(";
            // A positive key can still round to 0, as 0.3 does, and then reads C.
            pitch %= 12;
            pitchText += (pitch >= 0) ? sharpNoteNames[pitch] : flatNoteNames[Math.abs(pitch)];
            pitchText += ")";
        } else {
            // Zero and negative keys print without a plus sign; -0.3 rounds to 0 and reads
            // -0.30(C).
            pitchText = String.format("%.2f", pitchKey) + "(";
            // Java's remainder keeps the dividend's sign, so a negative rounded key stays negative
            // here and reads from flatNoteNames.
            pitch %= 12;
            pitchText += (pitch >= 0) ? sharpNoteNames[pitch] : flatNoteNames[Math.abs(pitch)];
            pitchText += ")";
        }
        return pitchText;
    }
}
