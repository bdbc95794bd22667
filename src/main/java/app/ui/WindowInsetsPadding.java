/*
 * Adds selected system-window insets to a view's initial padding, applies the sum as relative
 * padding, then hands off to a delegate callback. Physical left and right insets are mapped onto
 * start and end according to the view's layout direction. The InitialPadding object is modified in
 * place, so the delegate sees the updated values.
 */
package app.ui;

import android.view.View;

import java.util.WeakHashMap;

import insets.InsetsCallback;
import viewcompat.ViewPropertyStore;
import viewcompat.WindowInsetsData;

public final class WindowInsetsPadding implements InsetsApplier {
    public final boolean applyBottomPadding;
    public final boolean applyLeftPadding;
    public final boolean applyRightPadding;
    public final InsetsCallback delegate;

    public WindowInsetsPadding(boolean applyBottomPadding, boolean applyLeftPadding, boolean applyRightPadding, InsetsCallback delegate) {
        this.applyBottomPadding = applyBottomPadding;
        this.applyLeftPadding = applyLeftPadding;
        this.applyRightPadding = applyRightPadding;
        this.delegate = delegate;
    }

    @Override
    public final WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsetsCompat, InitialPadding initialPadding) {
        // Adds onto the passed padding rather than a copy; top padding is never changed.
        if (this.applyBottomPadding) {
            initialPadding.bottom += windowInsetsCompat.getBottomInset();
        }
        // Start and end swap sides in RTL. For example, with a left inset of 24, RTL adds 24 to
        // end and LTR adds 24 to start.
        boolean isRtl = ViewLayoutDirection.isLayoutRtl(view);
        if (this.applyLeftPadding) {
            if (isRtl) {
                initialPadding.end += windowInsetsCompat.getLeftInset();
            } else {
                initialPadding.start += windowInsetsCompat.getLeftInset();
            }
        }
        if (this.applyRightPadding) {
            if (isRtl) {
                initialPadding.start += windowInsetsCompat.getRightInset();
            } else {
                initialPadding.end += windowInsetsCompat.getRightInset();
            }
        }
        WeakHashMap weakHashMap = ViewPropertyStore.viewProperties;
        // Relative padding matches the start and end fields computed above.
        view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
        // Called after the padding is set, with the original insets.
        this.delegate.onApplyWindowInsets(view, windowInsetsCompat, initialPadding);
        // The insets are returned unchanged, so they remain available to other handlers.
        return windowInsetsCompat;
    }
}
