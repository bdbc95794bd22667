/*
 * Drives the project list on MainActivity under Robolectric and checks the clip database, the
 * project folders and the list's rows. openList agrees to the terms, resets process-wide managers
 * and fakes free storage before building the main screen. newClip, openEditor, insertTone and
 * editNewProject then take a project through creation, editing in BraviNixActivity and saving.
 * Started activities are only recorded by the shadow activity, so the editor is built by the tests
 * from the recorded intent. Background work is awaited with STEditorFixture.waitFor.
 */
package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.navigation.fragment.NavHostFragment;

import app.cliplist.view.ClipInfoDialog;
import app.cliplist.view.ClipViewHolder;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import holders.MultiHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The project list: a new clip adds a project row, an edited one shows its figures, copy duplicates
 * one, share zips one, multi-select recycles; a rapid edit opens a new project.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipListTest {
    /** The main screen openList started. */
    public static ActivityController<MainActivity> mainScreen;

    /**
     * Ends the service that openEditor binds, which the fixture keeps in a static field.
     */
    @After
    public void destroyService() {
        STEditorFixture.destroyService();
    }

    public static ClipListFragment openList() {
        STEditorFixture.agree();
        // The open manager is one per process; an earlier test in this JVM may have left a load
        // whose result never came back, and a request while loading is dropped.
        ProjectOpenManager.instance.loading = false;
        // Likewise the storage manager still holds an earlier test's application and its folders.
        StorageSpaceManager.instance = null;
        // 10 GiB free, so the storage check lets the editor open.
        ShadowStatFs.registerStats(EZAudioCutMTAPP.instance.getExternalFilesDir(null), 1 << 22, 10 << 18, 10 << 18);
        // The main screen is built only after the resets and the storage stats, so its start-up
        // sees them.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // What the agreement screen and earlier tests started is not this test's.
        shadowOf(activity).clearNextStartedActivities();
        // The list fragment is the nav host's primary navigation fragment.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (ClipListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static RMClipListModel newClip(ClipListFragment list) {
        RMClipsListModelDAO dao = EZAudioCutMTAPP.instance.getClipsListDao();
        // A snapshot of the rows before the button lets the new row be told apart by uuid; the
        // wait needs exactly one more row.
        ArrayList<RMClipListModel> before = dao.allModels();
        list.newClipButton.performClick();
        STEditorFixture.waitFor(() -> dao.allModels().size() == before.size() + 1);
        for (RMClipListModel m : dao.allModels()) {
            boolean old = false;
            for (RMClipListModel b : before) old |= b.getUuid().equals(m.getUuid());
            if (!old) return m;
        }
        // Reached only when every row's uuid was already in the snapshot.
        throw new AssertionError("no new row");
    }

    /** Starts the editor the list asked for, with the play/record service bound as Android binds it. */
    public static BraviNixActivity openEditor(ClipListFragment list) {
        // The list starts the editor after the click, so the wait is for any started intent, which
        // is then taken off the queue.
        STEditorFixture.waitFor(() -> shadowOf(list.getActivity()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        // The binder is registered before the editor is built, so the bind made during setup finds
        // the service.
        STEditorFixture.bindService();
        ActivityController<BraviNixActivity> editor = Robolectric.buildActivity(BraviNixActivity.class, intent).setup();
        editor.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return editor.get();
    }

    /** The editor's insert button; the import screen hands back a 2 s tone in the project folder. */
    public static void insertTone(BraviNixActivity editor) {
        editor.toolBar.insertButton.performClick();
        // The insert button starts an import screen for a result. The test answers it with the
        // tone's path under storageName and its label under markName.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The tone goes into the open project's folder: 2 s of stereo at 44100 Hz, which is 352800
        // bytes of samples.
        File wav = STEditorFixture.wav(new File(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "tone.wav"), 2, 8000, 0, 0, false);
        Intent data = new Intent().putExtra("storageName", wav.getAbsolutePath()).putExtra("markName", "tone");
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As a new user: "new" on the list, a 2 s tone inserted in the editor, then save and exit. */
    public static String editNewProject(ClipListFragment list) {
        String uuid = newClip(list).getUuid();
        BraviNixActivity editor = openEditor(list);
        insertTone(editor);
        // Save and exit is awaited until the editor is finishing.
        editor.menuView.saveButton.performClick();
        STEditorFixture.waitFor(editor::isFinishing);
        return uuid;
    }

    /** Taps the info button of the project's row and returns the dialog it shows. */
    public static ClipInfoDialog info(ClipListFragment list, String uuid) {
        // Finds the row's index and scrolls it into view first, so the recycler has bound a holder
        // to click.
        int index = -1;
        for (int i = 0; i < list.clipList.size(); i++) {
            if (((RMClipListModel) list.clipList.get(i)).getUuid().equals(uuid)) index = i;
        }
        list.recyclerView.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        ((ClipViewHolder) list.recyclerView.findViewHolderForAdapterPosition(index)).infoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is read from the fragment's field, where the info button leaves it.
        return list.clipInfoDialog;
    }

    @Test
    public void saveAndExitClosesTheProjectAndItsInfoShowsDurationAndSize() {
        ClipListFragment list = openList();
        String uuid = editNewProject(list);
        // After save and exit no project is open, and the row holds 2000 ms, the tone's length,
        // with its open flag cleared.
        assertFalse(EZAudioCutMTAPP.instance.mainEngine.isOpen());
        RMClipListModel row = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(uuid).get(0);
        assertEquals(2000, row.getDuration());
        assertFalse(row.isOpenFlag());
        File dir = new File(EZAudioCutMTAPP.instance.getExternalFilesDir("clips"), uuid);
        // The recorded size must exceed the tone file alone.
        assertTrue(row.getSize() > new File(dir, "tone.wav").length());
        String detail = info(list, uuid).detailView.getText().toString();
        assertTrue(detail, detail.contains(": 00:02\n"));
        // The detail text shows the duration as 00:02 and ends with the size in MB to two
        // decimals; for example, 400000 bytes gives 0.38MB.
        assertTrue(detail, detail.endsWith(": " + String.format("%.02fMB", row.getSize() / 1024f / 1024f)));
    }

    @Test
    public void rapidEditAfterAnEditOpensANewProjectInTheEditor() {
        String edited = editNewProject(openList());
        // Another app starts the main screen afresh, with the file to edit.
        mainScreen.pause().stop().destroy();
        // The old main screen is torn down and the app's started-activity queue is cleared, so
        // only what the rapid-edit start asks for gets checked.
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        shadowOf(app).clearNextStartedActivities();
        File wav = STEditorFixture.wav(new File(app.getExternalFilesDir("record"), "rapid.wav"), 1, 8000, 0, 0, false);
        // The file path and its label travel as the intent's extras.
        Intent intent = new Intent(app, MainActivity.class).putExtra("Rapid_Edit_Audio_PATH", wav.getAbsolutePath()).putExtra("Rapid_Edit_Audio_MARK", "rapid");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main.windowFocusChanged(true);
        // The main screen must start BraviNixActivity with the file as filePath, and the engine's
        // clip model must have a uuid other than the edited project's, meaning a new project was
        // made.
        STEditorFixture.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent editor = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BraviNixActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(wav.getAbsolutePath(), editor.getStringExtra("filePath"));
        assertNotEquals(edited, app.mainEngine.clipModel.getUuid());
    }

    @Test
    public void unnamedProjectSharesAsItsUuidZip() throws IOException {
        ClipListFragment list = openList();
        RMClipListModel created = newClip(list);
        // A new project has an empty file name, so the share archive is named after its uuid.
        assertEquals("", created.getFileName());
        info(list, created.getUuid()).shareButton.performClick();
        // The share runs as a task held by the list, and shareTask returning to null marks it
        // done.
        STEditorFixture.waitFor(() -> list.shareTask == null);
        // The archive the share sheet gets (its content uri is made from this file).
        File zip = new File(new File(list.getActivity().getExternalCacheDir(), "share"), created.getUuid() + ".zip");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Entries sit under a uuid/ folder inside the archive.
            assertTrue(in.getNextEntry().getName().startsWith(created.getUuid() + "/"));
        }
    }

    @Test
    public void newClipAddsProjectRowAndCopyDuplicatesIt() {
        ClipListFragment list = openList();
        RMClipListModel created = newClip(list);
        // Creating a clip also starts the editor. That start is consumed and checked, and the
        // engine is saved and released before the list is refreshed.
        STEditorFixture.waitFor(() -> shadowOf(list.getActivity()).peekNextStartedActivity() != null);
        assertEquals(BraviNixActivity.class.getName(), shadowOf(list.getActivity()).getNextStartedActivity().getComponent().getClassName());
        EZAudioCutMTAPP.instance.mainEngine.saveAndRelease();
        list.refreshClipList();
        shadowOf(Looper.getMainLooper()).idle();

        RMClipsListModelDAO dao = EZAudioCutMTAPP.instance.getClipsListDao();
        int rows = dao.allModels().size();
        RMClipListModel shown = null;
        for (Object m : list.clipList) if (((RMClipListModel) m).getUuid().equals(created.getUuid())) shown = (RMClipListModel) m;
        // The action runs on the model taken from the list, and the copy is awaited as exactly one
        // more database row.
        new MultiHolder(list, 23, shown).onClipAction(1);
        STEditorFixture.waitFor(() -> dao.allModels().size() == rows + 1);
        // No clip event is left pending once the copy is in.
        assertEquals(0, list.getClipEventHub().pending.get());
        RMClipListModel copy = null;
        // The copy is named as the original plus the cpoy_name string. It gets its own folder
        // holding a uuid.prj project file, while the original folder stays.
        for (RMClipListModel m : dao.allModels()) if ((shown.getFileName() + list.getString(R.string.cpoy_name)).equals(m.getFileName())) copy = m;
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

        // Selection mode is entered through its button, then the row is marked directly in the
        // adapter's selected array before the delete tool is pressed.
        list.selectButton.performClick();
        list.clipListAdapter.selected[index] = true;
        list.audioSeletedTool.deleteItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting in selection mode recycles: the row stays in the database flagged as recycled,
        // leaves the list, and selection mode ends.
        RMClipListModel row = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(created.getUuid()).get(0);
        assertTrue(row.isRecycle());
        assertFalse(list.clipList.contains(created));
        assertFalse(list.clipListAdapter.selectionMode);
    }
}
