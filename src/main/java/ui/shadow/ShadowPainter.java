/*
 * Holds the paints, path and colour state used to draw shadows. setShadowColor derives three alpha
 * variants of one colour (68, 20 and 0) and applies the first to shadowPaint. The static colour
 * arrays start zeroed and are shared by every instance; the stop arrays give 3- and 4-point
 * gradients.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {
    public static final int[] shadowColors3 = new int[3];
    public static final float[] shadowStops3 = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] shadowColors4 = new int[4];
    /**
     * The first two stops are both 0.0, so the first two colours begin at the same point.
     */
    public static final float[] shadowStops4 = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint blurPaint;
    public final Paint blurPaintCopy;
    public int shadowColor;
    public int penumbraColor;
    public int umbraColor;

    public ShadowPainter() {
        // Called before blurPaint is assigned. This is safe because it only touches shadowPaint,
        // which the field initializer has already created.
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        // The copy is made after the style is set, so it also has dithering and fill style.
        blurPaintCopy = new Paint(blurPaint);
    }

    public void setShadowColor(int color) {
        shadowColor = ColorUtils.setAlphaComponent(color, 68);
        penumbraColor = ColorUtils.setAlphaComponent(color, 20);
        umbraColor = ColorUtils.setAlphaComponent(color, 0);
        shadowPaint.setColor(shadowColor);
    }
}
