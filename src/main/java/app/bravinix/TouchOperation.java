/*
 * Describes one touch operation for ClipDragHandler.beginOperation: type, touch point, and start,
 * end and track indexes.
 */
package app.bravinix;

import android.graphics.Point;

public final class TouchOperation {
   public Point point = null;
   public int type;
   public int startIndex;
   public int trackIndex;
   public int endIndex;

   /**
    * Defaults to type 1, with every index -1 meaning unset.
    */
   public TouchOperation() {
      this.type = 1;
      this.trackIndex = -1;
      this.endIndex = -1;
      this.startIndex = -1;
   }

   public TouchOperation(int i) {
   }
}
