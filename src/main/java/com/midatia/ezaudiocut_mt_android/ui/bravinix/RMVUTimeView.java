/*
 * Inflates the time and VU meter layout into this RelativeLayout and keeps the time text and the
 * left and right meters in public fields. It then loads a typeface from the app assets for the
 * time text. Every constructor runs this setup, so the fields are set once construction returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * 时间和VU表架视图
 */
public class RMVUTimeView extends RelativeLayout {
    public TextView timeText;
    public RMVUMeter leftVuMeter;
    public RMVUMeter rightVuMeter;

    public RMVUTimeView(Context context) {
        super(context);
        initView(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_vu_meter, this, true);
        timeText = findViewById(R.id.timeTextID);
        leftVuMeter = findViewById(R.id.leftVUID);
        rightVuMeter = findViewById(R.id.rightVUID);

        // 设置字体
        Typeface typeface = Typeface.createFromAsset(((AppCompatActivity) context).getAssets(), "fonts/timefont.ttf");
        timeText.setTypeface(typeface);
    }
}
