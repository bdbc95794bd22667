package util;

import android.content.Context;

/**
 * Converts between dips, scaled points and pixels with the display density of a context. Results
 * are rounded to whole pixels (or whole dips).
 */
public final class DimenUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(double dp, Context context) {
        return (int) Math.round(dp * getDensity(context));
    }

    public static int pxToDip(double px, Context context) {
        return (int) Math.round(px / getDensity(context));
    }

    public static int spToPx(double sp, Context context) {
        return (int) Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** A hairline of one dip. */
    public static float getStrokeWidth(Context context) {
        return getDensity(context);
    }
}
