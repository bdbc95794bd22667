/*
 * Holds the text label and icon image views of one monitor row.
 */
package app.monitor.controls;

import android.widget.ImageView;
import android.widget.TextView;

public final class MonitorViewHolder {
    public TextView label;
    public ImageView icon;
}
