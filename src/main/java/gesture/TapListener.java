package gesture;

import android.graphics.Point;

/**
 * A view that takes the taps its ScaleHolder tells from drags, at the down point in its own
 * coordinates.
 */
public interface TapListener {
    void onTap(Point point);
}
