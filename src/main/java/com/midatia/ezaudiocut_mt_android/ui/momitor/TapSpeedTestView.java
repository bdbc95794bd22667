/*
 * Button that turns a series of taps into a tempo. Each finger-down is timestamped into tapTimes,
 * with at most four kept. Once four exist, their span gives a BPM that is pushed to the
 * RMMetronomeBPMView reached through bpmChangeListener. Every tap also restarts a delayed message
 * 1 on the main-thread handler, which HandlerCallback receives.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.task.PrefsUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import handlers.HandlerCallback;

import app.monitor.controls.MetronomeBpmStepper;

import java.util.ArrayList;
import java.util.Date;

public class TapSpeedTestView extends AppCompatButton
{
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback(1, this));
    public MetronomeBpmStepper bpmChangeListener;

    /**
     * Sliding window of tap timestamps, oldest first, never longer than four after a tap is added.
     */
    public final ArrayList tapTimes = new ArrayList();

    public TapSpeedTestView(Context context) {
        super(context);
    }

    public TapSpeedTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapSpeedTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBpmChangeListener(MetronomeBpmStepper paramGlobalFXListener)
    {
        this.bpmChangeListener = paramGlobalFXListener;
    }

    // Derives a BPM (clamped to 30..250) from the last four taps.
    @Override
    public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
        boolean r = super.onTouchEvent(paramMotionEvent);
        // Only finger-down counts as a tap. The super result is still returned.
        if (paramMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Trims to three entries, dropping the oldest first, so the add below leaves at most
            // four.
            while (true) {
                if (this.tapTimes.size() < 4)
                    break;
                this.tapTimes.remove(0);
            }

            this.tapTimes.add(new Date());
            if (this.tapTimes.size() >= 4)
            {
                Date localDate = (Date)this.tapTimes.get(0);
                Date lastTime = (Date)PrefsUtil.getFromEnd(this.tapTimes, 1);
                // Four taps spanning 1.5 s give 60 * 3 / 1.5 = 120 BPM. A zero span gives an
                // infinite rate, which the clamp turns into 250.
                float temp = (float)(lastTime.getTime() - localDate.getTime()) / 1000.0F;
                // Four taps bound three gaps, hence size minus one. Slow tapping, four taps over 9
                // s, gives 20 BPM, which the max below raises to 30.
                long rate = (long)(60.0F * ((this.tapTimes.size() - 1) / temp));
                long i = Math.min(250L, rate);
                long j = Math.max(30L, i);
                // Without a listener the clamped BPM is only logged.
                if (this.bpmChangeListener != null)
                {
                                        RMMetronomeBPMView localRMMetronomeBPMView = this.bpmChangeListener.view;
                    localRMMetronomeBPMView.setBPM((int)j);
                    localRMMetronomeBPMView.updateBpmText();
                }

                Log.e("BPM", String.format("%d", new Object[] { Long.valueOf(j)}));
            }

            // Cancelling before reposting means the message fires only after 2.1 s with no further
            // tap.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, 2100L);
        }

        return r;
    }
}
