/*
 * Reuses RMVolPointDisInfo objects through one shared static list. obtain takes the last pooled
 * object or allocates a new one, and recycle puts a list's items back until the pool holds 512.
 * Both methods are synchronized on the class.
 */
package com.midatia.core;

import java.util.ArrayList;

public abstract class RMVolPointDisInfoPool {
    public static final java.util.ArrayList<RMVolPointDisInfo> pool = new ArrayList<>(512);


    public static synchronized RMVolPointDisInfo obtain(boolean flag, float x, float y, int index) {
        ArrayList<RMVolPointDisInfo> list = pool;
        if (!list.isEmpty()) {
            // Taking from the end avoids shifting elements. reset then overwrites all four values
            // of the reused object.
            RMVolPointDisInfo info = list.remove(list.size() - 1);
            info.reset(flag, x, y, index);
            return info;
        }
        return new RMVolPointDisInfo(flag, x, y, index);
    }

    public static synchronized void recycle(ArrayList<RMVolPointDisInfo> list) {
        if (list == null) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < list.size()) {
                ArrayList<RMVolPointDisInfo> free = pool;
                // Stops once the pool reaches 512, and the remaining items are dropped. For
                // example, a pool of 510 and a list of 5 keeps two.
                if (free.size() >= 512) {
                    break;
                }
                free.add(list.get(i));
                i++;
            } else {
                break;
            }
        }
        // The caller's list is emptied either way. Pooled objects may be handed out again, so the
        // caller must not keep using them.
        list.clear();
    }


}
