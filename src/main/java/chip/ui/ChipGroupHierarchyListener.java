/*
 * Keeps a chip group's ChipSelectionManager in step with its children. Chips added directly to the
 * group are registered by id and wired to the manager. Removed chips are unwired and dropped from
 * the manager's id map and id set. Every event, chip or not, is then passed on to the optional
 * listener field.
 */
package chip.ui;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.midatia.ezaudiocut_mt_android.ui.common.ChipSelectionManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import app.core.TaggedHolder;
import r0.x0_2;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener listener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        super();
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup group = this.chipGroup;
        if (parent == group && child instanceof Chip) {
            // -1 is View.NO_ID; the manager keys chips by id, so an id is generated before
            // registering.
            if (child.getId() == -1) {
                WeakHashMap viewProperties = x0_2.a;
                child.setId(View.generateViewId());
            }

            ChipSelectionManager manager = group.h;
            Chip chip = (Chip) child;
            ((HashMap) manager.owner).put(chip.getId(), chip);
            // A chip that is already checked when added is selected in the manager so the two
            // agree.
            if (chip.isChecked()) {
                manager.selectChip(chip);
            }

            // A TaggedHolder with the manager as its value, the shape ChipCheckedListener expects
            // of a chip's holder.
            chip.setInternalOnCheckedChangeListener(new TaggedHolder(16, manager));
        }

        // Forwarded after the group's own handling, for every child.
        ViewGroup.OnHierarchyChangeListener passThrough = this.listener;
        if (passThrough != null) {
            passThrough.onChildViewAdded(parent, child);
        }

    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup group = this.chipGroup;
        if (parent == group && child instanceof Chip) {
            ChipSelectionManager manager = group.h;
            Chip chip = (Chip) child;
            // Clearing the listener and both id entries leaves no record of the chip in the
            // manager, including any selection.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap) manager.owner).remove(chip.getId());
            ((HashSet) manager.state).remove(chip.getId());
        }

        ViewGroup.OnHierarchyChangeListener passThrough = this.listener;
        if (passThrough != null) {
            passThrough.onChildViewRemoved(parent, child);
        }

    }
}
