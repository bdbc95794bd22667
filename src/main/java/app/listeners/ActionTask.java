/*
 * Runs one deferred action chosen by actionType, using three untyped arguments whose meaning
 * depends on that action. Type 1 copies a picked Uri into the record directory and reports the
 * result to a Handler. Type 3 waits on a RecordSaver, saves a project and posts the outcome to the
 * main thread. Type 5 saves a list of audio items to the media library and posts a summary
 * message. Type 7 opens audio on a BraviNixActivity, and types 4 and every other value send a
 * broadcast carrying a file path and mark name. Each slot must hold the type its case casts it to,
 * or run throws ClassCastException.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;


import com.midatia.core.BackgroundTask;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordSaver;
import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;

import java.io.File;
import java.util.ArrayList;


import app.fileutil.AppFileUtils;
import app.importaudio.ImportLauncher;
import app.importaudio.ImportCallback;
import app.permission.ShareHelper;
import app.permission.ShareResultHandler;
import app.serial.types.PathUtils;
import documents.UriNameResolver;

public final class ActionTask implements Runnable {
    public final int actionType;
    public Object arg1;
    public Object arg2;
    public Object arg3;

    /**
     * Arguments come in the order arg3, arg1, arg2, then the type, which is not the order of the
     * fields.
     */
    public ActionTask(Object arg3, Object arg1, Object arg2, int actionType) {
        this.actionType = actionType;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Sets type 5: arg1 is the list of audio models, arg2 the context used for saving and strings,
     * and arg3 the handler that receives the summary.
     */
    public ActionTask(ArrayList audioItems, Context context, ShareResultHandler handler) {
        actionType = 5;
        arg1 = audioItems;
        arg2 = context;
        arg3 = handler;
    }

    /**
     * Keeps only the last path segment after turning backslashes into slashes, so "a\\b/c.mp3"
     * gives "c.mp3". A null, empty, "." or ".." name gives "Unknown", so the name joined to the
     * record directory never adds a directory level.
     */
    private static String fileNameOnly(String name) {
        String base = name == null ? "" : new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "Unknown";
        }
        return base;
    }

    // Each actionType runs a different deferred task on the stored arguments.
    public final void run() {
        int index;
        int i = this.actionType;
        String path = null;
        Object result = null;
        boolean success = false;
        String fileName;
        switch (i) {
            case 1:
                String name = "Unknown";
                try {
                    String filePath = AppFileUtils.getFilePathFromUri(((ImportLauncher) this.arg3).activity, (Uri) this.arg1);
                    // The fallback name is the text after the last slash of the resolved file
                    // path, or "Unknown" when no path resolves.
                    String fallbackName = filePath != null ? filePath.substring(filePath.lastIndexOf("/") + 1) : "Unknown";
                    ImportAudioActivity importActivity = ((ImportLauncher) this.arg3).activity;
                    Uri uri = (Uri) this.arg1;
                    UriNameResolver resolver = new UriNameResolver();
                    resolver.context = importActivity;
                    resolver.uri = uri;
                    String resolvedName = resolver.resolveName();
                    // A non-empty name from the resolver wins over the path-based fallback.
                    if (resolvedName != null && !resolvedName.isEmpty()) {
                        name = resolvedName;
                    } else {
                        name = fallbackName;
                    }
                    name = fileNameOnly(name);
                    path = EZAudioCutMTAPP.instance.downloadManager.getRecordDir() + "/" + name;
                    result = path;
                    File file = new File(path);
                    success = AppFileUtils.copyUriToFile(((ImportLauncher) this.arg3).activity, (Uri) this.arg1, file);
                } catch (SecurityException e) {
                    Log.w("ImportAudio", "No permission to read selected video URI", e);
                } catch (RuntimeException e2) {
                    Log.w("ImportAudio", "Unable to prepare selected video URI", e2);
                }
                // The receiver reads the keys "result", "path" and "name". The name is at least
                // "Unknown".
                Bundle b = new Bundle();
                b.putBoolean("result", success);
                b.putString("path", path);
                b.putString("name", name);
                Message msg = new Message();
                msg.setData(b);
                ((Handler) this.arg2).sendMessage(msg);
                return;
            case 3:
                ImportCallback callback = (ImportCallback) this.arg2;
                RecordSaver saver = (RecordSaver) this.arg3;
                boolean res;
                try {
                    // The project is saved only if awaitResume returns true, so a false wait skips
                    // the save and reports failure.
                    if (RecordSaver.awaitResume(saver) && ((RMPrj) this.arg1).save()) {
                        res = true;
                    } else {
                        res = false;
                    }
                } catch (Throwable th2) {
                    // On any throwable, the saver is still marked inactive and the callback still
                    // gets a failure before the error is rethrown.
                    saver.active.set(false);
                    saver.mainHandler.post(new RecordTask(callback, false, 1));
                    throw th2;
                }
                saver.active.set(false);
                saver.mainHandler.post(new RecordTask(callback, res, 1));
                return;
            case 4:
                Intent intent = new Intent("Notice_Rapid_Edit_Audio_Step1");
                intent.putExtra("filePath", (String) this.arg1);
                intent.putExtra("markName", (String) this.arg2);
                ((MainActivity) ((NoticeReceiver) this.arg3).target).sendBroadcast(intent);
                return;
            case 5:
                Context context = (Context) this.arg2;
                boolean allSuccess = true;
                ArrayList arrayList = (ArrayList) this.arg1;
                // Entries start false, so if an exception stops the loop early, the items not yet
                // saved count as failures.
                boolean[] resSuccessList = new boolean[arrayList.size()];
                boolean partSuccess = false;
                try {
                    for (index = 0; index < arrayList.size(); index++) {
                        resSuccessList[index] = ShareHelper.saveToMediaLibrary(context, (RMAudioListModel) arrayList.get(index));
                    }
                } catch (RuntimeException runtimeException) {
                    Log.e("RMAudioShareTools", "Failed to save shared audio to the media library", runtimeException);
                }
                index = 0;
                // For results [true, false, true], partSuccess becomes true and allSuccess false,
                // which selects the partial-failure message. An empty list leaves allSuccess true
                // and yields the success message.
                while (index < arrayList.size()) {
                    if (resSuccessList[index]) {
                        partSuccess = true;
                    } else {
                        allSuccess = false;
                    }
                    index++;
                }
                // The music-directory path is only appended to the success and partial messages,
                // not to the total-failure one.
                fileName = PathUtils.join(new StringBuilder(), Environment.DIRECTORY_MUSIC, "/EZAudioCut_MT");
                String res2 = allSuccess ? context.getString(com.midatia.ezaudiocut_mt_android_cn.R.string.succeed_to_import_to_shared_audio_lib) + "( " + fileName + ")" : partSuccess ? context.getString(com.midatia.ezaudiocut_mt_android_cn.R.string.failed_part_to_import_to_shared_audio_lib) + "( " + fileName + ")" : context.getString(com.midatia.ezaudiocut_mt_android_cn.R.string.failed_all_to_import_to_shared_audio_lib);
                // Posting through the main looper delivers the result on the main thread, whatever
                // thread ran this task.
                new Handler(Looper.getMainLooper()).post(new BackgroundTask((ShareResultHandler) this.arg3, res2, 14, false));
                return;
            case 7:
                BraviNixActivity activity = (BraviNixActivity) this.arg3;
                activity.openImportAudio((String) this.arg1, (String) this.arg2, true);
                // The flag is set only after openImportAudio returns.
                activity.loadAudioOnCreate = true;
                return;
            // Any type not matched above, including unlisted values, takes this broadcast path.
            default:
                Intent importEditIntent = new Intent("Notice_Rapid_Edit_Audio");
                importEditIntent.putExtra("filePath", (String) this.arg1);
                importEditIntent.putExtra("markName", (String) this.arg2);
                ((AudioImportActivity) this.arg3).sendBroadcast(importEditIntent);
                return;
        }
    }
}
