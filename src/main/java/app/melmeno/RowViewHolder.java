package app.melmeno;

import android.widget.ImageButton;
import android.widget.TextView;

/** Cached views for one list row. */
public final class RowViewHolder {
    /**
     * Nothing in this class sets these fields; the code that builds the row fills them.
     */
    public TextView titleText;
    public TextView subtitleText;
    public ImageButton button;
}
