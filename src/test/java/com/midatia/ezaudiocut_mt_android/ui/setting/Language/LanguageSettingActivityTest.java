/*
 * Opens the language list after accepting privacy and initializing the app, taps one row, and
 * checks both the selection and the "AppLanguageIndex" saved in the "preset" prefs. It also checks
 * that the screen finishes and restarts MainActivity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a language saves its index and restarts the main screen in a fresh task. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    @Test
    public void tappedLanguageIsSavedAndMainScreenRestarts() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();

        // Position 2 is passed as both the row position and the row id, with no row view.
        activity.listView.performItemClick(null, 2, 2);
        assertEquals(2, activity.selectedIndex);
        assertEquals(2, app.getSharedPreferences("preset", Context.MODE_PRIVATE).getInt("AppLanguageIndex", -1));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // assertEquals on the whole flag word means any extra or missing flag fails; NEW_TASK with
        // CLEAR_TASK drops the old task, so the main screen is recreated rather than resumed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
