/*
 * Separates an audio file into stems in two passes, then merges the outputs stem by stem. It picks
 * parallel or serial passes from device memory. Two TorlarenTask threads share progress, timing
 * and output arrays and one latch, then each pair of pass outputs is merged on its own MergeTask
 * thread. The listener gets the merged paths and the first pass's stem names, or false with
 * partial files deleted; pass outputs are deleted either way.
 */
package app.audioprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.recorder.EncoderConfig;
import app.serial.types.PathUtils;
import audio.torlaren.MergeTask;
import audio.torlaren.Separator;
import audio.torlaren.TorlarenTask;
import separation.SeparationListener;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import holders.RoleHolder;

public final class SeparationTask implements Runnable {
    public final SeparationStarter callback;
    public final String[] inputPaths;
    public final Context context;
    public final String outputDir;
    public final RoleHolder resultHolder;
    public final float[] partProgress;
    public final float[] partProgressCopy;

    public SeparationTask(SeparationStarter callback, String[] inputPaths, Context context, String outputDir,
                   RoleHolder resultHolder, float[] partProgress, float[] partProgressCopy) {
        this.inputPaths = inputPaths;
        this.context = context;
        this.outputDir = outputDir;
        this.resultHolder = resultHolder;
        this.partProgress = partProgress;
        this.partProgressCopy = partProgressCopy;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String inputAudioPath = this.inputPaths[0];
        // Set by SeparationStarter before this thread starts; cancelling it stops passes and
        // merges.
        Separator separator = this.callback.controller.separator;
        Context ctx = this.context;
        String outDir = this.outputDir;
        RoleHolder state = this.resultHolder;

        SeparationListener listener = new SeparationListener(this, state, this.partProgress, this.partProgressCopy, inputAudioPath);

        long t0 = SystemClock.elapsedRealtimeNanos();
        // When this returns true, finalization and GC are requested and the thread waits 250 ms
        // before the passes start.
        boolean hasEnoughMem = Separator.isMemoryLow(ctx);
        boolean parallelOffsetMode = false;
        if (android.os.Process.is64Bit()) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                // Parallel only on a 64-bit process with over 8 GiB total RAM, no low-memory flag
                // and at least 3 GiB available; otherwise the passes run one after another.
                parallelOffsetMode = mi.totalMem > 8589934592L && !mi.lowMemory && mi.availMem >= 3221225472L;
            }
        }

        if (hasEnoughMem) {
            System.runFinalization();
            System.gc();
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                // Interrupt status is kept, but the run continues.
                Thread.currentThread().interrupt();
            }
        }

        // The listener's state holds the delegate, the mode flag and the title text.
        RoleHolder listenerState = (RoleHolder) listener.state;
        ClipProcessDelegate delegate = (ClipProcessDelegate) listenerState.d;
        if (delegate.getActivity() != null) {
            ((boolean[]) listenerState.b)[0] = parallelOffsetMode;
            ProgressDialog2 dlg = delegate.progressDialog;
            if (dlg != null) {
                // The title gets ⇉ in parallel mode and → in serial mode.
                dlg.setDetailText(((String) listenerState.c).trim() + (parallelOffsetMode ? "(⇉)" : "(→)"));
            }
        }

        float[] passProgress = new float[]{0.0f, 0.0f};
        Object lock = new Object();
        boolean[] passOk = new boolean[]{true};
        long[] passStartedAt = new long[]{0L, 0L};
        long[] passFinishedAt = new long[]{0L, 0L};
        // Needs two count-downs, one per pass, or one plus the serial-mode skip below, before the
        // await returns.
        CountDownLatch latch = new CountDownLatch(2);
        String[][] outputPaths = new String[2][];
        String[][] instrumentNames = new String[2][];

        // Both passes share every array and differ only in the final index 0 or 1; each gets 10
        // MiB of stack.
        Thread pass1 = new Thread(Separator.THREAD_GROUP,
                new TorlarenTask(separator, passStartedAt, inputAudioPath, ctx, outDir, lock, passOk, listener, passProgress, outputPaths, instrumentNames, passFinishedAt, latch, 0),
                "SpleeterThread1", 10485760L);
        Thread pass2 = new Thread(Separator.THREAD_GROUP,
                new TorlarenTask(separator, passStartedAt, inputAudioPath, ctx, outDir, lock, passOk, listener, passProgress, outputPaths, instrumentNames, passFinishedAt, latch, 1),
                "SpleeterThread2", 10485760L);

        pass1.start();
        if (parallelOffsetMode) {
            Log.i("RMTorlarenProcess", "Offset separation mode: parallel");
            pass2.start();
        } else {
            Log.i("RMTorlarenProcess", "Offset separation mode: serial");
            boolean interrupted = false;
            // Loops because join can be interrupted; the interrupt is remembered, then re-asserted
            // and treated as a cancel.
            while (pass1.isAlive()) {
                try {
                    pass1.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
                separator.cancelled = true;
            }
            // When pass 1 is cancelled or gave no output, pass 2 never starts and the latch is
            // counted down on its behalf.
            if (separator.cancelled || outputPaths[0] == null) {
                latch.countDown();
            } else {
                pass2.start();
            }
        }

        try {
            latch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            separator.cancelled = true;
        }

        long separationDone = Math.max(passFinishedAt[0], passFinishedAt[1]);
        // Both passes must have produced paths; otherwise the listener fails and whatever either
        // pass wrote is deleted.
        if (separator.cancelled || outputPaths[0] == null || outputPaths[1] == null) {
            Log.d("Gen Failed Or Cancel", "Torlaren");
            listener.onComplete(false, null, null);
            Separator.deleteFiles(outputPaths[0]);
            Separator.deleteFiles(outputPaths[1]);
            return;
        }

        int stemCount = outputPaths[0].length;
        // Merging shares 0.4 of the bar: four stems get 0.1 each.
        float percentPerStem = 0.4f / stemCount;
        float[] progressArray = new float[stemCount];
        boolean[] mergeSuccess = new boolean[stemCount];
        CountDownLatch mergeLatch = new CountDownLatch(stemCount);
        for (int i = 0; i < stemCount; i++) {
            mergeSuccess[i] = false;
            progressArray[i] = 0.0f;
        }

        String fmt = EncoderConfig.formatName(4);
        String[] mergedOutputPaths = new String[stemCount];
        // Stem i merges pass 1's and pass 2's path i into a new UUID-named file; pass 2 must have
        // at least as many entries as pass 1.
        for (int i = 0; i < stemCount; i++) {
            String leftPath = outputPaths[0][i];
            String rightPath = outputPaths[1][i];
            mergedOutputPaths[i] = PathUtils.concat(outDir, "/", UUID.randomUUID().toString() + "." + fmt);
            new Thread(new MergeTask(separator, leftPath, rightPath, mergedOutputPaths[i],
                    progressArray, i, percentPerStem, stemCount, listener, mergeSuccess, mergeLatch)).start();
        }
        try {
            // An interrupt here counts as a cancel, so the result below becomes failure.
            mergeLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            separator.cancelled = true;
        }

        long t4 = SystemClock.elapsedRealtimeNanos();
        String modeName = parallelOffsetMode ? "parallel" : "serial";
        // Nanosecond stamps are divided by 1,000,000 to give milliseconds; pass durations use each
        // task's start and finish stamps.
        Log.i("RMTorlarenProcess", String.format("Phase timing (%s): pass1 %.1f ms, pass2 %.1f ms, separation wall %.1f ms, merge/encode %.1f ms, total %.1f ms",
                modeName,
                (passFinishedAt[0] - passStartedAt[0]) / 1000000.0,
                (passFinishedAt[1] - passStartedAt[1]) / 1000000.0,
                (separationDone - t0) / 1000000.0,
                (t4 - separationDone) / 1000000.0,
                (t4 - t0) / 1000000.0));

        // One failed stem, or a cancel, fails the whole run.
        boolean allOk = !separator.cancelled;
        for (int i = 0; i < stemCount; i++) {
            allOk = allOk && mergeSuccess[i];
        }
        if (allOk) {
            listener.onProgress(1.0f);
            listener.onComplete(true, mergedOutputPaths, instrumentNames[0]);
        } else {
            listener.onComplete(false, null, null);
            for (int i = 0; i < stemCount; i++) {
                String path = mergedOutputPaths[i];
                if (path != null) {
                    File f = new File(path);
                    if (f.exists()) {
                        f.delete();
                    }
                    // The .wfm file next to each merged output is removed too.
                    File waveForm = new File(path + ".wfm");
                    if (waveForm.exists()) {
                        waveForm.delete();
                    }
                }
            }
        }
        // Runs after both outcomes, since only merged files are kept.
        Separator.deleteFiles(outputPaths[0]);
        Separator.deleteFiles(outputPaths[1]);
    }
}
