/*
 * A row holding a title text and three round buttons labelled M, S and R. All three share one
 * default background colour and each has its own selected colour. Integer tags 0, 1 and 2 let a
 * handler that receives one of the buttons tell which it is. The class only builds and styles the
 * row; selection state and click handling are set by whoever holds the public fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.core.content.ContextCompat;

public class MTFxPanCell extends LinearLayout {
    public TextView titleText;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public TitleCircleBtn recButton;

    public MTFxPanCell(Context context) {
        super(context);
        init(context);
    }

    public MTFxPanCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTFxPanCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MTFxPanCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cell_pan_fx_mt, this, true);

        // The casts require the layout's mute, solo and rec views to be TitleCircleBtn instances.
        this.titleText =(TextView) this.findViewById(R.id.titleID);
        this.muteButton = (TitleCircleBtn) this.findViewById(R.id.muteID);
        this.soloButton =  (TitleCircleBtn) this.findViewById( R.id.soloID);
        this.recButton =  (TitleCircleBtn) this.findViewById( R.id.recID);
        this.muteButton.setText("M");
        // The mute button pairs the shared default colour with the mute-specific selected colour.
        this.muteButton.setBGColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.muteButton.setSelColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_MUTE));
        // Tag 0 marks the mute button. Each button gets a different tag, and handlers reading the
        // tags rely on this order.
        this.muteButton.setTag(0);

        this.soloButton.setText("S");
        this.soloButton.setBGColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.soloButton.setSelColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_SOLO));
        // Tag 1 marks the solo button.
        this.soloButton.setTag(1);

        this.recButton.setText("R");
        this.recButton.setBGColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.recButton.setSelColor(ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_PAN_REC));
        // Tag 2 marks the rec button.
        this.recButton.setTag(2);
    }
}
