package filters;

import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * Titles of the EQ presets and bands. presetNameRes[n] names the preset of nType n; entry 0 is
 * the "close" row.
 */
public final class EqStrings {
    public static final int[] presetNameRes = {
            R.string.close,
            R.string.eq_preset_pop,
            R.string.eq_preset_rock,
            R.string.eq_preset_jazz,
            R.string.eq_preset_classical,
            R.string.eq_preset_vocal,
            R.string.eq_preset_bass_boost,
            R.string.eq_preset_treble_boost,
            R.string.eq_preset_dance,
            R.string.eq_preset_acoustic
    };

    public static final String[] bandNames = {
            "31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k"
    };
}
