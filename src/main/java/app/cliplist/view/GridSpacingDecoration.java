/*
 * Adds spacing between the cells of a RecyclerView grid whose column count comes from the owner,
 * either a ClipListFragment (kind 0) or an ImportClipActivity (kind 1). The constructor splits
 * (spanCount + 1) * spacing evenly across the columns. Each cell therefore gets the same total
 * horizontal inset, so the columns keep equal widths while the outer margins and the gaps between
 * cells both equal spacing. For example, with spanCount 3 and spacing 12, paddedSpan is 16: the
 * first column gets 12 left and 4 right, the middle column 8 and 8, and the last column 4 left and
 * 12 right, so both inner gaps are 4 + 8 = 12.
 */
package app.cliplist.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;


public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int outerSpacing;
    public final int innerSpacing;
    public final int centerSpacing;
    /**
     * 0 means the owner is a ClipListFragment, 1 an ImportClipActivity; getItemOffsets casts the
     * owner by this value.
     */
    public final int kind;
    public final Object owner;

    public GridSpacingDecoration(ClipListFragment fragment, int spacing) {
        this.kind = 0;
        this.owner = fragment;
        this.spacing = spacing;
        // spanCount must be positive, or the division throws ArithmeticException. Integer division
        // rounds down: spacing 10 with 3 columns gives paddedSpan 13, inner 3 and center 6, so the
        // inner gaps are 9 instead of 10.
        int totalPadded = (fragment.spanCount + 1) * spacing;
        int paddedSpan = totalPadded / fragment.spanCount;
        this.outerSpacing = spacing;
        this.innerSpacing = paddedSpan - spacing;
        this.centerSpacing = paddedSpan / 2;
    }

    public GridSpacingDecoration(ImportClipActivity importClipActivity, int spacing) {
        this.kind = 1;
        this.owner = importClipActivity;
        this.spacing = spacing;
        int totalPadded = (importClipActivity.spanCount + 1) * spacing;
        int paddedSpan = totalPadded / importClipActivity.spanCount;
        this.outerSpacing = spacing;
        this.innerSpacing = paddedSpan - spacing;
        this.centerSpacing = paddedSpan / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (kind) {
            case 0: {
                outRect.bottom = spacing;
                // The column is the adapter position modulo the owner's current spanCount, which
                // is read again on every call, while the insets were fixed at construction. During
                // a removal the position can be -1, and -1 % 3 is -1 in Java, so such a view gets
                // the center insets.
                int spanIndex = parent.getChildAdapterPosition(view) % ((ClipListFragment)owner).spanCount;
                
                // With a single column, every position falls in column 0, and since inner equals
                // spacing when spanCount is 1, the cell gets spacing on both sides.
                if (spanIndex == 0) {
                    outRect.left = outerSpacing;
                    outRect.right = innerSpacing;
                } else if (parent.getChildAdapterPosition(view) % ((ClipListFragment)owner).spanCount == ((ClipListFragment)owner).spanCount - 1) {
                    outRect.right = outerSpacing;
                    outRect.left = innerSpacing;
                } else {
                    outRect.right = outRect.left = centerSpacing;
                }
                // Only the first row gets a top inset; the rows below are separated by each cell's
                // bottom inset.
                if (parent.getChildLayoutPosition(view) < ((ClipListFragment)owner).spanCount) {
                    outRect.top = spacing;
                }
                break;
            }
            default: {
                outRect.bottom = spacing;
                // Same layout as kind 0, using ImportClipActivity's spanCount.
                int spanIndex = parent.getChildAdapterPosition(view) % ((ImportClipActivity)owner).spanCount;
                
                if (spanIndex == 0) {
                    outRect.left = outerSpacing;
                    outRect.right = innerSpacing;
                } else if (parent.getChildAdapterPosition(view) % ((ImportClipActivity)owner).spanCount == ((ImportClipActivity)owner).spanCount - 1) {
                    outRect.right = outerSpacing;
                    outRect.left = innerSpacing;
                } else {
                    outRect.right = outRect.left = centerSpacing;
                }
                if (parent.getChildLayoutPosition(view) < ((ImportClipActivity)owner).spanCount) {
                    outRect.top = spacing;
                }
                break;
            }
        }
    }
}
