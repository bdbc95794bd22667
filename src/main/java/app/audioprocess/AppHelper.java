/*
 * Static helpers for the audio code: a one-slot byte cache, conversion between UI decibels and an
 * internal volume where 0.6666666 is 0 dB, gain label text, a text file reader and an external
 * storage check. The two cache fields are the only shared state, and the synchronized methods read
 * and change them together under the class lock. dbToVolume and volumeToDb undo each other within
 * the clamps that volumeToDb applies.
 */
package app.audioprocess;

import android.os.Environment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.recorder.AacEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class AppHelper {

    /**
     * Key of the single cached entry; putting bytes under another key replaces it.
     */
    public static String cacheKey;
    public static byte[] cacheBytes;

    // 0 dB 对应的内部音量
    private static final double DEFAULT_VOLUME = 0.6666666;
    private static final double BASE_DB = -90.0;
    private static final double BOOST_DB = 15.0;

    public static String getTempPath() {
        return EZAudioCutMTAPP.instance.audioPlayerHelper.deviceId;
    }

    public static String getWorkPath() {
        return EZAudioCutMTAPP.instance.audioPlayerHelper.token;
    }

    /**
     * 读取文本文件内容，各行直接拼接（不含换行符）；文件不存在时返回 null。
     *
     */
    public static String readTextFile(String parent, String name) {
        File file = new File(parent, name);
        if (!file.exists()) return null;

        // Lines are joined without separators, and an IOException returns the text read so far
        // rather than null.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // 返回已读取的内容
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Throwable ignored) {}
            }
        }
        return sb.toString();
    }

    /**
     * 获取当前外部存储是否挂载（可读写或只读）。
     *
     */
    public static boolean isExternalStorageReady() {
        final String state = Environment.getExternalStorageState();
        // Read-only media also counts as ready, so a true result does not mean the storage is
        // writable.
        return !(state == null || state.length() == 0) &&
                (Environment.MEDIA_MOUNTED.equals(state) ||
                        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) &&
                Environment.getExternalStorageDirectory() != null;
    }

    public static synchronized void clearCache(String key) {
        // Only the current key clears the slot, so clearing a stale key leaves a newer entry in
        // place.
        if (cacheKey != null && cacheKey.equals(key)) {
            cacheKey = null;
            cacheBytes = null;
        }
    }

    /**
     * 将 UI 层分贝值转换为内部音量值。
     *
     * @param db UI 层分贝值
     * @return 内部音量，0.6666666 对应 0 dB
     */
    public static float dbToVolume(float db) {
        // 分贝接近 0 时返回默认音量。
        if (Math.abs(db) <= 0.00001) {
            return (float) DEFAULT_VOLUME;
        }

        // Below 0 dB the volume scales by 10^(db/20), so -6 dB gives about 0.334; above 0 dB the
        // gain past unity is divided by 5, so +6 dB gives 0.6667 + 0.995 × 0.6667 / 5 ≈ 0.799.
        return (float) (db < 0f
                ? (float) (DEFAULT_VOLUME * Math.pow(10.0, db / 20f))
                : DEFAULT_VOLUME + ((float) (Math.pow(10.0, db / 20f) - 1.0) * DEFAULT_VOLUME) / 5f);
    }

    public static synchronized byte[] getCachedBytes(String key) {
        if (cacheBytes != null && cacheKey != null && cacheKey.equals(key)) {
            return cacheBytes.clone();
        }
        return null;
    }

    /**
     * 将内部音量值转换为 UI 层分贝值。
     *
     * @param volume 0.6666666 对应 0 dB
     * @return UI 分贝值
     */
    public static float volumeToDb(float volume) {
        double db;
        if (volume < 1.0e-4) {
            db = BASE_DB;
        } else {
            double ratio;
            // Volumes within 0.0125 of the default read as exactly 0 dB.
            if (Math.abs(volume - DEFAULT_VOLUME) < 0.0125) {
                ratio = 0;
            } else if (volume < DEFAULT_VOLUME) {
                ratio = Math.log10(volume / DEFAULT_VOLUME);
            } else {
                // Reverses the divide-by-5 of dbToVolume: a volume of 0.799 gives log10(1.995) ≈
                // 0.3, which is +6 dB.
                ratio = Math.log10((DEFAULT_VOLUME + (volume - DEFAULT_VOLUME) * 5f) / DEFAULT_VOLUME);
            }
            // The result is clamped to [-90, 15] dB, so any volume above about 1.283 reads as +15.
            db = Math.max(BASE_DB, Math.min(BOOST_DB, 20d * ratio));
        }

        return (float) db;
    }

    // 格式化增益显示文本。
    public static String formatDb(float db) {
        // Values below -60 dB show as minus infinity; at a size of 9.9 or more whole numbers are
        // shown, e.g. 12.4 as "+12", and smaller values get one decimal; positives get a plus
        // sign, and formatting follows the default locale.
        if (db < -60f) return "-\u221e";
        if (Math.abs(db) >= 9.9) {
            int v = Math.round(db);
            return db > 0f ? String.format("+%d", v) : String.format("%d", v);
        }
        return db > 0f ? String.format("+%.1f", db) : String.format("%.1f", db);
    }


    /** Makes bytes the cached entry of key (replacing any other key's entry). */
    public static synchronized void putCachedBytes(String key, byte[] bytes) {
        // The caller's array is stored as it is, while getCachedBytes hands out copies.
        cacheKey = key;
        cacheBytes = bytes;
    }
}
