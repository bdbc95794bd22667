/*
 * Single-method interface that returns a long timestamp each time it is called.
 */
package app.timing;

public interface PositionProvider {
    long getTimestamp();
}
