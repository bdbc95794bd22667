/*
 * Builds an ItemList of two selected stems, each backed by a short wav in a temporary folder, and
 * opens the separation result screen with it as the "TorlarenModel" extra. The test then taps OK
 * with no user signed in. It checks that the screen refuses through its back dialog and adds no
 * audio rows.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.torlaren.dialog.ItemList;
import app.torlaren.dialog.SelectableItem;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AI separation result screen: a signed-out (non-VIP) user cannot keep the stems. */
@RunWith(RobolectricTestRunner.class)
public class TorlarenResultActivityTest {
    /**
     * The rule gives each run its own folder for the stem files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void savingStemsIsRefusedForAFreeUser() {
        STEditorFixture.agree();
        ItemList model = new ItemList();
        model.items = new ArrayList();
        for (String name : new String[] {"vocal", "accompaniment"}) {
            SelectableItem item = new SelectableItem();
            // As the separation sink fills it: the stem file in filePath, its name in trackName.
            item.filePath = STEditorFixture.wav(new File(dir.getRoot(), name + ".wav"), 1, 8000, 0, 0, false).getPath();
            item.trackName = name;
            item.selected = true;
            model.items.add(item);
        }
        Intent intent = new Intent(EZAudioCutMTAPP.instance, TorlarenResultActivity.class).putExtra("TorlarenModel", model);
        TorlarenResultActivity result = Robolectric.buildActivity(TorlarenResultActivity.class, intent).setup().get();
        // This guards the check below: the refusal must come from the user's status, not from
        // nothing being selected.
        assertTrue(result.countSelectedTracks() > 0);
        RMAudioListModelDAO list = new RMAudioListModelDAO(result);
        // The audio rows outside the recycle bin are counted first, so the final check can show
        // that none were added.
        int before = list.allModelWithOutInRecycle().size();
        result.okButton.performClick();
        // Idling lets the screen show the dialog it posts after the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal leaves the back dialog showing and the screen open, and no stem is saved to
        // the list.
        assertTrue(result.backDialog.isShowing());
        assertFalse(result.isFinishing());
        assertEquals(before, list.allModelWithOutInRecycle().size());
    }
}
