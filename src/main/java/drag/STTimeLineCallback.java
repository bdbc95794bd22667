package drag;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import app.bravinix.TimeLineCallback;
import util.DimenUtil;

/**
 * The time line of the single-track editor (mode 1): it shows the control's page and head cursor,
 * and a press, drag and release on it moves the head cursor (active while the finger is down).
 */
public final class STTimeLineCallback implements TimeLineCallback {
    public Object owner;
    public int mode;
    public boolean active;

    private STTrackControl control() {
        return (STTrackControl) owner;
    }

    @Override
    public long getDuration() {
        return control().getPageRange();
    }

    @Override
    public long getEndTime() {
        return control().getPageBegin();
    }

    @Override
    public float getOffset(TimeLineView view) {
        return -1000.0F;
    }

    @Override
    public float getPosition(TimeLineView view) {
        return -1000.0F;
    }

    /** The head cursor in px from the page start (negative before it). */
    @Override
    public float getScale() {
        STTrackControl c = control();
        return DimenUtil.dpToPx((c.getHeadCursorPos() - c.getPageBegin()) / c.samplesPerDip, c.getContext());
    }

    @Override
    public long getStartTime() {
        return control().getTrackLen();
    }

    @Override
    public void setOffset(TimeLineView view, float pos) {
        if (active) {
            control().dragCursor(pos);
            active = false;
        }
    }

    @Override
    public void setPosition(TimeLineView view, float pos) {
        active = !control().getInOperate();
    }

    @Override
    public void setScale(TimeLineView view, float pos) {
        if (active) {
            control().dragCursor(pos);
        }
    }
}
