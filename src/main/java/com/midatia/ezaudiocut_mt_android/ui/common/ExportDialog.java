/*
 * Two-page export settings dialog. Page 1 picks format, channels and a preset quality, or switches
 * to a custom high-quality config; page 2 holds a list. The caller fills fields such as fileName,
 * formatIndex, channelIndex, qualityIndex, highQuality, customConfig, durationMs, the config lists
 * and clickListener before content is added, because addContentView reads them to wire listeners
 * and fill the views. The update methods rebuild visibility, selection and the summary text from
 * those shared fields. saveExportSettings writes the final choices to the preset preferences.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import app.monitor.controls.LoopCheckListener;
import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;
import info.hoang8f.android.segmented.SegmentedGroup;
import app.task.PrefsUtil;
import app.recorder.EncoderConfig;
import util.StringUtils;

import java.util.ArrayList;

public final class ExportDialog extends Dialog {
    public CheckBox markerCheckBox;
    /**
     * Boxed flag that updatePageVisibility unboxes, so it must be set before that call or a
     * NullPointerException follows.
     */
    public Boolean pageTwoShown;
    public ArrayList lossyConfigs;
    public TextView detailText;
    /**
     * Format code: 1 to 4 check the aacID, wavID, mp3ID and flacID buttons, and codes 2 and 4 are
     * treated as lossless throughout.
     */
    public int formatIndex;
    /**
     * Holds lossyConfigs or losslessConfigs, whichever updateQualityViews picks for the current
     * format.
     */
    public ArrayList currentConfigs;
    /**
     * 1 checks monoID and 2 checks stereoID in checkRadioButtons.
     */
    public int channelIndex;
    public EditTextField nameField;
    public Button moreQualityButton;
    public ImageView arrowView;
    public View.OnClickListener clickListener;
    public SegmentedGroup qualityGroup;
    /**
     * Length shown in the detail text, in milliseconds.
     */
    public long durationMs;
    public View page2;
    /**
     * Position of customConfig within currentConfigs, as found by findConfigIndex.
     */
    public int configIndex;
    public ImageButton closeButton;
    public ListView page2List;
    public SegmentedGroup channelGroup;
    public Button okButton;
    public ImageButton backButton;
    public ArrayList losslessConfigs;
    /**
     * Preset quality code 1 to 5, mapped to the radio buttons in checkRadioButtons and passed to
     * EncoderConfig.createForFormat.
     */
    public int qualityIndex;
    public ImageView qualityToggle;
    public EncoderConfig customConfig;
    public View page1;
    public SegmentedGroup formatGroup;
    public MixedListAdapter listAdapter;
    public String fileName;
    /**
     * Boxed flag for custom high-quality mode; it is unboxed in addContentView (through
     * updateQualityViews), so it must be non-null before the content is added.
     */
    public Boolean highQuality;

    public ExportDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Builds "rate Hz kbps channels" text. For lossy formats kbps is bitRate/1000 with integer
     * division, e.g. 128000 gives 128. For formats 2 and 4 it is sampleRate*16*channels/1000, e.g.
     * 44100 Hz stereo gives 1411200/1000 = 1411.
     */
    public final String describeConfig(int format, EncoderConfig config) {
        String channelText;
        // Any channel count other than 1 is labelled stereo.
        if (config.channels == 1) {
            channelText = this.getContext().getString(R.string.audio_channel_mono);
        } else {
            channelText = this.getContext().getString(R.string.audio_channel_stereo);
        }

        if (format != 2 && format != 4) {
            Object[] args = new Object[]{config.sampleRate, config.bitRate / 1000, channelText};
            return String.format("%dHz %dKbps %s", args);
        } else {
            // 无损格式按16位采样计算码率
            Object[] args = new Object[]{config.sampleRate, config.sampleRate * 16 * config.channels / 1000, channelText};
            return String.format("%dHz %dKbps %s", args);
        }
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        // Every findViewById below depends on this content being attached first.
        super.addContentView(view, params);
        this.page1 = findViewById(R.id.page1);
        this.page2 = findViewById(R.id.page2);
        ImageButton closeView = (ImageButton) this.findViewById(R.id.closeID);
        this.closeButton = closeView;
        nameField = this.findViewById(R.id.textFeildID);
        this.formatGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlFmt);
        this.channelGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlChannelID);
        this.qualityGroup = (SegmentedGroup) this.findViewById(R.id.segmentedControlQuality);
        this.detailText = (TextView) this.findViewById(R.id.detailID);
        this.okButton = (Button) this.findViewById(R.id.okBtnID);
        CheckBox markerView = (CheckBox) this.findViewById(R.id.exportAuMarkerID);
        this.markerCheckBox = markerView;
        markerView.setOnCheckedChangeListener(new LoopCheckListener(1));
        ImageView toggleView = (ImageView) this.findViewById(R.id.enableMoreQuality);
        this.qualityToggle = toggleView;
        this.arrowView = (ImageView) this.findViewById(R.id.rightanrrowID);
        this.moreQualityButton = (Button) this.findViewById(R.id.moreQualityBtn);
        this.backButton = (ImageButton) this.findViewById(R.id.backBtnID);
        this.page2List = (ListView) this.findViewById(R.id.page2List);
        // The three click targets share ExportDialogClickListener and are told apart by codes 0, 1
        // and 2.
        this.qualityToggle.setOnClickListener(new ExportDialogClickListener(this, 0));
        this.moreQualityButton.setOnClickListener(new ExportDialogClickListener(this, 1));
        // clickListener reaches the close button only if it was set before the content was added;
        // setting it later does not attach it here.
        View.OnClickListener listener = this.clickListener;
        if (listener != null) {
            this.closeButton.setOnClickListener(listener);
        }
        // The three segmented groups share OptionCheckListener with codes 0, 1 and 2.
        this.formatGroup.setOnCheckedChangeListener(new OptionCheckListener(this, 0));
        this.channelGroup.setOnCheckedChangeListener(new OptionCheckListener(this, 1));
        this.qualityGroup.setOnCheckedChangeListener(new OptionCheckListener(this, 2));
        MixedListAdapter adapter = new MixedListAdapter(this, 3);
        this.listAdapter = adapter;
        this.page2List.setAdapter(adapter);
        ListView listView = this.page2List;
        ItemClickDispatcher itemClickListener = new ItemClickDispatcher(3, this);
        listView.setOnItemClickListener(itemClickListener);
        this.backButton.setOnClickListener(new ExportDialogClickListener(this, 2));
        String name = this.fileName;
        EditTextField field = this.nameField;
        // The name field is filled only if the layout supplies it.
        if (field != null) {
            field.setText(name);
        }

        // The marker choice starts from the stored preference, false when none is stored.
        this.markerCheckBox.setChecked(((SharedPreferences) PresetSettings.instance.prefs)
                .getBoolean("enableExportAuMarker", false));
        // Both calls read highQuality and the three indexes, so these must already be set; in
        // high-quality mode customConfig must be non-null too, since it is described here.
        this.updateQualityViews();
        this.checkRadioButtons();
    }

    /**
     * The marker checkbox is VISIBLE only for format 3 (MP3); otherwise it is INVISIBLE and
     * keeps its space. Nothing else changes until a quality button is checked.
     */
    public final void updateDetailText() {
        int markerVisibility;
        if (this.formatIndex == 3) {
            markerVisibility = View.VISIBLE;
        } else {
            markerVisibility = View.INVISIBLE;
        }

        this.markerCheckBox.setVisibility(markerVisibility);
        int checkedId = this.qualityGroup.getCheckedRadioButtonId();
        if (checkedId != -1) {
            // Splits the duration into parts, e.g. 3,725,042 ms gives millis 42, seconds 5,
            // minutes 2 and hours 1, shown as 1:02:05.042; under an hour, 65,500 ms shows as
            // 01:05.500.
            int millis = (int) (this.durationMs % 1000L);
            long totalSeconds = this.durationMs / 1000L;
            int seconds = (int) totalSeconds % 60;
            long totalMinutes = totalSeconds / 60L;
            int minutes = (int) totalMinutes % 60;
            int hours = (int) (totalMinutes / 60L);
            String durationText;
            if (hours > 0) {
                Object[] args = new Object[]{hours, minutes, seconds, millis};
                durationText = String.format("%d:%02d:%02d.%03d", args);
            } else {
                Object[] args = new Object[]{minutes, seconds, millis};
                durationText = String.format("%02d:%02d.%03d", args);
            }

            // The format name comes from EncoderConfig and is shown in upper case.
            String formatText = EncoderConfig.formatName(this.formatIndex).toUpperCase();
            String qualityText = ((RadioButton) this.findViewById(checkedId)).getText().toString();
            EncoderConfig config;
            // Custom mode describes customConfig, which must then be non-null; otherwise a preset
            // config is built from the quality, format and channel indexes.
            if (this.highQuality) {
                config = this.customConfig;
            } else {
                config = EncoderConfig.createForFormat(this.qualityIndex, this.formatIndex, this.channelIndex);
            }

            String configText = this.describeConfig(this.formatIndex, config);
            String detail = getContext().getString(R.string.export_durtion) + ": " + durationText + "\n" + getContext().getString(R.string.export_format) + ": " + formatText + "\n" + getContext().getString(R.string.export_quality) + ": (" + configText + ")\n";
            // Only the preset line puts the checked button's label before the bracketed config
            // text.
            if (!this.highQuality) {
                detail = getContext().getString(R.string.export_durtion) + ": " + durationText + "\n" + getContext().getString(R.string.export_format) + ": " + formatText + "\n" + getContext().getString(R.string.export_quality) + ": " + qualityText + "(" + configText + ")\n";
            }

            this.detailText.setText(detail);
        }
    }

    /**
     * Syncs page 1 with highQuality. In custom mode the preset group is hidden but keeps its
     * space, the toggle is selected on the coloriOSBlue_Disable colour, and the more-quality
     * button and arrow show; otherwise these are reversed, with a clear background.
     */
    public final void updateQualityViews() {
        int groupVisibility;
        if (this.highQuality) {
            groupVisibility = View.INVISIBLE;
        } else {
            groupVisibility = View.VISIBLE;
        }

        this.qualityGroup.setVisibility(groupVisibility);
        this.qualityToggle.setSelected(this.highQuality);
        int moreVisibility = View.VISIBLE;
        if (!this.highQuality) {
            moreVisibility = View.INVISIBLE;
        }
        this.moreQualityButton.setVisibility(moreVisibility);
        this.arrowView.setVisibility(moreVisibility);
        ImageView toggleView = this.qualityToggle;
        int color;
        if (this.highQuality) {
            color = ContextCompat.getColor(this.getContext(), R.color.coloriOSBlue_Disable);
        } else {
            color = ContextCompat.getColor(this.getContext(), R.color.clearColor);
        }

        toggleView.setBackgroundColor(color);
        // currentConfigs is assigned before findConfigIndex because that search reads it; formats
        // 2 and 4 use losslessConfigs.
        if (this.highQuality) {
            ArrayList configs;
            if (this.formatIndex != 2 && this.formatIndex != 4) {
                configs = this.lossyConfigs;
            } else {
                configs = this.losslessConfigs;
            }

            this.currentConfigs = configs;
            this.configIndex = this.findConfigIndex(this.customConfig);
            String configText = this.describeConfig(this.formatIndex, this.customConfig);
            this.moreQualityButton.setText(configText);
        }

    }

    /**
     * Exactly one page takes space. The list is refreshed each time page 2 is shown.
     */
    public final void updatePageVisibility() {
        // Unboxed here, so pageTwoShown must be non-null.
        Boolean shown = this.pageTwoShown;
        if (!shown) {
            this.page1.setVisibility(View.VISIBLE);
            this.page2.setVisibility(View.GONE);
        } else {
            this.page1.setVisibility(View.GONE);
            this.page2.setVisibility(View.VISIBLE);
            this.listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Checks the button matching each index; values outside the mapped ranges, such as 0, leave
     * that group's selection as it is. Groups are null until addContentView runs and are then
     * skipped. Since addContentView attaches the OptionCheckListeners first, each check that
     * changes a selection notifies them.
     */
    public final void checkRadioButtons() {
        RadioGroup group = this.formatGroup;
        int value;
        if (group != null) {
            value = this.formatIndex;
            if (value == 1) {
                group.check(R.id.aacID);
            } else if (value == 2) {
                group.check(R.id.wavID);
            } else if (value == 3) {
                group.check(R.id.mp3ID);
            } else if (value == 4) {
                group.check(R.id.flacID);
            }
        }

        group = this.channelGroup;
        if (group != null) {
            value = this.channelIndex;
            if (value == 1) {
                group.check(R.id.monoID);
            } else if (value == 2) {
                group.check(R.id.stereoID);
            }
        }

        group = this.qualityGroup;
        if (group != null) {
            value = this.qualityIndex;
            if (value == 1) {
                group.check(R.id.ultraHighID);
            } else if (value == 2) {
                group.check(R.id.highID);
            } else if (value == 3) {
                group.check(R.id.medium);
            } else if (value == 4) {
                group.check(R.id.lowID);
            } else if (value == 5) {
                group.check(R.id.low2ID);
            }
        }

    }

    /**
     * Format and quality are stored as StringUtils.ordinal of the indexes, not the raw values. The
     * format write uses apply, which returns before the write finishes, while the other writes use
     * commit and wait for it.
     */
    public final void saveExportSettings() {
        PresetSettings settings = PresetSettings.instance;
        int formatValue = StringUtils.ordinal(this.formatIndex);
        SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
        editor.putInt("exportFormatIndex", formatValue);
        editor.apply();
        settings = PresetSettings.instance;
        int qualityValue = StringUtils.ordinal(this.qualityIndex);
        editor = ((SharedPreferences) settings.prefs).edit();
        editor.putInt("exportQualityIndex", qualityValue);
        editor.commit();
        settings = PresetSettings.instance;
        // Unboxed by putBoolean, so highQuality must be non-null.
        Boolean enableHighQuality = this.highQuality;
        editor = ((SharedPreferences) settings.prefs).edit();
        editor.putBoolean("enableHighQuality", enableHighQuality);
        editor.commit();
        settings = PresetSettings.instance;
        boolean checked = this.markerCheckBox.isChecked();
        PrefsUtil.putBoolean((SharedPreferences) settings.prefs, "enableExportAuMarker", checked);
        EncoderConfig config = this.customConfig;
        // Without a custom config, the stored bit rate and sample rate keep their previous values.
        if (config != null) {
            settings = PresetSettings.instance;
            editor = ((SharedPreferences) settings.prefs).edit();
            editor.putInt("highQualityBitRate", config.bitRate);
            editor.commit();
            settings = PresetSettings.instance;
            editor = ((SharedPreferences) settings.prefs).edit();
            editor.putInt("highQualitySampleRate", this.customConfig.sampleRate);
            editor.commit();
        }

    }

    /**
     * Returns an index into currentConfigs, which must be set along with config, by three passes
     * in list order. E.g. target 48000 Hz with rates [96000, 44100, 22050] and no exact or
     * same-rate match: pass 3 returns 1, the first rate not above 48000, which need not be the
     * closest one. It returns 0 when every rate is higher.
     */
    public final int findConfigIndex(EncoderConfig config) {
        // 先找完全匹配的配置
        ArrayList configs = this.currentConfigs;
        int exactIndex = -1;
        if (configs != null) {
            int size = configs.size();
            for (int index = 0; index < size; index++) {
                EncoderConfig candidate = (EncoderConfig) configs.get(index);
                if (candidate.sampleRate == config.sampleRate && candidate.bitRate == config.bitRate && candidate.channels == config.channels) {
                    exactIndex = index;
                    break;
                }
            }
        }
        if (exactIndex >= 0) {
            return exactIndex;
        }

        // 再找采样率相同的配置
        configs = this.currentConfigs;
        int rateIndex = -1;
        int size = configs.size();
        for (int index = 0; index < size; index++) {
            EncoderConfig candidate = (EncoderConfig) configs.get(index);
            if (candidate.sampleRate == config.sampleRate) {
                rateIndex = index;
                break;
            }
        }
        if (rateIndex >= 0) {
            return rateIndex;
        }

        // 最后取第一个采样率不高于目标的配置
        configs = this.currentConfigs;
        size = configs.size();
        for (int index = 0; index < size; index++) {
            EncoderConfig candidate = (EncoderConfig) configs.get(index);
            if (config.sampleRate >= candidate.sampleRate) {
                return index;
            }
        }
        return 0;
    }
}
