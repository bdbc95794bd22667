/*
 * Splash screen that shows its layout and then hands off through a single posted runnable. When
 * the application is EZAudioCutMTAPP with initialized set, KindRunnable runs after 500 ms;
 * otherwise navigateRunnable is posted at once. Both go through the activity's main-thread
 * handler, which onDestroy clears.
 */
package com.midatia.ezaudiocut_mt_android;

import app.task.DispatchTask;

import app.task.UiTaskRunner;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.tasks.KindRunnable;
import androidx.appcompat.app.AppCompatActivity;

import com.midatia.ezaudiocut_mt_android.ui.common.StoreLauncher;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class LaunchSreenActvity extends AppCompatActivity {

    public static final int DELAY_NONE = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final UiTaskRunner navigateRunnable = new UiTaskRunner(15, this);
    public boolean launchHandled;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        StoreLauncher.launch(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen_activity);

        // Any other Application type gives null here and falls through to the immediate
        // navigateRunnable path.
        final EZAudioCutMTAPP app = (getApplication() instanceof EZAudioCutMTAPP) ? (EZAudioCutMTAPP) getApplication() : null;
        if (app != null) {
            final boolean initialized = app.initialized;
            // Only the initialized path waits 500 ms, and it runs KindRunnable instead of navigateRunnable.
            if (initialized) {
                handler.postDelayed(new KindRunnable(8, this), 500);
                return;
            }
        }
        handler.post(navigateRunnable);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = findViewById(android.R.id.content);
        if (view == null) return;
        view.requestLayout();
        view.invalidate();
        // After a configuration change the content view is re-laid out and redrawn, and
        // DispatchTask is queued on that view.
        view.post(new DispatchTask(this,7,view));
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable and message, including the delayed one, so
        // neither handoff fires after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
