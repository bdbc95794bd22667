package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.fragment.NavHostFragment;

import app.project.ProjectOpenManager;
import storage.StorageSpaceManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipsListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.util.ArrayList;

import holders.MultiHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The project list: a new clip adds a project row, copy duplicates one, multi-select recycles. */
@RunWith(RobolectricTestRunner.class)
public class ClipListTest {
    private static ClipListFragment openList() {
        STEditorFixture.agree();
        // The open manager is one per process; an earlier test in this JVM may have left a load
        // whose result never came back, and a request while loading is dropped.
        ProjectOpenManager.instance.loading = false;
        // Likewise the storage manager still holds an earlier test's application and its folders.
        StorageSpaceManager.instance = null;
        // 10 GiB free, so the storage check lets the editor open.
        ShadowStatFs.registerStats(EZAudioCutMTAPP.instance.getExternalFilesDir(null), 1 << 22, 10 << 18, 10 << 18);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (ClipListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static RMClipListModel newClip(ClipListFragment list) {
        RMClipsListModelDAO dao = EZAudioCutMTAPP.instance.getClipsListDao();
        ArrayList<RMClipListModel> before = dao.allModels();
        list.newClipButton.performClick();
        STEditorFixture.waitFor(() -> dao.allModels().size() == before.size() + 1);
        for (RMClipListModel m : dao.allModels()) {
            boolean old = false;
            for (RMClipListModel b : before) old |= b.getUuid().equals(m.getUuid());
            if (!old) return m;
        }
        throw new AssertionError("no new row");
    }

    @Test
    public void newClipAddsProjectRowAndCopyDuplicatesIt() {
        ClipListFragment list = openList();
        RMClipListModel created = newClip(list);
        STEditorFixture.waitFor(() -> shadowOf(list.d()).peekNextStartedActivity() != null);
        assertEquals(BraviNixActivity.class.getName(), shadowOf(list.d()).getNextStartedActivity().getComponent().getClassName());
        EZAudioCutMTAPP.instance.mainEngine.saveAndRelease();
        list.refreshClipList();
        shadowOf(Looper.getMainLooper()).idle();

        RMClipsListModelDAO dao = EZAudioCutMTAPP.instance.getClipsListDao();
        int rows = dao.allModels().size();
        RMClipListModel shown = null;
        for (Object m : list.clipList) if (((RMClipListModel) m).getUuid().equals(created.getUuid())) shown = (RMClipListModel) m;
        new MultiHolder(list, 23, shown).onClipAction(1);
        STEditorFixture.waitFor(() -> dao.allModels().size() == rows + 1);
        assertEquals(0, list.getClipEventHub().pending.get());
        RMClipListModel copy = null;
        for (RMClipListModel m : dao.allModels()) if ((shown.getFileName() + list.j(R.string.cpoy_name)).equals(m.getFileName())) copy = m;
        File clips = EZAudioCutMTAPP.instance.getExternalFilesDir("clips");
        assertTrue(new File(new File(clips, copy.getUuid()), copy.getUuid() + ".prj").exists());
        assertTrue(new File(clips, created.getUuid()).isDirectory());
    }

    @Test
    public void multiSelectRecycleMovesRowsToRecycleBin() {
        ClipListFragment list = openList();
        RMClipListModel created = newClip(list);
        EZAudioCutMTAPP.instance.mainEngine.saveAndRelease();
        list.refreshClipList();
        shadowOf(Looper.getMainLooper()).idle();
        int index = -1;
        for (int i = 0; i < list.clipList.size(); i++) {
            if (((RMClipListModel) list.clipList.get(i)).getUuid().equals(created.getUuid())) index = i;
        }
        assertTrue(index >= 0);

        list.selectButton.performClick();
        list.clipListAdapter.selected[index] = true;
        list.audioSeletedTool.deleteItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RMClipListModel row = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(created.getUuid()).get(0);
        assertTrue(row.isRecycle());
        assertFalse(list.clipList.contains(created));
        assertFalse(list.clipListAdapter.selectionMode);
    }
}
