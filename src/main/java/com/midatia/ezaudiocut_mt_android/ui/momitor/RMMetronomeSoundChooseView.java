/*
 * List of metronome sounds whose selection starts from the saved "MetronomeType" preference. The
 * stored number is 1-based and soundIndex is 0-based. It is read before initView, so it is in
 * place when the list adapter and item click dispatcher are built around this view. A change
 * listener can be attached by the owner.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;
import app.monitor.controls.MonitorCallback;

import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMMetronomeSoundChooseView extends FrameLayout {

    /**
     * Fourteen sound numbers, 1-based like the stored preference.
     */
    public static final Integer[] SOUND_NUMBERS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
    public ListView soundList;
    public MixedListAdapter soundAdapter;
    public MonitorCallback soundChangeListener;
    public int soundIndex;
    public Context context;

    public RMMetronomeSoundChooseView(Context context) {
        super(context);
        this.soundIndex = getIndexFromSetting();
        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.soundIndex = getIndexFromSetting();
        initView(context);
    }

    public RMMetronomeSoundChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.soundIndex = getIndexFromSetting();
        initView(context);
    }

    private int getIndexFromSetting() {
         SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
         // Subtracts one to get a list index. With no saved value, the default 1 gives index 0,
         // and a stored 5 gives 4.
         return prefs.getInt("MetronomeType", 1) - 1;
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_metronome_sound_choose, this, true);

        soundList = findViewById(R.id.listViewID);
        soundAdapter = new MixedListAdapter(this, 2);

        soundList.setAdapter(soundAdapter);

        soundList.setOnItemClickListener(new ItemClickDispatcher(2, this));
    }

    public String getVoiceTiltle() {
        // Localized title text, resolved through the view's context.
        return getContext().getString(R.string.metronome_voice);
    }

    public void setOnSoundChangeListener(MonitorCallback soundChangeListener) {
        this.soundChangeListener = soundChangeListener;
    }
}
