/*
 * Margin layout params for chip groups; each constructor forwards unchanged to the superclass:
 * explicit size, XML attributes, or copy of others.
 */
package chip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipGroupLayoutParams extends ViewGroup.MarginLayoutParams {
   public ChipGroupLayoutParams(int width, int height) {
      super(width, height);
   }

   public ChipGroupLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ChipGroupLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }
}
