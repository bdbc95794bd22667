/*
 * Throwing helpers. Each method is declared void but never returns normally, so the compiler still
 * needs a return or throw after a call.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The shared throw helper: each member always throws, with the message built from its arguments
 * (a text argument leads).
 */
public final class Throw {
    /**
     * No instances; only the static members are used.
     */
    private Throw() {
    }

    public static void classCast() {
        throw new ClassCastException();
    }

    public static void illegalArgument(Object value, String message) {
        // Message and value are joined with no separator, e.g. ("x", "bad: ") gives "bad: x".
        throw new IllegalArgumentException(message + value);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void runtime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void uncheckedIO(File file, String message) {
        // Wrapping the IOException lets it leave methods that declare none; the file's path
        // follows the message.
        throw new UncheckedIOException(new IOException(message + file));
    }
}
