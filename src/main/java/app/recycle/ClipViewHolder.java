/*
 * Caches the checkbox, the waveform image and four text views of one clip row, each looked up once
 * by id, so later binding needs no repeated findViewById calls.
 */
package app.recycle;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.lang.ref.WeakReference;

public final class ClipViewHolder {
    public final CheckBox checkBox;
    public final ImageView waveImage;
    public final TextView titleView;
    public final TextView fileSizeView;
    public final TextView dateView;
    public final TextView detailView;
    /**
     * Weak reference to the same waveform image, so holding it does not keep the view reachable.
     */
    public final WeakReference thumbRef;

    public ClipViewHolder(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.checkBoxID);
        waveImage = (ImageView) view.findViewById(R.id.wavImageID);
        titleView = (TextView) view.findViewById(R.id.titleID);
        fileSizeView = (TextView) view.findViewById(R.id.fileSizeID);
        dateView = (TextView) view.findViewById(R.id.dateTextID);
        detailView = (TextView) view.findViewById(R.id.detailID);
        thumbRef = new WeakReference(waveImage);
    }
}
