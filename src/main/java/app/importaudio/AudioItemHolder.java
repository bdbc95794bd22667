/*
 * Holds the three row views that the import-audio list binds for each audio source.
 */
package app.importaudio;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class AudioItemHolder {
    public TextView titleView;
    public ImageButton playButton;

    public ImageView playMark;
}
