/*
 * A compound view that inflates its own layout and fills in its two tool items, delete and
 * recover, each with its icon and its label text.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.unity.RMToolItem;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class RecycleSelectedTool extends FrameLayout {
    public RMToolItem deleteItem;
    public RMToolItem recoverItem;

    /**
     * Inflating with attachToRoot set to true adds the layout's children to this FrameLayout,
     * which is why findViewById on this view finds both items right afterwards.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycle_selected_tool, this, true);
        deleteItem = findViewById(R.id.deleteID);
        deleteItem.icon.setImageResource(R.drawable.delete);
        deleteItem.title.setText(R.string.delete);


        recoverItem = findViewById(R.id.recoverID);
        recoverItem.icon.setImageResource(R.drawable.recover);
        recoverItem.title.setText(R.string.recover);

    }

    /**
     * Every constructor ends by calling initViews, so the items are ready whether the view is
     * built in code or inflated from XML.
     */
    public RecycleSelectedTool(Context context) {
        super(context);
        initViews(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
}
