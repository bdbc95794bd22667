/*
 * One Robolectric test writes an empty RMPrj, zips it under a folder entry, and shares the zip
 * with ImportClipActivity as a file Uri. It waits until the screen's clipList grows past the
 * database's earlier count. It then checks the stored .prj, finds the new row by name, and clicks
 * it to open a ClipInfoDialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.cliplist.view.ClipInfoDialog;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A project shared from another app is imported into the clip list; a tap shows its details. */
@RunWith(RobolectricTestRunner.class)
public class ImportClipActivityTest {
    @Test
    public void sharedProjectJoinsTheClipList() throws Exception {
        STEditorFixture.agree();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File prj = new File(cache, "shared.prj");
        RMPrj project = new RMPrj();
        // A freshly constructed RMPrj is saved as the project inside the archive; saveToFile
        // reports success as a boolean.
        assertTrue(project.saveToFile(prj.getAbsolutePath()));
        // The zip's base name, "Shared Song", is what the clip is later found by, both in the
        // database and in the list.
        File zip = new File(cache, "Shared Song.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The .prj sits one folder deep in the archive, under "shared/".
            out.putNextEntry(new ZipEntry("shared/shared.prj"));
            out.write(Files.readAllBytes(prj.toPath()));
            out.closeEntry();
        }
        int before = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle().size();
        // A plain file Uri is used here, so unlike the audio-import tests no FileProvider is set
        // up.
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip))
                .setClass(RuntimeEnvironment.getApplication(), ImportClipActivity.class);
        ImportClipActivity screen = Robolectric.buildActivity(ImportClipActivity.class, share).setup().get();
        // Polls up to 1000 rounds, running main-looper work and sleeping 20 ms each round. It
        // stops once the list holds more than the earlier count.
        for (int i = 0; i < 1000 && screen.clipList.size() <= before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<RMClipListModel> clips = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
        assertEquals(before + 1, clips.size());
        RMClipListModel clip = null;
        for (RMClipListModel each : clips) {
            if ("Shared Song".equals(each.getFileName())) clip = each;
        }
        // The imported project lives at clipsDir/<uuid>/<uuid>.prj, using the clip's uuid for both
        // the folder and the file name.
        assertTrue(new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir(), clip.getUuid() + "/" + clip.getUuid() + ".prj").isFile());

        // The list also holds clips from earlier tests, so the row is found by name. The loop
        // would run off the end if the clip were missing.
        int row = 0;
        while (!"Shared Song".equals(screen.clipList.get(row).getFileName())) row++;
        // Scrolling plus an explicit measure and layout make the RecyclerView bind a holder at
        // that position. findViewHolderForAdapterPosition returns null for positions that are not
        // laid out.
        screen.recyclerView.scrollToPosition(row);
        screen.recyclerView.measure(1000, 1000);
        screen.recyclerView.layout(0, 0, 1000, 1000);
        screen.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs the posted work so the details dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof ClipInfoDialog && details.isShowing());
        assertEquals("Shared Song", ((ClipInfoDialog) details).clip.getFileName());
    }
}
