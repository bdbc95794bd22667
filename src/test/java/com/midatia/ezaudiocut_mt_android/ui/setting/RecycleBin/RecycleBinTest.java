/*
 * Tests the recycle bin screen by seeding recycled clip and audio rows through the app's DAOs,
 * each with a real file or directory. It opens RecycleBinActivity and fires the per-row listeners
 * or the clear-all dialog. Afterwards it checks the database, the files on disk, and the
 * fragment's model list. Several tests mark a clip as the engine's open clipModel. It is then
 * reset in a finally block, because that engine field is shared app state that later tests would
 * otherwise see.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListTest;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.recycle.RecycleItemClickListener;
import app.recycle.RecycleClipFragment;
import app.recycle.RecycleItemListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recycle bin: clips and audio go back to their lists or are deleted for good with their files. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    /**
     * Creates clips/<uuid>/<uuid>.prj as an empty file and inserts a model flagged as recycled.
     * The assertTrue fails the test at once if the insert is refused, and the model is returned so
     * a test can mark it as the open clip.
     */
    private static RMClipListModel recycledClip(String uuid) throws IOException {
        File dir = new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), uuid);
        dir.mkdirs();
        new FileOutputStream(new File(dir, uuid + ".prj")).close();
        RMClipListModel model = new RMClipListModel();
        model.setUuid(uuid);
        model.setFileName(uuid);
        model.setRecycle(true);
        assertTrue(EZAudioCutMTAPP.instance.getClipsListDao().addModel(model));
        return model;
    }

    /**
     * Finds a row by uuid in either fragment's list. Anything that is not a clip model is cast as
     * an audio model, and a missing row throws AssertionError, so a bare call also asserts that
     * the row is still listed.
     */
    private static int indexOf(List<?> rows, String uuid) {
        for (int i = 0; i < rows.size(); i++) {
            Object m = rows.get(i);
            String id = m instanceof RMClipListModel ? ((RMClipListModel) m).getUuid() : ((RMAudioListModel) m).getUuid();
            if (uuid.equals(id)) return i;
        }
        throw new AssertionError(uuid + " not listed");
    }

    private static RecycleBinActivity open() {
        RecycleBinActivity a = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        // Idling the main looper lets the fragments finish the loading they post, so their model
        // lists are filled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void clipsAreRestoredOrDeletedButNeverTheOpenOne() throws IOException {
        STEditorFixture.agree();
        recycledClip("bin-restore");
        RMClipListModel gone = recycledClip("bin-delete");
        RMClipListModel open = recycledClip("bin-open");
        RecycleBinActivity a = open();
        RecycleClipFragment bin = a.clipBin;

        // The third argument picks the action, as the assertions below show: 1 restores the row
        // and 0 deletes it for good; onClick ignores its view here.
        new RecycleItemListener(bin, indexOf(bin.models, "bin-restore"), 1).onClick(null);
        RMClipListModel back = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID("bin-restore").get(0);
        assertFalse(back.isRecycle());

        new RecycleItemListener(bin, indexOf(bin.models, "bin-delete"), 0).onClick(null);
        assertTrue(EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID("bin-delete").isEmpty());
        // Deleting for good removes the whole clips/<uuid> directory, not just the row.
        assertFalse(new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), gone.getUuid()).exists());

        // A clip that is open in the engine must survive a delete; the finally clears the field
        // even if onClick throws.
        EZAudioCutMTAPP.instance.mainEngine.clipModel = open;
        try {
            new RecycleItemListener(bin, indexOf(bin.models, "bin-open"), 0).onClick(null);
        } finally {
            EZAudioCutMTAPP.instance.mainEngine.clipModel = null;
        }
        // The open clip keeps its row and its directory, and the next call shows it is still
        // listed in the bin.
        assertEquals(1, EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID("bin-open").size());
        assertTrue(new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), "bin-open").exists());
        indexOf(bin.models, "bin-open");
    }

    @Test
    public void projectJustEditedAndDeletedFromTheListIsDeletedForGood() {
        // Uses the clip list helpers to create and edit a real project, then delete it from the
        // list, which moves it into the bin.
        ClipListFragment list = ClipListTest.openList();
        String uuid = ClipListTest.editNewProject(list);
        ClipListTest.info(list, uuid).deleteButton.performClick();
        RecycleClipFragment bin = open().clipBin;

        // This checks that a project just edited is removed for good along with its directory, not
        // only the rows seeded by hand.
        new RecycleItemListener(bin, indexOf(bin.models, uuid), 0).onClick(null);
        assertTrue(EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(uuid).isEmpty());
        assertFalse(new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), uuid).exists());
    }

    @Test
    public void audioIsRestoredOrDeletedWithItsFile() throws IOException {
        STEditorFixture.agree();
        File record = EZAudioCutMTAPP.instance.getExternalFilesDir("record");
        String[] ids = {"bin-audio-back", "bin-audio-gone"};
        for (String id : ids) {
            // Each audio row points at record/<id>.wav with file type "wav", so deletion can find
            // the file from the model.
            new FileOutputStream(new File(record, id + ".wav")).close();
            RMAudioListModel m = new RMAudioListModel();
            m.setUuid(id);
            m.setFileName(id);
            m.setFileType("wav");
            m.setRecycle(true);
            assertTrue(EZAudioCutMTAPP.instance.getAudioListDao().addModel(m));
        }
        RecycleBinActivity a = open();
        // Switching the segmented control to the audio tab loads the audio fragment, and the idle
        // lets its list fill.
        a.segmentedGroup.check(R.id.audioID);
        shadowOf(Looper.getMainLooper()).idle();
        app.recycle.RecycleAudioFragment bin = a.audioBin;

        // The audio listener uses the same convention: 1 restores and 0 deletes.
        new RecycleItemClickListener(bin, indexOf(bin.audioModels, ids[0]), 1).onClick(null);
        assertFalse(EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName(ids[0]).get(0).isRecycle());
        // Restoring audio only clears the recycle flag; the wav file stays.
        assertTrue(new File(record, ids[0] + ".wav").exists());

        new RecycleItemClickListener(bin, indexOf(bin.audioModels, ids[1]), 0).onClick(null);
        assertTrue(EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName(ids[1]).isEmpty());
        assertFalse(new File(record, ids[1] + ".wav").exists());
    }

    @Test
    public void clearAllEmptiesClipBinButKeepsTheOpenProject() throws IOException {
        STEditorFixture.agree();
        recycledClip("bin-all");
        RMClipListModel open = recycledClip("bin-all-open");
        RecycleBinActivity a = open();
        // The clip is marked open only after the screen has loaded, so it still appears in the bin
        // that clear-all walks.
        EZAudioCutMTAPP.instance.mainEngine.clipModel = open;
        try {
            a.deleteButton.performClick();
            androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Clear-all runs only after the positive button of the confirm dialog; the idle lets
            // any posted work finish before the checks.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EZAudioCutMTAPP.instance.mainEngine.clipModel = null;
        }
        assertTrue(EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID("bin-all").isEmpty());
        assertFalse(new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), "bin-all").exists());
        assertEquals(1, EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID("bin-all-open").size());
        // The open project keeps its row and also stays listed in the bin after the clear.
        indexOf(a.clipBin.models, "bin-all-open");
    }
}
