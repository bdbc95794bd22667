/*
 * Packs the button_iap_sku layout into a FrameLayout, so it can be placed as a single view. Each
 * of the three constructors passes its context to initView, which inflates the layout into this
 * frame.
 */
package com.midatia.ezaudiocut_mt_android.ui.iap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class IAPSkuButton extends FrameLayout {
    public IAPSkuButton(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public IAPSkuButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public IAPSkuButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public final void initView(Context context) {
        // attachToRoot is true, so the inflated layout becomes this frame's child, and the lookups
        // below search inside it.
        LayoutInflater.from(context).inflate(R.layout.button_iap_sku, this, true);

        TextView titleView = (TextView)this.findViewById(R.id.titleID);
        TextView detailView = (TextView)this.findViewById(R.id.detailID);
        CardView offCardView = (CardView)this.findViewById(R.id.offCardView);
        TextView offTextView = (TextView)this.findViewById(R.id.offTextView);
        Button actionBtn = (Button)this.findViewById(R.id.actionBtnID);
    }
}
