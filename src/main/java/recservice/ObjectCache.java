package recservice;

import q0.BufferRecycler;

import java.util.ArrayList;

public final class ObjectCache {
    public final ArrayList items = new ArrayList<>();

    /**
     * One recycler shared by all instances. Dispatched sample pairs are released here.
     */
    public static final BufferRecycler cache = new BufferRecycler(512);
}
