/*
 * NumberPicker subclass that restyles its input text and selection divider. Each child added
 * through any of the three addView overloads is checked, and EditText children get the colorText
 * colour at size 18. Setting displayed values also paints the divider in colorPrimary and sets its
 * height to 2 by writing NumberPicker's private mSelectionDivider and mSelectionDividerHeight
 * fields through reflection.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.lang.reflect.Field;

public class TextColorNumberPicker extends NumberPicker {

    public TextColorNumberPicker(Context context) {
        super(context);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Other child types pass unchanged. setTextSize with one argument uses scaled-pixel units.
     */
    public final void styleEditText(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            editText.setTextSize(18);
        }
    }

    @Override
    public final void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    /**
     * All three overloads are overridden so the EditText is styled whichever of them adds it.
     */
    @Override
    public final void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        setNumberPickerDividerColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    /**
     * Scans NumberPicker's declared fields by name, and each loop stops at its first match. If a
     * field is absent on the running platform nothing is set, and failures are only printed, so
     * the picker keeps its default divider.
     */
    public void setNumberPickerDividerColor(int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(this, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    int height = 2;
                    // The int is boxed here and unboxed by Field.set for an int field.
                    pf.set(this, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
