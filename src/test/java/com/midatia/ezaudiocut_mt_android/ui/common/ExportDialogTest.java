package com.midatia.ezaudiocut_mt_android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The export dialog keeps the chosen format, quality and AU-marker switch for the next export. */
@RunWith(RobolectricTestRunner.class)
public class ExportDialogTest {
    @Test
    public void chosenSettingsAreSavedAndReopened() {
        STEditorFixture.agree();
        LocalAudioLibActivity host = Robolectric.buildActivity(LocalAudioLibActivity.class).setup().get();
        ExportDialog dialog = new AppContext(host, 0).build();
        dialog.show();
        // AAC first; the AU-marker switch shows only for MP3.
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.aacID)).isChecked());
        dialog.findViewById(R.id.mp3ID).performClick();
        assertEquals(View.VISIBLE, dialog.markerCheckBox.getVisibility());
        dialog.markerCheckBox.setChecked(true);
        dialog.findViewById(R.id.lowID).performClick();
        dialog.saveExportSettings();
        dialog.dismiss();

        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        assertTrue(prefs.getBoolean("enableExportAuMarker", false));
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
