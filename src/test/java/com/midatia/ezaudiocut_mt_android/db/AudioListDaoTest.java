package com.midatia.ezaudiocut_mt_android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The audio library's rows: saved, moved to the recycle bin and back, found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioListDaoTest {
    @Test
    public void savedAudioMovesBetweenLibraryAndRecycleBin() {
        Application app = RuntimeEnvironment.getApplication();
        RMDataBaseHelper.createDBifNeed(app);
        RMAudioListModelDAO dao = new RMAudioListModelDAO(app);
        RMAudioListModel model = new RMAudioListModel();
        model.setUuid("REC-1");
        model.setFileName("take one");
        model.setFileType("flac");
        assertTrue(dao.addModel(model));

        ArrayList<RMAudioListModel> library = dao.allModelWithOutInRecycle();
        assertEquals(1, library.size());
        assertEquals("take one", library.get(0).getFileName());
        assertTrue(dao.allModelWithInRecycle().isEmpty());

        model.setRecycle(true);
        assertTrue(dao.update(model));
        assertTrue(dao.allModelWithOutInRecycle().isEmpty());
        assertEquals("REC-1", dao.allModelWithInRecycle().get(0).getUuid());
        assertEquals(1, dao.findModelWithAudioName("REC-1").size());

        assertTrue(dao.delete(model));
        assertTrue(dao.allModels().isEmpty());
    }
}
