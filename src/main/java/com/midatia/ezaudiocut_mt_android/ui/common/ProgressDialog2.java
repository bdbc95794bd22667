/*
 * Progress dialog that can be fed from any thread: setProgress and setDetailText store values and
 * post to a Handler on the main looper, which writes them into the views found in addContentView.
 * Content must be added before updates arrive, because the handler uses those view fields. The
 * dismissed flag blocks further updates once dismiss runs, and show resets it, so one instance can
 * be shown again.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.listeners.ClickHandler;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProgressDialog2 extends Dialog {

    public String detailText;
    public volatile float progress;

    public final Handler handler;

    public final AtomicBoolean dismissed = new AtomicBoolean(false);
    /**
     * Set by the first setProgress after a refresh and cleared by the handler, so at most one
     * refresh message is queued at a time.
     */
    public final AtomicBoolean updatePending = new AtomicBoolean(false);

    public DialogInterface.OnClickListener cancelListener;
    public TextView titleText;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView progressDetailText;
    public Button cancelButton;

    public ProgressDialog2(Context context) {
        super(context, R.style.FilterGainDialog);

        handler = new Handler(Looper.getMainLooper(), msg -> {

            if (msg.what == 1) {
                if (!dismissed.get()) {
                    // The bar max is 1000, so a progress of 50 shows as 500 on the bar and "50%"
                    // in the text.
                    progressBar.setProgress((int) (progress * 10));

                    // The value is truncated; for example, 12.75 puts the bar at 127 and the text
                    // at 12%.
                    progressText.setText(
                            "" + (int) progress + "%");
                }

                // A setProgress that runs before this line stores its value but schedules nothing;
                // one that runs after it schedules the next refresh.
                updatePending.set(false);
            } else if (msg.what == 2) {
                progressDetailText.setText(detailText);
            }

            return true;
        });

    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);

        FrameLayout adPlaceHolder = findViewById(R.id.adplaceHolder);

        titleText = findViewById(R.id.titleID);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progresTextViewID);
        progressDetailText = findViewById(R.id.progresDetailTextViewID);
        cancelButton = findViewById(R.id.cancelBtn);
        if (cancelButton != null) {
            // ClickHandler mode 6 receives this dialog; the layout may lack a cancel button, in
            // which case no listener is set.
            cancelButton.setOnClickListener(new ClickHandler(6, this));
        }

        // This 1000 must match the factor of 10 used in the handler on a 0..100 progress, or the
        // bar and the percentage drift apart.
        progressBar.setMax(1000);

    }

    /**
     * Stores the new progress; UI refreshes are coalesced into one message every 33 ms.
     * @param progress Progress between 0 and 100.
     */
    public void setProgress(float progress) {
        if (dismissed.get()) return;
        this.progress = progress;
        // Example: calls with 10, 20 and 30 within 33 ms send one message, which shows 30 because
        // the handler reads the field only when it runs.
        if (!updatePending.compareAndSet(false, true)) return;
        handler.sendEmptyMessageDelayed(1, 33);
    }

    /**
     * Shows the detail text on the main thread.
     * @param text Text.
     */
    public void setDetailText(String text) {
        if (dismissed.get()) return;
        Message msg = new Message();
        msg.what = 2;


        this.detailText = text;
        // Each call posts its own message, but the handler reads the shared field rather than the
        // message, so rapid calls all end up showing the latest text.
        handler.sendMessage(msg);
    }

    public void dismissSafely() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException ex) {
            Log.w("RMProgressDialog", "Ignore dismiss after dialog window was detached", ex);
        }
    }

    @Override
    public void dismiss() {
        // Only the first call after show proceeds; later calls return at once.
        if (!dismissed.compareAndSet(false, true)) return;

        // Pending refresh and detail messages are removed first, so nothing writes to the views
        // after dismiss; the post below is queued after this removal and so survives it.
        handler.removeCallbacksAndMessages(null);
        updatePending.set(false);

        if (Looper.myLooper() != Looper.getMainLooper()) {
            // When called from another thread, the window dismissal is moved onto the main thread.
            handler.post(this::dismissSafely);
        } else {
            dismissSafely();
        }
    }

    @Override
    public void show() {
        // Both flags are reset so a dialog dismissed earlier accepts updates again and the next
        // setProgress can schedule a refresh.
        dismissed.set(false);
        updatePending.set(false);
        super.show();
    }
}
