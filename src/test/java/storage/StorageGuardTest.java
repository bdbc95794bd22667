/*
 * Runs ActivityStateUtil.checkStorageAndNotify three times on one activity, each time after making
 * Robolectric's StatFs report a different free space for the app's external files directory, and
 * counts how often the open callback runs. The check finishes asynchronously, so each step polls
 * with STEditorFixture.waitFor before it asserts.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The storage check before the editor: under 2 GiB free blocks it, under 5 GiB warns, more lets it open. */
@RunWith(RobolectricTestRunner.class)
public class StorageGuardTest {
    @Test
    public void lowSpaceBlocksEditorAndEnoughSpaceLetsItOpen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = activity.getExternalFilesDir(null);
        AtomicInteger opened = new AtomicInteger();

        // 1 GiB free in 4 KiB blocks.
        ShadowStatFs.registerStats(dir, 1 << 22, 1 << 18, 1 << 18);
        // The 1 << 22 total blocks make a 16 GiB volume, and the later steps free 3 << 18 blocks
        // (3 GiB) and 10 << 18 blocks (10 GiB) of it.
        ActivityStateUtil.checkStorageAndNotify(activity, opened::incrementAndGet);
        // This waits for the dialog to be recorded for this activity rather than for the counter,
        // because the blocked case never calls the callback.
        STEditorFixture.waitFor(() -> ActivityStateUtil.dialogActivities.get(activity) != null);
        assertEquals(0, opened.get());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // 3 GiB free only warns: the editor still opens.
        ShadowStatFs.registerStats(dir, 1 << 22, 3 << 18, 3 << 18);
        ActivityStateUtil.checkStorageAndNotify(activity, opened::incrementAndGet);
        // The warning case still runs the callback, so a count of 1 shows that the editor opened
        // despite the warning.
        STEditorFixture.waitFor(() -> opened.get() == 1);
        assertEquals(2, StorageSpaceManager.getInstance(activity).cachedInfo.status);

        // 10 GiB free.
        ShadowStatFs.registerStats(dir, 1 << 22, 10 << 18, 10 << 18);
        ActivityStateUtil.checkStorageAndNotify(activity, opened::incrementAndGet);
        STEditorFixture.waitFor(() -> opened.get() == 2);
        assertEquals(1, StorageSpaceManager.getInstance(activity).cachedInfo.status);
    }
}
