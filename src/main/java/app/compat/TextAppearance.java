/*
 * Reads a text appearance style into fields and applies it to a TextPaint: size, color, shadow,
 * style, letter spacing and typeface. The typeface comes from a font resource when fontId is set,
 * otherwise from the family name or the family kind. applyFont applies a fallback at once, and
 * when the font is not ready, fetchFontAsync requests it through FontResourceLoader. That request
 * uses a ResourceFontCallback that stores the result here and a PaintFontCallback that reapplies
 * it to the paint. The fontLoaded flag is shared by these paths: once it is true, loadFont returns
 * the stored typeface and fetchFontAsync reports it without a new request.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.fileutil.AppFileUtils;
import app.fontres.FontCallback;
import app.fontres.FontResourceLoader;
import app.logging.ErrorLogger;
import app.styleable.StyleableAttrs;
import app.typeface.TypefaceUtils;

public final class TextAppearance {
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public Typeface typeface;
    public boolean fontLoaded = false;
    public float textSize;
    public ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    public final int fontFamilyKind;
    public final String fontFamilyName;
    public final int fontId;

    public TextAppearance(Context context, int resId) {
        // Attributes are read by index from the TEXT_APPEARANCE array. textSize and textStyle
        // default to 0, and fontFamilyKind defaults to 1, which resolveTypeface maps to sans
        // serif.
        TypedArray a = context.obtainStyledAttributes(resId, StyleableAttrs.TEXT_APPEARANCE);
        this.textSize = a.getDimension(0, 0.0f);
        this.textColor = ErrorLogger.readColorStateList(context, a, 3);
        // Hint and link colors are read but not kept.
        ErrorLogger.readColorStateList(context, a, 4);
        ErrorLogger.readColorStateList(context, a, 5);
        this.textStyle = a.getInt(2, 0);
        this.fontFamilyKind = a.getInt(1, 1);
        // The font comes from index 12 when present, else index 10. The same index supplies both
        // the resource id and the family name string, so fontId stays 0 when it holds a plain
        // name.
        int fontIndex = a.hasValue(12) ? 12 : 10;
        this.fontId = a.getResourceId(fontIndex, 0);
        this.fontFamilyName = a.getString(fontIndex);
        a.getBoolean(14, false);
        this.shadowColor = ErrorLogger.readColorStateList(context, a, 6);
        this.shadowDx = a.getFloat(7, 0.0f);
        this.shadowDy = a.getFloat(8, 0.0f);
        this.shadowRadius = a.getFloat(9, 0.0f);
        a.recycle();

        // hasLetterSpacing records whether the style set letter spacing at all, so
        // applyTypefaceToPaint can leave the paint's spacing alone otherwise.
        a = context.obtainStyledAttributes(resId, StyleableAttrs.TEXT_APPEARANCE_EXTRA);
        this.hasLetterSpacing = a.hasValue(0);
        this.letterSpacing = a.getFloat(0, 0.0f);
        a.recycle();
    }

    public void resolveTypeface() {
        // Only a missing typeface is filled in, so a font loaded earlier is never replaced, and
        // the family name wins over the family kind.
        if (this.typeface == null && this.fontFamilyName != null) {
            this.typeface = Typeface.create(this.fontFamilyName, this.textStyle);
        }
        if (this.typeface == null) {
            // Kind 1 is sans serif, 2 serif, 3 monospace and anything else the default face. The
            // style is then applied, so kind 3 with textStyle 1 yields bold monospace.
            switch (this.fontFamilyKind) {
                case 1:
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.typeface = Typeface.SERIF;
                    break;
                case 3:
                    this.typeface = Typeface.MONOSPACE;
                    break;
                default:
                    this.typeface = Typeface.DEFAULT;
                    break;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public void fetchFontAsync(Context context, AppFileUtils callback) {
        // The typeface is settled synchronously where possible: a ready font resource is loaded,
        // otherwise the fallback from resolveTypeface is stored.
        if (isFontResourceAvailable(context)) {
            loadFont(context);
        } else {
            resolveTypeface();
        }
        // With no font resource there is nothing to wait for.
        if (this.fontId == 0) {
            this.fontLoaded = true;
        }
        // The callback gets true here because the typeface was resolved without waiting.
        if (this.fontLoaded) {
            callback.setTypefaceStyle(this.typeface, true);
            return;
        }
        try {
            FontCallback fontCallback = new ResourceFontCallback(this, callback);
            ThreadLocal cache = FontResourceLoader.loaderCache;
            if (context.isRestricted()) {
                // A restricted context is not asked; the font callback is failed with reason -4
                // instead.
                fontCallback.failAsync(-4);
                return;
            }
            FontResourceLoader.requestFont(context, this.fontId, new TypedValue(), 0, fontCallback, false, false);
        } catch (Resources.NotFoundException e) {
            this.fontLoaded = true;
            callback.setPriority(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            this.fontLoaded = true;
            callback.setPriority(-3);
        }
    }

    public boolean isFontResourceAvailable(Context context) {
        Typeface typeface = null;
        // Asks the loader with no callback and returns whether it already yields a typeface. A
        // fontId of 0 or a restricted context gives false without asking.
        if (this.fontId != 0) {
            ThreadLocal cache = FontResourceLoader.loaderCache;
            if (!context.isRestricted()) {
                typeface = FontResourceLoader.requestFont(context, this.fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    public void applyToPaint(Context context, TextPaint textPaint, AppFileUtils appFileUtils) {
        applyFont(context, textPaint, appFileUtils);
        ColorStateList colorStateList = this.textColor;
        // Colors are picked for the paint's drawable state. Without a text color the paint is
        // opaque black, and without a shadow color the shadow color is 0, fully transparent.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList colorStateList2 = this.shadowColor;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, colorStateList2 != null ? colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public void applyFont(Context context, TextPaint textPaint, AppFileUtils appFileUtils) {
        // A ready font is applied at once. Otherwise the fallback is applied now, and the
        // PaintFontCallback reapplies the real font to the same paint when it arrives.
        if (isFontResourceAvailable(context)) {
            Typeface typeface = loadFont(context);
            applyTypefaceToPaint(context, textPaint, typeface);
            return;
        }
        resolveTypeface();
        applyTypefaceToPaint(context, textPaint, this.typeface);
        fetchFontAsync(context, new PaintFontCallback(this, context, textPaint, appFileUtils));
    }

    public Typeface loadFont(Context context) {
        // Once loading has been settled, the stored typeface is returned, so the loader is asked
        // at most once per instance.
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                // A null result clears typeface so that resolveTypeface fills in the fallback.
                // Missing or unsupported fonts reach the fallback without logging.
                Typeface font = FontResourceLoader.loadFont(context, this.fontId);
                this.typeface = font;
                if (font != null) {
                    this.typeface = Typeface.create(font, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
        }
        resolveTypeface();
        // The font is marked loaded even on failure, so later calls reuse the fallback.
        this.fontLoaded = true;
        return this.typeface;
    }

    public void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // When TypefaceUtils returns a variant for the current configuration, that variant
        // replaces the typeface.
        Typeface forResources = TypefaceUtils.typefaceForConfiguration(context.getResources().getConfiguration(), typeface);
        if (forResources != null) {
            typeface = forResources;
        }
        textPaint.setTypeface(typeface);
        // Style bits that were requested but are missing from the typeface are faked. For example,
        // textStyle 3 with a bold-only typeface leaves 2, so fake bold is off and the text is
        // skewed by -0.25.
        int style = (~typeface.getStyle()) & this.textStyle;
        textPaint.setFakeBoldText((style & 1) != 0);
        textPaint.setTextSkewX((style & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);

        // Letter spacing is set only when the style defined it.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
