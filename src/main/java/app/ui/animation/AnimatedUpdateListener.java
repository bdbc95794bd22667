/*
 * One frame listener for several animated widgets: on every frame it reads the animator's current
 * value and writes it into the target chosen by kind, then requests a redraw where needed. The
 * animator's value type has to match the branch. Kinds 1 and 4 expect Integer values, kind 6
 * ignores the value, and every other kind expects Float, so a mismatched animator throws
 * ClassCastException on its first frame.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zhouyou.view.seekbar.SignSeekBar;

import e7.j_2;

import app.slider.d_2;

import java.util.Iterator;
import java.util.WeakHashMap;

import r0.x0_2;

import w1.i_2;

public final class AnimatedUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   // selects which listener body runs and what the target is cast to
   public final int kind;
   public final Object target;

   public AnimatedUpdateListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      float fraction;
      switch(this.kind) {
      case 0:
         SignSeekBar seekBar = (SignSeekBar)this.target;
         seekBar.I = (Float)animator.getAnimatedValue();
         seekBar.c = (seekBar.I - seekBar.P) * seekBar.G / seekBar.J + seekBar.a;
         seekBar.invalidate();
         break;
      case 1:
         ((CollapsingToolbarLayout)this.target).setScrimAlpha((Integer)animator.getAnimatedValue());
         break;
      case 2:
         fraction = (Float)animator.getAnimatedValue();
         d_2 rangeSlider = (d_2)this.target;
         Iterator labelIterator = rangeSlider.l.iterator();

         while(labelIterator.hasNext()) {
            m7.a_2 label = (m7.a_2)labelIterator.next();
            label.N = 1.2F;
            label.L = fraction;
            label.M = fraction;
            // Each label gets the same fraction for L and M, while P is derived from it by b with
            // the fixed arguments 0, 1, 0.19, 1; N is reset to 1.2 on every frame.
            label.P = b6.a_2.b(0.0F, 1.0F, 0.19F, 1.0F, fraction);
            label.invalidateSelf();
         }

         // static read forces class initialisation before the view is invalidated
         WeakHashMap viewMap = x0_2.a;
         rangeSlider.postInvalidateOnAnimation();
         break;
      case 3:
         fraction = (Float)animator.getAnimatedValue();
         j_2 sheetCallback = ((BottomSheetBehavior)this.target).i;
         // With no callback set, the frame has no effect.
         if (sheetCallback != null) {
            sheetCallback.o(fraction);
         }
         break;
      case 4:
         ((TabLayout)this.target).scrollTo((Integer)animator.getAnimatedValue(), 0);
         break;
      case 5:
         ((TextInputLayout)this.target).w0.p((Float)animator.getAnimatedValue());
         break;
      case 6:
         ((View)this.target).invalidate();
         break;
      case 7:
         // The same value is applied to both axes, so the text scales without distortion.
         float scale = (Float)animator.getAnimatedValue();
         ((TextView)this.target).setScaleX(scale);
         ((TextView)this.target).setScaleY(scale);
         break;
      default:
         // Turns a 0..1 fraction into a 0..255 alpha; 0.5 gives 127 because the cast truncates
         // 127.5. Both drawables get the same alpha, and then s is redrawn once.
         int alpha = (int)((Float)animator.getAnimatedValue() * 255.0F);
         ((i_2)this.target).c.setAlpha(alpha);
         ((i_2)this.target).d.setAlpha(alpha);
         ((i_2)this.target).s.invalidate();
      }

   }
}
