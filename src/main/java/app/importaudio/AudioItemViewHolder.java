/*
 * Caches the views of one audio list row so they are looked up only once, not on every bind. The
 * constructor finds ten child views of the given row by resource id and casts each to its widget
 * type. The fields are final, so a holder stays tied to the row view it was built from.
 */
package app.importaudio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class AudioItemViewHolder {
   public final TextView audioDetailInfoView;
   public final TextView audioSrcView;
   public final TextView audioTypeView;
   public final TextView durationView;
   public final TextView fileSizeView;
   public final CardView newLogoView;
   public final ImageButton playButton;
   public final ImageView playMarkView;
   public final TextView titleView;
   public final TextView uuidView;

   /**
    * findViewById returns null when the id is not inside the given view, and casting null
    * succeeds, so a missing id only shows up later as a NullPointerException where that field is
    * used.
    */
   public AudioItemViewHolder(View view) {
      this.titleView = (TextView) view.findViewById(R.id.textView_Title);
      this.uuidView = (TextView) view.findViewById(R.id.textView_detail);
      this.audioTypeView = (TextView) view.findViewById(R.id.audioType);
      this.audioSrcView = (TextView) view.findViewById(R.id.audioSrc);
      this.durationView = (TextView) view.findViewById(R.id.textView_duration);
      this.playButton = (ImageButton) view.findViewById(R.id.playBtnID);
      this.newLogoView = (CardView) view.findViewById(R.id.newLogo);
      this.playMarkView = (ImageView) view.findViewById(R.id.playMarkID);
      this.audioDetailInfoView = (TextView) view.findViewById(R.id.audioDetailInfoID);
      this.fileSizeView = (TextView) view.findViewById(R.id.textViewFileSizeID);
   }
}
