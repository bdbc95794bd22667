package util;

/**
 * Small string builders, and the ordinals of the app's enumerations, which are kept as ints from
 * 1 up (0 is no value).
 */
public final class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    /** The values 1..count of an enumeration with count constants, in order. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The 0-based position of an enumeration value. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
