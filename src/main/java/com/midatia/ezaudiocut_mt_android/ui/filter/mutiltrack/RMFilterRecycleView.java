/*
 * A RecyclerView subclass whose constructors only pass through to the base class, so it can be
 * declared in XML layouts and looked up by its own type.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RMFilterRecycleView extends RecyclerView {
    public RMFilterRecycleView(@NonNull Context context) {
        super(context);
    }

    public RMFilterRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RMFilterRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
