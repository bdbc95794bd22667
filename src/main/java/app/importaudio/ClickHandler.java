/*
 * Forwards a row click to the activity behind the adapter. Both kind values end in the same
 * selectItem call with the position stored at construction; owner.owner must be a
 * LocalAudioLibActivity or the cast fails.
 */
package app.importaudio;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

public final class ClickHandler implements View.OnClickListener {
   public final int kind;
   public final int position;
   public final MixedListAdapter owner;

   public ClickHandler(MixedListAdapter owner, int position, int kind) {
      this.kind = kind;
      this.position = position;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         ((LocalAudioLibActivity)this.owner.owner).selectItem(this.position);
         return;
      default:
         ((LocalAudioLibActivity)this.owner.owner).selectItem(this.position);
      }
   }
}
