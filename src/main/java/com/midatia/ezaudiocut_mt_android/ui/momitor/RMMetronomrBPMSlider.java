/*
 * BPM slider made of up and down buttons and a text that shows the value in a font from the app's
 * assets. It watches touches before its children do and turns each vertical move into an onDrag
 * call on the listener, without consuming the gesture.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import controls.BpmSliderListener;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMMetronomrBPMSlider extends FrameLayout {


    public ImageButton upButton;
    public ImageButton downButton;
    public TextView bpmText;
    public Point lastTouchPoint;
    public BpmSliderListener listener;

    public RMMetronomrBPMSlider(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMMetronomrBPMSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm_slider, this, true);

        upButton = findViewById(R.id.upBtnID);
        downButton = findViewById(R.id.downBtnID);
        bpmText = findViewById(R.id.bpmTitleID);


        // The context must be an AppCompatActivity, or this cast throws; the font file is loaded
        // again for every instance.
        Typeface typeface = Typeface.createFromAsset(((AppCompatActivity)context).getAssets(), "fonts/timefont.ttf");
        bpmText.setTypeface(typeface);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Stored as truncated ints. Moves are measured from the last point seen here, set
                // by ACTION_DOWN and by each later ACTION_MOVE.
                lastTouchPoint = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that has not left the last point sends nothing.
                if (motionEvent.getX() == lastTouchPoint.x && motionEvent.getY() == lastTouchPoint.y) {
                    break;
                }
                int dy = (int)motionEvent.getY() - lastTouchPoint.y;
                Log.d("Move dis", String.format("%d", dy));
                if (listener != null) {
                    // The sign is flipped so that dragging up gives a positive value: moving from
                    // y 200 to 190 makes dy -10, and onDrag gets 10.
                    listener.onDrag(-dy);
                }
                // Updating the point makes each call report only the distance since the previous
                // move.
                lastTouchPoint = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
                break;
        }
        // Deferring to the superclass keeps the up and down buttons receiving their own touches.
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setListener(BpmSliderListener listener) {
        this.listener = listener;
    }
}
