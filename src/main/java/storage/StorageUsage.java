/*
 * Pairs a count of items with their total size in bytes.
 */
package storage;

public final class StorageUsage {
    public final long bytes;
    public final int count;

    public StorageUsage(int count, long bytes) {
        this.bytes = bytes;
        this.count = count;
    }
}
