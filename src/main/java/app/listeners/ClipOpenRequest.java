package app.listeners;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;


/**
 * A request to open a clip: entry is the clip's model, extra and owner two optional strings.
 */
public final class ClipOpenRequest {
    public boolean written;
    public final Object entry;
    public final Object extra;
    public Object owner;

    public ClipOpenRequest(boolean written, RMClipListModel clipModel, java.lang.String extra, java.lang.String owner) {
        this.written = written;
        this.entry = clipModel;
        this.extra = extra;
        this.owner = owner;
    }
}
