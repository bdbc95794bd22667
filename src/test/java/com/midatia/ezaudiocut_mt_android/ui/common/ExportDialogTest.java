/*
 * Two Robolectric tests drive the export dialog. The first builds a project with one tone through
 * the ClipListTest helpers, taps the clip so it is selected, presses export and checks the
 * generated file name. The second builds the dialog straight from an AppContext on a library
 * activity, changes format, quality and the marker switch, saves them, and opens a second dialog
 * to check that it starts from the saved values.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListTest;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The export dialog takes the project's name, or a dated one for an unnamed project, and keeps the
 * chosen format, quality and AU-marker switch for the next export.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {
    /**
     * JUnit runs this after every test, even one whose assertion threw, so
     * STEditorFixture.destroyService is always called before the next test starts.
     */
    @After
    public void destroyService() {
        STEditorFixture.destroyService();
    }

    @Test
    public void unnamedProjectExportsUnderTheFallbackName() {
        ClipListFragment list = ClipListTest.openList();
        ClipListTest.newClip(list);
        BraviNixActivity editor = ClipListTest.openEditor(list);
        ClipListTest.insertTone(editor);
        // A tap on the clip selects it, as export takes the selection.
        View track = editor.trackControl.trackView;
        // Turns sample 22050 into a screen x: the offset from the page's first sample, divided by
        // the samples-per-unit scale, times the display density. For example, page begin 0,
        // pixelScale 100 and density 1 give x = 220.
        int x = (int) ((22050 - BraviNixActivity.currentProject().getPageBegin()) / editor.trackControl.pixelScale * editor.getResources().getDisplayMetrics().density);
        // Aims at the vertical middle of the active track's row; with track 0 and a 120-pixel
        // track height, y = 120 × 0.5 = 60.
        int y = (int) (editor.trackControl.getTrackPixHeight() * (BraviNixActivity.currentProject().getActiveTrack() + 0.5f));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        track.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper past the double-tap timeout, so whatever waits to tell a single
        // tap from a double tap has run before export is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        editor.menuView.exportButton.performClick();
        // Runs the posted work so the dialog opened by the click is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        // The name must be "Export_", eight digits, an underscore and six digits; the first
        // argument prints the actual name if the match fails.
        assertTrue(dialog.fileName, dialog.fileName.matches("Export_\\d{8}_\\d{6}"));
        assertEquals(dialog.fileName, dialog.nameField.getText().toString());
    }

    @Test
    public void chosenSettingsAreSavedAndReopened() {
        STEditorFixture.agree();
        LocalAudioLibActivity host = Robolectric.buildActivity(LocalAudioLibActivity.class).setup().get();
        // build() returns an ExportDialog; the second argument is passed as 0 both here and for
        // the reopened dialog below.
        ExportDialog dialog = new AppContext(host, 0).build();
        dialog.show();
        // AAC first; the AU-marker switch shows only for MP3.
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.aacID)).isChecked());
        dialog.findViewById(R.id.mp3ID).performClick();
        assertEquals(View.VISIBLE, dialog.markerCheckBox.getVisibility());
        dialog.markerCheckBox.setChecked(true);
        dialog.findViewById(R.id.lowID).performClick();
        // The settings are written only by this explicit call, before dismiss; the checks on the
        // reopened dialog depend on it.
        dialog.saveExportSettings();
        dialog.dismiss();

        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        // The marker switch is stored as the boolean "enableExportAuMarker"; the default false
        // makes this fail if nothing was written.
        assertTrue(prefs.getBoolean("enableExportAuMarker", false));
        // A fresh dialog has no state of its own, so matching indexes and checked buttons can only
        // come from the stored preferences.
        ExportDialog again = new AppContext(host, 0).build();
        again.show();
        assertEquals(dialog.formatIndex, again.formatIndex);
        assertEquals(dialog.qualityIndex, again.qualityIndex);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.mp3ID)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.lowID)).isChecked());
        assertFalse(((android.widget.RadioButton) again.findViewById(R.id.aacID)).isChecked());
        assertTrue(again.markerCheckBox.isChecked());
    }
}
