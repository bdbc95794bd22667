/*
 * Holds the views of one recycle-bin list row, found once by ID from the row's root view so that
 * later binds reuse these references instead of searching the layout again.
 */
package app.recycle;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class ItemViewHolder {

    public final CheckBox checkBox;
    public final TextView titleText;
    public final TextView dateText;
    public final TextView detailText;
    public final TextView typeText;
    public final TextView sourceText;
    public final TextView durationText;
    public final CardView newLogoCard;

    /**
     * Each field gets whatever findViewById returns for root, so a layout that lacks one of these
     * IDs leaves that field null.
     */
    public ItemViewHolder(View root) {
        this.checkBox = root.findViewById(R.id.checkBoxID);
        this.titleText = root.findViewById(R.id.textView_Title);
        this.dateText = root.findViewById(R.id.textView_date);
        this.detailText = root.findViewById(R.id.textView_detail);
        this.typeText = root.findViewById(R.id.audioType);
        this.sourceText = root.findViewById(R.id.audioSrc);
        this.durationText = root.findViewById(R.id.textView_duration);
        this.newLogoCard = root.findViewById(R.id.newLogo);
    }
}
