/*
 * Holds four corner specs plus a shared zero-size FixedCorner.
 */
package ui.button;

import shape.CornerSpec;
import shape.FixedCorner;

public final class CornerSizes {
    public static final FixedCorner ZERO_CORNER_SIZE = new FixedCorner(0.0f);

    public final CornerSpec firstCorner;

    public final CornerSpec secondCorner;

    public final CornerSpec thirdCorner;

    public final CornerSpec fourthCorner;

    /**
     * Parameter order is first, fourth, second, third, unlike the field order, so callers must
     * pass arguments in that order.
     */
    public CornerSizes(CornerSpec firstCorner, CornerSpec fourthCorner, CornerSpec secondCorner, CornerSpec thirdCorner) {
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.thirdCorner = thirdCorner;
        this.fourthCorner = fourthCorner;
    }
}
