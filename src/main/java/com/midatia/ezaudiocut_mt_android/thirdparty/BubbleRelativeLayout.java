/*
 * Draws its own speech-bubble background behind a RelativeLayout: a rounded rectangle inset from
 * the view edges, plus an optional triangular arrow on one side. The constructor sets up the
 * stroke and fill paints and the arrow triangle once. onSizeChanged rebuilds bubblePath for the
 * new size through updateBubblePath and refreshes the outline, and onDraw fills and then strokes
 * that one path. arrowDirection and arrowInset are only read while the path is rebuilt, so a
 * change to either shows after the next updateBubblePath call, which onSizeChanged makes.
 */
package com.midatia.ezaudiocut_mt_android.thirdparty;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

import util.DimenUtil;

import util.StringUtils;

import outline.BubbleOutlineProvider;

public class BubbleRelativeLayout extends RelativeLayout {

    public Paint fillPaint = null;
    /**
     * Black at alpha 100 of 255, used as the border colour of the stroke paint.
     */
    public static final int shadowColor = Color.argb(100, 0, 0, 0);
    public final Path bubblePath = new Path();
    public final Path arrowPath = new Path();
    public final Paint strokePaint = new Paint(Paint.DITHER_FLAG);
    public final RectF bubbleRect = new RectF();
    /**
     * The arrow triangle reaches 45 px (arrowSize * 1.5) from its tip and is 40 px wide
     * (±arrowSize / 1.5).
     */
    private static final float arrowSize = 3 * 10;
    /**
     * Serves both as the view padding and as the inset of the bubble rectangle, so children line
     * up with the drawn bubble edges.
     */
    private static final float bubblePadding = 10 * 3;
    private static final float bubbleCornerRadius = 4 * 2;
    /**
     * Lower bound for the arrow offset along an edge, and the space kept clear at the far end when
     * that offset is clamped.
     */
    public static final float arrowMargin = 30 + 30;
    public final Matrix arrowMatrix = new Matrix();
    /**
     * Any value below arrowMargin, including this default, gives an offset of 60 because
     * updateBubblePath takes the larger of the two.
     */
    public float arrowInset = 0.75f;
    /**
     * Passed through StringUtils.ordinal to pick the arrow edge; the raw value 5 suppresses the
     * arrow.
     */
    public int arrowDirection = 2;
    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        strokePaint.setColor(shadowColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setPathEffect(new CornerPathEffect(8));
        // The fill paint copies the stroke settings (anti-alias, corner effect) before it switches
        // to FILL and the popup background colour.
        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorResolver.getColor(getContext(), R.color.RMSTUDIO_POPUP_BG));
        // The tip sits at the origin and the base at x = 45, so the unrotated arrow points toward
        // negative x and any rotation in updateBubblePath turns it about its tip.
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowSize * 1.5f, -arrowSize / 1.5f);
        arrowPath.lineTo(arrowSize * 1.5f, arrowSize / 1.5f);
        arrowPath.close();
        setPadding((int) bubblePadding, (int) bubblePadding, (int) bubblePadding, (int) bubblePadding);
        setOutlineProvider(new BubbleOutlineProvider());
        // The outline provider shapes the elevation shadow, but children are not clipped to it.
        setClipToOutline(false);
        setElevation(DimenUtil.dpToPx(4, context));
    }
    /**
     * Rewinds and rebuilds bubblePath for the given size, leaving it empty when either side is 60
     * px or less, so nothing is drawn. For 400 x 300 the rectangle is (30, 30, 370, 270) with 8 px
     * corners.
     */
    public final void updateBubblePath(float width, float height) {
        Path p = bubblePath;
        p.rewind();
        float popupRadius = bubbleCornerRadius;
        float arrowSpace = arrowMargin;
        float limit = bubblePadding * 2;
        if (width <= limit) return;
        if (height <= limit) return;
        bubbleRect.set(bubblePadding, bubblePadding,
                width - bubblePadding, height - bubblePadding);
        p.addRoundRect(bubbleRect, popupRadius, popupRadius, Path.Direction.CW);
        // direction 5 draws no arrow
        if (arrowDirection != 5) {
            // With the default inset, offset is 60 and rightY is height minus 60, so for height
            // 300 minOffset is 60.
            float offset = Math.max(arrowInset, arrowSpace);
            float rightY = height - arrowSpace;
            float minOffset = Math.min(offset, rightY);
            Matrix m = arrowMatrix;
            m.reset();
            float dx = width;
            float dy = height;
            int direction = StringUtils.ordinal(arrowDirection);
            // After ordinal: 0 puts the tip on the top edge at x = min(offset, width - 60)
            // pointing up; 2 on the right edge at y = min(offset, height - 60) pointing right; 3
            // on the bottom edge pointing down; any other value on the left edge at y = minOffset,
            // unrotated.
            if (direction != 0) {
                if (direction != 2) {
                    if (direction != 3) {
                        dy = minOffset;
                        dx = 0;
                    } else {
                        dx = Math.min(offset, width - arrowSpace);
                        m.postRotate(270);
                    }
                } else {
                    dy = Math.min(offset, rightY);
                    m.postRotate(180);
                }
            } else {
                dx = Math.min(offset, width - arrowSpace);
                m.postRotate(90);
                dy = 0;
            }
            // Translating after the rotation moves the tip, which is still at the origin, onto the
            // chosen edge point.
            m.postTranslate(dx, dy);
            // addPath adds a transformed copy, so arrowPath itself keeps its unrotated shape for
            // later rebuilds.
            p.addPath(arrowPath, m);
        }
    }
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBubblePath(w, h);
        // Makes the outline provider be asked again now that the size has changed.
        invalidateOutline();
    }
    @Override
    public final void onDraw(Canvas canvas) {
        // Filling before stroking draws the border on top of the fill.
        canvas.drawPath(bubblePath, this.fillPaint);
        canvas.drawPath(bubblePath, this.strokePaint);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
