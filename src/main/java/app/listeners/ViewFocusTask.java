/*
 * Runs a deferred action on a view: type 0 re-enables it, and any other type gives it focus and
 * asks the input method to show the soft keyboard.
 */
package app.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import focus.FocusCache;

public final class ViewFocusTask implements Runnable {
    public final int actionType;
    public final View target;

    public ViewFocusTask(View target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    public final void run() {
        switch (this.actionType) {
            case 0:
                this.target.setEnabled(true);
                return;
            default:
                View target = this.target;
                // Focus is requested only when the view lacks it, using the touch-mode variant
                // when needed.
                if (!target.hasFocus()) {
                    HashMap hashMap = FocusCache.entries;
                    if (target.isInTouchMode()) {
                        target.requestFocusFromTouch();
                    } else {
                        target.requestFocus();
                    }
                    // The focused descendant, if any, becomes the keyboard's target instead of the
                    // original view.
                    View focusedView = target.findFocus();
                    if (focusedView != null) {
                        target = focusedView;
                    }
                }
                InputMethodManager inputMethodManager = (InputMethodManager) target.getContext().getSystemService("input_method");
                // Without an input method manager, no keyboard is shown.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(target, 1);
                    return;
                }
                return;
        }
    }
}
