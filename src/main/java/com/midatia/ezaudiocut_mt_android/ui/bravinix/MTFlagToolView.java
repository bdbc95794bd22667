/*
 * Wraps a strip of five image buttons that are inflated from a layout and exposed as public
 * fields. The view keeps no state or listeners of its own, so the owner wires each button after
 * construction.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class MTFlagToolView extends LinearLayout {
    public ImageButton makerButton;
    public ImageButton leftFollowButton;
    public ImageButton rightFollowButton;
    public ImageButton multiSelectButton;
    public ImageButton settingButton;

    public MTFlagToolView(Context context) {
        super(context);
        initView(context);
    }

    public MTFlagToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTFlagToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, so this overload
     * can only be used on such devices.
     */
    public MTFlagToolView(Context context,
                          AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflating with attachToRoot true places the layout's views under this LinearLayout, which is
     * why findViewById on this view can find them; the lookups therefore have to follow the
     * inflate call.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tool_setting_mt_clip_marker, this, true);
        makerButton = findViewById(R.id.makerID);
        leftFollowButton = findViewById(R.id.leftFollowID);
        rightFollowButton = findViewById(R.id.rightFollowID);
        multiSelectButton = findViewById(R.id.mutilSelectID);
        settingButton = findViewById(R.id.settingID);
    }
}
