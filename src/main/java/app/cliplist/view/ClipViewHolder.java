/*
 * Holds the views of one clip item so the adapter can bind data without looking them up again. It
 * keeps the title and detail text, the selection checkbox, the info button, and a
 * ScaledImageLoader that wraps the thumbnail ImageView. ClipItemClickListener reads this holder's
 * adapter position and checkBox when a row is tapped.
 */
package app.cliplist.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.ScaledImageLoader;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ClipViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;
   public final CheckBox checkBox;
   public final ImageButton infoButton;
   public final ScaledImageLoader thumbnailLoader;
   public ClipViewHolder(View view) {
       super(view);
       // The ImageView is not kept as a field, so it can only be reached through thumbnailLoader.
       ImageView imageView = (ImageView) view.findViewById(R.id.imageViewID);
       this.titleView = (TextView) view.findViewById(R.id.titleID);
       this.detailView = (TextView) view.findViewById(R.id.detailID);
       this.infoButton = (ImageButton) view.findViewById(R.id.infoBtnID);
       this.checkBox = (CheckBox) view.findViewById(R.id.checkBoxID);
       this.thumbnailLoader = new ScaledImageLoader(imageView);
   }
}
