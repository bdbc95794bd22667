package app.audioprocess;

import android.os.Environment;

import androidx.fragment.app.d0_2;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.recorder.AacEncoder;
import image.decode.ImageTypeParser;
import http.Protocol;
import source.Source;
import wrapper.Wrapper;
import descriptor.Descriptor;
import wrapped.WrappedSource;
import error.WrappedError;
import model.Schema;
import model.Attribute;
import model.Property;
import format.Formatter;
import streams.BufferedMarkStream;
import source.Keys;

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
     * Guarded by the synchronized accessors below. cacheBytes belongs to cacheKey, and the two are
     * always cleared together.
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

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line terminators are dropped, so a file holding "a\nb" comes back as "ab". After
                // an IOException the text read so far is returned.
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

    public static void appendValue(StringBuilder buffer, Object obj, Formatter formatter) throws IOException {
        if (formatter != null) {
            buffer.append((CharSequence) formatter.format(obj));
        } else if (obj == null || obj instanceof CharSequence) {
            // A null obj takes this branch, and StringBuilder appends the text "null".
            buffer.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            buffer.append(((Character) obj).charValue());
        } else {
            buffer.append(obj.toString());
        }
    }

    /**
     * Clears only when the key matches the current entry, so a stale key cannot drop a newer
     * entry.
     */
    public static synchronized void clearCache(String key) {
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

        // Below 0 dB the level scales by amplitude. Above 0 dB the gain over unity is divided by
        // 5. For example, -6 dB gives about 0.334, and +20 dB gives 0.6667 + 9 * 0.6667 / 5, about
        // 1.867.
        return (float) (db < 0f
                ? (float) (DEFAULT_VOLUME * Math.pow(10.0, db / 20f))
                : DEFAULT_VOLUME + ((float) (Math.pow(10.0, db / 20f) - 1.0) * DEFAULT_VOLUME) / 5f);
    }

    /**
     * 解析协议字符串。
     *
     * @param protocol 值
     * @return 协议
     */
    public static Protocol parseProtocol(String protocol) {
        // Matching is exact and case-sensitive. A null protocol throws NullPointerException here.
        if (protocol.equals("http/1.0")) return Protocol.HTTP_1_0;
        if (protocol.equals("http/1.1")) return Protocol.HTTP_1_1;
        if (protocol.equals("h2_prior_knowledge")) return Protocol.H2_PRIOR_KNOWLEDGE;
        if (protocol.equals("h2")) return Protocol.HTTP_2;
        if (protocol.equals("spdy/3.1")) return Protocol.SPDY_3;
        if (protocol.equals("quic")) return Protocol.QUIC;
        // Null is reached only if d0_2.r returns.
        d0_2.r("Unexpected protocol: " + protocol);
        return null;
    }

    public static synchronized byte[] getCachedBytes(String key) {
        if (cacheBytes != null && cacheKey != null && cacheKey.equals(key)) {
            // Returns a copy, so callers cannot change the cached array.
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
            // Dead band: volumes within 0.0125 of the default read as exactly 0 dB. For example,
            // 0.66 gives 0.
            if (Math.abs(volume - DEFAULT_VOLUME) < 0.0125) {
                ratio = 0;
            } else if (volume < DEFAULT_VOLUME) {
                ratio = Math.log10(volume / DEFAULT_VOLUME);
            } else {
                // Inverse of the boost branch of dbToVolume. It undoes the divide by 5 before
                // taking the log.
                ratio = Math.log10((DEFAULT_VOLUME + (volume - DEFAULT_VOLUME) * 5f) / DEFAULT_VOLUME);
            }
            // Clamped to [-90, +15]. Any volume above about 1.283 (+15 dB) reads as +15, so +20 dB
            // does not round-trip.
            db = Math.max(BASE_DB, Math.min(BOOST_DB, 20d * ratio));
        }

        return (float) db;
    }

    /**
     * 依次用各解析器读取图片方向，均未识别时返回 -1。
     *
     */
    public static int getOrientation(ArrayList types, InputStream is, AacEncoder arrayPool) throws IOException {
        if (is == null) return -1;
        
        // 不支持 mark 的流先包装；每个解析器读取后都重置流位置。
        if (!is.markSupported()) {
            is = new BufferedMarkStream(is, arrayPool);
        }
        // A parser that reads more than 5242880 bytes past the mark may make reset fail.
        is.mark(5242880);
        
        final int size = types.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) types.get(i);
            try {
                int orientation = parser.getOrientation(is, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Also runs after a hit, so every parser and the caller start from the marked
                // position.
                is.reset();
            }
        }
        
        return -1;
    }

    /**
     * 依次用各解析器识别图片类型，均未识别时返回 UNKNOWN。
     *
     */
    public static ImageHeaderParser$ImageType getImageType(ArrayList types, InputStream is, AacEncoder arrayPool) throws IOException {
        if (is == null) return ImageHeaderParser$ImageType.UNKNOWN;

        // 不支持 mark 的流先包装；每个解析器读取后都重置流位置。
        if (!is.markSupported()) {
            is = new BufferedMarkStream(is, arrayPool);
        }
        // Same 5242880-byte read limit as in getOrientation.
        is.mark(5242880);

        final int size = types.size();
        for (int i = 0; i < size; i++) {
            ImageTypeParser parser = (ImageTypeParser) types.get(i);
            try {
                ImageHeaderParser$ImageType type = parser.getTypeFromStream(is);
                if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }

        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    public static Source wrapSource(Source source) {
        Wrapper wrapper = source instanceof Wrapper ? (Wrapper) source : null;
        if (wrapper == null) {
            return source;
        }

        // The result is memoized in delegate, so the ID option is read only on the first call.
        Source cached = wrapper.delegate;
        if (cached != null) {
            return cached;
        }

        Descriptor id = (Descriptor) wrapper.getOptions().get(Keys.ID);
        if (id != null) {

            cached = new WrappedSource(id, wrapper);
        } else {
            cached = wrapper;
        }

        wrapper.delegate = cached;
        return cached;
    }

    // 格式化增益显示文本。
    public static String formatDb(float db) {
        // Values under -60 are shown as minus infinity.
        if (db < -60f) return "-\u221e";
        // Magnitudes of 9.9 and up drop the decimal, so 12.4 shows "+12". Smaller values keep one
        // decimal, so 3.0 shows "+3.0". Only positive values get a plus sign, so 0 shows "0.0".
        // String.format uses the default locale, so the decimal separator may be a comma.
        if (Math.abs(db) >= 9.9) {
            int v = Math.round(db);
            return db > 0f ? String.format("+%d", v) : String.format("%d", v);
        }
        return db > 0f ? String.format("+%.1f", db) : String.format("%.1f", db);
    }

    public static final void rethrowIfError(Object obj) {
      // Throws the stored cause unchanged, without wrapping it. Any other value is ignored.
      if (obj instanceof WrappedError) throw sneakyThrow(((WrappedError) obj).cause);
    }

    public abstract boolean checkValues(Schema left, Object leftValue, Object rightValue);

    public abstract boolean checkTypes(Schema left, Property leftType, Property rightType);

    public abstract boolean canMatch(Schema leftNode, Attribute rightNode);

    public abstract void copyFields(Property leftClass, Property rightClass);

    public abstract void bindThread(Property type, Thread thread);

    public abstract boolean isInstantiable(Class type);

    public abstract Constructor findConstructor(Class type);

    public abstract Method findGetter(Class type, Field field);

    public abstract String[] getFieldNames(Class type);

    // 不声明 throws 地抛出任意 Throwable。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so checked exceptions pass without a throws clause.
        // The return type lets callers write "throw".
        throw (T) thrown;
    }
}
