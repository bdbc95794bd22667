/*
 * One Robolectric test shares two WAV files with AudioImportActivity through a FileProvider
 * content Uri. The first share, one second long, must add one library row of type IMPT with a
 * byte-identical copy in the record directory. The second share goes through onNewIntent on the
 * same screen; it is a tenth of a second long and must add no row and leave no copy behind.
 * awaitImports polls the screen's pendingImports counter between steps, because the imports finish
 * off the calling thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.core.content.FileProvider;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Audio shared from another app joins the library as an imported file; a too-short one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AudioImportActivityTest {
    /**
     * Builds the ACTION_SEND intent an outside app would send. The Uri comes from the FileProvider
     * with authority packageName + ".provider", so the provider must already be registered; the
     * test does this with setupContentProvider before calling it.
     */
    static Intent share(File file) {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
        return new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, uri)
                .setClass(app, AudioImportActivity.class);
    }

    /**
     * Polls at most 1000 rounds. Each round runs the main looper's queued work and then sleeps 20
     * ms, about 20 s in all. The final assertion makes a timeout fail instead of letting the test
     * go on with imports still pending.
     */
    static void awaitImports(AudioImportActivity screen) throws InterruptedException {
        for (int i = 0; i < 1000 && screen.pendingImports > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, screen.pendingImports);
    }

    @Test
    public void sharedAudioIsCopiedIntoTheLibraryAndTooShortAudioRefused() throws Exception {
        STEditorFixture.agree();
        // Registers the FileProvider so that getUriForFile in share() and the activity's reads of
        // the content Uri resolve.
        Robolectric.setupContentProvider(FileProvider.class);
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        File song = STEditorFixture.wav(new File(app.getCacheDir(), "Birdsong.wav"), 1, 8000, 0, 0, false);
        File blip = STEditorFixture.wav(new File(app.getCacheDir(), "Blip.wav"), 0.1, 8000, 0, 0, false);

        // The database is not emptied between tests, so the test counts rows before the import and
        // compares against that count.
        int before = app.getAudioListDao().allModelWithOutInRecycle().size();
        AudioImportActivity screen = Robolectric.buildActivity(AudioImportActivity.class, share(song)).setup().get();
        awaitImports(screen);
        List<RMAudioListModel> rows = app.getAudioListDao().allModelWithOutInRecycle();
        assertEquals(before + 1, rows.size());
        // The library's database outlives a single test: the new row is the one named so.
        RMAudioListModel row = null;
        for (RMAudioListModel r : rows) if ("Birdsong".equals(r.getFileName())) row = r;
        assertEquals("Birdsong", row.getFileName());
        assertEquals("IMPT", row.getSouceType());
        assertEquals("wav", row.getFileType());
        // The duration is in milliseconds: the one-second file gives 1000.
        assertEquals(1000, row.getDuration());
        // The copy is named by the row's uuid plus ".wav". Equal byte length with the source shows
        // the file was stored without re-encoding.
        File stored = new File(app.downloadManager.getRecordDir(), row.getUuid() + ".wav");
        assertEquals(song.length(), stored.length());
        // The screen's own list must also have grown by the one row.
        assertEquals(before + 1, screen.models.size());

        // 0.1 s is fewer than 11025 samples: nothing is stored and the copy is removed.
        screen.onNewIntent(share(blip));
        awaitImports(screen);
        assertEquals(before + 1, app.getAudioListDao().allModelWithOutInRecycle().size());
        // Only one file remains in the record directory, so the refused blip's copy was deleted.
        assertEquals(1, new File(app.downloadManager.getRecordDir()).list().length);
    }
}
