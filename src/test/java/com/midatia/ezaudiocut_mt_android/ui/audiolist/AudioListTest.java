/*
 * Opens the main activity's audio tab over rows added directly through the library DAO, then
 * drives the list fragment through its widgets. The filter case checks that the record filter
 * hides imported rows. It also checks that a multi-select delete marks only the chosen row as
 * recycled and drops it from the filtered list. The preview case hands the play service's binder
 * to the bind request, opens a row's bottom dialog, types a name and checks it in both the list
 * and the database. The download case checks how the settings dialog rewrites a song link.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import androidx.navigation.fragment.NavHostFragment;

import com.midatia.core.RMService.RMAudioFilePlayService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio library: the source filter shows only its kind, multi-select moves rows to the recycle
 * bin, and a name typed in the preview is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioListTest {
    /**
     * Position of the row with the uuid in the fragment's list, or -1; each element is cast
     * because the list is passed untyped.
     */
    private static int indexOf(List<?> rows, String uuid) {
        for (int i = 0; i < rows.size(); i++) {
            if (((RMAudioListModel) rows.get(i)).getUuid().equals(uuid)) return i;
        }
        return -1;
    }

    /** Agrees, adds the rows {uuid, source} and opens the main screen's audio tab. */
    private static AudioListFragment openWith(String[]... rows) {
        STEditorFixture.agree();
        for (String[] r : rows) {
            RMAudioListModel m = new RMAudioListModel();
            m.setUuid(r[0]);
            // The uuid doubles as the file name. r[1] is the source type the filter works on,
            // "REC" or "IMPT" in these tests.
            m.setFileName(r[0]);
            m.setFileType("wav");
            m.setSouceType(r[1]);
            assertTrue(EZAudioCutMTAPP.instance.getAudioListDao().addModel(m));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity opens on the project list, so the audio tab is chosen and the looper
        // drained before the fragment is fetched from the nav host.
        activity.bottomNav.setSelectedItemId(R.id.navigation_audiolist);
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (AudioListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void filterBySourceThenRecycleSelected() {
        AudioListFragment list = openWith(new String[]{"list-rec", "REC"}, new String[]{"list-imp", "IMPT"});
        assertTrue(indexOf(list.filteredModels, "list-imp") >= 0);

        // Checking the record segment filters filteredModels down to REC rows; idling lets the
        // change apply.
        list.segmentedGroup.check(R.id.typeRecordID);
        shadowOf(Looper.getMainLooper()).idle();
        int rec = indexOf(list.filteredModels, "list-rec");
        assertTrue(rec >= 0);
        assertTrue(indexOf(list.filteredModels, "list-imp") < 0);

        // Selection mode comes first. The selected array is then set at the row's filtered index,
        // which is why rec is read after filtering.
        list.selectButton.performClick();
        list.adapter.selected[rec] = true;
        list.selectedTool.deleteItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete marks the chosen row recycled and leaves the imported row as it was.
        assertTrue(EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName("list-rec").get(0).isRecycle());
        assertFalse(EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName("list-imp").get(0).isRecycle());
        assertTrue(indexOf(list.filteredModels, "list-rec") < 0);
    }

    @Test
    public void nameTypedInPreviewIsKept() {
        AudioListFragment list = openWith(new String[]{"list-name", "REC"});
        // The host's part: Android hands the preview's bound play service's binder to the dialog.
        RMAudioFilePlayService service = Robolectric.buildService(RMAudioFilePlayService.class).create().get();
        shadowOf(EZAudioCutMTAPP.instance).setComponentNameAndServiceForBindService(
                new ComponentName(EZAudioCutMTAPP.instance, RMAudioFilePlayService.class), service.onBind(null));
        int row = indexOf(list.filteredModels, "list-name");
        // Scrolling to the row and idling lays it out, so it has a view holder to click.
        list.recyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list.bottomDialog.textField.setText("My tone");
        // The name check waits until the dialog is dismissed. After that, both the in-memory row
        // at the same position and the DAO row must carry the typed name.
        list.bottomDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My tone", ((RMAudioListModel) list.filteredModels.get(row)).getFileName());
        assertEquals("My tone", EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName("list-name").get(0).getFileName());
    }

    @Test
    public void songLinkDownloadKeepsTheWholeSongId() {
        AudioListFragment list = openWith();
        list.downloadButton.performClick();
        // A song page link ending in id 12345; extractUrl must turn it into the direct media link
        // with the whole id followed by ".mp3".
        list.settingsDialog.urlInput.setText("http://music.163.com/song/12345");
        assertEquals("http://music.163.com/song/media/outer/url?id=12345.mp3", list.settingsDialog.extractUrl());
    }
}
