/*
 * Inflates a BPM slider and a source-BPM label into this frame and routes the slider's down
 * button, up button and slider events to handler objects that hold this view. bpm and srcBpm are
 * shown through refreshDisplay. setBPM clamps the tempo and updates the text. applyBpmToFilter
 * turns a tempo into a speed ratio and pushes it through the listener into the filter page.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomrBPMSlider;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.core.TaggedHolder;

import listeners.TempoClickListener;
import listeners.TempoChangeListener;

import filterdialog.RateChangeListener;

public class TempoBPMSettingView extends FrameLayout {
    public RMMetronomrBPMSlider bpmSlider;
    public TextView srcBpmLabel;
    /**
     * Both values start at 120, so the first display shows equal tempos.
     */
    public int bpm = 120;
    public int srcBpm = 120;
    public TempoChangeListener listener;

    public TempoBPMSettingView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TempoBPMSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TempoBPMSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TempoBPMSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_tempo_bpm_setting, this, true);
        this.srcBpmLabel =(TextView) this.findViewById(R.id.srcTitleID);
        this.bpmSlider = (RMMetronomrBPMSlider) this.findViewById(R.id.bpmsliderID);
        // The handlers hold this view and are told apart by tag: 0 for downButton, 1 for upButton.
        this.bpmSlider.downButton.setOnClickListener(new TempoClickListener(this, 0));
        this.bpmSlider.upButton.setOnClickListener(new TempoClickListener(this, 1));
        this.bpmSlider.setListener(new TaggedHolder(26,this));
    }

    public final void refreshDisplay() {
        // The display is built only from the fields, so a setter must run for a new value to show.
        this.bpmSlider.bpmText.setText(String.format("%d", bpm));
        // The label is the src_BPM resource text followed directly by srcBpm and a closing
        // parenthesis.
        String srcBPMString = this.getContext().getString(R.string.src_BPM)+srcBpm +")";
        this.srcBpmLabel .setText(srcBPMString);
    }

    /**
     * The listener must be a RateChangeListener, or the cast throws. Speed is bpm over
     * the page's srcBpm, clamped to 0.25..3. For example, 180 / 120 gives 1.5, and 600 / 120 gives
     * 3.
     */
    public final void applyBpmToFilter(int bpm) {
        TempoChangeListener listener = this.listener;
        if (listener != null) {
            RateChangeListener controller = (RateChangeListener) listener;
            STFilterDialogPage2View view2 = controller.page;
            // The page's bpm is stored before the refresh calls so refreshBPMText shows the new
            // tempo.
            view2.bpm = bpm;
            float speed = Math.min(3.0f, Math.max(0.25f, (float)bpm / view2.srcBPM));
            controller.applySpeed(speed);
            // The speed slider gets the clamped speed, so it matches what applySpeed received.
            view2.speedSlider.setSpeed(speed);
            view2.refreshBPMText();
            view2.refreshControls();
        }
    }

    public void setBPM(int bpmValue) {
        // Clamps to 30..250, so 20 becomes 30 and 300 becomes 250. It only updates the display and
        // does not call applyBpmToFilter.
        this.bpm = Math.max(30, Math.min(250, bpmValue));
        this.refreshDisplay();
    }

    public int getmBPM() {
        return bpm;
    }

    /**
     * Not clamped, unlike setBPM.
     */
    public void setSRCBPM(int bpmValue) {
        this.srcBpm = bpmValue;
        this.refreshDisplay();
    }

    public void setListerner(TempoChangeListener listerner) {
        this.listener = listerner;
    }
}
