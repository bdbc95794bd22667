/*
 * Drives the storage cleanup activity over real files. One case deletes a new project from the
 * clip list so that its size counts toward the recycle bin. It then waits for the scan to finish
 * and checks recycleBytes and the summary text. The other case writes two 1000-byte files into the
 * external and internal caches and waits for the scan to enable the clear button. It confirms the
 * dialog, then waits until both files, the item list and any progress dialog are gone.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The storage cleanup screen: the scan finds the cached temporary files, confirming deletes them;
 * the summary counts the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCleanupTest {
    @Test
    public void summaryCountsAProjectDeletedToTheRecycleBin() {
        ClipListFragment list = ClipListTest.openList();
        String uuid = ClipListTest.editNewProject(list);
        // Deleting from the project row sends the project to the recycle bin, so its row and size
        // can still be read from the clips DAO on the next line.
        ClipListTest.info(list, uuid).deleteButton.performClick();
        long size = EZAudioCutMTAPP.instance.getClipsListDao().modelsWithUUID(uuid).get(0).getSize();
        assertTrue(size > 0);

        StorageCleanupActivity screen = Robolectric.buildActivity(StorageCleanupActivity.class).setup().get();
        // The scan finishes asynchronously; the progress view turning GONE is the sign that the
        // totals are filled in.
        STEditorFixture.waitFor(() -> screen.scanProgress.getVisibility() == View.GONE);
        // Other recycled items may add to the total, so only a lower bound is checked.
        assertTrue(screen.recycleBytes >= size);
        // The summary must show the same total in the platform Formatter's size format for this
        // screen's locale.
        assertTrue(screen.temporarySummaryText.getText().toString().contains(Formatter.formatFileSize(screen, screen.recycleBytes)));
    }

    @Test
    public void scanFindsTemporaryFilesAndConfirmDeletesThem() throws IOException {
        STEditorFixture.agree();
        EZAudioCutMTAPP a = EZAudioCutMTAPP.instance;
        File external = new File(a.getExternalCacheDir(), "share");
        external.mkdirs();
        // One file in a "share" folder under the external cache and one directly in the internal
        // cache. At 1000 bytes each, the scan must list at least two items and 2000 bytes.
        File[] temps = {new File(external, "old.zip"), new File(a.getCacheDir(), "convert.tmp")};
        for (File f : temps) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1000]);
            }
        }
        StorageCleanupActivity screen = Robolectric.buildActivity(StorageCleanupActivity.class).setup().get();
        // The clear button becomes enabled only once the scan has found something to delete.
        STEditorFixture.waitFor(() -> screen.clearTemporaryButton.isEnabled());
        assertTrue(screen.items.size() >= 2);
        assertTrue(screen.temporaryBytes >= 2000);

        screen.clearTemporaryButton.performClick();
        // Clearing asks for confirmation first; the positive button starts the deletion.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        STEditorFixture.waitFor(() -> !temps[0].exists() && !temps[1].exists());
        // The files vanishing and the screen refreshing are separate steps, so the disabled button
        // is waited on as well before the list is checked.
        STEditorFixture.waitFor(() -> !screen.clearTemporaryButton.isEnabled());
        assertTrue(screen.items.isEmpty());
        // A progress dialog may be shown during deletion, but it must not still be showing at the
        // end.
        assertFalse(screen.progressDialog != null && screen.progressDialog.isShowing());
    }
}
