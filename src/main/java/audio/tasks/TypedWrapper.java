/*
 * One adapter whose int type decides what its target object is and which of its methods apply:
 * FLAC (type 2) and WAV encoders for recording, a PCM level and position listener over a
 * RecordBinder, directory helpers over the application object, a seek-bar viewport callback and an
 * alert sheet hook. Each method casts target to the class it needs, so calling a method on a
 * wrapper that holds a different target throws. Encoder handles are native longs where 0 means not
 * open, and start, write and close check that before touching the native side.
 */
package audio.tasks;


import app.base.LaunchBase;

import app.recorder.DataListener;
import app.recorder.EncoderConfig;
import app.recorder.FrameEncoder;

import app.serial.types.PathUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.midatia.core.RMFLAC;
import com.midatia.core.RMWavFileWriter;
import com.midatia.core.rmaudio.AudioBuffer;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertSheet;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.ViewportListener;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;



import java.io.File;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;


import meter.LevelMeter;
import meter.RecorderCallback;

import recservice.RecordBinder;






public final class TypedWrapper implements FrameEncoder, ViewportListener, DataListener {
    /**
     * Selects the target's class as the shown code uses it: 2 FLAC encoder, 3 WAV writer, 10
     * AudioBuffer, 12 vertical seek bar; the (int, Object) constructor can pair any value with any
     * target.
     */
    public final int type;
    /**
     * Held as Object and cast in each method; the shown code assigns it only in constructors.
     */
    public Object target;

    /**
     * Type 10 gets a new AudioBuffer; every other type starts with no target.
     */
    public TypedWrapper(int t) {
        this.type = t;
        switch (t) {
            case 10:
                this.target = new AudioBuffer();
                return;
        }
    }

    /**
     * Returns the last extension with its dot, looking only past the last slash: "a/b.mp3" gives
     * ".mp3", "a.tar.gz" gives ".gz", "dir.v2/file" gives "", and null or empty gives "".
     */
    public static String getExtension(String str) {
        String str2 = "";
        if (!TextUtils.isEmpty(str)) {
            if (str.lastIndexOf("/") != -1) {
                String substring = str.substring(str.lastIndexOf("/") + 1);
                if (substring.lastIndexOf(".") != -1) {
                    str2 = substring.substring(substring.lastIndexOf("."));
                }
            } else if (str.lastIndexOf(".") != -1) {
                str2 = str.substring(str.lastIndexOf("."));
            }
        }
        return str2;
    }

    /**
     * Type 2 reports whether the FLAC open produced a non-zero native handle; every other type
     * reports true without looking at its target.
     */
    @Override
    public final boolean start() {
        switch (this.type) {
            case 2:
                return ((RMFLAC) this.target).nativeHandle != 0;
            default:
                return true;
        }
    }

