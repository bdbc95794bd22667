package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zhouyou.view.seekbar.SignSeekBar;

public final class SeekBarAnimListener extends AnimatorListenerAdapter {
   // 0 only clears the flag, any other value also recomputes the value from the thumb position
   public final int kind;
   public final SignSeekBar seekBar;

   public SeekBarAnimListener(SignSeekBar seekBar, int kind) {
      this.kind = kind;
      this.seekBar = seekBar;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      switch(this.kind) {
      case 0:
         this.seekBar.L = false;
         this.seekBar.invalidate();
         break;
      default:
         this.seekBar.c = (this.seekBar.I - this.seekBar.P) * this.seekBar.G / this.seekBar.J + this.seekBar.a;
         this.seekBar.L = false;
         this.seekBar.T = true;
         this.seekBar.invalidate();
      }

   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      switch(this.kind) {
      case 0:
         this.seekBar.L = false;
         this.seekBar.invalidate();
         break;
      default:
         // Same formula as the per-frame update, so the last drawn value and the stored one agree.
         this.seekBar.c = (this.seekBar.I - this.seekBar.P) * this.seekBar.G / this.seekBar.J + this.seekBar.a;
         this.seekBar.L = false;
         this.seekBar.T = true;
         this.seekBar.invalidate();
      }

   }
}
