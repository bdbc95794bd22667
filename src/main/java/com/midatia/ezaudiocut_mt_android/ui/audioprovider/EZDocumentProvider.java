/*
 * Publishes the app's external "record" folder to the system document picker as a single root
 * whose document IDs are absolute file paths. Every ID-based call resolves through
 * getFileForDocumentId, which canonicalizes the path and rejects anything outside that folder or
 * not on disk. Queries, type lookups, child checks and opening therefore share one confinement
 * rule. Listed documents take their display name from the audio database when a matching record
 * exists, and files are handed out read-only.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class EZDocumentProvider extends DocumentsProvider {

    /**
     * These columns are used when the caller passes no projection; queryDocument and
     * queryChildDocuments fall back to DOCUMENT_PROJECTION the same way.
     */
    public static final String[] ROOT_PROJECTION = {
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_FLAGS,
            Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_ICON,
            Root.COLUMN_AVAILABLE_BYTES,
    };

    public static final String[] DOCUMENT_PROJECTION = {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_FLAGS,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_SIZE,
            Document.COLUMN_LAST_MODIFIED,
    };

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor queryRoots(String[] projection) {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);
        final File recordFolder = getRecordFolder();
        final Context context = getContext();

        // With no context or no usable folder the cursor stays empty, so no root is offered.
        if (recordFolder != null && context != null) {
            final MatrixCursor.RowBuilder row = result.newRow();
            row.add(Root.COLUMN_ROOT_ID, recordFolder.getAbsolutePath());
            // The root doubles as its own top document; getFileForDocumentId accepts this ID
            // because its canonical path equals the folder's.
            row.add(Root.COLUMN_DOCUMENT_ID, recordFolder.getAbsolutePath());
            row.add(Root.COLUMN_TITLE, context.getString(R.string.app_name));
            // FLAG_SUPPORTS_IS_CHILD means parent-child tests for this root are answered by
            // isChildDocument below.
            row.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_IS_CHILD
                    | Root.FLAG_LOCAL_ONLY);
            row.add(Root.COLUMN_ICON, context.getApplicationInfo().icon);
            row.add(Root.COLUMN_AVAILABLE_BYTES, recordFolder.getUsableSpace());
        }

        return result;
    }

    @Override
    public final Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        addDocumentRow(result, getFileForDocumentId(documentId));
        return result;
    }

    @Override
    public final Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        final MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        final File parent = getFileForDocumentId(parentDocumentId);
        if (!parent.isDirectory()) {
            throw new FileNotFoundException("Document is not a directory: " + parentDocumentId);
        }

        // listFiles returns null on an I/O error, which yields an empty listing; names that start
        // with a dot are skipped.
        final File[] files = parent.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    addDocumentRow(result, file);
                }
            }
        }

        return result;
    }

    @Override
    public final ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        final File file = getFileForDocumentId(documentId);
        // Directories and anything else that is not a regular file are refused; the descriptor is
        // always read-only, in line with FLAG_SUPPORTS_COPY being the only document flag set.
        if (!file.isFile()) {
            throw new FileNotFoundException("Document is not a file: " + documentId);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            final File parent = getFileForDocumentId(parentDocumentId).getCanonicalFile();
            final File child = getFileForDocumentId(documentId).getCanonicalFile();
            // Canonical paths resolve .. segments and symbolic links; the separator suffix stops
            // /x/record2 from passing as a child of /x/record, and a document counts as a child of
            // itself.
            return child.equals(parent) || child.getPath().startsWith(parent.getPath() + File.separator);
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so an ID that lies outside the folder or is
            // missing on disk also yields false.
            return false;
        }
    }

    @Override
    public final String getDocumentType(String documentId) throws FileNotFoundException {
        return getMimeType(getFileForDocumentId(documentId));
    }

    /**
     * Returns null when there is no context, when getExternalFilesDir gives no folder, when the
     * folder cannot be created, or when the path exists but is not a directory.
     */
    public final File getRecordFolder() {
        final Context context = getContext();
        if (context == null) {
            return null;
        }

        final File recordFolder = context.getExternalFilesDir("record");
        if (recordFolder == null) {
            return null;
        }

        if (!recordFolder.exists() && !recordFolder.mkdirs()) {
            return null;
        }

        return recordFolder.isDirectory() ? recordFolder : null;
    }

    public final File getFileForDocumentId(String documentId) throws FileNotFoundException {
        if (TextUtils.isEmpty(documentId)) {
            throw new FileNotFoundException("Missing document ID");
        }

        final File recordFolder = getRecordFolder();
        if (recordFolder == null) {
            throw new FileNotFoundException("Record folder is unavailable");
        }

        try {
            final File root = recordFolder.getCanonicalFile();
            // Example: with the folder at /s/record, the ID /s/record/../other/a.mp3 canonicalizes
            // to /s/other/a.mp3 and is rejected below, while /s/record/a.mp3 passes if it exists.
            final File file = new File(documentId).getCanonicalFile();
            final String rootPath = root.getPath();
            final String filePath = file.getPath();
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                throw new FileNotFoundException("Document is outside the record folder");
            }
            if (!file.exists()) {
                throw new FileNotFoundException("Document does not exist: " + documentId);
            }
            return file;
        } catch (IOException e) {
            // Canonicalization failures are rethrown as FileNotFoundException with the cause
            // attached, matching the declared exception.
            final FileNotFoundException exception = new FileNotFoundException("Invalid document ID: " + documentId);
            exception.initCause(e);
            throw exception;
        }
    }

    public static void addDocumentRow(MatrixCursor result, File file) {
        final MatrixCursor.RowBuilder row = result.newRow();
        final String documentId = file.getAbsolutePath();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        final File source = new File(documentId);
        String sourceName = source.getName();
        int sourceSeparator = sourceName.lastIndexOf('.');
        // This takes the text before the last dot, but a dot at index 0 is kept, so .tmp stays
        // whole; for example, rec1.m4a gives rec1.
        String sourceBaseName = sourceSeparator > 0 ? sourceName.substring(0, sourceSeparator) : sourceName;
        String originalName = "";
        // The database is consulted only once the application object exists and is initialized;
        // otherwise, or when nothing matches, the on-disk name is shown.
        if (EZAudioCutMTAPP.instance != null && EZAudioCutMTAPP.instance.initialized) {
            ArrayList<RMAudioListModel> matches =
                    EZAudioCutMTAPP.instance.getAudioListDao().findModelWithAudioName(sourceBaseName);
            if (matches != null && !matches.isEmpty()) {
                // With several matches the first one wins; a model with file name Song and type
                // mp3 is shown as Song.mp3.
                RMAudioListModel model = matches.get(0);
                originalName = model.getFileName() + "." + model.getFileType();
            }
        }
        row.add(Document.COLUMN_DISPLAY_NAME,
                TextUtils.isEmpty(originalName) ? file.getName() : originalName);
        row.add(Document.COLUMN_MIME_TYPE, getMimeType(file));
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_COPY);
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }

        final int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            final String extension = file.getName().substring(lastDot + 1);
            final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }

        return "audio/*";
    }
}
