/*
 * A custom-drawn vertical slider whose value, progress, is a 0–1 fraction of the track measured
 * from the bottom. Touch events map the finger's y position to progress, optionally snap it to a
 * zero mark within 0.01, redraw, and report the new value to a ViewportListener. onDraw rebuilds
 * the track, fill, zero mark and bitmap thumb from the current size and progress on every frame.
 * Colours are loaded from resources in initViews, and both progress and zeroValue are clamped to
 * 0–1 wherever this class sets them.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMVerticalSeekBar extends View {
    /**
     * The fraction where the zero mark is drawn and toward which snapping pulls progress. It
     * defaults to two thirds.
     */
    public float zeroValue;     //0DB
    public float progress;
    public Paint paint ;
    public Bitmap sliderBitmap ;
    public int progressColor;
    public int trackColor;
    public boolean snapToZero;
    public boolean showZeroMark;
    public ViewportListener listener;

    public RMVerticalSeekBar(Context context) {
        super(context);
        zeroValue = 0.6666667f;
        progress = 0.6666667f;
        // These colour values are replaced by resource colours when initViews runs at the end of
        // the constructor.
        progressColor = 0x0000FF00;
        trackColor = 0x0000FFFF;
        snapToZero = true;
        showZeroMark = true;
        initViews();
    }

    public RMVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        zeroValue = 0.6666667f;
        progress = 0.6666667f;
        progressColor = 0x0000FF00;
        trackColor = 0x0000FFFF;
        snapToZero = true;
        showZeroMark = true;
        initViews();
    }

    public RMVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        zeroValue = 0.6666667f;
        progress = 0.6666667f;
        progressColor = 0x0000FF00;
        trackColor = 0x0000FFFF;
        snapToZero = true;
        showZeroMark = true;
        initViews();
    }

    public RMVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        zeroValue = 0.6666667f;
        progress = 0.6666667f;
        progressColor = 0x0000FF00;
        trackColor = 0x0000FFFF;
        snapToZero = true;
        showZeroMark = true;
        initViews();
    }
    public final void initViews() {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.sliderimage);
        // The cast requires the sliderimage drawable to be a BitmapDrawable; any other drawable
        // type throws ClassCastException here.
        sliderBitmap = ((BitmapDrawable) drawable).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth((float)2.0);
        trackColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGray);
        progressColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.coloriOSBlue);
    }
    /**
     * Maps y to progress with 20 dp of padding at top and bottom. For example, at height 440 px
     * with padding 60 px, MAX_HEIGHT is 380 and the usable height is 320. Then y 220 gives 1 -
     * 160/320 = 0.5, y 60 or less gives 1, y 380 gives 0, and y 440 gives -0.1875, which is
     * clamped to 0.
     */
    public final void updateFromTouch(Point point) {
        int SLIDER_PADDING = util.DimenUtil.dpToPx(20, getContext());
        int MAX_HEIGHT = getHeight()-SLIDER_PADDING;
        float MAX_PROG_HEIGHT = (float) (getHeight()-SLIDER_PADDING*2);

        progress = 1.0f - (float)(Math.min(MAX_HEIGHT,Math.max(0,point.y-SLIDER_PADDING)))/MAX_PROG_HEIGHT;
        progress = Math.min(1,progress);
        progress = Math.max(0,progress);

        // With zeroValue 0.6667, any progress strictly between about 0.6567 and 0.6767 becomes
        // exactly zeroValue.
        if (snapToZero) {
            if (Math.abs(progress - zeroValue) < 0.01f) {
                progress = zeroValue;
            }
        }
        invalidate();
        // The listener is called on every touch update, including the final up or cancel, even
        // when progress has not changed.
        if (listener!=null) {
            listener.viewportChange(progress);
        }
    }
    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Clamped again here because progress is a public field that can be written directly.
        progress = Math.min(progress,1.0f);
        progress = Math.max(progress,0.0f);

        int zeroValBar = util.DimenUtil.dpToPx(3, getContext());
        int W = getWidth();
        int H = getHeight();
        int top = util.DimenUtil.dpToPx(20, getContext());
        int bottom = H-util.DimenUtil.dpToPx(20, getContext());
        int left = (W - zeroValBar)/2;
        int right = left+zeroValBar;
        Rect trackRect = new Rect(left,top,right,bottom); //track
        int SLIDER_HEIGHT = trackRect.height();
        // The fill grows upward from the track bottom, because H - top equals bottom. For example,
        // with H 440 and top 60, the track spans 60–380 (height 320). Progress 0.5 gives a fill of
        // 220–380, with the thumb square centred at y 220.
        int progHeight = Math.round( progress*SLIDER_HEIGHT);

        Rect progressRect = new Rect(left,H-top-progHeight,right,H-top); //progress
        int zeroHeight = util.DimenUtil.dpToPx(13, getContext());
        // The mark is a bar 13 dp wide and 3 dp tall, centred zeroOff above the track bottom. With
        // zeroValue 2/3 and track height 320, zeroOff is 213, so the mark is centred at y 167.
        int zeroOff = Math.round(zeroValue*SLIDER_HEIGHT);
        Rect zeroMarkRect = new Rect(progressRect.centerX()-zeroHeight/2,
                bottom-zeroOff - zeroValBar/2,
                progressRect.centerX()+zeroHeight/2,
                bottom-zeroOff + zeroValBar/2); //zero mark

        int sliderDia = util.DimenUtil.dpToPx(30, getContext());
        Rect progressSliderRect = new Rect(progressRect.centerX()-sliderDia/2,
                progressRect.top - sliderDia/2,
                progressRect.centerX()+sliderDia/2,
                progressRect.top + sliderDia/2); //slider thumb

        // Drawn in this order: track, fill, zero mark, then the thumb last so it sits on top. The
        // mark reuses the track colour so it contrasts with the fill.
        paint.setColor(trackColor);
        canvas.drawRect(trackRect,paint);

        paint.setColor(progressColor);
        canvas.drawRect(progressRect,paint);

        if (showZeroMark) {
            paint.setColor(trackColor); //ZERO MARK
            canvas.drawRect(zeroMarkRect,paint);
        }

        canvas.drawBitmap(sliderBitmap,null,progressSliderRect,paint);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event){
        int action = event.getAction();
        Point point = new Point();
        point.x = (int)event.getX();
        point.y = (int)event.getY();

        // Masking strips the pointer index bits so multi-touch variants match these cases.
        // Coordinates come from the first pointer only. Secondary pointer down and up are ignored,
        // and true is returned for every event so the view keeps receiving the whole gesture.
        switch(action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
            {
                updateFromTouch(point);
                return true;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
            {
                updateFromTouch(point);
                return true;
            }

            // The lift or cancel position is applied as one last update, so releasing off the
            // track still clamps to an end.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                updateFromTouch(point);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return true;
    }
    public void setShowZeroMark(boolean val) {
        showZeroMark = val;
    }
    public void setSnapToZero(boolean val){
        snapToZero = val;
    }
    /**
     * Clamps to 0–1 and redraws but does not notify the listener.
     */
    public void setZeroValue(float value) {
        zeroValue = Math.min(1,value);
        zeroValue = Math.max(0,zeroValue);
        invalidate();
    }
    /**
     * Unlike a touch update, this neither snaps to zeroValue nor calls the listener.
     */
    public void setProgress(float value) {
        progress = Math.min(1,value);
        progress = Math.max(0,progress);
        invalidate();
    }
    /**
     * Same effect as setSnapToZero.
     */
    public void setSnapZero(boolean flag) {
        this.snapToZero = flag;
    }

    public void setListener(ViewportListener viewportListener) {
        this.listener = viewportListener;
    }
}
