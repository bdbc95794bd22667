/*
 * Result of a cleanup pass. totalBytes is floored at zero, entries are copied into an unmodifiable
 * list so later changes to the caller's list do not show, complete is always true, and only dirty
 * stays writable.
 */
package storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CleanupReport {
    public final List entries;
    public final int status;

    public final long totalBytes;
    public final boolean complete;
    public boolean dirty;

    public CleanupReport(int status, long totalBytes, long deletedBytes, boolean dirty, ArrayList list) {
        this.status = status;
        this.totalBytes = Math.max(0L, totalBytes);
        Math.max(0L, deletedBytes);
        this.complete = true;
        this.dirty = dirty;
        this.entries = Collections.unmodifiableList(new ArrayList(list));
    }
}
