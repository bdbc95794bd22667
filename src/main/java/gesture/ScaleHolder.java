package gesture;

import android.graphics.Point;
import android.view.MotionEvent;

import app.encoder.CallbackTarget;

/**
 * Touch sizes shared by the views: scaledSize is 2 dp in pixels for this screen, set once when
 * the app starts. An instance tells a tap from a drag on a view that sees every event: a press
 * that moves no more than scaledSize before it lifts is a tap, which goes to the callback with
 * the down point.
 */
public final class ScaleHolder {
    public static int scaledSize;

    public final CallbackTarget callback;
    public boolean pressed;
    public Point pending;
    public boolean triggered;

    public ScaleHolder(CallbackTarget callback) {
        this.callback = callback;
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                triggered = false;
                pending = new Point((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && pending != null && Math.hypot(ev.getX() - pending.x, ev.getY() - pending.y) > scaledSize) {
                    triggered = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && !triggered && pending != null) {
                    callback.onTap(pending);
                }
                pressed = false;
                pending = null;
                triggered = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                pressed = false;
                pending = null;
                triggered = false;
                break;
        }
    }
}
