/*
 * Starts the launch screen and checks which activity it opens next, depending on the
 * "haveAgreenPrivacy" flag in the "appInfo" preferences.
 */
package com.midatia.ezaudiocut_mt_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.ui.setting.UserAgreementActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch screen's privacy gate: the agreement first, the main screen once it is accepted. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    /**
     * Idles 600 ms of main-looper time so the screen's delayed step runs. The screen must be
     * finishing by then, and the intent it started is returned.
     */
    private Intent launch() {
        LaunchSreenActvity activity = Robolectric.buildActivity(LaunchSreenActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunUserSeesTheAgreement() {
        assertEquals(UserAgreementActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void agreedUserGoesToTheMainScreen() {
        // commit() writes the flag before the activity is built, so the launch screen reads it
        // already set.
        RuntimeEnvironment.getApplication().getSharedPreferences("appInfo", Context.MODE_PRIVATE)
                .edit().putBoolean("haveAgreenPrivacy", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
