/*
 * Two side-by-side number pickers for a time signature. The left picks the beat count from 1 to
 * 16, and the right picks the note value by index 0 to 4, shown as text. Both share the primary
 * background color, and only the count picker gets the gray divider.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.TextColorNumberPicker;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMMetronemeBeatPickerView extends LinearLayout {

    /**
     * Index i of beatValuePicker stands for BEAT_VALUES[i]; for example, picker value 3 shows "8",
     * which is BEAT_VALUES[3].
     */
    public static final Integer[] BEAT_VALUES = { 1, 2, 4, 8, 16 };

    public TextColorNumberPicker beatCountPicker;
    public TextColorNumberPicker beatValuePicker;

    public RMMetronemeBeatPickerView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronemeBeatPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_beat_picker, this, true);

        beatCountPicker = findViewById(R.id.picker1ID);
        beatValuePicker = findViewById(R.id.picker2ID);

        beatCountPicker.setMinValue(1);
        beatCountPicker.setMaxValue(16);

        int colorID = ContextCompat.getColor(getContext(), R.color.colorGray);
        beatCountPicker.setNumberPickerDividerColor(colorID);

        String[] BEAT_VALUE_NAMES = new String[]{ "1", "2", "4", "8", "16"};
        // Displayed values are set before the range. NumberPicker needs the array to cover max -
        // min + 1 = 5 entries, so this list, the range and BEAT_VALUES must change together.
        beatValuePicker.setDisplayedValues(BEAT_VALUE_NAMES);
        beatValuePicker.setMinValue(0);
        beatValuePicker.setMaxValue(4);

        beatCountPicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        beatValuePicker.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }
}
