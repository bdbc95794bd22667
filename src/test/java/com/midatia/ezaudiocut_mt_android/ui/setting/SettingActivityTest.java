/*
 * Covers the settings screen and related start-up behaviour against an RMServerStandIn that setUp
 * starts and tearDown stops. setUp accepts privacy, initializes the app and keeps the "preset"
 * prefs for the checks. The tests toggle the switch rows, open each help guide in the PDF viewer
 * and launch MainActivity to see whether an update dialog appears. They also call
 * AppVersionUtils.latestVersion directly.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import static com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import app.permission.AppVersionUtils;
import java.util.Arrays;
import rmserver.RMServerStandIn;

/** The settings screen: its switches write the "preset" prefs, help opens the guides; a start checks for a new version. */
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
        // The list has a header, so the wrapped adapter is unwrapped; its positions then match
        // getModels() index for index, with no header offset.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int switches = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Only rows whose model id is 3 carry a switch.
            if (activity.getModels()[i].id != 3) continue;
            // getView with no convertView inflates a fresh row, whose switch is wired to write the
            // pref when its state changes.
            Switch s = rows.getView(i, null, list).findViewById(R.id.switch1);
            // Toggling twice fires the listener whatever the start state, so the final
            // setChecked(false) cannot be a silent no-op. For example, false becomes true, then
            // false, then stays false, and the key has still been written.
            s.setChecked(!s.isChecked());
            s.setChecked(!s.isChecked());
            s.setChecked(false);
            switches++;
        }
        // Exactly six switch rows are expected; adding or removing one changes this count and the
        // key list below.
        assertEquals(6, switches);
        for (String key : new String[] {"autoStartPlay", "EnableLockSleep", "EnableShareAfterExport",
                "forceLossLess", "ClassicWavform", "ShowStereoWavform"}) {
            // contains proves each key was written, and the default of true in getBoolean makes an
            // unwritten key fail too.
            assertTrue(key, preset.contains(key));
            assertFalse(key, preset.getBoolean(key, true));
        }
    }

    @Test
    public void helpGuidesOpenAndShowTheirPages() {
        HelpAcivity help = Robolectric.buildActivity(HelpAcivity.class).setup().get();
        ListView rows = help.findViewById(R.id.listView);
        for (int row : new int[] {1, 2}) {
            // Rows 1 and 2 are the two guides; each tap starts the viewer, which is then built by
            // hand from the captured intent.
            rows.performItemClick(null, row, 0);
            Intent open = shadowOf(help).getNextStartedActivity();
            PDF2ViewActivity viewer = Robolectric.buildActivity(PDF2ViewActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(viewer.isFinishing());
            // Each guide has a single page, and the first child of the list shows it rendered at
            // this bitmap size.
            assertEquals(1, viewer.renderer.getPageCount());
            RecyclerView pages = viewer.findViewById(R.id.recyclerView);
            BitmapDrawable page = (BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable();
            assertEquals(1224, page.getBitmap().getWidth());
            assertEquals(1584, page.getBitmap().getHeight());
        }
    }

    @Test
    public void startOffersOnlyANewerVersionAndUpdateOpensAnInstalledStore() {
        server.newestVersion = "1.0"; // the installed one
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version check goes through the OkHttp client, so the test waits until it has no
        // running calls. The idle then delivers any posted result, so a missing dialog really
        // means none was offered.
        waitFor(() -> RMServerAPI.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(preset.getBoolean("haveNewVersion", false));

        server.newestVersion = "1.1";
        server.whatIsNew = "Faster export.";
        // Two store packages are listed, but only the second is installed below, so the update
        // must skip the absent one and open the installed one.
        server.stores = "{\"com.example.store.absent\": true, \"com.example.store\": true}";
        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.store";
        shadowOf(EZAudioCutMTAPP.instance.getPackageManager()).installPackage(store);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title ends with the newer version in parentheses, and the message is the
        // server's text unchanged.
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith("(1.1)"));
        assertEquals("Faster export.", shadowOf(dialog).getMessage().toString());
        // The newer version is also recorded as a flag in the prefs.
        assertTrue(preset.getBoolean("haveNewVersion", false));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The store intent targets the installed store package and asks for this app's own details
        // page.
        assertEquals("com.example.store", opened.getPackage());
        assertEquals("market://details?id=" + main.getPackageName(), opened.getDataString());
    }

    @Test
    public void latestOfferedVersionIsTheHighestNumberNotTheHighestText() {
        RMAppVersionInfo nine = new RMAppVersionInfo(), ten = new RMAppVersionInfo();
        nine.version = "1.9";
        ten.version = "1.10";
        // As text, "1.9" sorts above "1.10" because '9' follows '1'; compared as numbers, part 10
        // beats part 9, so 1.10 must win.
        assertEquals("1.10", AppVersionUtils.latestVersion(Arrays.asList(nine, ten)).version);
    }
}
