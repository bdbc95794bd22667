/*
 * Holds the views of one audio list row, looked up once by id from the inflated item view, so the
 * adapter can fill them on every bind without searching again. It also loads a font from the app
 * assets and applies it to the type, source and title labels.
 */
package app.audio.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.recyclerview.widget.RecyclerView;

public final class AudioItemHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView detailView;
    public final TextView typeView;
    public final TextView sourceView;
    public final TextView durationView;
    public final CheckBox checkBox;
    public final CardView newLogoCard;
    public final CardView cardView;
    public final ImageButton playButton;
    public final TextView detailInfoView;
    public final TextView fileSizeView;

    public AudioItemHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.textView_Title);
        this.detailView = view.findViewById(R.id.textView_detail);
        this.typeView = view.findViewById(R.id.audioType);
        this.sourceView = view.findViewById(R.id.audioSrc);
        this.durationView = view.findViewById(R.id.textView_duration);
        this.checkBox = view.findViewById(R.id.checkBoxID);
        this.newLogoCard = view.findViewById(R.id.newLogo);
        this.cardView = view.findViewById(R.id.cadviewID);
        this.playButton = view.findViewById(R.id.playBtnID);
        this.detailInfoView = view.findViewById(R.id.audioDetailInfoID);
        this.fileSizeView = view.findViewById(R.id.textViewFileSizeID);

        Context context = view.getContext();
        // The cast requires the row to be inflated with an AppCompatActivity as its context; any
        // other context type makes this line throw ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) context;

        // The typeface is created from the asset file each time a holder is constructed, so every
        // new row reads the font again; the detail, duration, info and size labels keep the font
        // from the layout.
        Typeface customTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/timefont.ttf");

        typeView.setTypeface(customTypeface);
        sourceView.setTypeface(customTypeface);
        titleView.setTypeface(customTypeface);
    }


}
