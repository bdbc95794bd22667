/*
 * Saved view state that carries a map of extra Bundles keyed by string on top of the
 * ViewSavedState parent. writeToParcel writes the parent, then the entry count, a string array of
 * keys and a typed Bundle array in the same index order. The Parcel constructor reads them back in
 * that order and rebuilds the map pair by pair.
 */
package ui.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v_2;

import collection.KeyedArrayMap;

import customview.ViewSavedState;

public final class ExtendableSavedState extends ViewSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new v_2(11);
    public final KeyedArrayMap extraStates;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The arrays are sized from the count so readStringArray and readTypedArray fill them in
        // place; a count of 0 yields an empty map.
        int count = parcel.readInt();
        String[] strArr = new String[count];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[count];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        this.extraStates = new KeyedArrayMap(count);
        for (int index = 0; index < count; index++) {
            this.extraStates.put(strArr[index], bundleArr[index]);
        }
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.extraStates + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Keys and values are copied by index into parallel arrays, so key i and bundle i stay
        // paired for the reader.
        int size = this.extraStates.size;
        parcel.writeInt(size);
        String[] strArr = new String[size];
        Bundle[] bundleArr = new Bundle[size];
        for (int index = 0; index < size; index++) {
            strArr[index] = (String) this.extraStates.keyAt(index);
            bundleArr[index] = (Bundle) this.extraStates.valueAt(index);
        }
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.extraStates = new KeyedArrayMap(0);
    }
}
