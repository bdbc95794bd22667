/*
 * A clickable compound view that inflates a layout with a title text and a detail text and exposes
 * both as public fields, so callers such as track cells set the text directly.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class TitleDetailIndicatorView extends FrameLayout {
    public TextView titleText;
    public TextView detailText;

    public TitleDetailIndicatorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TitleDetailIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleDetailIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleDetailIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        // Makes the whole frame take presses and clicks, including its padding outside the two
        // text views.
        setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_title_detail_indicator, this, true);
        // findViewById returns null when the layout lacks an id, so both ids must exist in the
        // inflated layout.
        this.titleText =(TextView)this.findViewById( R.id.titleID);
        this.detailText = (TextView)this.findViewById(R.id.detailID);
    }

}
