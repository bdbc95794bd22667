/*
 * Tests what other apps see of the audio library. Before each test, a WAV file is written to the
 * record directory under a fresh uuid and a matching row named "Interview" is added. The picker
 * case opens the GET_CONTENT activity, clicks that row and checks the result intent. It must carry
 * a content Uri from the app's provider authority, the WAV type, a read grant and bytes equal to
 * the stored file. The documents case queries EZDocumentProvider's single root and its child
 * listing, then opens the child to compare sizes.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import androidx.core.content.FileProvider;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The library offered to other apps: the audio picker's returned Uri, and the documents root. */
@RunWith(RobolectricTestRunner.class)
public class AudioProviderTest {
    EZAudioCutMTAPP app;
    File stored;
    // The library's database outlives a single test, so each test's row has its own id.
    String uuid = java.util.UUID.randomUUID().toString();

    @Before
    public void libraryWithOneFile() {
        STEditorFixture.agree();
        // The platform's type table, which Robolectric starts empty.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        app = EZAudioCutMTAPP.instance;
        // The file is named uuid + ".wav" in the record directory, so the row's uuid and type lead
        // to it.
        stored = STEditorFixture.wav(new File(app.downloadManager.getRecordDir(), uuid + ".wav"), 1, 8000, 0, 0, false);
        RMAudioListModel row = new RMAudioListModel();
        row.setUuid(uuid);
        row.setFileName("Interview");
        row.setFileType("wav");
        row.setSouceType("REC");
        assertTrue(app.getAudioListDao().addModel(row));
    }

    @Test
    public void pickerReturnsAReadableFileProviderUri() throws Exception {
        // FileProvider has to be registered with Robolectric before the picker builds its Uri and
        // before the resolver can open that Uri.
        Robolectric.setupContentProvider(FileProvider.class);
        AudioShareProviderActivity picker = Robolectric.buildActivity(AudioShareProviderActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*")).setup().get();
        // Index of this test's row among every library row the picker lists; rows from other tests
        // can share the list.
        int position = -1;
        for (int i = 0; i < picker.models.size(); i++) {
            if (uuid.equals(((RMAudioListModel) picker.models.get(i)).getUuid())) position = i;
        }
        // Measuring and laying out at 1000 × 10000 binds enough rows that the target position has
        // a view holder to click.
        picker.recyclerView.measure(1000, 10000);
        picker.recyclerView.layout(0, 0, 1000, 10000);
        picker.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();

        ShadowActivity shadow = shadowOf(picker);
        // The click alone returns the choice: the picker is finishing with RESULT_OK and a result
        // intent.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("content", result.getData().getScheme());
        // The authority is the package name plus ".provider".
        assertEquals(app.getPackageName() + ".provider", result.getData().getAuthority());
        assertEquals("audio/x-wav", result.getType());
        // The read grant lets the calling app open the returned Uri.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(result.getData())) {
            assertArrayEquals(Files.readAllBytes(stored.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void documentsRootListsTheLibraryUnderItsNames() throws Exception {
        EZDocumentProvider provider = Robolectric.setupContentProvider(EZDocumentProvider.class);
        Cursor roots = provider.queryRoots(null);
        // Exactly one root is offered; its document id is the parent for the child query.
        assertEquals(1, roots.getCount());
        roots.moveToFirst();
        String rootDoc = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        roots.close();

        Cursor children = provider.queryChildDocuments(rootDoc, null, (String) null);
        assertEquals(1, children.getCount());
        children.moveToFirst();
        // The display name is the row's file name plus its type, "Interview" + ".wav", not the
        // uuid-based name on disk.
        assertEquals("Interview.wav", children.getString(children.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
        assertEquals("audio/x-wav", children.getString(children.getColumnIndex(DocumentsContract.Document.COLUMN_MIME_TYPE)));
        String doc = children.getString(children.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
        children.close();
        // Opened in "rw" mode; the descriptor's stat size must equal the stored file's length.
        try (ParcelFileDescriptor fd = provider.openDocument(doc, "rw", null)) {
            assertEquals(stored.length(), fd.getStatSize());
        }
    }
}
