/*
 * Callback that receives window insets together with a view's initial padding and returns insets.
 */
package app.ui;

import android.view.View;

import viewcompat.WindowInsetsData;

public interface InsetsApplier {
    WindowInsetsData onApplyWindowInsets(View v, WindowInsetsData insets, InitialPadding initialPadding);
}
