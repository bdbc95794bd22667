/*
 * Keeps a shared free list of RMAudioClipMarkerInfo objects, capped at 128. obtain takes the last
 * pooled object, or builds a new one when the pool is empty. recycle resets every non-null marker
 * in the caller's list and then empties that list. Both methods lock on the pool list itself.
 */
package com.midatia.core;

import java.util.ArrayList;

public abstract class AudioClipMarkerPool {
    private static final int MAX_POOL_SIZE = 128;

    public static final ArrayList pool = new ArrayList(MAX_POOL_SIZE);

    public static RMAudioClipMarkerInfo obtain()
    {
        synchronized (pool)
        {
            int size = pool.size();
            // Removing from the end avoids shifting the remaining elements.
            if (size > 0)
                return (RMAudioClipMarkerInfo) pool.remove(size - 1);
        }
        return new RMAudioClipMarkerInfo();
    }

    public static void recycle(ArrayList markers)
    {
        if (markers == null || markers.isEmpty())
            return;
        synchronized (pool)
        {
            for(int i=0;i<markers.size();i++)
            {
                RMAudioClipMarkerInfo rmamInfo = (RMAudioClipMarkerInfo)markers.get(i);
                if(rmamInfo != null)
                {
                    rmamInfo.reset();
                    // Once the pool holds 128 objects, further markers are still reset but then
                    // dropped.
                    if(pool.size() < MAX_POOL_SIZE)
                    {
                        pool.add(rmamInfo);
                    }
                }
            }
            markers.clear();
        }
    }
}
