package app.serial.types;

/**
 * String joins for paths and texts: the parts are appended in order.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }
}
