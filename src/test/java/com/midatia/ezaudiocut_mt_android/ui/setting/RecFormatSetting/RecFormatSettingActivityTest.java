/*
 * Opens the record format list after accepting privacy and initializing the app, then checks that
 * tapping a row stores its index in the "preset" prefs and changes the format PresetSettings
 * reports.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a record format saves its index in the "preset" prefs. */
@RunWith(RobolectricTestRunner.class)
public class RecFormatSettingActivityTest {
    @Test
    public void tappedFormatIsSaved() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        RecFormatSettingActivity activity = Robolectric.buildActivity(RecFormatSettingActivity.class).setup().get();
        // With nothing saved yet, the screen starts with index 2 selected.
        assertEquals(2, activity.selectedIndex);

        activity.listView.performItemClick(null, 0, 0);
        assertEquals(0, activity.selectedIndex);
        assertEquals(0, app.getSharedPreferences("preset", Context.MODE_PRIVATE).getInt("recordFormatIndex", -1));
        // The saved index and the format value differ: index 0 maps to format 1, so the test
        // checks both.
        assertEquals(1, PresetSettings.instance.getRecordFormat());
    }
}
