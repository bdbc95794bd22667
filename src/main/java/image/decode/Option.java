/*
 * A named option with a default value and the updater that folds it into a disk cache key.
 * Equality and hashing use only the key string, so options with the same key match as map keys
 * whatever their defaults.
 */
package image.decode;

import android.text.TextUtils;

import util.Throw;

import app.serial.types.PathUtils;

import helper.PermissionHelper;

public final class Option {
    public static final PermissionHelper DEFAULT_UPDATER = new PermissionHelper(14);
    public final CacheKeyUpdater updater;
    public volatile byte[] keyBytes;
    public final String key;
    public final Object value;

    public Option(String str, Object obj, CacheKeyUpdater updater) {
        // A null or empty key goes to Throw.illegalArgument and is never stored.
        if (TextUtils.isEmpty(str)) {
            Throw.illegalArgument("Must not be null or empty");
            throw null;
        }
        this.key = str;
        this.value = obj;
        this.updater = updater;
    }

    /**
     * The value comes first and the key second; the default updater is used.
     */
    public static Option of(Object obj, String str) {
        return new Option(str, obj, DEFAULT_UPDATER);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return PathUtils.appendAndBuild(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
