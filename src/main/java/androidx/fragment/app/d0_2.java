package androidx.fragment.app;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The shared throw helper that the decompiled code calls by its obfuscated name: each member
 * always throws, with the message built from its arguments (a text argument leads).
 */
public final class d0_2 {
    private d0_2() {
    }

    public static void c() {
        throw new ClassCastException();
    }

    public static void e(String message) {
        throw new IllegalStateException(message);
    }

    public static void g(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void h(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void m(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void o(String message) {
        throw new IllegalStateException(message);
    }

    public static void r(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void s(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    public static void v(String message) {
        throw new NullPointerException(message);
    }

    public static void w(File file, String message) {
        throw new UncheckedIOException(new IOException(message + file));
    }
}
