/*
 * Static helpers for one project folder (clips directory / uuid) plus general file work.
 * recoverFromAutosave promotes a valid autosave or its .bak over the project file and moves the
 * old project into prj_bak. Its result can be passed to rollbackProject to undo that promotion.
 * Other helpers copy files and streams (a platform copy on API 36, buffered elsewhere), extract
 * zips, turn content URIs into file paths, and append to a size-capped log file. The log file
 * needs logDir, logFileName and logPrefix to be set first.
 */
package app.fileutil;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import util.Throw;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;



import app.date.DateFormat2;






import util.StringUtils;


import app.serial.types.PathUtils;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public abstract class AppFileUtils {
    /**
     * Directory of the log file; writeLogLines creates it when missing. Shared by every caller
     * because it is public static state.
     */
    public static String logDir = "";
    public static String logFileName = "";
    /**
     * writeLogLines writes nothing while either logFileName or this prefix is empty, so setting
     * both turns logging on.
     */
    public static String logPrefix = "";

    /**
     * Runs only when the model's open flag is set, and the finally block always clears it, so a
     * repeated call returns null. The result is the archived path of the former project, or null
     * when nothing was recovered, when no project file existed before, or after a rollback
     * succeeds.
     */
    public static String recoverFromAutosave(RMClipListModel rMClipListModel) {
        if (!rMClipListModel.isOpenFlag()) {
            return null;
        }
        try {
            // For uuid "abc" this gives <clips>/abc/abc.prj as the target,
            // <clips>/abc/abc.autosave as the first candidate and <clips>/abc/abc.autosave.bak as
            // the second.
            String str = EZAudioCutMTAPP.instance.downloadManager.getClipsDir() + "/" + rMClipListModel.getUuid() + "/";
            String str2 = str + rMClipListModel.getUuid() + ".prj";
            String str3 = str + rMClipListModel.getUuid() + ".autosave";
            String str4 = str3 + ".bak";
            String str5 = "RMPrjRecoverLogic";
            // Holds the prj_bak folder, created lazily only when an invalid candidate must be
            // archived.
            File file = null;
            String str6 = null;
            // Prefer the autosave, then its backup; invalid candidates are archived.
            for (String str7 : new String[]{str3, str4}) {
                if (new File(str7).isFile()) {
                    if (RMPrj.isValidProject(str7)) {
                        str6 = str7;
                        break;
                    } else {
                        // Creates the backup folder once even when both candidates are invalid.
                        if (file == null) {
                            file = getBackupDir(str);
                        }
                        // Moving the invalid file aside keeps later recoveries from checking it
                        // again; with a null backup folder the call does nothing.
                        archiveInvalidRecoveryFile(file, str7);
                    }
                }
            }
            if (str6 == null) {
                return null;
            }
            if (str6.equals(str4)) {
                Log.i(str5, "autosave is unavailable; recovering from autosave.bak");
            }
            // Reuses the folder created during archiving, or creates it now; recovery stops
            // without it because the old project could not be kept.
            File backupDir = file == null ? getBackupDir(str) : file;
            if (backupDir == null) {
                return null;
            }
            File file2 = new File(backupDir, "Auto_RecoverOld_" + DateFormat2.format(new Date(), 4) + ".prj");
            String absolutePath = null;
            // With no current project, absolutePath stays null, so a successful promotion also
            // returns null.
            if (new File(str2).exists()) {
                // The current project is moved away first so the promotion rename has a free
                // target; a failed move stops recovery with both files untouched.
                if (!renameFile(str2, file2.getAbsolutePath())) {
                    Log.e(str5, "Unable to back up the current project; recovery cancelled");
                    return null;
                }
                absolutePath = file2.getAbsolutePath();
            }
            // Promotion is a rename, so the autosave or .bak file is used up.
            if (renameFile(str6, str2)) {
                Log.i(str5, "Recovered project from " + new File(str6).getName());
                return absolutePath;
            }
            Log.e(str5, "Unable to promote recovery file; rolling back");
            // Puts the old project back. If that works the state is unchanged and null is
            // returned; otherwise the archived path is returned so the caller still finds it.
            boolean renameFile = absolutePath != null && renameFile(absolutePath, str2);
            return renameFile ? null : absolutePath;
        } finally {
            rMClipListModel.setOpenFlag(false);
        }
    }

    /**
     * Returns <root>/prj_bak, reusing an existing directory. A regular file with that name, or a
     * failed mkdirs, logs an error and gives null.
     */
    public static File getBackupDir(String projectRootPath) {
        File backupDir = new File(projectRootPath, "prj_bak");
        if (backupDir.isDirectory() || (!backupDir.exists() && backupDir.mkdirs())) {
            return backupDir;
        }
        Log.e("RMPrjRecoverLogic", "Create prj_bak Directory Failed: " + backupDir.getAbsolutePath());
        return null;
    }

    /**
     * Only exact string equality is refused; otherwise the result is that of File.renameTo.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        if (oldPath.equals(newPath)) {
            Log.i("FileUtils is renameTo\uff1a",
                    "\u6587\u4ef6\u91cd\u547d\u540d\u5931\u8d25\uff1a\u65b0\u65e7\u6587\u4ef6\u540d\u7edd\u5bf9\u8def\u5f84\u76f8\u540c");
            return false;
        }
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static String rollbackProject(String uuid, String oldPath) {
        if (uuid != null) {
            String str2 = EZAudioCutMTAPP.instance.downloadManager.getClipsDir() + "/" + uuid + "/";
            String str3 = PathUtils.concat(str2, uuid, ".prj");
            if (new File(str3).exists()) {
                File backupDir = getBackupDir(str2);
                if (backupDir == null) {
                    return null;
                }
                File file = new File(backupDir, "RecoverFailed_" + DateFormat2.format(new Date(), 4) + "_" + new File(str3).getName());
                if (!renameFile(str3, file.getAbsolutePath())) {
                    Log.e("RMPrjRecoverLogic", "Unable to archive failed recovered project");
                    return null;
                }
            }
            // When oldPath no longer exists, the archived file stays in prj_bak and null is
            // returned.
            if (new File(oldPath).exists()) {
                if (renameFile(oldPath, str3)) {
                    Log.i("RMPrjRecoverLogic", "Rollback successfully.");
                    return str3;
                }
                Log.e("RMPrjRecoverLogic", "Rollback failed: " + oldPath);
            }
        }
        return null;
    }

    /**
     * Extracts every entry into destFolderPath, creating it when missing. The first bad entry
     * throws IOException, and entries already written stay on disk. Existing files with the same
     * names are overwritten.
     */
    public static void unzipFile(File srcZipFile, String destFolderPath) throws IOException {
        String str;
        File file = new File(destFolderPath);
        // Creation or type failures of the destination are passed with their message to Throw.uncheckedIO.
        if (!file.exists() && !file.mkdirs()) {
            str = "Failed to create unzip directory: ";
        } else {
            if (file.isDirectory()) {
                String canonicalPath = file.getCanonicalPath();
                // The trailing separator makes startsWith need a path boundary. With destination
                // /d/out, a path such as /d/out2/x would otherwise pass.
                String str2 = StringUtils.newBuilder(canonicalPath) + File.separator;
                try (ZipFile zipFile = new ZipFile(srcZipFile)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry nextElement = entries.nextElement();
                        // Backslashes become slashes, so an entry named "a\b.txt" is written as
                        // b.txt inside folder a.
                        String replace = nextElement.getName().replace('\\', '/');
                        // Entries with empty names are skipped.
                        if (!replace.isEmpty()) {
                            File file2 = new File(file, replace);
                            // The canonical form resolves ".." and symbolic links. An entry named
                            // "../x" therefore becomes a sibling of the destination and fails the
                            // check below.
                            String canonicalPath2 = file2.getCanonicalPath();
                            // Reject entries that would resolve outside the destination folder.
                            if (!canonicalPath2.equals(canonicalPath) && !canonicalPath2.startsWith(str2)) {
                                throw new IOException("Unsafe zip entry: " + nextElement.getName());
                            }
                            if (nextElement.isDirectory()) {
                                if (!file2.isDirectory() && !file2.mkdirs()) {
                                    throw new IOException("Failed to create unzip directory: " + file2);
                                }
                            } else {
                                File parentFile = file2.getParentFile();
                                // A zip may list a file before, or without, its directory entry,
                                // so the parent is created here as well.
                                if (parentFile != null && !parentFile.isDirectory() && !parentFile.mkdirs()) {
                                    throw new IOException("Failed to create unzip parent: " + parentFile);
                                }
                                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(nextElement));
                                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file2))) {
                                    // A 1 MB buffer is allocated for each extracted file.
                                    byte[] bArr = new byte[1048576];
                                    while (true) {
                                        int read = bufferedInputStream.read(bArr);
                                        if (read == -1) {
                                            break;
                                        } else {
                                            bufferedOutputStream.write(bArr, 0, read);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            str = "Unzip destination is not a directory: ";
        }
        Throw.uncheckedIO(file, str);
    }

    /**
     * The input stream is owned here and closed with the output, even on failure. The destination
     * is overwritten, and any exception is printed and reported as false.
     */
    public static boolean copyStreamToFile(InputStream inputStream, String destFilePath) {
        File destFile = new File(destFilePath);
        try (InputStream source = inputStream; OutputStream outputStream = new FileOutputStream(destFile)) {
            copyStream(source, outputStream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses text like resultStatus={9000};result={a=1&trade_token="XYZ"} into XYZ. Segments are
     * split on ";", "result={" (8 chars) and "}" are stripped, and the inner part is split on "&".
     * A quoted value drops the 13-char prefix and the closing quote; an unquoted value drops the
     * 12-char prefix. The break leaves only the inner loop, so a later result segment overwrites
     * an earlier match. Empty or unmatched input gives null.
     */
    public static String parseTradeToken(String str) {
        String substring = null;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (String str2 : str.split(";")) {
            if (str2.startsWith("result={") && str2.endsWith("}")) {
                for (String str3 : str2.substring(8, str2.length() - 1).split("&")) {
                    if (str3.startsWith("trade_token=\"") && str3.endsWith("\"")) {
                        substring = str3.substring(13, str3.length() - 1);
                        break;
                    } else if (str3.startsWith("trade_token=")) {
                        substring = str3.substring(12);
                        break;
                    }
                }
            }
        }
        return substring;
    }

    /**
     * Writes the whole stack trace as a single entry of one log line. A null throwable writes just
     * "prefix, ". The method lock and the inner block use the same class monitor.
     */
    public static synchronized void logException(Throwable th) {
        synchronized (AppFileUtils.class) {
            ArrayList arrayList = new ArrayList();
            String str = "";
            if (th != null) {
                StringWriter stringWriter = new StringWriter();
                th.printStackTrace(new PrintWriter(stringWriter));
                str = stringWriter.toString();
            }
            arrayList.add(str);
            writeLogLines(arrayList);
        }
    }

    /**
     * Does nothing when the file name or prefix is empty. Each line
     * is the prefix followed by ", item" per entry. Write errors are swallowed.
     */
    public static synchronized void writeLogLines(ArrayList<String> arrayList) {
        if (!TextUtils.isEmpty(logFileName) && !TextUtils.isEmpty(logPrefix)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(logPrefix);
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                stringBuffer.append(", " + it.next());
            }
            stringBuffer.append("\n");
            try {
                File file = new File(logDir);
                if (!file.exists()) {
                    // The results of mkdirs and createNewFile are ignored; a failure shows up as
                    // an exception from FileWriter, which the catch below swallows.
                    file.mkdirs();
                }
                File file2 = new File(logDir, logFileName);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                long length = file2.length();
                Writer writer;
                // Append while the log stays within 50 KB; otherwise start the file over.
                if (stringBuffer.length() + length <= 51200L) {
                    writer = new FileWriter(file2, true);
                } else {
                    writer = new FileWriter(file2);
                }
                try {
                    writer.write(stringBuffer.toString());
                    writer.flush();
                } finally {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies assets/audio/<asset> to <path>/<asset>, overwriting it. IO errors are printed rather
     * than thrown, and both streams are closed in the finally block.
     */
    public static void copyAssetToFile(EZAudioCutMTAPP activity, String path, String asset) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path, asset);
            inputStream = activity.getAssets().open("audio" + File.separator + asset);
            // Skip the copy when the target already has the asset's size.
            if (file.length() == inputStream.available()) {
                return;
            }
            fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[1024];
            // Stops as soon as read returns zero or -1.
            for (int read = inputStream.read(bArr); read > 0; read = inputStream.read(bArr)) {
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.flush();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
    }

    /**
     * An exception or a null stream when opening the URI gives false. Otherwise copyStream runs,
     * and both streams are closed by try-with-resources. The target is overwritten.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File target) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            return false;
        }
        try (InputStream source = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            copyStream(source, (OutputStream) fileOutputStream);
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when a copy reports the full source length and the destination has the
     * same length. Missing parent folders are created. The platform attempt on API 36 and the
     * buffered fallback each reopen and truncate the destination.
     */
    public static boolean copyFile(String srcFileName, String destFileName) {
        String str = "FileUtils is copyFile\uff1a";

        File srcFile = new File(srcFileName);
        if (!srcFile.isFile()) {
            Log.i(str, "\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728");
            return false;
        }
        File destFile = new File(destFileName);
        File destinationParent = destFile.getParentFile();
        if (destinationParent != null && !destinationParent.exists() && !destinationParent.mkdirs()) {
            return false;
        }
        // Recorded before copying, so the cleanup below deletes only a file this call created; a
        // pre-existing destination is left with whatever was written.
        boolean destinationExisted = destFile.exists();
        // On API 36 try the platform copy first, then fall back to the buffered copy.
        if (Build.VERSION.SDK_INT == 36) {
            try {
                if (copyFilePlatform(srcFile, destFile)) {
                    return true;
                }
                Log.w("FileUtils", "Platform copy returned an incomplete result, falling back: " + srcFileName);
            } catch (IOException | RuntimeException exception) {
                Log.w("FileUtils", "Platform copy failed, falling back: " + srcFileName, exception);
            }
        }
        try {
            if (copyFileBuffered(srcFile, destFile)) {
                return true;
            }
            Log.w("FileUtils", "Buffered copy returned an incomplete result: " + srcFileName);
        } catch (IOException fallbackException) {
            Log.e("FileUtils", "Buffered copy failed: " + srcFileName, fallbackException);
        }
        // Removes the partial file created by a failed or short copy.
        if (!destinationExisted && destFile.exists()) {
            destFile.delete();
        }
        return false;
    }

    /**
     * For a 10,485,760-byte source, both the returned count and the destination length must equal
     * 10,485,760. A source that changes size during the copy fails the check.
     */
    public static boolean copyFileBuffered(File srcFile, File destFile) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(srcFile); FileOutputStream outputStream = new FileOutputStream(destFile)) {
            long copiedByteCount = copyStreamBuffered(inputStream, outputStream);
            return copiedByteCount == srcFile.length() && destFile.length() == srcFile.length();
        }
    }

    /**
     * Uses android.os.FileUtils.copy and flushes before comparing lengths; exceptions go to the
     * caller, which copyFile turns into a fallback.
     */
    public static boolean copyFilePlatform(File srcFile, File destFile) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(srcFile); FileOutputStream outputStream = new FileOutputStream(destFile)) {
            long copiedByteCount = FileUtils.copy(inputStream, outputStream);
            outputStream.flush();
            return copiedByteCount == srcFile.length() && destFile.length() == srcFile.length();
        }
    }

    /**
     * Neither stream is closed; callers own them. The copied byte count is not returned, unlike
     * copyStreamBuffered.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (Build.VERSION.SDK_INT == 36) {
            FileUtils.copy(inputStream, outputStream);
            outputStream.flush();
        } else {
            copyStreamBuffered(inputStream, outputStream);
        }
    }

    /**
     * Wraps both streams in 64 KB buffers and returns the total bytes read. The wrapper is flushed
     * at end of stream so every byte reaches outputStream before return; neither stream is closed.
     */
    public static long copyStreamBuffered(InputStream inputStream, OutputStream outputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 65536);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 65536);
        byte[] buffer = new byte[65536];
        long copiedByteCount = 0L;
        while (true) {
            int readByteCount = bufferedInputStream.read(buffer);
            if (readByteCount == -1) {
                bufferedOutputStream.flush();
                return copiedByteCount;
            }
            bufferedOutputStream.write(buffer, 0, readByteCount);
            copiedByteCount += readByteCount;
        }
    }

    /**
     * The tag is "TRuntime." plus the category. The message is a String.format pattern that gets
     * the single argument.
     */
    public static void logDebug(String category, String message, Object arg) {
        String debugTag = "TRuntime." + category;
        // The message is formatted only when that level is enabled.
        if (Log.isLoggable(debugTag, Log.DEBUG)) {
            Log.d(debugTag, String.format(message, arg));
        }
    }

    /**
     * Returns false for a missing path or a regular file. Children are deleted first because
     * File.delete removes only empty directories. Returns true even when some deletions failed.
     */
    public static boolean deleteDirectory(File ksDir) {
        if (!ksDir.exists() || ksDir.isFile()) {
            return false;
        }
        for (File file : ksDir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }
        ksDir.delete();
        return true;
    }

    /**
     * Logs only when the "TRuntime."-prefixed tag is enabled at ERROR level.
     */
    public static void logError(Exception exception, String category, String message) {
        String errorTag = "TRuntime." + category;
        if (Log.isLoggable(errorTag, Log.ERROR)) {
            Log.e(errorTag, message, exception);
        }
    }

    /**
     * Takes nanoseconds and rounds half away from zero to the unit shown. The bounds switch units
     * where rounding would reach 1000: 999,499 ns gives 999 µs, and 999,500 ns gives (999,500 +
     * 500,000) / 1,000,000 = 1 ms. For -1,500 ns, (-1,500 - 500) / 1000 = -2 µs. Zero gives 0 µs,
     * since integer division truncates.
     */
    public static final String formatDuration(long duration) {
        String value;
        if (duration <= -999500000) {
            value = ((duration - 500000000) / 1000000000) + " s ";
        } else if (duration <= -999500) {
            value = ((duration - 500000) / 1000000) + " ms";
        } else if (duration <= 0) {
            value = ((duration - 500) / 1000) + " \u00b5s";
        } else if (duration < 999500) {
            value = ((duration + 500) / 1000) + " \u00b5s";
        } else if (duration < 999500000) {
            value = ((duration + 500000) / 1000000) + " ms";
        } else {
            value = ((duration + 500000000) / 1000000000) + " s ";
        }
        // %6s pads on the left to six characters, so "5 ms" becomes "  5 ms". The trailing space
        // after "s" gives seconds the same two-character unit width.
        return String.format("%6s", Arrays.copyOf(new Object[]{value}, 1));
    }

    /**
     * Queries only the "_data" column with the given selection and returns the first row's value,
     * or null for no cursor or no rows. The cursor is closed on every path. Any exception,
     * including a missing column, is printed and gives null.
     */
    public static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        String[] strArr2 = {"_data"};
        try {
            Cursor query = context.getContentResolver().query(uri, strArr2, str, strArr, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        String string = query.getString(query.getColumnIndexOrThrow("_data"));
                        query.close();
                        return string;
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds up file lengths in MiB, recursing into folders. 1,572,864 bytes gives 1.5, and a
     * missing path gives 0.
     */
    public static double getSizeMb(File file) {
        double sizeMb;
        if (!file.exists()) {
            return 0.0d;
        }
        if (file.isDirectory()) {
            sizeMb = 0.0d;
            for (File file2 : file.listFiles()) {
                sizeMb += getSizeMb(file2);
            }
        } else {
            sizeMb = 0.0d + ((file.length() / 1024.0d) / 1024.0d);
        }
        return sizeMb;
    }

    /**
     * Document URIs are resolved by authority. A primary external-storage volume maps to a path
     * under the external storage root. Downloads look up a numeric id in public_downloads, and
     * media documents query the images, video or audio table by _id. Other volumes and authorities
     * give null. A content URI is copied into the app's files directory, and a file URI returns
     * its path.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document id "primary:Music/a.mp3" yields <external storage>/Music/a.mp3.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        // A document id that is not a number ends in NumberFormatException and
                        // null.
                        return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                    } catch (NumberFormatException unused) {
                        return null;
                    }
                }
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String str = split2[0];
                    // The id's type prefix picks the table; any type other than image, video or
                    // audio passes a null URI to getDataColumn.
                    return getDataColumn(context, "image".equals(str) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(str) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(str) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{split2[1]});
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                // Copy the content into app storage and return the copy's path.
                File filesDir = context.getFilesDir();
                String path = uri.getPath();
                // 47 is the character '/'; the last path segment becomes the local file name.
                int lastIndexOf = path.lastIndexOf(47);
                String substring = lastIndexOf != -1 ? path.substring(lastIndexOf + 1) : null;
                if (!TextUtils.isEmpty(substring)) {
                    File file = new File(PathUtils.join(new StringBuilder().append((Object) filesDir), File.separator, substring));
                    try {
                        // The copy must land directly in the files directory. A segment such as
                        // ".." resolves elsewhere and gives null.
                        if (!filesDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                            return null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    copyUriToFile(context, uri, file);
                    return file.getAbsolutePath();
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Does nothing for a null argument or a path that is not a regular file. When the timestamped
     * name already exists, the current milliseconds are added so an earlier archive is kept. A
     * failed rename is logged and leaves the file in place.
     */
    public static void archiveInvalidRecoveryFile(File backupDir, String filePath) {
        if (filePath == null || backupDir == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        String timestamp = DateFormat2.format(new Date(), 4);
        File file2 = new File(backupDir, "RecoverFailed_" + timestamp + "_" + file.getName());
        if (file2.exists()) {
            file2 = new File(backupDir, "RecoverFailed_" + timestamp + "_" + System.currentTimeMillis() + "_" + file.getName());
        }
        if (!renameFile(file.getAbsolutePath(), file2.getAbsolutePath())) {
            Log.e("RMPrjRecoverLogic", "Unable to archive invalid recovery file: " + filePath);
            return;
        }
        Log.i("RMPrjRecoverLogic", "Invalid recovery file archived to " + file2.getAbsolutePath());
    }
}