    @Override
    public final void onData(byte[] bArr, int i) {
        boolean z;
        // 16-bit stereo PCM: 4 bytes per frame
        int i2 = i / 4;
        ((RecordBinder) this.target).startTime += (long) i2;
        // The meter's peak and countdown live on the meter, so one interval can span several
        // onData calls.
        LevelMeter meter = ((RecordBinder) this.target).buffer;
        Boolean bool = false;
        for (int frame = 0; frame < i2; frame++) {
            int offset = frame * 4;
            // Little-endian signed samples: the high byte keeps its sign through the shift and the
            // low byte is masked to 0..255, so bytes 0x00,0x80 give -32768 and 0xFF,0x7F give
            // 32767; abs makes peaks run 0..32768. Trailing bytes short of a whole frame are not
            // read.
            int left = (bArr[offset + 1] << 8) | (bArr[offset] & 255);
            int right = (bArr[offset + 2] & 255) | (bArr[offset + 3] << 8);
            int max = Math.max(Math.abs(left), Math.abs(right));
            if (max > meter.peak) {
                meter.peak = max;
            }
            meter.remaining--;
            // When the countdown reaches zero the interval's peak is reported under a class-wide
            // lock, then peak and countdown reset; with interval 100, frames 1 to 100 give one
            // report and frames 101 to 200 the next.
            if (meter.remaining == 0) {
                synchronized (LevelMeter.class) {
                    meter.listener.onLevel(meter.peak);
                }
                meter.peak = 0;
                meter.remaining = meter.interval;
                bool = true;
            }
        }
        // At most one redraw per call, however many intervals ended; skipped when no recorder
        // callback is attached, its activity is destroyed or it has no waveform view.
        // postInvalidate may be called from any thread.
        if (bool) {
            RecorderCallback callback = ((RecordBinder) this.target).recorder;
            if (callback != null) {
                ServerRecorderActivity serverRecorderActivity = callback.activity;
                View view = serverRecorderActivity.waveformView;
                if (serverRecorderActivity.destroyed || view == null) {
                    z = false;
                } else {
                    z = true;
                }
                if (z) {
                    view.postInvalidate();
                }
            }
        }
        long position = ((RecordBinder) this.target).startTime;
        // startTime is the running frame total and elapsedTime the last reported total, so from 0
        // a message with lPos 1048 goes once the total passes 1047; elapsedTime advances even when
        // no message is sent, so no backlog builds up.
        if (position - ((RecordBinder) this.target).elapsedTime > 1047L) {
            RecorderCallback callback2 = ((RecordBinder) this.target).recorder;
            if (callback2 != null && !callback2.activity.destroyed) {
                Message emptyMessage = callback2.activity.handler.obtainMessage();
                emptyMessage.what = 0;
                Bundle bundle = new Bundle();
                bundle.putLong("lPos", position);
                emptyMessage.setData(bundle);
                callback2.activity.handler.sendMessage(emptyMessage);
            }
            ((RecordBinder) this.target).elapsedTime = ((RecordBinder) this.target).startTime;
        }
    }

    /**
     * Type 2 closes the FLAC stream and every other type treats target as a WAV writer; zeroing
     * the handle after closing makes a second close a no-op and makes later writes drop their
     * data.
     */
    @Override
    public final void close() {
        switch (this.type) {
            case 2:
                RMFLAC flac = (RMFLAC) this.target;
                if (flac.nativeHandle != 0) {
                    flac.close(flac.nativeHandle);
                    flac.nativeHandle = 0L;
                    return;
                }
                return;
            default:
                RMWavFileWriter wavWriter = (RMWavFileWriter) this.target;
                if (wavWriter.handle != 0) {
                    wavWriter.close(wavWriter.handle);
                    wavWriter.handle = 0L;
                    return;
                }
                return;
        }
    }

    /**
     * Passes bArr with i and i2 to the native writer in that order; on a handle of 0, from a
     * failed open or after close, the data is dropped without error.
     */
    @Override
    public final void write(int i, byte[] bArr, int i2) {
        switch (this.type) {
            case 2:
                RMFLAC flac = (RMFLAC) this.target;
                if (flac.nativeHandle != 0) {
                    flac.write(flac.nativeHandle, bArr, i, i2);
                    return;
                }
                return;
            default:
                RMWavFileWriter wavWriter = (RMWavFileWriter) this.target;
                if (wavWriter.handle != 0) {
                    wavWriter.write(wavWriter.handle, bArr, i, i2);
                    return;
                }
                return;
        }
    }

    /**
     * Only forces target to be a non-null LaunchBase: a null target throws NullPointerException
     * and any other class throws ClassCastException; nothing else runs.
     */
    public final void ensureInitialized() {
        ((LaunchBase) this.target).getClass();
    }

    /**
     * Unlike createCacheSubdir, there is no fallback to the internal cache here.
     */
    public final String getExternalCachePath() {
        return ((EZAudioCutMTAPP) this.target).getExternalCacheDir().getAbsolutePath();
    }

    /**
     * Returns "" when the external "clips" directory is unavailable; the mkdir result is not
     * checked, so the returned path may name a directory that was not created.
     */
    public final String getClipsDir() {
        File externalFilesDir = ((EZAudioCutMTAPP) this.target).getExternalFilesDir("clips");
        if (externalFilesDir == null) {
            return "";
        }
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        return externalFilesDir.getAbsolutePath();
    }

