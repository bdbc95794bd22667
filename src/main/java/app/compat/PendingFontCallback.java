/*
 * Forwards a font result to a TypefaceApplier unless cancelled has been set.
 */
package app.compat;

import android.graphics.Typeface;

import app.fileutil.AppFileUtils;
import app.ui.TypefaceApplier;

public final class PendingFontCallback extends AppFileUtils {

    public final TypefaceApplier callback;
    public final Typeface typeface;
    public boolean cancelled;

    public PendingFontCallback(TypefaceApplier callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    @Override
    public void setPriority(int reason) {
        // A failure still applies a typeface: the one given at construction.
        if (this.cancelled) {
            return;
        }
        this.callback.applyTypeface(this.typeface);
    }

    @Override
    public void setTypefaceStyle(Typeface typeface, boolean fontResolvedSynchronously) {
        // Once cancelled is set, any later delivery is dropped, whether success or failure.
        if (this.cancelled) {
            return;
        }
        this.callback.applyTypeface(typeface);
    }
}
