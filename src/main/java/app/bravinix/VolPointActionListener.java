/*
 * Handles a click in the volume-point popup for one point of one clip. The window is dismissed
 * first. Then, if a project is open and the track control is not mid-operation, an inner point is
 * deleted and an end point is reset to unity volume. Afterwards a TRACK_VP_OPERATE broadcast
 * carrying the track index is sent and the track views are redrawn.
 */
package app.bravinix;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

/**
 * The action of the volume-point popup: an inner point is deleted, the first or last point
 * (which cannot go) is recovered to unity volume. The popup closes either way.
 */
public final class VolPointActionListener implements View.OnClickListener {
    public final MTTrackControl control;
    public final int trackIndex;
    public final int clipIndex;
    public final RMVolPointDisInfo info;
    public final PopupWindow window;

    public VolPointActionListener(MTTrackControl control, int trackIndex, int clipIndex, RMVolPointDisInfo info, PopupWindow window) {
        this.control = control;
        this.trackIndex = trackIndex;
        this.clipIndex = clipIndex;
        this.info = info;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        // The popup is already closed here even when nothing changes, because dismiss runs before
        // this check.
        if (prj == null || control.getInOperate()) {
            return;
        }
        int count = prj.getVolPointCount(trackIndex, clipIndex);
        // Index 0 and index count - 1 are the two ends. For example, with 4 points, indices 1 and
        // 2 are deleted, while 0 and 3 are reset.
        if (info.nVPIndex != 0 && info.nVPIndex != count - 1) {
            prj.deleteVolPoint(trackIndex, clipIndex, info.nVPIndex);
        } else {
            RMVPMoveInfo moveInfo = prj.createVPMoveInfo(trackIndex, clipIndex, info.nVPIndex);
            // A null move info skips the reset, but the broadcast and redraw below still run.
            if (moveInfo != null) {
                moveInfo.sVolume = RMPrj.UNITY_VOLUME;
                prj.moveVolPoint(moveInfo, true);
            }
        }
        Intent intent = new Intent("TRACK_VP_OPERATE");
        intent.putExtra("trackIndex", trackIndex);
        control.getContext().sendBroadcast(intent);
        control.invalidateViews();
    }
}
