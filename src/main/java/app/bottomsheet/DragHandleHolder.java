/*
 * Wraps one BottomSheetDragHandleView reference, fixed at construction, so it can be passed as one
 * object.
 */
package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class DragHandleHolder {
    public final BottomSheetDragHandleView dragHandle;

    public DragHandleHolder(BottomSheetDragHandleView dragHandleView) {
        this.dragHandle = dragHandleView;
    }
}
