/*
 * Listener that requests an insets pass once a view is attached, since insets cannot reach a
 * detached view.
 */
package app.ui;

import android.view.View;

import java.util.WeakHashMap;

import viewcompat.InsetsRequests;
import viewcompat.ViewPropertyStore;

public final class ApplyInsetsOnAttach implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removing itself first makes the listener fire only once for each registration.
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap weakHashMap = ViewPropertyStore.viewProperties;
        InsetsRequests.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }
}
