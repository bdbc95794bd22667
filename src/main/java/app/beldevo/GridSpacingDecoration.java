/*
 * Item decoration that splits a 5-pixel gutter among a grid's columns and adds 5 pixels above
 * every item past the first row.
 */
package app.beldevo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listlayout.BaseItemDecoration;
import listlayout.LayoutState;

public final class GridSpacingDecoration extends BaseItemDecoration {
    public final int spanCount;

    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, LayoutState state) {
        outRect.getClass();
        view.getClass();
        state.getClass();

        int position = RecyclerView.I(view);
        int column = position % spanCount;
        // Example with spanCount 3: column 0 gets 0/4, column 1 gets 1/2, column 2 gets 3/0, so
        // each gap between neighbours sums to 5.
        outRect.left = column * 5 / spanCount;
        outRect.right = 5 - (column + 1) * 5 / spanCount;
        if (position >= spanCount) {
            outRect.top = 5;
        }
    }
}
