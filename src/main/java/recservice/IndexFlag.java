/*
 * Immutable pair of an int index and a boolean flag.
 */
package recservice;

public final class IndexFlag {
    public final int index;
    public final boolean flag;

    public IndexFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
