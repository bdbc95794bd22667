/*
 * Shows a ten-band equalizer panel: a preset strip whose entries are off, custom and then one per
 * built-in preset, plus ten sliders that each span -20 to 20 dB. setCurInfo is the single entry
 * point for state: it stores the filter info, turns its type into a strip position, scrolls the
 * strip there, and covers and dims the sliders when no info is set, before pushing band values
 * through setInfoToView. The band sliders and the preset strip report changes to
 * EqBandChangeListener objects built around this view. An EqSettingListener can also be stored for
 * outside callers.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import util.StringUtils;

import filters.EqBandChangeListener;
import app.effect.EqSettingListener;
import filters.EqStrings;

public class RMEQSettingView extends FrameLayout {
    public ViewGroup sliderGroup;
    public View coverView;
    public FilterPresetView presetView;

    public Detail_SeekBar band1;
    public Detail_SeekBar band2;
    public Detail_SeekBar band3;
    public Detail_SeekBar band4;
    public Detail_SeekBar band5;
    public Detail_SeekBar band6;
    public Detail_SeekBar band7;
    public Detail_SeekBar band8;
    public Detail_SeekBar band9;
    public Detail_SeekBar band10;

    public ImageButton closeButton;
    /**
     * Built once per class load and shared by every instance; its order fixes the strip order,
     * since getSettingTitle, getPresetNameRes and setCurInfo all walk it front to back.
     */
    public static final RMEQFilterInfo [] presetInfos = RMVolPanInfo.getEQPresets();
    /**
     * Static reference whose nType marks the custom entry in getPresetNameRes.
     */
    public static final RMEQFilterInfo customInfo =  RMVolPanInfo.getUserDefaultEQPreset();
    /**
     * Per-instance counterpart of customInfo from the same factory call; setCurInfo compares
     * against its nType to select the custom entry.
     */
    public final RMEQFilterInfo emptyInfo = RMVolPanInfo.getUserDefaultEQPreset();

    /**
     * Null means the equalizer is off; set it through setCurInfo so the strip, cover and sliders
     * stay in step with it.
     */
    public RMEQFilterInfo curInfo;
    public EqSettingListener listener;

    /**
     * Returns a string resource for an info's title: close for null or an unmatched type, custom
     * when the type equals customInfo's, and otherwise the preset name at one past the preset's
     * position, so a first match at presetInfos index 2 yields presetNameRes[3]. Only the first
     * preset with a given nType counts, because the loop breaks.
     */
    public static int getPresetNameRes(RMEQFilterInfo info) {
        int titleResID = R.string.close;
        if (info != null) {
            if (info.nType == customInfo.nType) {
                titleResID = R.string.custom;
            } else {
                int i = 1;
                for (RMEQFilterInfo eqP : presetInfos) {
                    if (eqP.nType == info.nType) {
                        titleResID = EqStrings.presetNameRes[i];
                        break;
                    }
                    i++;
                }
            }
        }
        return titleResID;
    }

    public RMEQSettingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RMEQSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMEQSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMEQSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this view, then configures each band. Every band runs from -20 to
     * 20 and keeps its zero-based band number as its seek bar tag, from 0 for band1 up to 9 for
     * band10, and all ten share one listener object.
     */
    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_eq, this, true);

        sliderGroup = findViewById(R.id.sliderGroupID);
        coverView = findViewById(R.id.coverViewID);

        EqBandChangeListener bandChangeListener = new EqBandChangeListener(this);

        closeButton = findViewById(R.id.closeID);

        band1 = findViewById(R.id.eqBand1);
        band1.seekBar.setMinValue(-20);
        band1.seekBar.setMaxValue(20);
        band1.seekBar.setTag(0);
        band1.seekBar.setMarkValue(0);
        band1.seekBar.setShowZeroMark(false);
        band1.seekBar.setListenor(bandChangeListener);

        band2 = findViewById(R.id.eqBand2);
        band2.seekBar.setMinValue(-20);
        band2.seekBar.setMaxValue(20);
        band2.seekBar.setTag(1);
        band2.seekBar.setMarkValue(0f);
        band2.seekBar.setShowZeroMark(false);
        band2.seekBar.setListenor(bandChangeListener);

        band3 = findViewById(R.id.eqBand3);
        band3.seekBar.setMinValue(-20);
        band3.seekBar.setMaxValue(20);
        band3.seekBar.setTag(2);
        band3.seekBar.setMarkValue(0f);
        band3.seekBar.setShowZeroMark(false);
        band3.seekBar.setListenor(bandChangeListener);

        band4 = findViewById(R.id.eqBand4);
        band4.seekBar.setMinValue(-20);
        band4.seekBar.setMaxValue(20);
        band4.seekBar.setTag(3);
        band4.seekBar.setMarkValue(0f);
        band4.seekBar.setShowZeroMark(false);
        band4.seekBar.setListenor(bandChangeListener);

        band5 = findViewById(R.id.eqBand5);
        band5.seekBar.setMinValue(-20);
        band5.seekBar.setMaxValue(20);
        band5.seekBar.setTag(4);
        band5.seekBar.setMarkValue(0f);
        band5.seekBar.setShowZeroMark(false);
        band5.seekBar.setListenor(bandChangeListener);

        band6 = findViewById(R.id.eqBand6);
        band6.seekBar.setMinValue(-20);
        band6.seekBar.setMaxValue(20);
        band6.seekBar.setTag(5);
        band6.seekBar.setMarkValue(0f);
        band6.seekBar.setShowZeroMark(false);
        band6.seekBar.setListenor(bandChangeListener);

        band7 = findViewById(R.id.eqBand7);
        band7.seekBar.setMinValue(-20);
        band7.seekBar.setMaxValue(20);
        band7.seekBar.setTag(6);
        band7.seekBar.setZeroValue(0);
        band7.seekBar.setShowZeroMark(false);
        band7.seekBar.setListenor(bandChangeListener);

        band8 = findViewById(R.id.eqBand8);
        band8.seekBar.setMinValue(-20);
        band8.seekBar.setMaxValue(20);
        band8.seekBar.setTag(7);
        band8.seekBar.setMarkValue(0f);
        band8.seekBar.setShowZeroMark(false);
        band8.seekBar.setListenor(bandChangeListener);

        band9 = findViewById(R.id.eqBand9);
        band9.seekBar.setMinValue(-20);
        band9.seekBar.setMaxValue(20);
        band9.seekBar.setTag(8);
        band9.seekBar.setMarkValue(0f);
        band9.seekBar.setShowZeroMark(false);
        band9.seekBar.setListenor(bandChangeListener);

        band10 = findViewById(R.id.eqBand10);
        band10.seekBar.setMinValue(-20);
        band10.seekBar.setMaxValue(20);
        band10.seekBar.setTag(9);
        band10.seekBar.setMarkValue(0f);
        band10.seekBar.setShowZeroMark(false);
        band10.seekBar.setListenor(bandChangeListener);

        // The strip must be found and filled before the setCurInfo call at the end, which selects
        // and scrolls within it.
        presetView = findViewById(R.id.presetViewID);
        presetView.setData(getSettingTitle());
        // The strip gets its own listener instance, separate from the one the bands share.
        presetView.listener = new EqBandChangeListener(this);

        // Band labels come from EqStrings.bandNames by the same zero-based index used for the
        // tags.
        band1.detailView.setText(EqStrings.bandNames[0]);
        band2.detailView.setText(EqStrings.bandNames[1]);
        band3.detailView.setText(EqStrings.bandNames[2]);
        band4.detailView.setText(EqStrings.bandNames[3]);
        band5.detailView.setText(EqStrings.bandNames[4]);
        band6.detailView.setText(EqStrings.bandNames[5]);
        band7.detailView.setText(EqStrings.bandNames[6]);
        band8.detailView.setText(EqStrings.bandNames[7]);
        band9.detailView.setText(EqStrings.bandNames[8]);
        band10.detailView.setText(EqStrings.bandNames[9]);

        // Starts in the off state: strip position 0, cover shown, sliders dimmed and zeroed.
        setCurInfo(null);
    }

    /**
     * Reads the selected title from the strip, not from curInfo.
     */
    public String getCurPresetTitle() {
        return presetView.getSelTitle();
    }

    /**
     * Builds the strip titles so that position 0 is close, 1 is custom and each preset follows in
     * presetInfos order, matching the positions setCurInfo selects.
     */
    public ArrayList<String> getSettingTitle() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.close));
        titles.add(getContext().getString(R.string.custom));

        for (RMEQFilterInfo info : presetInfos) {
            int index;
            // Preset types 1 through 9 map to index 2 through 10, and any other type falls back to
            // 1; for example, nType 3 gives index 4. The index then goes through
            // StringUtils.ordinal before the lookup in presetNameRes.
            switch (info.nType) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 3;
                    break;
                case 3:
                    index = 4;
                    break;
                case 4:
                    index = 5;
                    break;
                case 5:
                    index = 6;
                    break;
                case 6:
                    index = 7;
                    break;
                case 7:
                    index = 8;
                    break;
                case 8:
                    index = 9;
                    break;
                case 9:
                    index = 10;
                    break;
                default:
                    index = 1;
                    break;
            }

            int resID = EqStrings.presetNameRes[StringUtils.ordinal(index)];
            titles.add(getContext().getString(resID));
        }

        return titles;
    }

    /**
     * Stores the info and brings the strip, cover, slider opacity and band values in line with it.
     */
    public void setCurInfo(RMEQFilterInfo info) {
        curInfo = info;
        // 0: closed, 1: custom, 2 and above: presets
        int selIndex = 0;
        if (curInfo != null) {
            if (curInfo.nType == emptyInfo.nType) {
                selIndex = 1;
            } else {
                // Presets start at position 2, after close and custom, and the first preset whose
                // nType matches wins. A type found nowhere leaves position 0 selected even though
                // curInfo is non-null, so in that case the sliders stay uncovered.
                int i = 2;
                for (RMEQFilterInfo eqP : presetInfos) {
                    if (eqP.nType == curInfo.nType) {
                        selIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        presetView.setSelectIndex(selIndex);
        // Scrolling to the same index keeps the chosen entry on screen when the list is longer
        // than the strip.
        presetView.recyclerView.scrollToPosition(selIndex);

        boolean noInfo = (curInfo == null);

        // The cover view is shown only when there is no info, and at the same time the slider
        // group drops to 0.4 alpha.
        coverView.setVisibility(noInfo ? View.VISIBLE : View.GONE);
        sliderGroup.setAlpha(noInfo ? 0.4f : 1.f);
        setInfoToView(curInfo);
    }

    /**
     * Null zeroes every slider with setProgress. Otherwise each band value is multiplied by 20 for
     * display in dB, so a stored 0.5 shows as 10 dB and ±1 reaches the slider ends at ±20. This
     * requires info.bands to hold at least ten entries.
     */
    public void setInfoToView(RMEQFilterInfo info) {
        if (info == null) {
            band1.setProgress(0);
            band2.setProgress(0);
            band3.setProgress(0);
            band4.setProgress(0);
            band5.setProgress(0);
            band6.setProgress(0);
            band7.setProgress(0);
            band8.setProgress(0);
            band9.setProgress(0);
            band10.setProgress(0);
        } else {
            band1.setValueWithUnit("dB", info.bands[0] * 20F);
            band2.setValueWithUnit("dB", info.bands[1] * 20F);
            band3.setValueWithUnit("dB", info.bands[2] * 20F);
            band4.setValueWithUnit("dB", info.bands[3] * 20F);
            band5.setValueWithUnit("dB", info.bands[4] * 20F);
            band6.setValueWithUnit("dB", info.bands[5] * 20F);
            band7.setValueWithUnit("dB", info.bands[6] * 20F);
            band8.setValueWithUnit("dB", info.bands[7] * 20F);
            band9.setValueWithUnit("dB", info.bands[8] * 20F);
            band10.setValueWithUnit("dB", info.bands[9] * 20F);
        }
    }

    /**
     * Stores the outside listener in the public field; this class itself never invokes it.
     */
    public void setListener(EqSettingListener listener) {
        this.listener = listener;
    }

}
