package app.encoder;

import android.graphics.Point;

import gesture.TapListener;

/**
 * Hands an object to work that reports back later; kind says which object target is. Kind 12:
 * the storage cleanup screen a finished scan reports to; kind 16: the audio preview dialog that
 * hears the end of playback; kinds 23 and 29: a view (TapListener) that takes the taps a
 * ScaleHolder sees on it.
 */
public final class CallbackTarget {
    public final int kind;
    public final Object target;

    public CallbackTarget(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kinds 23 and 29: a tap seen by a ScaleHolder goes to the target view. */
    public void onTap(Point point) {
        ((TapListener) target).onTap(point);
    }
}
