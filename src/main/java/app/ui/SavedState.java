/*
 * Saved view state that adds a checked flag after the superclass state in the parcel.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v_2;

public final class SavedState extends savedstate.SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new v_2(15);
    public boolean checked;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Must be read in the same position it is written in writeToParcel; only 1 restores true.
        this.checked = source.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.checked ? 1 : 0);
    }

    /**
     * Used when saving state; checked stays false until the caller sets it.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }
}
