package app.audio.detail;

import android.util.SparseIntArray;

import androidx.fragment.app.g_2;

public final class GridSpanLookup extends g_2
{
    public final int type;

    public GridSpanLookup(int type) {
        super();
        this.type = type;
        a_4 = new SparseIntArray();
        b = new SparseIntArray();
    }

    @Override
    public int k(int pos, int size) {
        // Type 5 returns position modulo span count, e.g. position 7 with 3 spans gives 1. Other
        // types use the parent's result.
        switch (type) {
            case 5:
                return pos % size;
            default:
                return super.k(pos, size);
        }
    }
}
