/*
 * Handles typeface-loading events for one of two targets chosen by kind: 0 holds a Chip, any other
 * value holds a ChipTextAppearanceHelper. For a chip, a resolved typeface re-sets its text and
 * requests layout and redraw. For a helper, the event marks the font as loaded and notifies its
 * delegate if one is still reachable.
 */
package chip.ui;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import app.fileutil.AppFileUtils;
import app.ui.ChipDelegateCallback;
import app.ui.ChipTextAppearanceHelper;
import chip.ui.d_2;

public final class ChipTypefaceCallback extends AppFileUtils {
    /**
     * 0 means the target is a Chip, any other value a ChipTextAppearanceHelper; a mismatched
     * target fails its cast.
     */
    public final int kind;
    public final Object target;

    public ChipTypefaceCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void reserved(int asyncResult) {
    }

    @Override
    public final void setPriority(int id) {
        switch (this.kind) {
            case 0:
                break;
            default:
                ChipTextAppearanceHelper helper = (ChipTextAppearanceHelper) this.target;
                helper.fontLoaded = true;
                // When the reference yields null, the flag is still set but nobody is notified.
                ChipDelegateCallback delegate = (ChipDelegateCallback) helper.delegateRef.get();
                if (delegate != null) {
                    delegate.onFontLoaded();
                }
                break;
        }
    }

    @Override
    public final void setTypefaceStyle(Typeface tf, boolean fake) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                d_2 d = chip.e;
                // Text comes from d.F when d.E0 is set, else from the chip's current text. Setting
                // it again and requesting layout makes the chip measure and draw with the new
                // typeface.
                boolean hasText = d.E0;
                CharSequence s;
                if (hasText) {
                    s = d.F;
                } else {
                    s = chip.getText();
                }
                chip.setText(s);
                chip.requestLayout();
                chip.invalidate();
                break;
            default:
                // A fake result leaves fontLoaded unchanged and notifies nobody.
                if (!fake) {
                    ChipTextAppearanceHelper helper = (ChipTextAppearanceHelper) this.target;
                    helper.fontLoaded = true;
                    ChipDelegateCallback delegate = (ChipDelegateCallback) helper.delegateRef.get();
                    if (delegate != null) {
                        delegate.onFontLoaded();
                    }
                }
                break;
        }
    }
}
