/*
 * Receives the result of a font resource request for a TextAppearance, stores it there and
 * forwards it to an AppFileUtils callback. Either outcome sets fontLoaded, so the TextAppearance
 * makes no further request.
 */
package app.compat;

import android.graphics.Typeface;

import app.fileutil.AppFileUtils;
import app.fontres.FontCallback;

public final class ResourceFontCallback extends FontCallback {
    public final AppFileUtils callback;
    public final TextAppearance textAppearance;

    public ResourceFontCallback(TextAppearance textAppearance, AppFileUtils callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        // The textStyle is applied to the retrieved font before it is stored, and false tells the
        // callback the font was not resolved synchronously.
        this.textAppearance.typeface = Typeface.create(
                typeface,
                this.textAppearance.textStyle
        );

        this.textAppearance.fontLoaded = true;
        this.callback.setTypefaceStyle(this.textAppearance.typeface, false);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        this.textAppearance.fontLoaded = true;
        // The failure reason is passed on through setPriority.
        this.callback.setPriority(reason);
    }
}
