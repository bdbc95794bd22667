/*
 * Four Robolectric tests cover the insert-audio screen's sources on a freshly opened project. Two
 * project files listed by the screen, with the tap returning the newer one. A library row picked
 * in LocalAudioLibActivity. A document returned by the content picker and copied into the project.
 * A missing document, which must raise a notice and return nothing. Each test reads the result
 * through the activity's shadow.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.core.content.FileProvider;

import app.permission.HudEntry;
import app.permission.NoticeHudManager;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The insert-audio screen's other sources: the project's own audio, the library browser's row,
 * and a picked document (content Uri).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportAudioSourcesTest {
    EZAudioCutMTAPP app;
    RMPrj prj;

    /**
     * Runs before each test: opens a new project and keeps its RMPrj for the tests that add audio
     * to it directly.
     */
    @Before
    public void agreeAndOpenProject() {
        STEditorFixture.agree();
        app = EZAudioCutMTAPP.instance;
        RMClipListModel model = new RMClipListModel();
        model.setNewItem(true);
        assertTrue(app.mainEngine.openProject(model));
        prj = app.mainEngine.getProject();
    }

    /**
     * Creates the folder first because the target folder may not exist yet, then writes the tone
     * with STEditorFixture.wav.
     */
    File tone(File dir, String name) {
        dir.mkdirs();
        return STEditorFixture.wav(new File(dir, name), 1, 8000, 0, 0, false);
    }

    @Test
    public void projectSourcesAreListedNewestFirstAndTheTappedOneReturned() {
        File projectDir = new File(app.mainEngine.getProjectDir());
        // Files are added in this order; "Second" is added last, so it is the newest.
        assertTrue(prj.addAudio(tone(projectDir, "first.wav").getAbsolutePath(), "First"));
        assertTrue(prj.addAudio(tone(projectDir, "second.wav").getAbsolutePath(), "Second"));

        ImportAudioActivity screen = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        // The source-type header comes first, then the sources.
        assertEquals(3, screen.audioListView.getCount());
        // Position 1 is the first source after the header; with newest first, that is "Second".
        screen.audioListView.performItemClick(null, 1, 1);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // storageName is the file name inside the project folder, while markName is the label
        // passed to addAudio.
        assertEquals("second.wav", shadow.getResultIntent().getStringExtra("storageName"));
        assertEquals("Second", shadow.getResultIntent().getStringExtra("markName"));
    }

    @Test
    public void libraryBrowserReturnsTheRowsFile() {
        RMAudioListModel row = new RMAudioListModel();
        // A random uuid marks this row among rows that earlier tests left in the database.
        String uuid = java.util.UUID.randomUUID().toString();
        row.setUuid(uuid);
        row.setFileName("Drums");
        row.setFileType("wav");
        assertTrue(app.getAudioListDao().addModel(row));

        LocalAudioLibActivity library = Robolectric.buildActivity(LocalAudioLibActivity.class,
                new Intent().putExtra("NewStudio", true)).setup().get();
        // The library's database outlives a single test, so the row is looked up by its id.
        int position = 0;
        while (!uuid.equals(((RMAudioListModel) library.audioModels.get(position)).getUuid())) position++;
        library.listView.performItemClick(null, position, position);
        ShadowActivity shadow = shadowOf(library);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned path is built from the record directory, the row's uuid and its file type:
        // <recordDir>/<uuid>.wav.
        assertEquals(app.downloadManager.getRecordDir() + "/" + uuid + ".wav", shadow.getResultIntent().getStringExtra("audioFile"));
        assertEquals("Drums", shadow.getResultIntent().getStringExtra("markName"));
    }

    @Test
    public void pickedDocumentIsCopiedIntoTheProject() throws Exception {
        // The picked file is served through the FileProvider, so it must be registered before
        // getUriForFile is called.
        Robolectric.setupContentProvider(FileProvider.class);
        File memo = tone(app.getCacheDir(), "Voice memo.wav");
        ImportAudioActivity screen = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", memo);
        screen.findViewById(R.id.audioLibID).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is started with request code 4 and ACTION_GET_CONTENT; the missing-document
        // test below calls onActivityResult with the same code.
        assertEquals(4, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Feeds the picker's answer back as if the user had chosen the memo.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Copying runs off the main thread; this polls up to 1000 rounds of 100 ms looper time
        // plus a 20 ms sleep until a result intent is set.
        for (int i = 0; i < 1000 && shadowOf(screen).getResultIntent() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent result = shadowOf(screen).getResultIntent();
        // For a picked document the mark name is the display name with its extension, "Voice
        // memo.wav".
        assertEquals("Voice memo.wav", result.getStringExtra("markName"));
        File copied = new File(app.mainEngine.getProjectDir(), result.getStringExtra("storageName"));
        // Equal length shows the document was copied into the project without conversion.
        assertEquals(memo.length(), copied.length());
    }

    @Test
    public void missingDocumentIsReportedAndNothingReturned() throws Exception {
        Robolectric.setupContentProvider(FileProvider.class);
        // The file is never written, so opening its Uri fails.
        File gone = new File(app.getCacheDir(), "Gone.wav");
        ImportAudioActivity screen = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        // Calls onActivityResult directly with request code 4, skipping the picker.
        screen.onActivityResult(4, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", gone)));
        HudEntry notice = null;
        // Polls up to 500 rounds for the notice that NoticeHudManager registers against this
        // activity.
        for (int i = 0; i < 500 && notice == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            notice = NoticeHudManager.activityHudMap.get(screen);
        }
        assertEquals(screen.getString(R.string.file_can_not_find), notice.hudView.contentView.detailText);
        assertFalse(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getResultIntent());
        // The new project must hold no .wav or .unk file, so no partial copy was left.
        assertEquals(0, new File(app.mainEngine.getProjectDir()).list((d, n) -> n.endsWith(".wav") || n.endsWith(".unk")).length);
    }
}
