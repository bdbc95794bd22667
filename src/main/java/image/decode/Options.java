/*
 * An Option-to-value map used as a cache Key: updateDiskCacheKey feeds each option's key bytes and
 * value to that option's updater in map order, get falls back to defaults, and equals and hashCode
 * follow the map.
 */
package image.decode;

import java.security.MessageDigest;

import toolkit.HashedArrayMap;

public final class Options implements Key {
    public final HashedArrayMap values = new HashedArrayMap(0);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size; i++) {
            Option option = (Option) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            CacheKeyUpdater updater = option.updater;
            // Key bytes are encoded once per Option and cached on it, so every Options holding
            // that option reuses them.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    public final Object get(Option option) {
        HashedArrayMap map = this.values;
        // containsKey keeps a stored null apart from a missing entry; only a missing entry falls
        // back to the option's default.
        return map.containsKey(option) ? map.get(option) : option.value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + this.values + "}";
    }
}
