/*
 * Inflates the master control layout into itself and sets up two round buttons labelled M and S.
 * Both share the default pan background and each has its own selected colour, one for mute and one
 * for solo. Every constructor calls initView, so the public button fields are set once
 * construction returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MasterPan extends LinearLayout {
    public TitleCircleBtn muteBtn;
    public TitleCircleBtn soloBtn;

    public MasterPan(Context context) {
        super(context);
        initView(context);
    }

    public MasterPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MasterPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MasterPan(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // With attachToRoot true, the inflated children become children of this LinearLayout,
        // which is why the findViewById calls right after can find the buttons.
        LayoutInflater.from(context).inflate(R.layout.pan_mater_control, this, true);
        muteBtn = findViewById(R.id.muteID);
        soloBtn = findViewById(R.id.soloID);

        muteBtn.setText("M");
        muteBtn.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        muteBtn.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));

        soloBtn.setText("S");
        soloBtn.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        soloBtn.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
    }
}
