/*
 * Copies a saved project in the clip list under a new id through ProjectDuplicator and
 * DispatchTask, then checks the list entry, the renamed .prj file and the untouched source. A
 * second case gives a folder with audio but no .prj and expects nothing to be created.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cliplist.view.ProjectDuplicator;
import app.download.ProjectCopyRequest;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/** A project of the clip list is copied under a new id and joins the list as a new clip. */
@RunWith(RobolectricTestRunner.class)
public class ProjectCopyTest {

    /**
     * Runs one copy synchronously and returns newId; the caller asserts on the list and the files
     * afterwards.
     */
    private static String copy(String sourceId, String newId) {
        ProjectDuplicator dup = new ProjectDuplicator(EZAudioCutMTAPP.instance);
        ProjectCopyRequest request = new ProjectCopyRequest();
        request.sourceName = sourceId;
        request.projectId = newId;
        request.displayName = "tone copy";
        // The counter is raised here by hand, so reading 0 after the run shows the task lowered it
        // exactly once, on success and on failure alike.
        dup.pending.incrementAndGet();
        new DispatchTask(dup, 19, request).run();
        // Work the task posts back to the main looper only runs when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dup.pending.get());
        return newId;
    }

    @Test
    public void copyGetsItsOwnIdAndLength() {
        STEditorFixture.agree();
        File clips = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir());
        RMPrj source = new RMPrj();
        source.createNew();
        File dir = new File(clips, source.getPrjId());
        dir.mkdirs();
        // A 2.0 s WAV inside the source folder gives the project one clip with a known length.
        File tone = STEditorFixture.wav(new File(dir, "tone.wav"), 2.0, 8000, 0, 0, false);
        assertTrue(source.addAudio(tone.getAbsolutePath(), "tone"));
        assertTrue(source.saveToFile(new File(dir, source.getPrjId() + ".prj").getAbsolutePath()));

        String newId = copy(source.getPrjId(), UUID.randomUUID().toString());

        ArrayList<RMClipListModel> models = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(newId);
        assertEquals(1, models.size());
        assertEquals("tone copy", models.get(0).getFileName());
        // The 2.0 s tone is listed with a duration of 2000.
        assertEquals(2000L, models.get(0).getDuration());
        RMPrj copy = new RMPrj();
        // Inside the new folder the project file is named after the new id, and the id stored in
        // it matches.
        assertTrue(copy.loadFromFile(new File(clips, newId + "/" + newId + ".prj").getAbsolutePath()));
        assertEquals(newId, copy.getPrjId());
        // No file keeps the old name in the copy, and the source's own .prj is still in place.
        assertFalse(new File(clips, newId + "/" + source.getPrjId() + ".prj").exists());
        assertTrue(new File(dir, source.getPrjId() + ".prj").exists());
    }

    @Test
    public void folderWithoutProjectIsNotCopied() {
        STEditorFixture.agree();
        File clips = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir());
        String sourceId = UUID.randomUUID().toString();
        new File(clips, sourceId).mkdirs();
        // The folder has audio but no .prj, so the copy should be refused.
        STEditorFixture.wav(new File(clips, sourceId + "/tone.wav"), 0.5, 8000, 0, 0, false);

        String newId = copy(sourceId, UUID.randomUUID().toString());

        assertTrue(EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(newId).isEmpty());
        assertFalse(new File(clips, newId).exists());
        // Nothing is left behind: no list entry, no target folder and no hidden .copying folder.
        assertFalse(new File(clips, "." + newId + ".copying").exists());
    }
}
