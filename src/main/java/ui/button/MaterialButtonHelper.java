/*
 * Builds and updates a MaterialButton's background as a RippleDrawable. Its content is an
 * InsetDrawable around a two-layer LayerDrawable: a transparent surface shape whose stroke uses
 * colorSurface (or color 0 without hasSurfaceColor), and the tinted background shape with the main
 * stroke. A separate shape tinted opaque white serves as the ripple mask and is kept in
 * materialShapeDrawable. updateBackground creates the whole stack, and the getters find layers
 * again by index. setShapeAppearance and updateStrokeColors change those layers in place, so field
 * changes take effect without a rebuild.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.midatia.ezaudiocut_mt_android_cn.R;

import drawable.DrawableTints;

import ripple.RippleColors;

import shape.ShapeModel;
import shape.ShapeModelHolder;
import shape.ShapedDrawable;

import util.ErrorLogger;

import viewcompat.ViewPropertyStore;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public final MaterialButton button;
    public int cornerRadius;
    public int elevation;
    public boolean hasSurfaceColor = false;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public ShapedDrawable materialShapeDrawable;
    public boolean paddingUpdated = false;
    public boolean cornerRadiusSet;
    public ColorStateList rippleColor;
    public RippleDrawable rippleDrawable;
    public ShapeModel shapeAppearance;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public boolean checkable = false;
    public boolean rippleEnabled = true;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeModel shapeModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeModel;
    }

    /**
     * Returns the ripple's third layer when there are more than two, otherwise the second, and
     * null for no ripple or a single layer; for the content-plus-mask ripple built in
     * updateBackground this is the mask.
     */
    public final ShapeModelHolder getRippleShapeLayer() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (ShapeModelHolder) this.rippleDrawable.getDrawable(2);
        }
        return (ShapeModelHolder) this.rippleDrawable.getDrawable(1);
    }

    public final ShapedDrawable getMaterialShapeLayer(boolean surface) {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // The casts assume the layout from updateBackground: ripple layer 0 is the InsetDrawable,
        // whose inner LayerDrawable holds the two shapes.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            // layer 0 holds the surface stroke, layer 1 the background
            return (ShapedDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
        }
        return null;
    }

    public final void setShapeAppearance(ShapeModel shapeModel) {
        this.shapeAppearance = shapeModel;
        // Each layer is looked up before use; when one is missing, e.g. before updateBackground
        // has run, only the field is updated and the next build uses it.
        if (getMaterialShapeLayer(false) != null) {
            getMaterialShapeLayer(false).setShapeAppearanceModel(shapeModel);
        }
        if (getMaterialShapeLayer(true) != null) {
            getMaterialShapeLayer(true).setShapeAppearanceModel(shapeModel);
        }
        if (getRippleShapeLayer() != null) {
            getRippleShapeLayer().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Keeps content in place while insets change by shifting padding by the inset difference:
     * padding top 12 with inset 6 becoming 10 gives 12 + 10 - 6 = 16.
     */
    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        WeakHashMap viewMap = ViewPropertyStore.viewMap;
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        // Fields are set before updateBackground because it reads insetTop and insetBottom when
        // building the InsetDrawable.
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // While paddingUpdated is false, the whole background is rebuilt so the new insets reach
        // the InsetDrawable.
        if (!this.paddingUpdated) {
            updateBackground();
        }
        materialButton.setPaddingRelative(paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }

    public final void updateBackground() {
        ShapedDrawable backgroundDrawable = new ShapedDrawable(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        backgroundDrawable.attachContext(materialButton.getContext());
        DrawableTints.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            DrawableTints.setTintMode(backgroundDrawable, mode);
        }
        float width = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        backgroundDrawable.setStrokeWidth(width);
        backgroundDrawable.setStrokeColor(colorStateList);
        ShapedDrawable surfaceDrawable = new ShapedDrawable(this.shapeAppearance);
        // Tint 0 makes the surface fill transparent, so only its stroke can show.
        surfaceDrawable.setTint(0);
        float surfaceWidth = this.strokeWidth;
        // Without hasSurfaceColor the surface stroke color is 0, fully transparent, leaving only
        // the main stroke visible.
        int surfaceColor = this.hasSurfaceColor ? ErrorLogger.resolveColor(materialButton, R.attr.colorSurface) : 0;
        surfaceDrawable.setStrokeWidth(surfaceWidth);
        surfaceDrawable.setStrokeColor(ColorStateList.valueOf(surfaceColor));
        ShapedDrawable maskDrawable = new ShapedDrawable(this.shapeAppearance);
        this.materialShapeDrawable = maskDrawable;
        // Tint -1 is opaque white, so the mask covers the full shape and ripples are clipped to
        // it.
        DrawableTints.setTint(maskDrawable, -1);
        ColorStateList sanitizedRippleColor = RippleColors.sanitize(this.rippleColor);
        InsetDrawable insetDrawable = new InsetDrawable((Drawable) new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        ShapedDrawable mask = this.materialShapeDrawable;
        RippleDrawable rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, mask);
        this.rippleDrawable = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);
        // Must follow the assignment of rippleDrawable, since getMaterialShapeLayer reads the
        // layers from it to apply elevation and current drawable state.
        ShapedDrawable materialShapeLayer = getMaterialShapeLayer(false);
        if (materialShapeLayer != null) {
            materialShapeLayer.setElevation(this.elevation);
            materialShapeLayer.setState(materialButton.getDrawableState());
        }
    }

    public final void updateStrokeColors() {
        int noColor = 0;
        ShapedDrawable materialShapeLayer = getMaterialShapeLayer(false);
        ShapedDrawable materialShapeLayer2 = getMaterialShapeLayer(true);
        // The surface stroke is refreshed only inside this check, so it is skipped whenever the
        // background layer is missing.
        if (materialShapeLayer != null) {
            float width = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            materialShapeLayer.setStrokeWidth(width);
            materialShapeLayer.setStrokeColor(colorStateList);
            if (materialShapeLayer2 != null) {
                float surfaceWidth = this.strokeWidth;
                int surfaceColor = this.hasSurfaceColor ? ErrorLogger.resolveColor(this.button, R.attr.colorSurface) : noColor;
                materialShapeLayer2.setStrokeWidth(surfaceWidth);
                materialShapeLayer2.setStrokeColor(ColorStateList.valueOf(surfaceColor));
            }
        }
    }
}
