package gesture;

/**
 * Touch sizes shared by the views: scaledSize is 2 dp in pixels for this screen, set once when
 * the app starts.
 */
public final class ScaleHolder {
    public static int scaledSize;
}
