/*
 * Plain mutable holder of edit settings; every field starts at its Java default.
 */
package app.bravinix;

public final class EditParams {
    public long durationMs;
    public boolean normalized;
    public boolean reversed;
    public int channelCount;
    public int startIndex;
    public int endIndex;
}
