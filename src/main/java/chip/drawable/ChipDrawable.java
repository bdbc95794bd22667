/*
 * Draws a shape-based chip with centered text, scaled around a pivot and shifted sideways so it
 * stays inside visibleBounds. computeOffsetX supplies that sideways shift to two places: draw
 * translates the canvas by it, and createShapeModel negates and clamps it. When shouldUpdateShape
 * is set, the shape model is rebuilt on every bounds change. Text styling comes from a
 * ChipTextAppearanceHelper whose paint is used both for measuring in getIntrinsicWidth and for
 * drawing. The fields are public and plain, so changing one does not invalidate the drawable by
 * itself.
 */
package chip.drawable;

import app.compat.d_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import e7.g_2;
import e7.j_2;
import e7.k_2;
import e7.n_2;

import m.g2_2;

import app.ui.ChipDelegateCallback;
import app.ui.ChipTextAppearanceHelper;

public final class ChipDrawable extends j_2 implements ChipDelegateCallback {
    /**
     * Multiplier for the text paint's alpha only, applied in draw as alpha * 255; 1.0 gives 255,
     * fully opaque.
     */
    public float alpha = 1.0F;
    /**
     * Area the drawable must stay inside; computeOffsetX compares getBounds against it directly,
     * so both must use the same coordinates.
     */
    public final Rect visibleBounds;
    public CharSequence text;
    public final ChipTextAppearanceHelper textAppearance;

    public final Context context;
    public final Paint.FontMetrics fontMetrics;
    /**
     * Fraction of the height used as the vertical scale pivot; 0.5 scales about the middle, 1.0
     * about the bottom edge.
     */
    public float pivotY = 0.5F;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public int horizontalPadding;
    /**
     * Passed to g_2 in the shape model; it also sets the upward shift in draw and narrows the
     * offset range createShapeModel allows.
     */
    public int cornerSize;
    public int edgeOffset;
    public int edgeMargin;
    public int minHeight;
    public int minWidth;
    public boolean shouldUpdateShape;
    public final g2_2 callbackHelper;

