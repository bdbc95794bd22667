package app.bravinix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;

import app.automation.ClipSource;

import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import java.util.ArrayList;

import util.DimenUtil;

/**
 * Hit testing of the multitrack area for the gesture listeners, in content pixels. detectHit
 * gives the operation a touch on a clip starts: 2 moves the clip, 3 and 4 trim its start or end
 * (the bottom corner handles), 5 and 6 move the fade-in or fade-out (the top handles), 7 drags
 * the gain (the centre handle). Handles exist only on a selected clip and only while their
 * setting is on; 1 means nothing was hit.
 */
public final class TrackDetector {
    public final ClipDragHandler dragHandler;
    public final Context context;
    public final ArrayList volPointList = new ArrayList();

    public TrackDetector(ClipDragHandler dragHandler, Context context) {
        this.dragHandler = dragHandler;
        this.context = context;
    }

    public int detectHit(int x, int y, int trackIndex, int trackHeight, ClipSource clip) {
        int top = trackIndex * trackHeight;
        int left = DimenUtil.dpToPx(clip.clipBegin, context);
        int right = DimenUtil.dpToPx(clip.clipEnd, context);
        if (x < left || x > right || y < top || y > top + trackHeight) {
            return 1;
        }
        if (clip.selected) {
            SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
            int size = DimenUtil.dpToPx(24.0f, context);
            if (prefs.getBoolean("EnableMTTrimAdjust", true)) {
                if (new Rect(left, top + trackHeight - size, left + size, top + trackHeight).contains(x, y)) {
                    return 3;
                }
                if (!clip.hideEndHandle && new Rect(right - size, top + trackHeight - size, right, top + trackHeight).contains(x, y)) {
                    return 4;
                }
            }
            if (prefs.getBoolean("EnableMTFadeAdjust", true)) {
                int fadeIn = DimenUtil.dpToPx(clip.fadeInPos, context);
                int fadeOut = DimenUtil.dpToPx(clip.fadeOutPos, context);
                if (new Rect(fadeIn, top, fadeIn + size, top + size).contains(x, y)) {
                    return 5;
                }
                if (new Rect(fadeOut - size, top, fadeOut, top + size).contains(x, y)) {
                    return 6;
                }
            }
            int centre = DimenUtil.dpToPx(clip.startX + clip.pointCount / 2.0f, context);
            int middle = top + trackHeight / 2;
            if (new Rect(centre - size / 2, middle - size / 2, centre + size / 2, middle + size / 2).contains(x, y)) {
                return 7;
            }
        }
        return 2;
    }

    /**
     * The volume point (RMVolPointDisInfo entries of points) within 20 dp of the touch, drawn on
     * the track's volume line, or null.
     */
    public VolPointHolder findVolPoint(int trackIndex, Point point, ArrayList points) {
        if (points == null || dragHandler == null) {
            return null;
        }
        MTTrackControl control = (MTTrackControl) dragHandler.target;
        float trackHeight = control.getTrackPixHeight();
        float margin = control.getPanAddHeight() * 0.1f;
        float bottom = (trackIndex + 1) * trackHeight - margin;
        float lineHeight = trackHeight - margin * 2;
        int range = DimenUtil.dpToPx(20.0f, context);
        for (Object item : points) {
            RMVolPointDisInfo info = (RMVolPointDisInfo) item;
            float px = DimenUtil.dpToPx(info.fVPPixPos, context);
            float py = bottom - info.fHProgress * lineHeight;
            if (Math.abs(px - point.x) <= range && Math.abs(py - point.y) <= range) {
                VolPointHolder holder = new VolPointHolder();
                holder.pointInfo = info;
                return holder;
            }
        }
        return null;
    }
}
