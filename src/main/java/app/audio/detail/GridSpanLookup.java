/*
 * Gives every grid item a span of one cell. For type 5 the span index is computed directly as
 * position modulo span count; every other type uses the base class calculation.
 */
package app.audio.detail;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup
{
    public final int type;

    public GridSpanLookup(int type) {
        super();
        this.type = type;
    }

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    @Override
    public int getSpanIndex(int pos, int size) {
        switch (type) {
            case 5:
                return pos % size;
            default:
                return super.getSpanIndex(pos, size);
        }
    }
}
