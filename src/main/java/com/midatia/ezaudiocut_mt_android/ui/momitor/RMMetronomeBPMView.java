/*
 * Metronome speed panel that combines a TapSpeedTestView and a slider with up and down buttons,
 * all wired back to this view. The bpm field starts from the saved preset. setBPM clamps the value
 * and, once a listener is set, saves it, broadcasts a speed change and shows the saved value in
 * the monitor's metronome settings.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.monitor.controls.BpmButtonClickListener;
import app.monitor.controls.GainChangeListener;
import app.monitor.controls.MetronomeBpmStepper;
import app.monitor.controls.MonitorCallback;

import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMMetronomeBPMView extends FrameLayout {

    /**
     * Field initializers run before the constructor body, so initView's updateBpmText already
     * shows the saved value.
     */
    public int bpm = PresetSettings.instance.getMetronomeBpm();
    public TapSpeedTestView tapSpeedTestView;
    public RMMetronomrBPMSlider bpmSlider;
    public MonitorCallback listener;

    public RMMetronomeBPMView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm, this, true);

        tapSpeedTestView = findViewById(R.id.TapSpeedTestID);
        bpmSlider = findViewById(R.id.bpmSliderID);

        tapSpeedTestView.setBpmChangeListener(new MetronomeBpmStepper(this));
        bpmSlider.downButton.setOnClickListener(new BpmButtonClickListener(this, 0));
        bpmSlider.upButton.setOnClickListener(new BpmButtonClickListener(this, 1));
        bpmSlider.setListener(new MetronomeBpmStepper(this));

        updateBpmText();
    }

    public void setBPM(int bpm) {
        // Clamped to 30..250 and stored before the listener check; for example, 300 becomes 250
        // and 10 becomes 30.
        int clampedBpm = this.bpm = Math.max(30, Math.min(250, bpm));

        if (listener != null) {
            // The listener must be a GainChangeListener, or this cast throws.
            GainChangeListener monitorListener = (GainChangeListener) listener;
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("MetronomeBPM", clampedBpm);
            // commit writes synchronously, so broadcast receivers that read the preference see the
            // new value.
            editor.commit();
            RMMonitorView monitorView = monitorListener.monitorView;
            Intent intent = new Intent("METRONOME_SPEED_CHANGE");
            monitorView.getContext().sendBroadcast(intent);
            String bpmText = PresetSettings.instance.getMetronomeBpm().toString();
            monitorView.metronomeSettingView.rateSetting.detailView.setText(bpmText);
        }
    }

    /**
     * Until this is called, setBPM only updates the bpm field.
     */
    public void setListerner(MonitorCallback listener) {
        this.listener = listener;
    }

    public final void updateBpmText() {
        // Shows only the field's value; for example, a bpm of 120 gives "120".
        bpmSlider.bpmText.setText(String.format("%d", this.bpm));
    }

}
