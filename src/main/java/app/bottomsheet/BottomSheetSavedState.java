/*
 * Keeps five bottom-sheet values so they survive being parceled. One constructor copies them from
 * a BottomSheetBehavior, the other reads them back from a Parcel, and writeToParcel writes them
 * out. Superclass state comes first on both sides, then the five ints in one fixed order, so
 * reading and writing must change together.
 */
package app.bottomsheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.fragment.app.v_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends z0.AbsSavedState {
    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new v_2(8);

    public final int peekHeight;

    public final int state;

    public final boolean hideable;

    public final boolean fitToContents;

    public final boolean skipCollapsed;

    public BottomSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        peekHeight = parcel.readInt();
        state = parcel.readInt();
        // Booleans travel as ints written as 1 or 0; on reading, any value other than 1 becomes
        // false.
        hideable = parcel.readInt() == 1;
        fitToContents = parcel.readInt() == 1;
        skipCollapsed = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(peekHeight);
        parcel.writeInt(state);
        parcel.writeInt(hideable ? 1 : 0);
        parcel.writeInt(fitToContents ? 1 : 0);
        parcel.writeInt(skipCollapsed ? 1 : 0);
    }

    public BottomSheetSavedState(BottomSheetBehavior bottomSheetBehavior) {
        // The superclass gets the shared empty state, so only these five fields carry data when
        // built from a behavior.
        super(AbsSavedState.EMPTY_STATE);
        peekHeight = bottomSheetBehavior.L;
        state = bottomSheetBehavior.e;
        hideable = bottomSheetBehavior.b;
        fitToContents = bottomSheetBehavior.I;
        skipCollapsed = bottomSheetBehavior.J;
    }
}
