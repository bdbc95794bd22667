/*
 * Relays a chip's checked changes first to the selection manager kept in the chip's state holder,
 * then to the chip's own listener in field i. Selection state is therefore updated before that
 * listener runs.
 */
package chip.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.midatia.ezaudiocut_mt_android.ui.common.ChipSelectionManager;

import app.core.TaggedHolder;
import app.ui.ChipStateHolder;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Chip chip = this.chip;
        ChipStateHolder stateHolder = chip.j;
        if (stateHolder != null) {
            // The holder is cast to TaggedHolder and its value to ChipSelectionManager; a holder
            // of another type fails with ClassCastException.
            ChipSelectionManager manager = (ChipSelectionManager)
                    ((TaggedHolder) stateHolder).value;
            boolean changed = isChecked ? manager.selectChip(chip) : manager.deselectChip(chip, manager.released);
            // clearChips runs only when select or deselect reports a change.
            if (changed) {
                manager.clearChips();
            }
        }
        CompoundButton.OnCheckedChangeListener listener = chip.i;
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
