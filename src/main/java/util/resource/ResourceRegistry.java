/*
 * Holds insertion-ordered entries and keys with a closed flag, plus closeQuietly, which skips null
 * and wraps any exception from PrefsUtil.closeResource in a RuntimeException.
 */
package util.resource;

import app.task.PrefsUtil;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import support.TypedObject;

public final class ResourceRegistry {
    public final TypedObject arrayPool = new TypedObject(13);
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet keys = new LinkedHashSet();
    /**
     * volatile, so a value set on one thread is seen by readers on others.
     */
    public volatile boolean closed;

    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                PrefsUtil.closeResource(autoCloseable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
