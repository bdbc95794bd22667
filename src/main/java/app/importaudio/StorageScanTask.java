package app.importaudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.permission.ExportJob;
import app.recorder.AacEncoder;

import com.downloader.OnCancelListener;
import com.midatia.core.ConvertCallback;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.core.RMRecordInfo.RecordResult;
import com.midatia.core.RMRecordInfo.RecordWorker;
import com.midatia.core.RMRecordInfo.RecordSession;
import com.midatia.core.RMRecordInfo.SampleRingBuffer;
import com.midatia.core.RMRecordInfo.SheetStateUpdater;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Background file work: the scan of temporary files for the storage cleanup screen (executor,
 * handler, cancelled), the zip-and-share of projects from the clip list, and the path guards of
 * the recycle bin.
 */
public final class StorageScanTask implements ConvertCallback, OnCancelListener {
    public Context context;
    public Object executor;
    public Object handler;
    public Object cancelled;
    public ClipListFragment fragment;
    public ExportJob job;
    public String note;
    public ProgressDialog2 dialog;

    public StorageScanTask(Context context) {
        this.context = context.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.cancelled = new AtomicBoolean(false);
    }

    public StorageScanTask(ClipListFragment fragment, ExportJob job, String note, ProgressDialog2 dialog) {
        this.fragment = fragment;
        this.job = job;
        this.note = note;
        this.dialog = dialog;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The files under the app's caches (internal and external): temporary copies, conversions
     * and earlier share archives. Stops early, with what it has, once cancelled.
     */
    public final ArrayList collectFiles() {
        ArrayList files = new ArrayList();
        collect(context.getExternalCacheDir(), files);
        collect(context.getCacheDir(), files);
        return files;
    }

    private void collect(File dir, ArrayList files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (((AtomicBoolean) cancelled).get()) {
                return;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * Worker side of sharing projects: each project's folder becomes "<name>.zip" in the cache,
     * then the archives go to the system share sheet. A cancelled job shares nothing.
     */
    public final void zipClips(ExportJob job, ArrayList clips) {
        Context ctx = EZAudioCutMTAPP.instance;
        File outDir = new File(ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir(), "share");
        outDir.mkdirs();
        final ArrayList<File> zips = new ArrayList<>();
        try {
            for (int i = 0; i < clips.size() && !job.cancelled.get(); i++) {
                job.currentIndex = i;
                RMClipListModel clip = (RMClipListModel) clips.get(i);
                File source = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir(), clip.getUuid());
                String name = clip.getFileName() == null || clip.getFileName().isEmpty() ? clip.getUuid() : clip.getFileName().replaceAll("[\\\\/:*?\"<>|]", "_");
                File zip = new File(outDir, name + ".zip");
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    addToZip(source, name, out, job);
                }
                zips.add(zip);
                dialog.setProgress((i + 1) / (float) clips.size());
            }
        } catch (IOException e) {
            Log.e("ClipListFragment", "Unable to zip projects for sharing", e);
            zips.clear();
        }
        ((Handler) handler).post(new Runnable() {
            @Override
            public void run() {
                finishShare(job, zips);
            }
        });
    }

    private static void addToZip(File file, String entryName, ZipOutputStream out, ExportJob job) throws IOException {
        if (job.cancelled.get()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToZip(child, entryName + "/" + child.getName(), out, job);
            }
            return;
        }
        if (!file.isFile()) {
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }

    // Main thread: the dialog goes, the fragment may start the next share, and the archives are
    // offered to other apps.
    private void finishShare(ExportJob job, ArrayList<File> zips) {
        if (fragment.shareTask == job) {
            fragment.shareTask = null;
        }
        if (fragment.shareProgressDialog == dialog) {
            fragment.shareProgressDialog = null;
        }
        dialog.dismiss();
        Activity activity = fragment.getAliveActivity();
        if (job.cancelled.get() || zips.isEmpty() || activity == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (File zip : zips) {
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", zip));
            }
        } catch (IllegalArgumentException e) {
            Log.e("ClipListFragment", "Unable to create project share uri", e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/zip");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, note));
    }

    /** True when file lies inside dir (after resolving "..", links and the like). */
    public static boolean isWithin(File dir, File file) {
        try {
            String root = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes file and, for a folder, everything in it; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    // The silence-remover engine of a record session (TaskRunnable kind 12): b is the remover, c
    // the encoder, d the wave file and e the transfer buffer.
    public Object b;
    public AacEncoder c;
    public RMEny d;
    public byte[] e;

    public StorageScanTask(int kind, boolean unused) {
    }

    /** Moves what the remover has processed into the wave file and the encoder; false on error. */
    public final boolean p() {
        long handle = ((RMMuteRemover) b).handle;
        if (RMMuteRemover.hasError(handle)) {
            return false;
        }
        int read;
        while ((read = RMMuteRemover.readProcData(handle, e, e.length)) > 0) {
            d.writeData(e, 0, read, 2);
            c.write(0, e, read);
        }
        return read == 0;
    }

    /** Completes the output: remover closed, wave file closed, encoder finished. */
    public final void e() {
        RMMuteRemover.close(((RMMuteRemover) b).handle);
        d.close();
        c.finish();
    }

    /** Abandons the output: remover closed, wave file closed, encoder released. */
    public final void stop() {
        RMMuteRemover remover = (RMMuteRemover) b;
        if (remover != null && remover.handle != 0) {
            RMMuteRemover.close(remover.handle);
            remover.handle = 0;
        }
        if (d != null) {
            d.close();
        }
        if (c != null) {
            c.release();
        }
    }

    // The waveform step of a record recovery (DispatchTask kind 2): progress shows as stage 3; a
    // cancel ends as 11 and a failed waveform as 5, else RecordWorker kind 0 places the take.
    public RecordSession session;
    public SampleRingBuffer buffer;
    public SheetStateUpdater state;
    public File waveform;

    public StorageScanTask(RecordSession session, SampleRingBuffer buffer, Object state, File waveform, int kind) {
        this.session = session;
        this.buffer = buffer;
        this.state = (SheetStateUpdater) state;
        this.waveform = waveform;
    }

    @Override
    public final void onProgress(float f) {
        session.publishProgress(3, f);
    }

    @Override
    public final void onFinished(Boolean success, Boolean flag, String path) {
        session.pendingTask = null;
        if (!session.cancelled && Boolean.TRUE.equals(success)) {
            new Thread(new RecordWorker(this, buffer, state, waveform, 0), "RMRecordRecoveryCommit").start();
            return;
        }
        session.publishResult(new RecordResult(session.cancelled ? 11 : 5, buffer, 0));
    }

    // The cancel listener of an audio download (MultiClickListener kinds 0 and 2): the partly
    // written file is deleted. Kind 0 downloads for the import screen, 15 for the audio list.
    public Object downloadOwner;
    public String downloadDir;
    public String downloadName;
    public int downloadKind;

    public StorageScanTask(Object owner, ProgressDialog2 dialog, String dir, String fileName, int kind) {
        this.downloadOwner = owner;
        this.dialog = dialog;
        this.downloadDir = dir;
        this.downloadName = fileName;
        this.downloadKind = kind;
    }

    @Override
    public final void onCancel() {
        if (downloadKind == 0) {
            ImportAudioActivity.deleteIncompleteDownload((ImportAudioActivity) downloadOwner, downloadDir, downloadName);
        } else {
            AudioListFragment.deleteIncompleteDownload((AudioListFragment) downloadOwner, downloadDir, downloadName);
        }
    }
}
