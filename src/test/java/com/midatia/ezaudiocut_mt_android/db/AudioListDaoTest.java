/*
 * Exercises the audio-library DAO against the database that RMDataBaseHelper creates. One row is
 * added and found among the non-recycled rows. It is then marked recycled and found only among the
 * recycled rows, and finally deleted. A second case hands RMAudioListTool a download path whose
 * name has no extension and expects a false result instead of an exception.
 */
package com.midatia.ezaudiocut_mt_android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.recorder.TaskType;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audio library's rows: saved, moved to the recycle bin and back, found by name. */
@RunWith(RobolectricTestRunner.class)
public class AudioListDaoTest {
    /**
     * True when any row in the list carries the given uuid; an empty list gives false. Rows are
     * compared by uuid, not as objects, because each DAO call returns its own list.
     */
    private static boolean holds(ArrayList<RMAudioListModel> rows, String uuid) {
        for (RMAudioListModel m : rows) {
            if (m.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void savedAudioMovesBetweenLibraryAndRecycleBin() {
        Application app = RuntimeEnvironment.getApplication();
        // The tables have to exist before the DAO is built and queried.
        RMDataBaseHelper.createDBifNeed(app);
        RMAudioListModelDAO dao = new RMAudioListModelDAO(app);
        RMAudioListModel model = new RMAudioListModel();
        model.setUuid("REC-1");
        model.setFileName("take one");
        model.setFileType("flac");
        assertTrue(dao.addModel(model));

        assertTrue(holds(dao.allModelWithOutInRecycle(), "REC-1"));
        assertFalse(holds(dao.allModelWithInRecycle(), "REC-1"));
        // The lookup is given the uuid "REC-1", not the file name "take one", and still returns
        // the row whose file name is checked.
        assertEquals("take one", dao.findModelWithAudioName("REC-1").get(0).getFileName());

        // Only the recycle flag changes; after update the row must leave the library list and
        // appear in the recycle list.
        model.setRecycle(true);
        assertTrue(dao.update(model));
        assertFalse(holds(dao.allModelWithOutInRecycle(), "REC-1"));
        assertTrue(holds(dao.allModelWithInRecycle(), "REC-1"));

        assertTrue(dao.delete(model));
        assertTrue(dao.findModelWithAudioName("REC-1").isEmpty());
    }

    @Test
    public void downloadWithoutExtensionIsRefusedNotCrashed() {
        Application app = RuntimeEnvironment.getApplication();
        RMDataBaseHelper.createDBifNeed(app);
        // A URL without an extension downloads to a bare UUID name in the app's dotted folder.
        String path = "/storage/emulated/0/Android/data/com.midatia.app/files/record/0f3c9a";
        // An empty extension with TaskType.DOWNLOAD; saveFileToList has to report false for a file
        // name with no suffix.
        assertFalse(new RMAudioListTool(app).saveFileToList(path, "stream", "", 1000, TaskType.DOWNLOAD));
    }
}
