package app.automation;

/**
 * Waves of the two clips under a crossfade, in points: the fading-in clip and the fading-out
 * previous clip, four shorts a point, starting at point start.
 */
public final class FadeBuffer {
    public short[] inSamples;
    public short[] outSamples;
    public int start;
    public int length;
    public int inCount;
    public int outCount;
}
