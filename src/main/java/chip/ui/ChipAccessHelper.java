/*
 * Exposes a chip to accessibility services as up to two virtual views: 0 for the chip and 1 for
 * its close icon. The overridden hooks answer hit tests, list ids, perform clicks, fill node info
 * and track focus. The ids from a hit test or listing are what the other hooks receive, so 0 and 1
 * must mean the same in every method.
 */
package chip.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import chip.ui.d_2;
import s0.i_2;

public final class ChipAccessHelper extends a1.b_2 {
   public final Chip chip;

   public ChipAccessHelper(Chip chip, Chip host) {
      super(host);
      this.chip = chip;
   }

   // Virtual view 0 is the chip itself, virtual view 1 is its close icon.
   @Override
   public final int n(float x, float y) {
      Rect emptyBounds = Chip.x;
      Chip chip = this.chip;
      byte viewId;
      // Id 1 only when chip.d() holds and the point lies in the rectangle from Chip.a(chip); every
      // other point maps to 0.
      if (chip.d() && Chip.a(chip).contains(x, y)) {
         viewId = 1;
      } else {
         viewId = 0;
      }

      return viewId;
   }

   @Override
   public final void o(ArrayList virtualViewIds) {
      // The chip itself is always listed.
      virtualViewIds.add(0);
      Rect emptyBounds = Chip.x;
      Chip chip = this.chip;
      if (chip.d()) {
         d_2 drawable = chip.e;
         // Id 1 is listed only when the drawable exists, its L flag is set and a listener is
         // stored in h_2.
         if (drawable != null && drawable.L && chip.h_2 != null) {
            virtualViewIds.add(1);
         }
      }

   }

   @Override
   public final boolean s(int virtualViewId, int action, Bundle arguments) {
      boolean handled = false;
      // 16 is AccessibilityNodeInfo.ACTION_CLICK; every other action reports not handled.
      if (action == 16) {
         Chip chip = this.chip;
         if (virtualViewId == 0) {
            return chip.performClick();
         }

         if (virtualViewId == 1) {
            // 0 is SoundEffectConstants.CLICK. The sound plays even without a listener, but only a
            // present listener makes the click count as handled.
            chip.playSoundEffect(0);
            View.OnClickListener listener = chip.h_2;
            if (listener != null) {
               listener.onClick(chip);
               handled = true;
            }

            // Runs whether or not a listener was called.
            if (chip.t) {
               chip.s.x(1, 1);
            }
         }
      }

      return handled;
   }

   @Override
   public final void t(i_2 node) {
      AccessibilityNodeInfo info = node.a;
      Chip chip = this.chip;
      d_2 drawable = chip.e;
      boolean checkable;
      // Checkable follows the drawable's S flag and is false when there is no drawable.
      if (drawable != null && drawable.S) {
         checkable = true;
      } else {
         checkable = false;
      }

      info.setCheckable(checkable);
      info.setClickable(chip.isClickable());
      node.h(chip.getAccessibilityClassName());
      info.setText(chip.getText());
   }

   @Override
   public final void u(int virtualViewId, i_2 node) {
      AccessibilityNodeInfo info = node.a;
      CharSequence empty = "";
      if (virtualViewId == 1) {
         Chip chip = this.chip;
         CharSequence description = chip.getCloseIconContentDescription();
         // An explicit description wins. Otherwise the chip text is put into a format string, with
         // empty text replaced by an empty label, and trim removes the whitespace left around it.
         if (description != null) {
            info.setContentDescription(description);
         } else {
            CharSequence text = chip.getText();
            CharSequence label = text;
            if (TextUtils.isEmpty(text)) {
               label = empty;
            }

            info.setContentDescription(chip.getContext()
                    .getString(R.string.mtrl_chip_close_icon_content_description, label).trim());
         }

         info.setBoundsInParent(Chip.b(chip));
         node.b(s0.d_2.g);
         info.setEnabled(chip.isEnabled());
      } else {
         // Any id other than 1 gets an empty description and the Chip.x rectangle as bounds.
         info.setContentDescription("");
         info.setBoundsInParent(Chip.x);
      }

   }

   @Override
   public final void v(int virtualViewId, boolean hasFocus) {
      if (virtualViewId == 1) {
         Chip chip = this.chip;
         // Stores the focus flag on the chip and refreshes its drawable state so the chip can
         // redraw for it.
         chip.n = hasFocus;
         chip.refreshDrawableState();
      }

   }
}
