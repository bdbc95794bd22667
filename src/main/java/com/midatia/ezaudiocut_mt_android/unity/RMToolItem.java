/*
 * Compound toolbar item that inflates rm_tool_item into itself and keeps its icon button and
 * title. Enabling or disabling it tints the icon blue or gray and passes the state on to both
 * child views.
 */
package com.midatia.ezaudiocut_mt_android.unity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMToolItem extends LinearLayout {
    public ImageButton icon;
    public TextView    title;

    public RMToolItem(Context context) {
        super(context);
        initViews(context);
    }

    public RMToolItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMToolItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMToolItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this after super, so icon and title are set before setEnabled can
     * use them; attachToRoot true adds the inflated views directly to this LinearLayout.
     */
    public void initViews(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(R.layout.rm_tool_item, this, true);

        icon = this.findViewById(R.id.imageID);
        title = this.findViewById(R.id.titleID);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Context.getColorStateList(int) needs API level 23 or later.
        ColorStateList iconTint = getContext().getColorStateList(enabled ? R.color.coloriOSBlue : R.color.colorGray);

        icon.setImageTintList(iconTint);
        icon.setEnabled(enabled);

        title.setEnabled(enabled);
    }
}
