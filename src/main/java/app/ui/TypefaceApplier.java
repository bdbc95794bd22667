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
        // Kind 0 targets the primary typeface; every other kind targets the secondary.
        switch (this.kind) {
            case 0:
                FontRequestHandler status = this.target;
                // recalculate runs only when the handler reports that it accepted the typeface.
                if (status.applyPrimaryTypeface(typeface)) {
                    status.recalculate(false);
                    return;
                }
                return;
            default:
                FontRequestHandler status2 = this.target;
                if (status2.applySecondaryTypeface(typeface)) {
                    status2.recalculate(false);
                    return;
                }
                return;
        }
    }
}
