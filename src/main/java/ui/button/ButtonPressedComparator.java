package ui.button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

/**
 * Sorts unchecked before checked, then unpressed before pressed. Ties fall back to child index in
 * the group, so children of the group always get a fixed order.
 */
public final class ButtonPressedComparator implements Comparator {
    public final MaterialButtonToggleGroup toggleGroup;

    public ButtonPressedComparator(MaterialButtonToggleGroup toggleGroup) {
        this.toggleGroup = toggleGroup;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        MaterialButton materialButton = (MaterialButton) first;
        MaterialButton materialButton2 = (MaterialButton) second;
        int checkedOrder = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(materialButton2.isChecked()));
        if (checkedOrder != 0) {
            return checkedOrder;
        }
        int pressedOrder = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
        if (pressedOrder != 0) {
            return pressedOrder;
        }
        return Integer.valueOf(this.toggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(this.toggleGroup.indexOfChild(materialButton2)));
    }
}
