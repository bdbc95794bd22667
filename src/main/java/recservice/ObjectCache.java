/*
 * Holds a list and a shared, thread-synchronized pool that keeps at most 512 objects.
 */
package recservice;

import androidx.core.util.Pools;

import java.util.ArrayList;

public final class ObjectCache {
    public final ArrayList items = new ArrayList<>();

    public static final Pools.SynchronizedPool cache = new Pools.SynchronizedPool(512);
}
