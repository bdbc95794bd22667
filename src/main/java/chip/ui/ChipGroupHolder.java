/*
 * Keeps a chip group for use as a checked-state change listener.
 */
package chip.ui;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupHolder implements OnCheckedStateChangeListener {
   public final ChipGroup chipGroup;

   public ChipGroupHolder(ChipGroup group) {
      super();
      this.chipGroup = group;
   }
}
