/*
 * Hit-tests touches on a clip track and returns a zone code: 0 without a track, 1 for nothing, 2
 * and 3 for the left and right fade handles, 4 for the volume handle, 8 for the head cursor, and 9
 * and 10 for the selection edges. Checks run in a fixed order, so earlier zones win where they
 * overlap: selection edges, then head cursor, then volume handle, then fade handles.
 * findVolumePoint separately finds the volume point under a touch. Clip positions are in dips and
 * are converted to pixels before comparison.
 */
package app.melmeno;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import app.automation.ClipSource;
import app.bravinix.ClipDragHandler;
import app.bravinix.VolPointHolder;
import util.DimenUtil;

import java.util.ArrayList;

public final class TrackHitTester {
    public final ArrayList points = new ArrayList<>();
    public final ClipDragHandler track;
    public final Context context;
    // Reused by STTrackView for the volume points of each touch.
    public final ArrayList pointList = new ArrayList();

    public TrackHitTester(ClipDragHandler track, Context context) {
        this.track = track;
        this.context = context;
    }

    public int hitTest(int x, int y, ClipSource information) {
        if (track == null) return 0;

        int height = track != null ? ((STTrackControl) track.target).trackWavView.getHeight() : 0;

        int mHandlerWidth = DimenUtil.dpToPx(40f, context);
        // Only a selected clip exposes any zones; for an unselected clip every touch returns 1.
        if (information.selected) {
            int result = hitTestRange(new Point(x, y));
            if (result != 1) return result;
        }
        else {
            return 1;
        }

        Point point = new Point(x, y);

        if (track != null) {
            int distance = DimenUtil.dpToPx(30f, context);
            STTrackControl trackControl = (STTrackControl) track.target;
            long cursorInfo = trackControl.getHeadCursorPos();
            // Example: a cursor at sample 88200 with 441 samples per dip sits at 200dp, so a touch
            // within 30dp either side of that pixel position returns 8.
            int xPad = (int) DimenUtil.dpToPx(cursorInfo / trackControl.samplesPerDip, trackControl.getContext());
            if (point.x > xPad - Math.abs(distance) && point.x < xPad + Math.abs(distance)) {
                return 8; // on the head cursor
            }
        }

        // When centered, the handle shifts by half the gap between fadeInPos and startX.
        int centeredOffset = information.hasCrossfade.booleanValue() ? (int) ((information.fadeInPos - information.startX) / 2.0F) : 0;

        int mVolHandlerWidth = DimenUtil.dpToPx(34f, context);

        // The handle center is startX plus the crossfade shift plus half of pointCount, all in
        // dips, at half the track height. Example: startX 100, fadeInPos 140 with a crossfade and
        // pointCount 60 give 100 + 20 + 30 = 150dp.
        int mVolPadx = DimenUtil.dpToPx(centeredOffset + information.startX + (int) (information.pointCount / 2.0), context);
        int mVolPady = height / 2;
        Rect volRect = new Rect(mVolPadx - mVolHandlerWidth / 2, mVolPady - mVolHandlerWidth / 2, mVolPadx - mVolHandlerWidth / 2 + mVolHandlerWidth, mVolPady - mVolHandlerWidth / 2 + mVolHandlerWidth);
        if (volRect.contains(x, y)) return 4; // on the volume handle

        int hr = mHandlerWidth / 2;
        int xPad = DimenUtil.dpToPx(information.fadeInPos, context);
        int startPad = xPad - hr;
        Rect start = new Rect(startPad, 0, (int) (startPad + mHandlerWidth), mHandlerWidth);
        // Clamping only the left edge narrows the start handle near the left border instead of
        // moving it.
        if (start.left < 0) start.left = 0;

        int xPad2 = DimenUtil.dpToPx(information.fadeOutPos, context) - hr;
        Rect end = new Rect(xPad2, 0, (int) (xPad2 + mHandlerWidth), mHandlerWidth);
        // The end handle moves left as a whole, so its right edge never passes the clip end and it
        // keeps its full width.
        if (end.right > DimenUtil.dpToPx(information.clipEnd, context))
            end.offset(DimenUtil.dpToPx(information.clipEnd, context) - end.right, 0);

        // 2: left handle, 3: right handle, 1: elsewhere
        if (information.fadeInPos > information.fadeOutPos) {
            if (start.contains(x, y)) return 2;
            else if (end.contains(x, y) && !information.hideEndHandle) return 3;
            else return 1;
        }
        else {
            if (end.contains(x, y) && !information.hideEndHandle) return 3;
            else if (start.contains(x, y)) return 2;
            else return 1;
        }
    }

    // 9: near the range start, 10: near the range end, 1: neither
    public int hitTestRange(Point point) {
        if (track != null) {
            int distance = DimenUtil.dpToPx(30f, context);
            float start = track.getSelStart();
            float end = track.getSelEnd();

            // Inside either edge's 30dp band, the selection's midpoint picks the side, so the
            // nearer edge wins when the bands overlap. Example: start 100, end 130 and a touch at
            // 120 lie in the start band, but 120 is past the midpoint 115, so the result is 10.
            if (point.x > (int) start - Math.abs(distance) && point.x < (int) start + Math.abs(distance)) {
                // An empty selection has no midpoint, so the side of the touch relative to the
                // single edge decides.
                if (start == end) {
                    if (point.x < start) {
                        return 9;
                    }
                    else {
                        return 10;
                    }
                }
                if (point.x < start + (end - start) / 2) {
                    return 9;
                }
                else {
                    return 10;
                }
            }
            else if (point.x > (int) end - Math.abs(distance) && point.x < (int) end + Math.abs(distance)) {
                if (start == end) {
                    if (point.x < start) {
                        return 9;
                    }
                    else {
                        return 10;
                    }
                }
                if (point.x < start + (end - start) / 2) {
                    return 9;
                }
                else {
                    return 10;
                }
            }
            else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Volume points are tested in list order. The first one whose box holds the touch is returned
     * in a new holder, and null is returned when none matches.
     */
    public VolPointHolder findVolumePoint(Point point, ArrayList list) {
        int backY = 0;
        if (track != null) {
            backY = ((STTrackControl) track.target).trackWavView.getHeight();
        }

        int verticalPadding = 0;

        if (track != null) {
            // Example: a 200px view gives 20px padding, a 160px drawing height and a 180px bottom,
            // so fHProgress 0.5 centers the point at y 100.
            verticalPadding = (int) (((STTrackControl) track.target).trackWavView.getHeight() * 0.1);
        }

        float fHeight = (backY - verticalPadding * 2);  // 曲线绘制高度(像素)
        float fBottom = (backY - verticalPadding);      // 曲线绘制底位置

        int pointSize = DimenUtil.dpToPx(22f, context);
        for (Object item : list) {
            RMVolPointDisInfo pointDisInfo = (RMVolPointDisInfo) item;
            // Each point's box is a square of twice the 22dp size, centered on the point.
            int mVolPadx = (int) (DimenUtil.dpToPx(pointDisInfo.fVPPixPos, context) - pointSize);

            int mVolPady = (int) (int) (fBottom - (fHeight * pointDisInfo.fHProgress) - pointSize);
            Rect volRect = new Rect(mVolPadx,
                    mVolPady,
                    mVolPadx + pointSize * 2,
                    mVolPady + pointSize * 2);
            if (volRect.contains(point.x, point.y)) {
                DimenUtil.dpToPx(pointDisInfo.fVPPixPos, context);
                VolPointHolder holder = new VolPointHolder();
                holder.pointInfo = pointDisInfo;
                return holder;
            }
        }
        return null;
    }
}
