/*
 * Saved view state for a button that adds one checked flag to the ViewSavedState parent. The flag
 * is written after the parent's data as an int, 1 for true and 0 for false.
 */
package ui.button;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v_2;

import customview.ViewSavedState;

public final class ButtonSavedState extends ViewSavedState {
    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new v_2(10);
    public boolean checked;

    public ButtonSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            ButtonSavedState.class.getClassLoader();
        }
        // Read order must match writeToParcel: parent data first, then this int.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    public ButtonSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
