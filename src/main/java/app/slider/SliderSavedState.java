/*
 * Parcelable snapshot of a slider's range, thumb values, step size and focus flag. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: valueFrom, valueTo,
 * values, stepSize, then focus.
 */
package app.slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public final class SliderSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator<SliderSavedState> CREATOR = new android.support.v4.media.c_2(25);
  public float valueFrom;
  public float valueTo;
  public ArrayList values;
  public float stepSize;
  public boolean hasFocus;

  public SliderSavedState(Parcelable parcelable) {
    super(parcelable);
  }

  public SliderSavedState(Parcel parcel) {
    super(parcel);
    valueFrom = parcel.readFloat();
    valueTo = parcel.readFloat();
    values = new ArrayList();
    // The values are read back with Float's class loader, matching the list of floats that was
    // written.
    parcel.readList(values, Float.class.getClassLoader());
    stepSize = parcel.readFloat();
    // Focus is sent as a one-element boolean array, so the reader takes index 0.
    boolean[] focus = parcel.createBooleanArray();
    hasFocus = focus[0];
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeFloat(valueFrom);
    parcel.writeFloat(valueTo);
    parcel.writeList(values);
    parcel.writeFloat(stepSize);
    parcel.writeBooleanArray(new boolean[]{hasFocus});
  }
}
