/*
 * Title bar used by RMMonitorNavView: it inflates its layout into itself and exposes the back
 * button and title text as public fields. The owner attaches the click listener and sets the text
 * after construction.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMPopViewNavTitleView extends RelativeLayout
{
    public ImageButton backButton;
    public TextView titleText;

    public RMPopViewNavTitleView(Context context) {
        super(context);
        init(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RMPopViewNavTitleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so both fields are set by the time any constructor returns.
     */
    public final void init(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(R.layout.titleview_popview_nav, this, true);
        this.backButton = ((ImageButton)findViewById(R.id.backBtnID));
        this.titleText = ((TextView)findViewById(R.id.titleID));
    }
}
