/*
 * Immutable holder for two boolean flags, set once by the constructor.
 */
package app.listeners;

public final class FlagPair {
    public final boolean first;
    public final boolean second;
    public FlagPair(boolean a, boolean b) { first = a; second = b; }
}
