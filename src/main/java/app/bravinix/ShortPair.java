/*
 * Mutable pair of two short values, set at construction and writable later.
 */
package app.bravinix;

public final class ShortPair {
    public short first;
    public short second;

    public ShortPair(short first, short second) {
        this.first = first;
        this.second = second;
    }
}
