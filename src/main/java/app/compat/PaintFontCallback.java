/*
 * Wraps another AppFileUtils callback so that a font delivered later is first applied to one
 * TextPaint through a TextAppearance, then passed on unchanged. TextAppearance.applyFont creates
 * it when the font was not ready.
 */
package app.compat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.fileutil.AppFileUtils;

public final class PaintFontCallback extends AppFileUtils {

    public final Context context;
    public final TextPaint paint;
    public final TextAppearance textAppearance;
    public final AppFileUtils callback;

    public PaintFontCallback(
            TextAppearance textAppearance, Context context,
            TextPaint paint, AppFileUtils callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void setPriority(int reason) {
        // On failure only the reason is forwarded, and the paint keeps the fallback typeface
        // applied earlier.
        this.callback.setPriority(reason);
    }

    @Override
    public void setTypefaceStyle(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before the wrapped callback runs, so that callback already sees the
        // paint using the new font.
        this.textAppearance.applyTypefaceToPaint(this.context, this.paint, typeface);
        this.callback.setTypefaceStyle(typeface, fontResolvedSynchronously);
    }
}
