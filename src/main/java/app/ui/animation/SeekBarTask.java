package app.ui.animation;

import com.zhouyou.view.seekbar.SignSeekBar;

/**
 * The kind is fixed at construction, so one instance always performs the same one of its two
 * actions when run.
 */
public final class SeekBarTask implements Runnable {
   // 0 requests a layout pass, any other value resets the flag and calls the seek bar back
   public final int kind;
   public final SignSeekBar seekBar;

   public SeekBarTask(SignSeekBar seekBar, int kind) {
      this.kind = kind;
      this.seekBar = seekBar;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         this.seekBar.requestLayout();
         break;
      default:
         this.seekBar.T = false;
         this.seekBar.a();
      }

   }
}
