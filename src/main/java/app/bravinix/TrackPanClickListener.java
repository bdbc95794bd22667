/*
 * Routes clicks from track pan views to the pan control's track handler. Kinds 0 to 2 read the
 * clicked view's Integer tag and pass it to dispatchTrackMode with the kind as the mode. Kind 3
 * broadcasts an add-track intent and every other kind broadcasts a delete-track intent, both sent
 * through the track control's context. When no handler is set, the click does nothing.
 */
package app.bravinix;

import android.content.Intent;
import android.view.View;

public final class TrackPanClickListener implements View.OnClickListener {
    public final int kind;
    public final TrackPanAdapter holder;

    public TrackPanClickListener(TrackPanAdapter holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The tag must be an Integer. A missing tag fails on unboxing, and any other type
                // fails on the cast.
                int intValue = (Integer) view.getTag();
                TrackScrollHandler handler = this.holder.panControl.trackHandler;
                if (handler != null) {
                    handler.dispatchTrackMode(intValue, 0);
                    return;
                }
                return;
            case 1:
                int intValue2 = (Integer) view.getTag();
                TrackScrollHandler handler2 = this.holder.panControl.trackHandler;
                if (handler2 != null) {
                    handler2.dispatchTrackMode(intValue2, 1);
                    return;
                }
                return;
            case 2:
                int intValue3 = (Integer) view.getTag();
                TrackScrollHandler handler3 = this.holder.panControl.trackHandler;
                if (handler3 != null) {
                    handler3.dispatchTrackMode(intValue3, 2);
                    return;
                }
                return;
            case 3:
                TrackScrollHandler handler4 = this.holder.panControl.trackHandler;
                if (handler4 != null) {
                    View control = handler4.trackControl;
                    // The handler's own track control supplies the context used to send the
                    // broadcast.
                    Intent intent = new Intent("TRACK_PAN_ADD_TRACK");
                    control.getContext().sendBroadcast(intent);
                    return;
                }
                return;
            default:
                TrackScrollHandler handler5 = this.holder.panControl.trackHandler;
                if (handler5 != null) {
                    View control2 = handler5.trackControl;
                    Intent intent2 = new Intent("TRACK_PAN_DEL_TRACK");
                    control2.getContext().sendBroadcast(intent2);
                    return;
                }
                return;
        }
    }
}