    public ChipDrawable(Context ctx, int resId) {
        super(ctx, null, 0, resId);

        // Reused on each draw to receive the paint's metrics instead of allocating a new object
        // per frame.
        this.fontMetrics = new Paint.FontMetrics();
        this.textAppearance = new ChipTextAppearanceHelper(this);
        this.callbackHelper = new g2_2(1, this);
        this.visibleBounds = new Rect();
        this.context = ctx;

        TextPaint textPaint = textAppearance.textPaint;

        float density = ctx.getResources().getDisplayMetrics().density;
        textPaint.density = density;

        // With center alignment the x given to drawText is the middle of the text, so draw can
        // pass bounds.centerX() directly.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Edge treatment whose offset keeps the arrow inside the drawable's width.
    public final k_2 createShapeModel() {
        // The shift is negated, then clamped to plus or minus maxOffset, which is half the width
        // left after a span of sqrt(2) * cornerSize: width 100 and cornerSize 10 give (100 -
        // 14.14) / 2 = 42.93. If the width is below sqrt(2) * cornerSize, maxOffset is negative
        // and the clamp always yields maxOffset.
        float offset = -this.computeOffsetX();
        double width = this.getBounds().width();
        double arrowSize = this.cornerSize;
        float maxOffset = (float) (width - Math.sqrt(2.0D) * arrowSize) / 2.0F;
        float clampedOffset = Math.min(Math.max(offset, -maxOffset), maxOffset);
        return new k_2(new g_2(this.cornerSize), clampedOffset);
    }

    // Horizontal shift that keeps the drawable within the visible bounds.
    public final float computeOffsetX() {
        Rect bounds;
        // The right edge is tested first and wins if both sides overflow: visible right 1000,
        // drawable right 990, margin 8 and offset 4 give 1000 - 990 - 8 - 4 = -2, a shift of 2
        // pixels to the left.
        if ((this.visibleBounds.right - this.getBounds().right - this.edgeMargin) - this.edgeOffset < 0) {
            bounds = this.visibleBounds;
            return (float) ((bounds.right - this.getBounds().right - this.edgeMargin) - this.edgeOffset);
        } else if ((this.visibleBounds.left - this.getBounds().left + this.edgeMargin) + this.edgeOffset > 0) {
            bounds = this.visibleBounds;
            return (float) ((bounds.left - this.getBounds().left + this.edgeMargin) + this.edgeOffset);
        } else {
            // Both sides already have room for margin and offset, so there is no shift.
            return 0.0F;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Scale and translation stay inside this save/restore pair, so the caller's canvas matrix
        // is unchanged after drawing.
        canvas.save();
        float offsetX = this.computeOffsetX();
        // Moves everything up by sqrt(2) * cornerSize - cornerSize; cornerSize 10 gives about
        // -4.14.
        float offsetY = (float) (-((double) this.cornerSize * Math.sqrt(2.0D) - (double) this.cornerSize));
        float sx = this.scaleX;
        float sy = this.scaleY;
        float left = this.getBounds().left;
        float width = (float) this.getBounds().width();
        float top = this.getBounds().top;
        float height = (float) this.getBounds().height();
        // Scales about the horizontal center and the pivotY fraction of the height. The
        // translation comes after the scale, so the shift is scaled too.
        canvas.scale(sx, sy, left + width * 0.5F, top + height * this.pivotY);
        canvas.translate(offsetX, offsetY);
        // The superclass draws the shape under the same transform, and the text is then drawn on
        // top.
        super.draw(canvas);
        if (this.text != null) {
            int boundsCenterY = this.getBounds().centerY();

            ChipTextAppearanceHelper holder = this.textAppearance;

            TextPaint textPaint = holder.textPaint;
            Paint.FontMetrics fontMetrics = this.fontMetrics;

            textPaint.getFontMetrics(fontMetrics);
            // Baseline that centers the glyphs vertically. Ascent is negative, so ascent -20 and
            // descent 5 put the baseline 7.5 below the bounds' center.
            int centerY = (int) (boundsCenterY - (fontMetrics.descent + fontMetrics.ascent) / 2F);
            d_2 appearance = holder.textAppearance;

            // Without a text appearance the paint keeps its current styling and the alpha field is
            // not applied.
            if (appearance != null) {

                TextPaint paint = holder.textPaint;
                // Stores the drawable's current state on the paint before appearance.e receives
                // it; the alpha is set after that call.
                paint.drawableState = this.getState();

                appearance.e(context, paint, holder.typefaceCallback);
                paint.setAlpha((int) (alpha * 255F));
            }

            CharSequence charSequence = this.text;

            canvas.drawText(charSequence, 0, charSequence.length(), (float) this.getBounds().centerX(), centerY, holder.textPaint);
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        TextPaint textPaint = this.textAppearance.textPaint;
        // Text size in pixels, at least minHeight, truncated to int: 14.5 and 12 give 14.
        return (int) Math.max(textPaint.getTextSize(), (float) this.minHeight);
    }

    @Override
    public final int getIntrinsicWidth() {
        // Padding on both sides plus the measured text, at least minWidth: padding 12 and text 40
        // give 64, raised to 80 if minWidth is 80.
        float padding = (float) (2 * this.horizontalPadding);
        CharSequence text = this.text;
        float textWidth;
        if (text == null) {
            // A null text measures as zero, so the width is then just the padding or minWidth.
            textWidth = 0.0F;
        } else {
            textWidth = this.textAppearance.measureText(text.toString());
        }

        return (int) Math.max(padding + textWidth, (float) this.minWidth);
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The clamp in createShapeModel depends on the bounds, so the model is rebuilt here. A
        // builder from a_4.a.f() gets its k field replaced, and the built model is installed.
        if (this.shouldUpdateShape) {
            n_2 builder = a_4.a.f();
            builder.k = this.createShapeModel();
            this.setShapeAppearanceModel(builder.a());
        }
    }
}
