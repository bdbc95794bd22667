/*
 * Wraps one boolean that cannot change after construction.
 */
package app.cliplist.view;

public final class BooleanHolder {
   public final boolean flag;

   public BooleanHolder(boolean flag) {
      this.flag = flag;
   }
}
