/*
 * Shows a bar with a delete item and a share item, inflated from a layout into this FrameLayout;
 * every constructor calls initViews, so both fields are set however the view is created. The
 * fragment attaches the click handlers.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.unity.RMToolItem;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class AudioSeletedTool extends FrameLayout {

    public RMToolItem deleteItem;
    public RMToolItem shareItem;

    public AudioSeletedTool(Context context) {
        super(context);
        initViews(context);
    }

    public AudioSeletedTool(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AudioSeletedTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public AudioSeletedTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its children are found by
     * findViewById. The layout must hold RMToolItem views with ids deleteID and shareID, or the
     * icon and title calls fail.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.audiolist_selected_tool, this, true);
        deleteItem = findViewById(R.id.deleteID);
        deleteItem.icon.setImageResource(R.drawable.delete_item_style_selector);
        deleteItem.title.setText(R.string.delete);

        shareItem = findViewById(R.id.shareID);
        shareItem.icon.setImageResource(R.drawable.share_item_style_selector);
        shareItem.title.setText(R.string.share);
    }
}
