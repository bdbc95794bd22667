/*
 * Copies a picked audio source into local storage in the background, then either starts audio
 * generation from the copy or reports the error and removes the copy. The type field selects one
 * of two flows. Type 0 copies from a file path to a given destination path. Any other type copies
 * from a content Uri into the project directory and fills the data array with the new path and
 * display name. getProgress does the copy and returns a result code. setProgress takes that code
 * and dismisses the copy HUD. It acts on the result only when requestId still equals the
 * activity's sequence counter for that flow and the activity can show UI; otherwise it deletes the
 * copy.
 */
package app.importaudio;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.fileutil.AppFileUtils;
import app.permission.NoticeHudManager;
import app.permission.ProgressListener;
import audio.tasks.TypedWrapper;
import documents.UriNameResolver;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

public final class AudioImportTask implements ProgressListener {
    public final int type;
    /**
     * For type 0 this is the display name String passed to startAudioGeneration; for other types
     * it is a TypedWrapper whose target is the activity that receives the imported file.
     */
    public final Object owner;
    /**
     * A String source path for type 0 and a content Uri for other types; getProgress casts it
     * according to type without checking.
     */
    public final Comparable source;
    public final ImportAudioActivity activity;
    /**
     * For type 0 this is the destination path String. For other types it is a String array:
     * getProgress writes the copied file path to index 0 and the display name to index 1, and
     * setProgress reads them back.
     */
    public final Serializable data;
    public final LoadingDialog session;
    /**
     * Compared with audioCopySeq for type 0 or providerCopySeq otherwise; when the values differ
     * the result is treated as stale and the copy is deleted.
     */
    public final long requestId;

