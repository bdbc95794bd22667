package app.task;

import android.content.SharedPreferences;

import java.util.List;

/** Writes single settings, and the small string and list helpers that go with them. */
public final class PrefsUtil {

    /** Stores the flag; the write to disk happens in the background. */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Stores the flag and writes it to disk before returning. */
    public static void commitBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendNumber(long value, String prefix) {
        return prefix + value;
    }

    public static String joinNumber(long value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The element count places from the end: 1 is the last one. */
    public static Object getFromEnd(List list, int count) {
        return list.get(list.size() - count);
    }

    public static void closeResource(AutoCloseable resource) throws Exception {
        resource.close();
    }
}
