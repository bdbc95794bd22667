/*
 * Builds a reverb editor panel with nine parameter sliders and a preset list, and keeps the list
 * selection, the slider positions and the enabled state in step with the current filter info. The
 * list is laid out as the close entry at row 0, the shared custom filter at row 1 and the built-in
 * presets from row 2 onward, so row minus two is the preset array index. changeParam applies a
 * slider change and selectPreset applies a list choice, and both pass the resulting filter info to
 * the listener. The preset array and the custom filter are static, so every instance of this view
 * reads and edits the same objects.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import app.effect.ReverbSettingListener;

public class RMReverbSettingView extends FrameLayout {

    /**
     * Built-in presets; entry i pairs with presetTitleIds[i] and with list row i + 2.
     */
    public static final RMReverbFilterInfo[] presetFilters = RMVolPanInfo.getReverbPresets();
    /**
     * Single shared custom filter that changeParam writes into; setCurInfo and getPresetTitleId
     * recognise it by ID.
     */
    public static final RMReverbFilterInfo customFilter = RMVolPanInfo.getUserDefaultReverb();

    public ImageButton closeButton;

    public FilterPresetView presetView;

    public Detail_SeekBar roomSizeBar;
    public Detail_SeekBar preDelayBar;
    public Detail_SeekBar reverberanceBar;
    public Detail_SeekBar hfDampingBar;
    public Detail_SeekBar toneLowBar;
    public Detail_SeekBar toneHighBar;
    public Detail_SeekBar wetGainBar;
    public Detail_SeekBar dryGainBar;
    public Detail_SeekBar stereoWidthBar;

    /**
     * Made visible over the controls when they are disabled and hidden when they are enabled.
     */
    public View coverView;

    /**
     * Filter info the sliders currently show; null means reverb is off and the controls are
     * disabled.
     */
    public RMReverbFilterInfo curInfo;
    public ReverbSettingListener listener;

    /**
     * Titles in the same order as presetFilters; the list rows and getPresetTitleId rely on the
     * two arrays lining up index for index.
     */
    public static final int[] presetTitleIds = {
            R.string.Reverb_Vocal_I,
            R.string.Reverb_Vocal_II,
            R.string.Reverb_Bathroom,
            R.string.Reverb_Small_Room_Bright,
            R.string.Reverb_Small_Room_Dark,
            R.string.Reverb_Medium_Room,
            R.string.Reverb_Large_Room,
            R.string.Reverb_Church_Hall,
            R.string.Reverb_Cathedral
    };

    /**
     * Inflates the layout and gives each slider its range and a tag from 0 to 8, which
     * changeParam's switch uses to choose the field, then fills the preset list. This must run
     * before setCurInfo, which touches both the list and the sliders.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_reverb, this, true);
        ReverbControlListener listenor = new ReverbControlListener(this);

        closeButton = findViewById(R.id.closeID);
        coverView = findViewById(R.id.coverViewID);

        roomSizeBar = findViewById(R.id.roomSize);
        roomSizeBar.titleView.setText("0.0");
        roomSizeBar.detailView.setText(R.string.Reverb_RoomSize);
        roomSizeBar.seekBar.setMaxValue(100.0f);
        roomSizeBar.seekBar.setMinValue(0.0f);
        // The tag is the parameter id that changeParam reads back, so it must match the case
        // numbers in that switch.
        roomSizeBar.seekBar.setTag(0);
        roomSizeBar.seekBar.setShowZeroMark(false);
        roomSizeBar.seekBar.setListenor(listenor);

        preDelayBar = findViewById(R.id.preDealy);
        preDelayBar.titleView.setText("0.0");
        preDelayBar.detailView.setText(R.string.Reverb_Delay);
        preDelayBar.seekBar.setMaxValue(200.0f);
        preDelayBar.seekBar.setMinValue(0.0f);
        preDelayBar.seekBar.setTag(1);
        preDelayBar.seekBar.setShowZeroMark(false);
        preDelayBar.seekBar.setListenor(listenor);

        reverberanceBar = findViewById(R.id.reverberrance);
        reverberanceBar.titleView.setText("0.0");
        reverberanceBar.detailView.setText(R.string.Reverb_Reverberance);
        reverberanceBar.seekBar.setMaxValue(100.0f);
        reverberanceBar.seekBar.setMinValue(0.0f);
        reverberanceBar.seekBar.setTag(2);
        reverberanceBar.seekBar.setShowZeroMark(false);
        reverberanceBar.seekBar.setListenor(listenor);

        hfDampingBar = findViewById(R.id.hfDamping);
        hfDampingBar.titleView.setText("0.0");
        hfDampingBar.detailView.setText(R.string.Reverb_HfDamping);
        hfDampingBar.seekBar.setMaxValue(100.0f);
        hfDampingBar.seekBar.setMinValue(0.0f);
        hfDampingBar.seekBar.setTag(3);
        hfDampingBar.seekBar.setShowZeroMark(false);
        hfDampingBar.seekBar.setListenor(listenor);

        toneLowBar = findViewById(R.id.toneLow);
        toneLowBar.titleView.setText("0.0");
        toneLowBar.detailView.setText(R.string.Reverb_ToneLow);
        toneLowBar.seekBar.setMaxValue(100.0f);
        toneLowBar.seekBar.setMinValue(0.0f);
        toneLowBar.seekBar.setTag(4);
        toneLowBar.seekBar.setShowZeroMark(false);
        toneLowBar.seekBar.setListenor(listenor);

        toneHighBar = findViewById(R.id.toneHigh);
        toneHighBar.detailView.setText(R.string.Reverb_ToneHigh);
        toneHighBar.seekBar.setMaxValue(100.0f);
        toneHighBar.seekBar.setMinValue(0.0f);
        toneHighBar.seekBar.setTag(5);
        toneHighBar.seekBar.setShowZeroMark(false);
        toneHighBar.seekBar.setListenor(listenor);

        wetGainBar = findViewById(R.id.wetgain);
        wetGainBar.titleView.setText("0.0");
        wetGainBar.detailView.setText(R.string.Reverb_WetGain);
        // The wet and dry gains are the only ranges that go negative, running from -20 up to 10.
        wetGainBar.seekBar.setMaxValue(10.0f);
        wetGainBar.seekBar.setMinValue(-20.0f);
        wetGainBar.seekBar.setTag(6);
        wetGainBar.seekBar.setShowZeroMark(false);
        wetGainBar.seekBar.setListenor(listenor);

        dryGainBar = findViewById(R.id.drygain);
        dryGainBar.titleView.setText("0.0");
        dryGainBar.detailView.setText(R.string.Reverb_DryGain);
        dryGainBar.seekBar.setMaxValue(10.0f);
        dryGainBar.seekBar.setMinValue(-20.0f);
        dryGainBar.seekBar.setTag(7);
        dryGainBar.seekBar.setShowZeroMark(false);
        dryGainBar.seekBar.setListenor(listenor);

        stereoWidthBar = findViewById(R.id.strereoWidth);
        stereoWidthBar.titleView.setText("0.0");
        stereoWidthBar.detailView.setText(R.string.Reverb_StereoWidth);
        stereoWidthBar.seekBar.setMaxValue(100.0f);
        stereoWidthBar.seekBar.setMinValue(0.0f);
        stereoWidthBar.seekBar.setTag(8);
        stereoWidthBar.seekBar.setShowZeroMark(false);
        stereoWidthBar.seekBar.setListenor(listenor);

        presetView = findViewById(R.id.presetViewID);
        ArrayList<String> titles = new ArrayList<>();

        // Row 0 is the close entry and row 1 is custom, so preset titles start at row 2.
        titles.add(getContext().getString(R.string.close));
        titles.add(getContext().getString(R.string.custom));
        titles.size();

        for (final int idx : presetTitleIds) {
            titles.add(getContext().getString(idx));
        }
        presetView.setData(titles);
        presetView.listener = new ReverbControlListener(this);

        // curInfo is still null at this point, so this selects row 0 and disables the controls.
        setCurInfo(this.curInfo);
    }

    public RMReverbSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public RMReverbSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMReverbSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMReverbSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public String getCurPresetTitle() {
        return this.presetView.getSelTitle();
    }

    /**
     * Selects the list row whose filter ID matches info and scrolls to it, then either fills and
     * enables the sliders or, for null, disables them. Example: an info whose ID equals
     * presetFilters[3].ID selects row 5. An unknown ID keeps row 0 but still enables the controls,
     * because info is not null.
     */
    public void setCurInfo(RMReverbFilterInfo info) {
        this.curInfo = info;
        int selectedIndex = 0;
        if(info != null) {

            // The custom ID is checked before the presets, so it wins if a preset shares it.
            if (info.ID.equals(customFilter.ID)) {
                selectedIndex = 1;
            } else {
                for (int i = 0; i < presetFilters.length; i++) {
                    RMReverbFilterInfo stored = presetFilters[i];
                    if (stored.ID.equals(curInfo.ID)) {
                        selectedIndex = 2 + i;
                        break;
                    }
                }
            }
        }
        this.presetView.setSelectIndex(selectedIndex);
        this.presetView.recyclerView.scrollToPosition(selectedIndex);

        if (curInfo == null) {
            setControlsEnabled(false);
        } else {
            setControlsEnabled(true);
            setProgress(curInfo);
        }
    }

    /**
     * Disabled controls are dimmed to 40% opacity and coverView is shown over them; enabled
     * controls are fully opaque and the cover is removed.
     */
    public final void setControlsEnabled(boolean enabled) {
        View coverView = this.coverView;
        float alpha = 0.4f;
        if (enabled) {
            alpha = 1.0f;
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }

        this.roomSizeBar.setAlpha(alpha);
        this.preDelayBar.setAlpha(alpha);
        this.reverberanceBar.setAlpha(alpha);
        this.hfDampingBar.setAlpha(alpha);
        this.toneLowBar.setAlpha(alpha);
        this.toneHighBar.setAlpha(alpha);
        this.wetGainBar.setAlpha(alpha);
        this.dryGainBar.setAlpha(alpha);
        this.stereoWidthBar.setAlpha(alpha);
    }

    /**
     * Pushes every parameter of info into its slider as a float, without notifying the listener.
     */
    private void setProgress(RMReverbFilterInfo info) {
        this.roomSizeBar.setProgress((float)info.mRoomSize);
        preDelayBar.setProgress((float)info.mPreDelay);
        reverberanceBar.setProgress((float)info.mReverberance);
        hfDampingBar.setProgress((float)info.mHfDamping);
        toneLowBar.setProgress((float)info.mToneLow);
        toneHighBar.setProgress((float)info.mToneHigh);
        wetGainBar.setProgress((float)info.mWetGain);
        dryGainBar.setProgress((float)info.mDryGain);
        stereoWidthBar.setProgress((float)info.mStereoWidth);
    }

    /**
     * Applies one slider change to the shared custom filter and passes that filter to the
     * listener. If a preset row is selected, view.curInfo is first copied into the custom filter
     * and the selection moves to the custom row, so the preset objects are never edited. Example:
     * with row 4 selected and the tag-1 slider moved to 50, the custom filter takes curInfo's
     * values and then mPreDelay becomes 50. From row 0 or row 1, the custom filter is edited as it
     * stands.
     */
    public static void changeParam(RMReverbSettingView view, int id, float value) {

        int selIdx = view.presetView.getSelectIndex();

        RMReverbFilterInfo info = customFilter;

        if(selIdx >= 2) {
            info.copyValueFrom(view.curInfo);
            view.presetView.setSelectIndex(1);
            view.presetView.recyclerView.scrollToPosition(0);
        }

        // An id outside 0 to 8 changes no field, but the sliders are still refreshed and the
        // listener is still called.
        switch (id) {
            case 0:
                info.mRoomSize = value;
                break;
            case 1:
                info.mPreDelay = value;
                break;
            case 2:
                info.mReverberance = value;
                break;
            case 3:
                info.mHfDamping = value;
                break;
            case 4:
                info.mToneLow = value;
                break;
            case 5:
                info.mToneHigh = value;
                break;
            case 6:
                info.mWetGain = value;
                break;
            case 7:
                info.mDryGain = value;
                break;
            case 8:
                info.mStereoWidth = value;
                break;
        }
        view.setProgress(info);

        if(view.listener != null ) {
            view.listener.applyReverb(info);
        }
    }


    public void setListener(ReverbSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a list row to curInfo: row 0 clears it, row 1 picks the custom filter, and row 2 and
     * above pick presetFilters[index - 2]. A row past the end of the presets leaves curInfo
     * unchanged. The controls are then enabled or disabled, and the listener receives curInfo,
     * which may be null.
     */
    public static void selectPreset(RMReverbSettingView reverbSettingView, int index) {
        if(index == 0) {
            reverbSettingView.curInfo = null;
        } else if(index == 1) {
            reverbSettingView.curInfo = customFilter;
        } else {
            int idx = index - 2;

            if(idx >= 0 && idx < presetFilters.length) {
                reverbSettingView.curInfo = presetFilters[idx];
            }
        }
        if(reverbSettingView.curInfo == null) {
            reverbSettingView.setControlsEnabled(false);
        } else {
            reverbSettingView.setControlsEnabled(true);
            reverbSettingView.setProgress(reverbSettingView.curInfo);
        }

        if(reverbSettingView.listener != null ) {
            reverbSettingView.listener.applyReverb(reverbSettingView.curInfo);
        }
    }

    /**
     * Returns the string resource that names info: the custom title for the custom ID, the
     * matching preset title by array index, and the close title for null or an unknown ID.
     */
    public static int getPresetTitleId(RMReverbFilterInfo info) {
        if(info != null) {
            if (info.ID.equals(customFilter.ID)) {
                return R.string.custom;
            }
            for (int i = 0; i < presetFilters.length; i++) {
                RMReverbFilterInfo stored = presetFilters[i];
                if (stored.ID.equals(info.ID)) {
                    return presetTitleIds[i];
                }
            }
        }
        return R.string.close;
    }
}