    /**
     * Handles the copy's result code, which uses the same codes getProgress returns. Example for
     * type 0 with requestId 7: when audioCopySeq is 7, progress 1 starts generation and progress 0
     * deletes the copy and shows copy_file_failed. When audioCopySeq is 8, the copy is deleted and
     * nothing is shown.
     */
    @Override
    public final void setProgress(int progress) {
        int type = this.type;
        Object owner = this.owner;
        long requestId = this.requestId;
        LoadingDialog session = this.session;
        ImportAudioActivity importAudioActivity = this.activity;
        Serializable data = this.data;
        switch (type) {
            case 0: {
                String copiedPath = (String) data;
                int flag = ImportAudioActivity.DEFAULT_FLAG;
                // The HUD is dismissed before the staleness check, so it closes even for a
                // superseded request.
                importAudioActivity.dismissCopyHud(session);
                if (requestId == importAudioActivity.audioCopySeq && importAudioActivity.canShowUi()) {
                    if (progress != 1) {
                        new File(copiedPath).delete();
                        NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.copy_file_failed), "");
                    } else {
                        Boolean forceLossLess = PresetSettings.instance.getForceLossLess();
                        ImportAudioActivity.startAudioGeneration(importAudioActivity, copiedPath, (String) owner, forceLossLess);
                    }
                } else {
                    new File(copiedPath).delete();
                }
                return;
            }
            default: {
                String[] paths = (String[]) data;
                int flag = ImportAudioActivity.DEFAULT_FLAG;
                importAudioActivity.dismissCopyHud(session);
                // Only the current provider copy, while the UI can be shown, may report errors or
                // start generation; any other result just removes the copied file.
                if (requestId == importAudioActivity.providerCopySeq && importAudioActivity.canShowUi()) {
                    switch (progress) {
                        // Codes -6, -5, -4 and -1 all show the generic unknown-error text, and
                        // only -3 and -2 get specific messages; code 0 and any unlisted code show
                        // nothing here.
                        case -6:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.file_unknow_error));
                            break;
                        case -5:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.file_unknow_error));
                            break;
                        case -4:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.file_unknow_error));
                            break;
                        case -3:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.no_file_access_permission));
                            break;
                        case -2:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.file_can_not_find));
                            break;
                        case -1:
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.error),
                                    importAudioActivity.getString(R.string.file_unknow_error));
                            break;
                        default:
                            break;
                    }
                    // Zero is the only success code in this flow, and every non-zero code deletes
                    // the file at paths[0].
                    if (progress == 0) {
                        TypedWrapper typedWrapper = (TypedWrapper) owner;
                        String copiedPath = paths[0];
                        String displayName = paths[1];
                        ImportAudioActivity targetActivity = (ImportAudioActivity) typedWrapper.target;
                        int targetFlag = ImportAudioActivity.DEFAULT_FLAG;
                        // The wrapper's activity is checked again and the copied file must still
                        // exist before generation starts; if either check fails, nothing further
                        // happens.
                        if (targetActivity.canShowUi() && new File(copiedPath).exists()) {
                            ImportAudioActivity.startAudioGeneration(targetActivity, copiedPath, displayName,
                                    PresetSettings.instance.getForceLossLess());
                        }
                    } else {
                        ImportAudioActivity.deleteImportFile(paths[0]);
                    }
                } else {
                    ImportAudioActivity.deleteImportFile(paths[0]);
                }
                return;
            }
        }
    }

    /**
     * Runs the copy in the background. Type 0 copies a file path and returns 1 on success;
     * otherwise the picked content URI is copied into the clips directory and the result is
     * 0 on success, -1 no descriptor, -2 not found, -3 no permission, -4 open failure, -6 copy failure.
     */
    @Override
    public final int getProgress() {
        switch (this.type) {
            case 0:
                // copyFile's boolean maps to 1 for success and 0 for failure, and setProgress
                // tests the result against 1.
                return AppFileUtils.copyFile((String) this.source, (String) this.data) ? 1 : 0;
            default: {
                int openFailure = -4;
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    parcelFileDescriptor = this.activity.getContentResolver().openFileDescriptor((Uri) this.source, "r");
                    // openFileDescriptor can return null instead of throwing, and that case is
                    // reported separately as -1.
                    if (parcelFileDescriptor == null) {
                        return -1;
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    return -2;
                } catch (SecurityException securityException) {
                    Log.w("ImportAudio", "No permission to read selected audio URI", securityException);
                    return -3;
                } catch (Exception exception) {
                    Log.w("ImportAudio", "Unable to open selected audio URI", exception);
                    return openFailure;
                }
                try {
                    copy: {
                        // Wrapping the descriptor in an AutoCloseInputStream inside
                        // try-with-resources closes the descriptor on every exit from this block,
                        // including the early returns.
                        try (ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)) {
                            UriNameResolver uriNameResolver;
                            try {
                                ImportAudioActivity importAudioActivity = this.activity;
                                Uri uri = (Uri) this.source;
                                uriNameResolver = new UriNameResolver();
                                uriNameResolver.context = importAudioActivity;
                                uriNameResolver.uri = uri;
                            } catch (SecurityException securityException) {
                                Log.w("ImportAudio", "No permission to query selected audio URI", securityException);
                                // Leaving the labelled block skips the copy and, with no exception
                                // pending, reaches the final return of -3.
                                break copy;
                            } catch (RuntimeException runtimeException) {
                                Log.w("ImportAudio", "Unable to query selected audio URI", runtimeException);
                                return openFailure;
                            }
                            String displayName = uriNameResolver.resolveName();
                            String uriPath = ((Uri) this.source).getPath();
                            // The extension stays .unk when neither the display name nor the Uri
                            // path yields a non-empty one.
                            String extension = ".unk";
                            if (displayName != null && !displayName.isEmpty()) {
                                String nameExtension = EZAudioCutMTAPP.instance.downloadManager.getExtension(displayName);
                                if (!nameExtension.isEmpty()) {
                                    extension = nameExtension;
                                }
                            } else if (uriPath != null && !uriPath.isEmpty()) {
                                String pathExtension = EZAudioCutMTAPP.instance.downloadManager.getExtension(uriPath);
                                if (!pathExtension.isEmpty()) {
                                    extension = pathExtension;
                                }
                                // Without a display name, the last path segment is used: a Uri
                                // path of /files/track gives track, and a path with no slash makes
                                // lastIndexOf return -1, so the whole path is kept.
                                displayName = uriPath.substring(uriPath.lastIndexOf("/") + 1);
                            } else {
                                // With neither a name nor a path, a random UUID serves as the
                                // display name and the extension stays .unk.
                                displayName = UUID.randomUUID().toString();
                            }
                            // A fresh random UUID file name in the project directory keeps
                            // repeated imports of the same source from overwriting each other.
                            String targetPath = EZAudioCutMTAPP.instance.mainEngine.getProjectDir() + "/"
                                    + UUID.randomUUID().toString() + extension;
                            String[] stringArray = (String[]) this.data;
                            // The target path is stored before the copy starts, so on a -6 result
                            // setProgress still knows which partial file to delete.
                            stringArray[0] = targetPath;
                            stringArray[1] = displayName;
                            return AppFileUtils.copyStreamToFile(stream, targetPath) ? 0 : -6;
                        }
                    }
                } catch (SecurityException securityException) {
                    // SecurityException is caught before the broader RuntimeException clause, so
                    // losing permission mid-copy yields -3 rather than -6.
                    Log.w("ImportAudio", "Permission revoked while copying selected audio", securityException);
                } catch (IOException | RuntimeException exception) {
                    Log.w("ImportAudio", "Unable to copy selected audio", exception);
                    return -6;
                }
                return -3;
            }
        }
    }

    /**
     * Only stores its arguments; the caller picks the type and must pass a source, data and owner
     * of the matching kinds, because both methods cast them without checks.
     */
    public AudioImportTask(ImportAudioActivity importAudioActivity, Comparable comparable, Serializable serializable, LoadingDialog loadingDialog, long requestId, Object owner, int type) {
        this.type = type;
        this.source = comparable;
        this.data = serializable;
        this.session = loadingDialog;
        this.requestId = requestId;
        this.owner = owner;
        this.activity = importAudioActivity;
    }
}
