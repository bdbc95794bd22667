/*
 * Saved state that wraps a SliderSavedState and adds the active thumb index and thumb position.
 * The Parcel constructor reads the nested parcelable first, then the position, then the index,
 * which is the order writeToParcel writes them.
 */
package app.slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class ThumbSavedState extends AbsSavedState {
  public static final Parcelable.Creator<ThumbSavedState> CREATOR = new android.support.v4.media.c_2(26);

  public int activeThumbIndex;
  public float thumbPosition;

  public ThumbSavedState(Parcel source) {
    // The nested state is read with this class's loader so that SliderSavedState can be recreated.
    super(source.readParcelable(ThumbSavedState.class.getClassLoader()));
    this.thumbPosition = source.readFloat();
    this.activeThumbIndex = source.readInt();
  }

  public ThumbSavedState(SliderSavedState superState) {
    super(superState);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeFloat(this.thumbPosition);
    dest.writeInt(this.activeThumbIndex);
  }
}
