/*
 * Recycles ClipSource objects under one class-wide lock. obtain hands back the most recently
 * released object, or a new one when the pool is empty. release resets the name, point count and
 * flags before keeping the object.
 */
package app.automation;

import java.util.ArrayList;

/**
 * Reusable ClipSource objects; the track views draw many clips on every frame. At most 64 are
 * kept.
 */
public final class ClipWaveInfoPool {
    public static final ArrayList<ClipSource> pool = new ArrayList<>();

    public static synchronized ClipSource obtain() {
        if (pool.isEmpty()) {
            return new ClipSource();
        }
        return pool.remove(pool.size() - 1);
    }

    public static synchronized void release(ClipSource source) {
        // Null, a full pool of 64 or an object the pool already holds is dropped, so the same
        // object is never handed out twice.
        if (source == null || pool.size() >= 64 || pool.contains(source)) {
            return;
        }
        source.name = null;
        source.pointCount = 0;
        source.selected = Boolean.FALSE;
        source.hasCrossfade = Boolean.FALSE;
        source.hideEndHandle = false;
        source.trimStartActive = false;
        source.trimEndActive = false;
        pool.add(source);
    }
}
