/*
 * Runs onDebouncedClick only when more than 500 ms have passed since the last accepted click.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // 500ms 内的点击事件，直接忽略
        if (currentTime - lastClickTime > 500) {
            onDebouncedClick();
            lastClickTime = currentTime;
        }
    }

    // 业务方只需要实现这个方法，写真正的点击逻辑
    public abstract void onDebouncedClick();
}
