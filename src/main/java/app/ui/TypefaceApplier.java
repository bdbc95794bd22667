/*
 * Forwards a loaded Typeface to one of two slots on a FontRequestHandler, picked by kind, and
 * triggers a recalculation when the slot accepts it.
 */
package app.ui;

import android.graphics.Typeface;

public final class TypefaceApplier {
    public final int kind;
    public final FontRequestHandler target;

    public TypefaceApplier(FontRequestHandler target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void applyTypeface(Typeface typeface) {
        // Kind 0 targets the primary slot; every other value targets the secondary one.
        switch (this.kind) {
            case 0:
                if (this.target.applyPrimaryTypeface(typeface)) {
                    // Runs only when the apply call returns true, so a rejected typeface causes no
                    // recalculation.
                    this.target.recalculate(false);
                    return;
                }
                return;
            default:
                if (this.target.applySecondaryTypeface(typeface)) {
                    this.target.recalculate(false);
                    return;
                }
                return;
        }
    }
}
