/*
 * Contract for a store of items and their descriptors, with positions given as integers.
 */
package app.store;

import java.util.List;

public interface ItemStore {
    /**
     * Returns the stored items.
     */
    List getItems();

    void addDescriptor(ItemDescriptor newDescriptor);
    void updateRange(long value, int from, long to);
    void remove(int pos);
    ItemDescriptor getDescriptor(int pos);
}