    public final String getRecordDir() {
        File externalFilesDir = ((EZAudioCutMTAPP) this.target).getExternalFilesDir("record");
        if (externalFilesDir == null) {
            return "";
        }
        // A failed mkdir is only logged; the path is returned either way.
        if (!externalFilesDir.exists() && !externalFilesDir.mkdir()) {
            Log.d("Create failed", "deed");
        }
        return externalFilesDir.getAbsolutePath();
    }

    /**
     * Each call makes a new directory named by a random UUID under the external cache, or the
     * internal cache when external is unavailable, and returns "" only if both are unavailable;
     * mkdirs also creates missing parents.
     */
    public final String createCacheSubdir() {
        Context context = (EZAudioCutMTAPP) this.target;
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }
        if (externalCacheDir == null) {
            return "";
        }
        File file = new File(externalCacheDir.getAbsolutePath() + '/' + UUID.randomUUID().toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns external cache/temp/random UUID, creating both levels; each call gives a fresh
     * directory.
     */
    public final String createTempDir() {
        String tempPath = ((EZAudioCutMTAPP) this.target).getExternalCacheDir().getAbsolutePath() + "/temp";
        File file = new File(tempPath);
        // temp must exist first because mkdir, unlike mkdirs, does not create parents.
        if (!file.exists()) {
            file.mkdir();
        }
        String dirPath = PathUtils.concat(tempPath, "/", UUID.randomUUID().toString());
        File file2 = new File(dirPath);
        if (!file2.exists()) {
            file2.mkdir();
        }
        return dirPath;
    }

    /**
     * Shows the sheet's popup when target holds one and does nothing when it is null; no flag is
     * changed here.
     */
    public final void clearFlagAndRefresh() {
        AlertSheet sheet = (AlertSheet) this.target;
        if (sheet != null) {
            sheet.showPopupWindow();
        }
    }

    /**
     * Sets only type: target stays null and the flag is not stored.
     */
    public TypedWrapper(int t, boolean flag) {
        this.type = t;
    }

    /**
     * Type 3 WAV writer opened at once; channels come before sampleRate in this call, the reverse
     * of the FLAC open. A handle of 0 leaves write and close doing nothing.
     */
    public TypedWrapper(String str, EncoderConfig audioEncoderSession, boolean flag) {
        type = 3;
        int sampleRate = audioEncoderSession.sampleRate;
        int channels = audioEncoderSession.channels;
        RMWavFileWriter obj = new RMWavFileWriter();
        obj.handle = obj.open(str, channels, sampleRate, flag);
        this.target = obj;
    }

    /**
     * Type 2 FLAC encoder; start reports false when open returned 0. sampleRate precedes channels
     * in this native call.
     */
    public TypedWrapper(String str, EncoderConfig audioEncoderSession, int compressionLevel, long totalSamples) {
        type = 2;
        int sampleRate = audioEncoderSession.sampleRate;
        int channels = audioEncoderSession.channels;
        RMFLAC obj = new RMFLAC();
        obj.nativeHandle = obj.open(str, sampleRate, channels, compressionLevel, totalSamples);
        this.target = obj;
    }

    /**
     * Pairs any target with any type; the caller must match them as the casting methods expect.
     */
    public TypedWrapper(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 12: the thumb of an RMVerticalSeekBarEx moved; its value follows on its min..max range
     * and goes to its value listener.
     */
    @Override
    public final void viewportChange(float progress) {
        RMVerticalSeekBarEx bar = (RMVerticalSeekBarEx) this.target;
        // Linear map: min 10, max 50 and progress 0.25 give 10 + 0.25 * 40 = 20.
        bar.value = bar.minValue + progress * (bar.maxValue - bar.minValue);
        if (bar.valueListener != null) {
            bar.valueListener.onProgressChanged(bar, bar.value);
        }
    }

    /** The folder downloads go to before they are imported; created when missing. */
    public final String getDownloadDir() {
        File dir = ((EZAudioCutMTAPP) this.target).getExternalFilesDir("download");
        if (dir == null) {
            return "";
        }
        // mkdirs creates missing parents too; as in getRecordDir, failure is only logged and the
        // path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("Create failed", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * Shows the interstitial ad this wrapper stands for. The ad network is outside the app and
     * AdManager never loads an ad, so no ad is ever shown.
     */
    public final void show() {
    }
}
