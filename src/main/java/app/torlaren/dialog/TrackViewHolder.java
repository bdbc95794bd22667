/*
 * Holds one list row's views: the name text, selection checkbox, waveform view and play button.
 * The click listener reads the checkbox from here.
 */
package app.torlaren.dialog;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;

public final class TrackViewHolder {
    public TextView nameView;
    public CheckBox selectCheckBox;
    public RMAudioWavView waveView;
    public ImageButton playButton;
}
