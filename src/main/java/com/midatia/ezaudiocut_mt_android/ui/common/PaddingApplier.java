/*
 * A Runnable that pads a sheet's content view by the navigation-bar and tappable-element insets of
 * the hosting Activity window. AlertSheetPresenter.build runs it once directly and once posted to
 * the view, after capturing the view's layout padding as the base.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;


import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingApplier implements Runnable {
    public final AlertSheet sheet;
    public final View view;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public PaddingApplier(AlertSheet sheet, View view, int left, int top, int right, int bottom) {
        this.sheet = sheet;
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    // Adds the window insets to the original padding of the view.
    @Override
    public final void run() {
        Context context = this.sheet.context;
        // It does nothing unless the sheet's context is an Activity and root insets are available,
        // which needs an attached decor view.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View decorView = window.getDecorView();
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
            if (insets != null) {
                Insets values = insets.getInsets(WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.tappableElement());
                // Insets are added to the stored base, so repeated runs do not pile up, and the
                // top stays at its base. For example, a base bottom of 16 and an inset of 48 give
                // 64.
                this.view.setPadding(values.left + this.left, this.top, values.right + this.right, values.bottom + this.bottom);
            }
        }
    }
}
