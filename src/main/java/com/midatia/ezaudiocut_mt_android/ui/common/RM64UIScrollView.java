/*
 * A custom View that scrolls a virtual content area measured in dip and draws it itself: a
 * background, a 60-dip grid, an overlay hook and scroll indicators. onTouchEvent moves
 * contentOffsetXDip/YDip directly. Past an edge on a bouncing axis the drag meets rubber-band
 * resistance, and on release the view either springs back to the nearest edge or starts a
 * velocity-decay fling. Both animations run in runAnimationFrame, which reposts frameCallback each
 * frame until stopAnimation ends it, while computeScroll separately advances any running
 * OverScroller. Offset changes from touch, animation and setContentOffset reach the ScrollListener
 * delegate through notifyScrollChanged, tagged with a ScrollSource. The allowed range comes from
 * content size, view size and horizontal insets, which by default are half the view width.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public class RM64UIScrollView extends View {
    /**
     * Held as one Runnable instance so every removeCallbacks call matches the callback that
     * postOnAnimation queued; a fresh method reference each time would not be removed.
     */
    public final Runnable frameCallback = this::runAnimationFrame;

    // One frame of the decay or spring animation; reschedules itself until the motion settles.
    private void runAnimationFrame() {
        // Guards against a frame that runs after the mode was reset to none.
        if (animationMode == ANIMATION_NONE) return;
        long now = System.nanoTime();
        // A zero timestamp marks the first frame after a start: it only records the time and
        // reposts, so the first real step uses a measured interval rather than one counted from
        // zero.
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
            postOnAnimation(frameCallback);
            return;
        }
        // Elapsed time is capped at 0.05 s so a stalled frame cannot make the content jump far; a
        // 200 ms stall still advances as if only 50 ms had passed.
        double frameSeconds = Math.min((now - lastFrameNanos) / 1_000_000_000.0, 1.0 / 20.0);
        lastFrameNanos = now;

        if (animationMode == ANIMATION_DECAY) {
            // Velocities are in pixels per second, as the VelocityTracker produces them, so each
            // step is divided by density to land in dip; at density 2, 1200 px/s over 16 ms moves
            // 9.6 dip.
            contentOffsetXDip += velocityXDip * frameSeconds / density;
            contentOffsetYDip += velocityYDip * frameSeconds / density;
            double minX = getMinOffsetXDip();
            double maxX = getMaxOffsetXDip();
            double minY = getMinOffsetYDip();
            double maxY = getMaxOffsetYDip();
            boolean outsideX = contentOffsetXDip < minX || contentOffsetXDip > maxX;
            boolean outsideY = contentOffsetYDip < minY || contentOffsetYDip > maxY;
            // A fling that crosses an edge on a bouncing axis hands over to the spring mode with
            // its current velocity, which first carries the offset further out and then pulls it
            // back.
            if ((bouncesX && outsideX) || (bouncesY && outsideY)) {
                notifyScrollChanged(ScrollSource.USER_DECELERATION);
                invalidate();
                startAnimation(velocityXDip, velocityYDip);
                return;
            }
            // On a non-bouncing axis the offset is pinned to the edge and that axis's velocity is
            // dropped, while the other axis keeps moving.
            if (!bouncesX && outsideX) {
                contentOffsetXDip = clamp(contentOffsetXDip, minX, maxX);
                velocityXDip = 0;
            }
            if (!bouncesY && outsideY) {
                contentOffsetYDip = clamp(contentOffsetYDip, minY, maxY);
                velocityYDip = 0;
            }
            // Decay is applied per millisecond: with rate 0.998 a 16 ms frame multiplies velocity
            // by about 0.968, and one second of frames by about 0.135.
            double decay = Math.pow(decelerationRate, frameSeconds * 1000.0);
            velocityXDip *= decay;
            velocityYDip *= decay;
            notifyScrollChanged(ScrollSource.USER_DECELERATION);
            invalidate();
            // The fling ends once both axes fall below 6 px/s; otherwise the next frame is queued.
            if (Math.abs(velocityXDip) < 6.0 && Math.abs(velocityYDip) < 6.0) {
                stopAnimation(true);
            } else {
                postOnAnimation(frameCallback);
            }
            return;
        }

        if (animationMode == ANIMATION_SPRING) {
            double minX = getMinOffsetXDip();
            double maxX = getMaxOffsetXDip();
            double minY = getMinOffsetYDip();
            double maxY = getMaxOffsetYDip();
            // These flags count only bouncing axes, because a non-bouncing axis is clamped rather
            // than sprung.
            boolean outsideX = bouncesX && (contentOffsetXDip < minX || contentOffsetXDip > maxX);
            boolean outsideY = bouncesY && (contentOffsetYDip < minY || contentOffsetYDip > maxY);
            double idleDecay = Math.pow(decelerationRate, frameSeconds * 1000.0);
            // Each target is the nearest edge when the offset is outside the range, or the current
            // offset when it is inside, so an inside axis gets no spring force.
            double targetX = getSpringTargetXDip();
            double targetY = getSpringTargetYDip();

            // Spring force applies only while the offset is more than half a pixel from the
            // target; closer than that, the next branch snaps it straight onto the target.
            if (outsideX && Math.abs(dipToPx(contentOffsetXDip - targetX)) > 0.5) {
                // Damped spring pulling the offset back to the nearest edge.
                double stiffness = 210.0;
                double damping = 28.0;
                double displacement = contentOffsetXDip - targetX;
                // Semi-implicit Euler: stiffness times the displacement in pixels plus damping
                // times velocity is added to velocity before the position step. Example at density
                // 2, 20 dip out and at rest: 40 px gives -8400 px/s², so a 16 ms frame reaches
                // -134.4 px/s and moves about -1.08 dip.
                velocityXDip += ((-stiffness * dipToPx(displacement)) - damping * velocityXDip) * frameSeconds;
                double nextOffset = contentOffsetXDip + (velocityXDip * frameSeconds / density);
                // A sign change between the new and the old displacement means the step would
                // cross the edge, so the offset lands exactly on the target with zero velocity
                // instead of overshooting into the content.
                if ((nextOffset - targetX) * displacement <= 0) {
                    contentOffsetXDip = targetX;
                    velocityXDip = 0;
                } else {
                    contentOffsetXDip = nextOffset;
                }
            } else if (outsideX) {
                contentOffsetXDip = targetX;
                velocityXDip = 0;
            } else {
                // An axis inside its range keeps gliding with the same per-millisecond decay as a
                // fling, or stops at the edge when it does not bounce.
                contentOffsetXDip += velocityXDip * frameSeconds / density;
                boolean nextOutsideX = contentOffsetXDip < minX || contentOffsetXDip > maxX;
                if (!bouncesX && nextOutsideX) {
                    contentOffsetXDip = clamp(contentOffsetXDip, minX, maxX);
                    velocityXDip = 0;
                } else {
                    velocityXDip *= idleDecay;
                }
            }

            // Same spring as the horizontal axis, applied independently so each axis settles on
            // its own.
            if (outsideY && Math.abs(dipToPx(contentOffsetYDip - targetY)) > 0.5) {
                double stiffness = 210.0;
                double damping = 28.0;
                double displacement = contentOffsetYDip - targetY;
                velocityYDip += ((-stiffness * dipToPx(displacement)) - damping * velocityYDip) * frameSeconds;
                double nextOffset = contentOffsetYDip + (velocityYDip * frameSeconds / density);
                if ((nextOffset - targetY) * displacement <= 0) {
                    contentOffsetYDip = targetY;
                    velocityYDip = 0;
                } else {
                    contentOffsetYDip = nextOffset;
                }
            } else if (outsideY) {
                contentOffsetYDip = targetY;
                velocityYDip = 0;
            } else {
                // Same glide as the horizontal inside case; a bouncing axis that crosses out here
                // is sprung back from the next frame, where it counts as outside.
                contentOffsetYDip += velocityYDip * frameSeconds / density;
                boolean nextOutsideY = contentOffsetYDip < minY || contentOffsetYDip > maxY;
                if (!bouncesY && nextOutsideY) {
                    contentOffsetYDip = clamp(contentOffsetYDip, minY, maxY);
                    velocityYDip = 0;
                } else {
                    velocityYDip *= idleDecay;
                }
            }

            // Range checks are redone on the updated offsets, since the steps above may have moved
            // an axis across an edge.
            boolean nextOutsideX = contentOffsetXDip < minX || contentOffsetXDip > maxX;
            boolean nextOutsideY = contentOffsetYDip < minY || contentOffsetYDip > maxY;
            double targetDistanceX = outsideX ? Math.abs(dipToPx(contentOffsetXDip - targetX)) : 0;
            double targetDistanceY = outsideY ? Math.abs(dipToPx(contentOffsetYDip - targetY)) : 0;
            notifyScrollChanged(ScrollSource.USER_DECELERATION);
            invalidate();

            // An axis is settled when it is inside and slower than 6 px/s, or when it was being
            // sprung and is now within half a pixel of its edge and slow. The animation ends only
            // when both axes settle, after a final snap and notify.
            boolean stableX = (!nextOutsideX && Math.abs(velocityXDip) < 6.0) || (outsideX && targetDistanceX < 0.5 && Math.abs(velocityXDip) < 6.0);
            boolean stableY = (!nextOutsideY && Math.abs(velocityYDip) < 6.0) || (outsideY && targetDistanceY < 0.5 && Math.abs(velocityYDip) < 6.0);
            if (stableX && stableY) {
                if (outsideX) contentOffsetXDip = targetX;
                if (outsideY) contentOffsetYDip = targetY;
                notifyScrollChanged(ScrollSource.USER_DECELERATION);
                invalidate();
                stopAnimation(true);
            } else {
                postOnAnimation(frameCallback);
            }
        }
    }

    /**
     * Content offset in dip: the content coordinate shown at the view's left or top edge. While
     * bouncing it may lie outside the min/max range until a spring brings it back.
     */
    public double contentOffsetXDip = 0;
    public double contentOffsetYDip = 0;

    /**
     * Values of animationMode that select which branch runAnimationFrame runs.
     */
    private static final int ANIMATION_NONE = 0;
    private static final int ANIMATION_DECAY = 1;
    private static final int ANIMATION_SPRING = 2;

    public static boolean isFiniteDouble(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public static boolean isFiniteFloat(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Mean x of all pointers except excludedIndex (pass -1 to keep all); when nothing is left to
     * average it falls back to pointer 0. A multi-finger drag follows this centre point.
     */
    public static float averageX(MotionEvent event, int excludedIndex) {
        float sum = 0f;
        int count = 0;
        for (int index = 0; index < event.getPointerCount(); index++) {
            if (index == excludedIndex) continue;
            sum += event.getX(index);
            count++;
        }
        return count > 0 ? sum / count : event.getX(0);
    }

    /**
     * Vertical counterpart of averageX, with the same exclusion and fallback.
     */
    public static float averageY(MotionEvent event, int excludedIndex) {
        float sum = 0f;
        int count = 0;
        for (int index = 0; index < event.getPointerCount(); index++) {
            if (index == excludedIndex) continue;
            sum += event.getY(index);
            count++;
        }
        return count > 0 ? sum / count : event.getY(0);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(value, max));
    }

    public Paint backgroundPaint;
    public Paint contentBackgroundPaint;
    public Paint gridPaint;
    public Paint scrollbarPaint;
    public final RectF scrollbarRect = new RectF();

    public OverScroller scroller;
    /**
     * Created lazily on the first handled touch and recycled at the end of each gesture or on
     * detach, so it is null between gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Display density from resources; every dip/px conversion multiplies or divides by it.
     */
    public float density;
    /**
     * Touch slop and fling limits come from ViewConfiguration scaled for this display, so they are
     * in pixels and are compared with pixel deltas and pixel-per-second velocities.
     */
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;

    /**
     * Content size in dip; a zero value is replaced with the view size on the next size change.
     */
    public double contentWidthDip = 0;
    public double contentHeightDip = 0;
    /**
     * Horizontal insets extend the scroll range beyond both content edges; getMinOffsetXDip and
     * getMaxOffsetXDip use them.
     */
    public double insetLeftDip = 0;
    public double insetRightDip = 0;
    /**
     * While true, the insets follow half the view width on every size change; setContentInsets
     * switches it off.
     */
    public boolean automaticHorizontalCenterInset = true;

    public boolean bouncesX = true;
    public boolean bouncesY = true;
    public boolean scrollEnabled = true;
    public boolean userScrollEnabled = true;
    public boolean scrollEnabledX = true;
    public boolean scrollEnabledY = true;
    public boolean showsHorizontalScrollIndicator = true;
    public boolean showsVerticalScrollIndicator = true;
    public boolean drawDefaultContentBackground = true;
    public ScrollListener delegate;
    /**
     * touching spans down to up; dragging starts past touch slop or when a second finger lands;
     * animating spans a spring or a fling.
     */
    public boolean touching = false;
    public boolean dragging = false;
    public boolean animating = false;
    public boolean settlePending = false;
    /**
     * Velocity kept per millisecond, used both by the fling decay and by the idle glide inside the
     * spring mode.
     */
    public double decelerationRate = 0.998;
    /**
     * Last touch point, used as the reference for the next move's delta; it is updated after every
     * drag step, so deltas are incremental.
     */
    public float downX;
    public float downY;
    /**
     * Id of the finger followed during single-pointer tracking; invalid between gestures.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Last OverScroller position in pixels. computeScroll adds only the change since this value,
     * so it must match the scroller's start position when a scroller run begins.
     */
    public int scrollerLastX;
    public int scrollerLastY;
    public int animationMode = ANIMATION_NONE;
    /**
     * Animation velocities in pixels per second despite the name, with the sign already matching
     * the offset direction.
     */
    public double velocityXDip = 0;
    public double velocityYDip = 0;
    /**
     * Zero means the next frame is the first of its animation.
     */
    public long lastFrameNanos = 0;
    public ScrollSource scrollSource = ScrollSource.UNKNOWN;
    /**
     * Reused by getVisibleRectDip, so each call overwrites the object returned by the previous
     * call.
     */
    public final ViewBounds visibleRectDip = new ViewBounds();

    public RM64UIScrollView(Context context) {
        super(context);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RM64UIScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor: reads display metrics and system touch thresholds once and
     * builds the paints, scaling the stroke width by density so grid lines are 1 dip wide.
     */
    public final void init(Context context) {
        scroller = new OverScroller(context);
        density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#111214"));
        contentBackgroundPaint = new Paint();
        contentBackgroundPaint.setColor(Color.parseColor("#1E2024"));
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#2A2D32"));
        gridPaint.setStrokeWidth(1f * density);
        scrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollbarPaint.setColor(Color.parseColor("#4DFFFFFF"));
        scrollbarPaint.setStyle(Paint.Style.FILL);
    }

    public void setDelegate(ScrollListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Non-finite sizes are ignored, negative ones become zero, and changes under 0.0001 dip are
     * dropped without a redraw.
     */
    public final void setContentSize(double widthDip, double heightDip) {
        if (!isFiniteDouble(widthDip) || !isFiniteDouble(heightDip)) {
            return;
        }
        widthDip = Math.max(0, widthDip);
        heightDip = Math.max(0, heightDip);
        if (Math.abs(contentWidthDip - widthDip) < 0.0001 && Math.abs(contentHeightDip - heightDip) < 0.0001) return;
        contentWidthDip = widthDip;
        contentHeightDip = heightDip;
        // clampIfNotBouncing leaves an overscrolled offset alone during a gesture, so resizing the
        // content does not jerk an active bounce.
        clampIfNotBouncing();
        invalidate();
    }

    /**
     * Sets fixed insets and turns off automatic centring; returns early when both values match
     * within 0.0001 and centring is already off.
     */
    public final void setContentInsets(double leftDip, double rightDip) {
        if (!isFiniteDouble(leftDip) || !isFiniteDouble(rightDip)) return;
        if (Math.abs(0.0) < 0.0001 && Math.abs(insetLeftDip - leftDip) < 0.0001 && Math.abs(0.0) < 0.0001 && Math.abs(insetRightDip - rightDip) < 0.0001 && !automaticHorizontalCenterInset) return;
        insetLeftDip = leftDip;
        insetRightDip = rightDip;
        automaticHorizontalCenterInset = false;
        clampIfNotBouncing();
        invalidate();
    }

    /**
     * Turning centring on applies half the current width at once if the view is laid out;
     * otherwise onSizeChanged applies it later.
     */
    public void setUsesAutomaticHorizontalCenterInset(boolean enabled) {
        automaticHorizontalCenterInset = enabled;
        if (enabled && getWidth() > 0) {
            insetLeftDip = pxToDip(getWidth()) / 2.0;
            insetRightDip = insetLeftDip;
        }
        clampIfNotBouncing();
        invalidate();
    }

    /**
     * Clamps the request into the range, so programmatic offsets never overscroll. It then cancels
     * any fling, spring or scroller run so that none can overwrite the new value on its next
     * frame.
     */
    public final void setContentOffset(double xDip, double yDip, ScrollSource source) {
        if (!isFiniteDouble(xDip) || !isFiniteDouble(yDip)) return;
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();
        xDip = clamp(xDip, minX, maxX);
        yDip = clamp(yDip, minY, maxY);
        if (!isFiniteDouble(xDip) || !isFiniteDouble(yDip)) return;
        stopAnimation(false);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        settlePending = false;
        contentOffsetXDip = xDip;
        contentOffsetYDip = yDip;
        notifyScrollChanged(source);
        invalidate();
    }

    public void setBounces(boolean value) {
        bouncesX = value;
        bouncesY = value;
    }

    public void setBouncesX(boolean value) {
        bouncesX = value;
    }

    public void setBouncesY(boolean value) {
        bouncesY = value;
    }

    public void setScrollEnabled(boolean value) {
        scrollEnabled = value;
    }

    public void setShowsHorizontalScrollIndicator(boolean value) {
        showsHorizontalScrollIndicator = value;
    }

    public void setShowsVerticalScrollIndicator(boolean value) {
        showsVerticalScrollIndicator = value;
    }

    /**
     * Clamped to 0.9–0.9999; 0.9 keeps about 18.5% of velocity per 16 ms frame, and 0.9999 about
     * 99.8%.
     */
    public void setDecelerationRate(double value) {
        decelerationRate = Math.max(0.9, Math.min(value, 0.9999));
    }

    public double getDecelerationRate() {
        return decelerationRate;
    }

    public void setDrawDefaultContentBackground(boolean draw) {
        drawDefaultContentBackground = draw;
    }

    /**
     * Subclass hook, drawn in view pixels above the grid and below the scroll indicators.
     */
    public void drawOverlay(Canvas canvas) {
    }

    /**
     * Disabling user scroll resets all gesture state and halts animations; touches are still
     * consumed afterwards but have no effect.
     */
    public void setUserScrollEnabled(boolean value) {
        userScrollEnabled = value;
        if (!value) {
            touching = false;
            dragging = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) velocityTracker.clear();
            stopAnimation(false);
        }
    }

    public void setScrollEnabledX(boolean value) {
        scrollEnabledX = value;
    }

    public void setScrollEnabledY(boolean value) {
        scrollEnabledY = value;
    }

    /**
     * Rounded to the nearest whole dip; the Dip getters return the exact value.
     */
    public long getContentOffsetX() {
        return Math.round(contentOffsetXDip);
    }

    public long getContentOffsetY() {
        return Math.round(contentOffsetYDip);
    }

    public double getContentOffsetXDip() {
        return contentOffsetXDip;
    }

    public double getContentOffsetYDip() {
        return contentOffsetYDip;
    }

    public long getContentSizeWidth() {
        return Math.round(contentWidthDip);
    }

    public long getContentSizeHeight() {
        return Math.round(contentHeightDip);
    }

    public double getContentSizeWidthDip() {
        return contentWidthDip;
    }

    public double getContentSizeHeightDip() {
        return contentHeightDip;
    }

    public ScrollSource getCurrentScrollSource() {
        return scrollSource;
    }

    public double getVisibleLeftDip() {
        return contentOffsetXDip;
    }

    public double getVisibleTopDip() {
        return contentOffsetYDip;
    }

    /**
     * Right edge is the offset plus the view width converted to dip.
     */
    public double getVisibleRightDip() {
        return contentOffsetXDip + pxToDip(getWidth());
    }

    public double getVisibleBottomDip() {
        return contentOffsetYDip + pxToDip(getHeight());
    }

    /**
     * Fills and returns the shared visibleRectDip instance; callers must copy it if they need it
     * after another call.
     */
    public ViewBounds getVisibleRectDip() {
        double left = getVisibleLeftDip();
        double top = getVisibleTopDip();
        double right = getVisibleRightDip();
        double bottom = getVisibleBottomDip();
        visibleRectDip.left = left;
        visibleRectDip.top = top;
        visibleRectDip.right = right;
        visibleRectDip.bottom = bottom;
        return visibleRectDip;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops frame callbacks and the scroller and releases the tracker, so nothing runs against
        // a detached view.
        stopAnimation(false);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        double beforeX = contentOffsetXDip;
        double beforeY = contentOffsetYDip;
        // A zero content size defaults to the view size in dip.
        if (contentWidthDip == 0) contentWidthDip = pxToDip(width);
        if (contentHeightDip == 0) contentHeightDip = pxToDip(height);
        // Automatic insets are half the view width; a 360 dip wide view gets 180 dip on each side.
        if (automaticHorizontalCenterInset && getWidth() > 0) {
            insetLeftDip = pxToDip(getWidth()) / 2.0;
            insetRightDip = insetLeftDip;
        }
        clampIfNotBouncing();
        // Listeners hear about the resize only when clamping actually moved the offset.
        if (Math.abs(beforeX - contentOffsetXDip) > 0.0001 || Math.abs(beforeY - contentOffsetYDip) > 0.0001) {
            notifyScrollChanged(ScrollSource.PROGRAMMATIC);
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        // Any non-finite size, inset or offset makes the view repair its state: size and insets
        // reset to zero, offsets to their minimum, then a clamp and a new frame. Only the
        // background is drawn on this pass.
        if (!isFiniteDouble(contentWidthDip) || !isFiniteDouble(contentHeightDip)
                || !isFiniteDouble(contentOffsetXDip) || !isFiniteDouble(contentOffsetYDip)
                || !isFiniteDouble(0.0) || !isFiniteDouble(insetLeftDip)
                || !isFiniteDouble(0.0) || !isFiniteDouble(insetRightDip)) {
            // Recover from invalid geometry before the next frame.
            stopAnimation(false);
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (!isFiniteDouble(contentWidthDip)) contentWidthDip = 0;
            if (!isFiniteDouble(contentHeightDip)) contentHeightDip = 0;
            if (!isFiniteDouble(0.0)) {}
            if (!isFiniteDouble(insetLeftDip)) insetLeftDip = 0;
            if (!isFiniteDouble(0.0)) {}
            if (!isFiniteDouble(insetRightDip)) insetRightDip = 0;
            if (!isFiniteDouble(contentOffsetXDip)) contentOffsetXDip = getMinOffsetXDip();
            if (!isFiniteDouble(contentOffsetYDip)) contentOffsetYDip = getMinOffsetYDip();
            clampOffsets();
            postInvalidateOnAnimation();
            return;
        }

        ViewBounds visible = getVisibleRectDip();
        // The content rectangle is clipped to the view bounds before it is drawn.
        if (drawDefaultContentBackground && contentWidthDip > 0 && contentHeightDip > 0) {
            float contentLeft = contentXToPx(0.0);
            float contentRight = contentXToPx(contentWidthDip);
            float contentTop = dipToPx(0.0 - contentOffsetYDip);
            float contentBottom = dipToPx(contentHeightDip - contentOffsetYDip);
            canvas.drawRect(Math.max(0f, contentLeft), Math.max(0f, contentTop), Math.min(getWidth(), contentRight), Math.min(getHeight(), contentBottom), contentBackgroundPaint);

            // Grid lines fall every 60 dip in content coordinates, starting at the multiple at or
            // left of the visible edge so the lines scroll with the content; visible.left 130
            // starts at 120. Lines past the content or the viewport are not drawn.
            double gridStep = 60.0;
            double minGridX = Math.max(0.0, Math.floor(visible.left / gridStep) * gridStep);
            double maxGridX = Math.min(contentWidthDip, visible.right);
            double minGridY = Math.max(0.0, Math.floor(visible.top / gridStep) * gridStep);
            double maxGridY = Math.min(contentHeightDip, visible.bottom);
            for (double x = minGridX; x <= maxGridX; x += gridStep) {
                float px = contentXToPx(x);
                canvas.drawLine(px, 0f, px, getHeight(), gridPaint);
            }
            for (double y = minGridY; y <= maxGridY; y += gridStep) {
                float py = dipToPx(y - contentOffsetYDip);
                canvas.drawLine(0f, py, getWidth(), py, gridPaint);
            }
        }
        drawOverlay(canvas);
        float viewportWidth = getWidth();
        float viewportHeight = getHeight();
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();

        // The horizontal indicator appears only when the content is wider than the view and there
        // is scroll range. Thumb length is the viewport's share of content plus insets, at least
        // 36 dip; a 360 dip view with 1000 dip content and 180 dip insets gives 360/1360, about
        // 26% of the width.
        if (showsHorizontalScrollIndicator && dipToPx(contentWidthDip) > viewportWidth && maxX - minX > 0) {
            double totalScrollableWidth = contentWidthDip + insetLeftDip + insetRightDip;
            float thumbWidth = Math.max((float) ((pxToDip(viewportWidth) / totalScrollableWidth) * viewportWidth), 36f * density);
            // The thumb position is the offset's fraction of the min–max range; while overscrolled
            // the ratio leaves 0..1, and the clamp keeps the thumb inside the view.
            double ratio = (contentOffsetXDip - minX) / (maxX - minX);
            float maxThumbX = viewportWidth - thumbWidth;
            float thumbX = Math.max(0f, Math.min((float) (ratio * maxThumbX), maxThumbX));
            float y = viewportHeight - 4f * density;
            scrollbarRect.set(thumbX + 2f * density, y, thumbX + thumbWidth - 2f * density, viewportHeight - 1.5f * density);
            canvas.drawRoundRect(scrollbarRect, 1.5f * density, 1.5f * density, scrollbarPaint);
        }
        // The vertical indicator works the same way, with no insets added to the total.
        if (showsVerticalScrollIndicator && dipToPx(contentHeightDip) > viewportHeight && maxY - minY > 0) {
            double totalScrollableHeight = contentHeightDip + 0.0 + 0.0;
            float thumbHeight = Math.max((float) ((pxToDip(viewportHeight) / totalScrollableHeight) * viewportHeight), 36f * density);
            double ratio = (contentOffsetYDip - minY) / (maxY - minY);
            float maxThumbY = viewportHeight - thumbHeight;
            float thumbY = Math.max(0f, Math.min((float) (ratio * maxThumbY), maxThumbY));
            float x = viewportWidth - 4f * density;
            scrollbarRect.set(x, thumbY + 2f * density, viewportWidth - 1.5f * density, thumbY + thumbHeight - 2f * density);
            canvas.drawRoundRect(scrollbarRect, 1.5f * density, 1.5f * density, scrollbarPaint);
        }
    }

    @Override
    public final void computeScroll() {
        // OverScroller works in whole pixels, so only the pixel change since the last call is
        // converted to dip and added, which keeps fractional offsets set elsewhere.
        if (scroller.computeScrollOffset()) {
            int adapterXDip = scroller.getCurrX();
            int adapterYDip = scroller.getCurrY();
            contentOffsetXDip += pxToDip(adapterXDip - scrollerLastX);
            contentOffsetYDip += pxToDip(adapterYDip - scrollerLastY);
            scrollerLastX = adapterXDip;
            scrollerLastY = adapterYDip;
            double minX = getMinOffsetXDip();
            double maxX = getMaxOffsetXDip();
            double minY = getMinOffsetYDip();
            double maxY = getMaxOffsetYDip();
            // Non-bouncing axes are held at the edge, and once both axes rest on an edge the
            // scroller is stopped early.
            if (!bouncesX && (contentOffsetXDip <= minX || contentOffsetXDip >= maxX)) {
                contentOffsetXDip = clamp(contentOffsetXDip, minX, maxX);
            }
            if (!bouncesY && (contentOffsetYDip <= minY || contentOffsetYDip >= maxY)) {
                contentOffsetYDip = clamp(contentOffsetYDip, minY, maxY);
            }
            if (!bouncesX && !bouncesY && (contentOffsetXDip <= minX || contentOffsetXDip >= maxX) && (contentOffsetYDip <= minY || contentOffsetYDip >= maxY)) {
                scroller.abortAnimation();
            }
            // Reports under the current source, defaulting to PROGRAMMATIC when none was recorded.
            notifyScrollChanged(scrollSource == ScrollSource.UNKNOWN ? ScrollSource.PROGRAMMATIC : scrollSource);
            postInvalidateOnAnimation();
            return;
        } else if (animating && animationMode == ANIMATION_NONE) {
            animating = false;
            invalidate();
        }
        if (settlePending) {
            settlePending = false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With scrolling off entirely, events are not consumed and pass to other handlers; with
        // only user scroll off, they are consumed and a down just halts animation.
        if (!scrollEnabled) return false;
        if (!userScrollEnabled) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stopAnimation(false);
                return true;
            }
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        int action = event.getActionMasked();
        // Only single-pointer events feed the tracker, so the fling velocity comes from one finger
        // and is not skewed by the focal point jumping when fingers land or lift.
        boolean movementEvent = event.getPointerCount() == 1
                && action != MotionEvent.ACTION_POINTER_DOWN
                && action != MotionEvent.ACTION_POINTER_UP;
        if (movementEvent) {
            velocityTracker.addMovement(event);
        }

        // With one pointer, the tracked finger is kept by id, and if it is missing from this event
        // the first pointer takes over. With several pointers, their mean position is used
        // instead.
        boolean gestureHasMultipleTouches = event.getPointerCount() > 1;
        int pointerIndex = 0;
        if (!gestureHasMultipleTouches) {
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                activePointerId = event.getPointerId(0);
            } else {
                pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    activePointerId = event.getPointerId(0);
                    pointerIndex = 0;
                }
            }
        }
        float currentX = gestureHasMultipleTouches ? averageX(event, -1) : event.getX(pointerIndex);
        float currentY = gestureHasMultipleTouches ? averageY(event, -1) : event.getY(pointerIndex);

        switch (action) {
            // A down catches any running animation or scroller, stopping the content under the
            // finger, and starts a fresh gesture that is not yet a drag.
            case MotionEvent.ACTION_DOWN:
                touching = true;
                activePointerId = event.getPointerId(0);
                stopAnimation(false);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    animating = false;
                    settlePending = false;
                }
                downX = currentX;
                downY = currentY;
                dragging = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                // dx is old minus new, so moving the finger left gives a positive delta that
                // raises the offset and moves the content left with the finger.
                float dx = downX - currentX;
                float dy = downY - currentY;
                if (!scrollEnabledX) dx = 0;
                if (!scrollEnabledY) dy = 0;
                // Before dragging starts, downX stays at the touch-down point, so the slop test
                // measures total travel and the first drag step applies that whole travel. The
                // parent is then asked not to intercept the rest of the gesture.
                if (!dragging) {
                    if (gestureHasMultipleTouches || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (dragging) {
                    double minX = getMinOffsetXDip();
                    double maxX = getMaxOffsetXDip();
                    double minY = getMinOffsetYDip();
                    double maxY = getMaxOffsetYDip();
                    // Rubber-band resistance while dragged past an edge.
                    if (bouncesX && (contentOffsetXDip < minX || contentOffsetXDip > maxX)) dx *= 0.32f;
                    if (bouncesY && (contentOffsetYDip < minY || contentOffsetYDip > maxY)) dy *= 0.32f;
                    // Pixel deltas are converted to dip here; at density 2, a 10 px move made
                    // while outside the range is first cut to 3.2 px and then becomes 1.6 dip.
                    if (scrollEnabledX) contentOffsetXDip += pxToDip(dx);
                    if (scrollEnabledY) contentOffsetYDip += pxToDip(dy);
                    // Without bounce the drag stops at the edge.
                    if (!bouncesX) {
                        contentOffsetXDip = clamp(contentOffsetXDip, minX, maxX);
                    }
                    if (!bouncesY) {
                        contentOffsetYDip = clamp(contentOffsetYDip, minY, maxY);
                    }
                    downX = currentX;
                    downY = currentY;
                    notifyScrollChanged(ScrollSource.USER_DRAG);
                    invalidate();
                    return true;
                }
                if (gestureHasMultipleTouches) {
                    downX = currentX;
                    downY = currentY;
                }
                return true;

            // A second finger restarts velocity sampling, rebases the reference on the new
            // centroid so the content does not jump, and counts as a drag at once.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (velocityTracker != null) velocityTracker.clear();
                downX = averageX(event, -1);
                downY = averageY(event, -1);
                if (!dragging) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;

            // The lifting pointer is left out of the new centroid, and when one finger remains it
            // becomes the active pointer for single-finger tracking.
            case MotionEvent.ACTION_POINTER_UP:
                if (velocityTracker != null) velocityTracker.clear();
                int index = event.getActionIndex();
                downX = averageX(event, index);
                downY = averageY(event, index);
                if (event.getPointerCount() - 1 == 1) {
                    activePointerId = event.getPointerId(index == 0 ? 1 : 0);
                }
                return true;

            // Up and cancel both end the gesture; only a drag produces motion afterwards.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touching = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    // Velocity in pixels per second, capped at the system maximum; the lines below
                    // force it to zero on locked axes.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocityX = (int) velocityTracker.getXVelocity();
                    int initialVelocityY = (int) velocityTracker.getYVelocity();
                    if (!scrollEnabledX) initialVelocityX = 0;
                    if (!scrollEnabledY) initialVelocityY = 0;
                    double minX = getMinOffsetXDip();
                    double maxX = getMaxOffsetXDip();
                    double minY = getMinOffsetYDip();
                    double maxY = getMaxOffsetYDip();
                    boolean outsideX = contentOffsetXDip < minX || contentOffsetXDip > maxX;
                    boolean outsideY = contentOffsetYDip < minY || contentOffsetYDip > maxY;
                    boolean springX = bouncesX && outsideX;
                    boolean springY = bouncesY && outsideY;
                    // A release while overscrolled on a bouncing axis springs back, starting from
                    // the finger velocity negated into the offset direction. Otherwise a fast
                    // enough release on either axis starts a decay fling, set up like
                    // startAnimation but in decay mode, and a slow release just stops.
                    if (springX || springY) {
                        startAnimation(-initialVelocityX, -initialVelocityY);
                    } else if (Math.abs(initialVelocityX) > minFlingVelocity || Math.abs(initialVelocityY) > minFlingVelocity) {
                        double velocityX = -initialVelocityX;
                        double velocityY = -initialVelocityY;
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
                        removeCallbacks(frameCallback);
                        animationMode = ANIMATION_DECAY;
                        velocityXDip = velocityX;
                        velocityYDip = velocityY;
                        lastFrameNanos = 0;
                        animating = true;
                        settlePending = false;
                        scrollSource = ScrollSource.USER_DECELERATION;
                        postOnAnimation(frameCallback);
                    }
                    postInvalidateOnAnimation();
                }
                // The tracker is released after every gesture end, so the next down obtains a
                // fresh one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
        }

        return true;
    }

    /**
     * dipToPx multiplies by density, contentXToPx also subtracts the horizontal offset to give a
     * view x, and pxToDip divides by density.
     */
    public final float dipToPx(double dip) {
        return (float) (dip * density);
    }

    public final float contentXToPx(double dip) {
        return dipToPx(dip - contentOffsetXDip);
    }

    public final double pxToDip(float px) {
        return (double) px / density;
    }

    /**
     * True while a finger drags, an animation runs, a settle is pending or the scroller is still
     * moving.
     */
    public final boolean isScrollInProgress() {
        return dragging || animating || settlePending || !scroller.isFinished();
    }

    /**
     * Records the source first, so getCurrentScrollSource matches what the delegate receives; a
     * null source becomes UNKNOWN.
     */
    public final void notifyScrollChanged(ScrollSource source) {
        scrollSource = source == null ? ScrollSource.UNKNOWN : source;
        if (delegate != null) {
            delegate.onScroll(contentOffsetXDip, contentOffsetYDip, scrollSource);
        }
    }

    /**
     * The horizontal range runs from -insetLeft to contentWidth + insetRight - view width, never
     * below the minimum. A 360 dip view with 180 dip insets and 1000 dip content gives -180..820,
     * so at either end a content edge sits at the view centre.
     */
    private double getMinOffsetXDip() {
        return -insetLeftDip;
    }

    private double getMaxOffsetXDip() {
        return Math.max(contentWidthDip + insetRightDip - pxToDip(getWidth()), getMinOffsetXDip());
    }

    /**
     * The vertical range has no insets: 0 to content height minus view height, or just 0 when the
     * content fits.
     */
    private double getMinOffsetYDip() {
        return -0.0;
    }

    private double getMaxOffsetYDip() {
        return Math.max(contentHeightDip + 0.0 - pxToDip(getHeight()), getMinOffsetYDip());
    }

    public final void clampOffsets() {
        contentOffsetXDip = clamp(contentOffsetXDip, getMinOffsetXDip(), getMaxOffsetXDip());
        contentOffsetYDip = clamp(contentOffsetYDip, getMinOffsetYDip(), getMaxOffsetYDip());
    }

    /**
     * While bouncing and a touch or animation is active, clamping is skipped so an overscroll in
     * progress can finish; otherwise the offset is forced into range.
     */
    public final void clampIfNotBouncing() {
        if ((bouncesX || bouncesY) && (touching || dragging || animating)) return;
        clampOffsets();
    }

    // x and threshold are view pixels; the threshold widens the view on both sides.
    public final boolean isXInView(float x, float threshold) {
        // A non-finite x is never in view, and a negative or non-finite threshold counts as zero;
        // width 720 with threshold 20 accepts -20..740.
        if (!isFiniteFloat(x)) return false;
        float margin = isFiniteFloat(threshold) ? Math.max(0, threshold) : 0;
        return x >= -margin && x <= getWidth() + margin;
    }

    /**
     * Starts the spring mode: drops any scroller run and queued frame, seeds the velocities in
     * pixels per second, and resets the frame clock so the first frame only times itself.
     */
    public final void startAnimation(double velocityXDip, double velocityYDip) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        removeCallbacks(frameCallback);
        animationMode = ANIMATION_SPRING;
        this.velocityXDip = velocityXDip;
        this.velocityYDip = velocityYDip;
        lastFrameNanos = 0;
        animating = true;
        settlePending = false;
        scrollSource = ScrollSource.USER_DECELERATION;
        postOnAnimation(frameCallback);
    }

    /**
     * Cancels the queued frame and zeroes all animation state; a frame that still runs exits at
     * the mode check.
     */
    public final void stopAnimation(boolean notifyEnd) {
        removeCallbacks(frameCallback);
        animationMode = ANIMATION_NONE;
        velocityXDip = 0;
        velocityYDip = 0;
        lastFrameNanos = 0;
        animating = false;
    }

    /**
     * Returns the nearest edge when the offset is outside the range, otherwise the current offset,
     * and the minimum when the axis does not bounce.
     */
    private double getSpringTargetXDip() {
        double minX = getMinOffsetXDip();
        double maxX = getMaxOffsetXDip();
        return bouncesX ? (contentOffsetXDip < minX ? minX : (contentOffsetXDip > maxX ? maxX : contentOffsetXDip)) : minX;
    }

    private double getSpringTargetYDip() {
        double minY = getMinOffsetYDip();
        double maxY = getMaxOffsetYDip();
        return bouncesY ? (contentOffsetYDip < minY ? minY : (contentOffsetYDip > maxY ? maxY : contentOffsetYDip)) : minY;
    }

}
