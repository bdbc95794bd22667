package com.midatia.ezaudiocut_mt_android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rmserver.RMServerStandIn;

/** The settings screen: its switches write the "preset" prefs; opening it checks for a new version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    RMServerStandIn server;
    SharedPreferences preset;

    @Before
    public void setUp() throws Exception {
        server = RMServerStandIn.start();
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit().putBoolean("haveAgreenPrivacy", true).commit();
        app.initializeApp();
        preset = app.getSharedPreferences("preset", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchesAreSavedToPreset() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int switches = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (activity.getModels()[i].id != 3) continue;
            Switch s = rows.getView(i, null, list).findViewById(R.id.switch1);
            s.setChecked(!s.isChecked());
            s.setChecked(!s.isChecked());
            s.setChecked(false);
            switches++;
        }
        assertEquals(6, switches);
        for (String key : new String[] {"autoStartPlay", "EnableLockSleep", "EnableShareAfterExport",
                "forceLossLess", "ClassicWavform", "ShowStereoWavform"}) {
            assertTrue(key, preset.contains(key));
            assertFalse(key, preset.getBoolean(key, true));
        }
    }

    @Test
    public void openingChecksForANewVersion() {
        assertFalse(preset.getBoolean("haveNewVersion", false));
        Robolectric.buildActivity(SettingActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        while (!preset.getBoolean("haveNewVersion", false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(preset.getBoolean("haveNewVersion", false));
        assertTrue(preset.getLong("lastAutoCheckUpdateDate", 0) > 0);
    }

}
