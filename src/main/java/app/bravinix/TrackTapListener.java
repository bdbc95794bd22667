/*
 * Handles confirmed single taps on the multi-track view. A tap is moved into content coordinates
 * by adding the wave view's scroll offset, which yields a track index and a time in ms. On an
 * already selected clip, markers are tested first and a hit opens a delete popup. Next, volume
 * points are tested; a hit opens a delete-or-recover popup, while a tap on the line between two
 * points adds a new point. If none of these consume the tap, it sets the active track and changes
 * the clip selection. Popup clicks are handed to ActionClickListener or VolPointActionListener.
 */
package app.bravinix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.torlaren.dialog.ActionClickListener;
import util.DimenUtil;
import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackWavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public final class TrackTapListener extends GestureDetector.SimpleOnGestureListener
{
    public final MTTrackView trackView;

    public TrackTapListener(MTTrackView track)
    {
        this.trackView = track;
    }

    @Override
    public final boolean onDown(MotionEvent ev)
    {
        // 请注意这里必须返回true，以便onSingleTapConfirmed 回调得到调用
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
        Log.d("Gesture", "单击被确认");

        // Without a drag handler there is no track control to act on; the tap is still consumed.
        if (trackView.detector.dragHandler == null) return true;

        // x and y stay in view pixels without scrolling. They are reused later for the marker
        // popup position and for the selection path.
        final int x = (int)e.getX();
        final int y = (int)e.getY();
        Point pt = new Point(x, y);

        ClipDragHandler dragHandler = trackView.detector.dragHandler;

        // 操作未锁定时才处理单击
        if (!((MTTrackControl)dragHandler.target).isOperationLocked())
        {
            MTTrackControl trackControl = (MTTrackControl)dragHandler.target;
            Point offPt = trackControl.wavView.getWavOffset();
            Point realPt = new Point(offPt.x + x, offPt.y + y);
            // realPt is in content pixels. Example: scroll offset (300, 0) and tap (50, 120) give
            // (350, 120); with a track height of 100 that is track 1. The time is the x in dip
            // times pixelScale: 350 px at density 2 is 175 dip, and with pixelScale 10 that gives
            // 1750 ms.
            int nTrackIndex = (int)(realPt.y / trackControl.getTrackPixHeight());
            // 计算单击处的时间
            long nClickMS = (long)(DimenUtil.pxToDip(realPt.x, trackControl.getContext()) * trackControl.pixelScale);

            // bHit records whether marker or volume handling used the tap; only when it stays
            // false does the selection path at the end run.
            boolean bHit = false;
            // When a key is absent, volume-line editing defaults to off and marker display to on.
            boolean bAdjustVP = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTVPLineAdjust", false);
            boolean bShowMarker = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShowMarker", true);
            if (bShowMarker || bAdjustVP)
            {
                RMPrj theProj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                // -1 means no clip at that track and time; a missing project is treated the same
                // way.
                int nClipIndex = theProj != null ? theProj.getClipIndexAt(nTrackIndex, nClickMS) : -1;
                if (nClipIndex != -1)
                {
                    theProj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                    boolean bSelected = theProj != null ? theProj.isClipSelected(nTrackIndex, nClipIndex) : false;
                    // Markers and volume points react only on a clip that is already selected, so
                    // the first tap on a clip falls through to the selection path.
                    if (bSelected)
                    {
                        // 如果单击点在Marker上
                        if (bShowMarker)
                        {
                            ArrayList<RMAudioClipMarkerInfo> listMarker = new ArrayList<>();
                            // collectMarkers fills listMarker and returns how many it added; with
                            // 0 the marker test is skipped.
                            int nNum = trackControl.collectMarkers(listMarker, nTrackIndex, nClipIndex);
                            if (nNum > 0)
                            {
                                RMAudioClipMarkerInfo theTarget = null;
                                MTTrackWavView curWav = trackControl.wavView;
                                Rect itemRect = curWav.spareRect;
                                // 第nTrackIndex声轨的中心
                                float nCenter = (nTrackIndex + 0.5f) * curWav.trackHeight;
                                // The hit box for each marker starts 12 dip left of showDipX and
                                // is 40 dp wide. Vertically it starts 15 dp above the track centre
                                // and is 40 dp tall. Example: track 1 with trackHeight 100 has its
                                // centre at 150, so at density 1 the box spans y 135..175. The
                                // first marker whose box contains realPt wins. itemRect is the
                                // wave view's spareRect, which is overwritten on each pass.
                                for (int k = 0; k < listMarker.size(); k++)
                                {
                                    RMAudioClipMarkerInfo item = listMarker.get(k);
                                    int dipHitRange = 12;
                                    int x2 = DimenUtil.dpToPx(item.showDipX - dipHitRange, curWav.getContext());
                                    int y2 = (int) nCenter - DimenUtil.dpToPx(15, curWav.getContext());
                                    itemRect.set(x2, y2, x2 + DimenUtil.dpToPx(40, curWav.getContext()), y2 + DimenUtil.dpToPx(40, curWav.getContext()));
                                    if (itemRect.contains(realPt.x, realPt.y))
                                    {
                                        theTarget = item;
                                        break;
                                    }
                                }

                                if (theTarget != null)
                                {
                                    // 编辑模式不为3时才弹出删除Marker的菜单
                                    if (EZAudioCutMTAPP.instance.mainEngine.playState != 3)
                                    {
                                        // 屏幕点坐标
                                        pt.x += trackControl.trackView.getLeft();
                                        // The popup position comes from the unscrolled tap point:
                                        // the track view's left and the control's top are added,
                                        // and the point is lifted 15 dp so the menu sits above the
                                        // finger.
                                        pt.y += trackControl.getTop() - DimenUtil.dpToPx(15, trackControl.getContext());
                                        // 显示删除菜单
                                        showDeleteMarker(trackControl, theTarget, pt);
                                    }

                                    // The tap counts as a hit even when play state 3 suppresses
                                    // the menu, so a tap on a marker never changes the selection.
                                    bHit = true;
                                }
                                AudioClipMarkerPool.recycle(listMarker);
                            }
                        }

                        // 音量编辑的内容
                        if (!bHit && bAdjustVP)
                        {
                            // trackList is a scratch list owned by the control. It is cleared
                            // before it is filled and again after use, so no points leak into the
                            // next tap.
                            trackControl.trackList.clear();
                            int nNoise = trackControl.collectVolPoints(trackControl.trackList, nTrackIndex, nClipIndex);
                            if (nNoise > 0)
                            {
                                TrackDetector theDetector = trackControl.trackView.detector;
                                // findVolPoint returns the point near realPt, or null when the tap
                                // is not on any point.
                                VolPointHolder holder = theDetector.findVolPoint(nTrackIndex, realPt, trackControl.trackList);

                                if (holder != null)
                                {
                                    // 显示编辑的弹出窗口
                                    Point origin = trackControl.wavView.getWavOffset();
                                    // Subtracting the scroll offset turns the content x back into
                                    // a view x for the popup.
                                    int showX = realPt.x - origin.x;
                                    // The scroll offset is removed from x and y. y is moved below the
                                    // control top and the timeline, then lifted 10 dip.
                                    int showY = realPt.y - origin.y + trackControl.getTop() + trackControl.timeLineView.getHeight() - DimenUtil.dpToPx(10, trackControl.getContext());
                                    Point over = new Point(showX, showY);
                                    showAdjustPanel(trackControl.wavView.dragHandler, over, nTrackIndex, nClipIndex, holder.pointInfo);
                                    bHit = true;
                                }
                                // 尝试添加一个新音量点
                                else
                                {
                                    // No point was hit, so check whether the tap lies on the line
                                    // between two neighbouring points, which adds a point there.
                                    boolean bRet = isTouchVolLine(theDetector, nTrackIndex, realPt, trackControl.trackList);
                                    if (bRet)
                                    {
                                        MTTrackControl ctrl = (MTTrackControl) trackControl.wavView.dragHandler.target;
                                        // While an operation or a recording is in progress no
                                        // point is added, but bHit is still set, so the tap does
                                        // not fall through to selection.
                                        if (!ctrl.getInOperate() && !ctrl.inRecord)
                                        {
                                            float scaleByMs = ctrl.pixelScale;
                                            long nClickMS2 = (long) (scaleByMs * DimenUtil.pxToDip(realPt.x, ctrl.getContext()));
                                            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                            if (project != null)
                                            {
                                                // Mode 8 is held only around addVolPoint. If that
                                                // call throws, clearMode(8) is never reached.
                                                ctrl.requestMode(8);
                                                boolean bSetRet = project.addVolPoint(nTrackIndex, nClickMS2);
                                                ctrl.clearMode(8);
                                                // The layout is refreshed only when the project
                                                // reports that the point was added.
                                                if (bSetRet)
                                                    ctrl.refreshLayout();
                                            }
                                        }

                                        bHit = true;
                                    }
                                }
                                trackControl.trackList.clear();
                            }
                        }
                    }
                }
            }

            // Selection path. The track and time are recomputed from the raw tap and a fresh
            // scroll offset, using the same formulas as above.
            if (!bHit && !trackControl.isOperationLocked())
            {
                Point offPt2 = trackControl.wavView.getWavOffset();
                int clickPos = x + offPt2.x;
                int cy2 = y + offPt2.y;
                int nDestTrack = (int)(cy2 / trackControl.getTrackPixHeight());
                long nDestMs = (long)(DimenUtil.pxToDip(clickPos, trackControl.getContext()) * trackControl.pixelScale);

                RMPrj theProj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                int nIndexInTrack = theProj != null ? theProj.getClipIndexAt(nDestTrack, nDestMs) : -1;

                theProj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                if (theProj != null)
                {
                    // The active track changes only for a valid index; the selection updates below
                    // still run either way.
                    if (nDestTrack >= 0 && nDestTrack < theProj.getTrackCount())
                        theProj.setActiveTrack(nDestTrack);

                    if (nIndexInTrack == -1)
                    {
                        // 点击到空白地带，则全部取消选择
                        theProj.deselectAll();
                    }
                    else if (trackControl.multiSelect)
                    {
                        // 多选模式，切换目标片断的选择状态
                        theProj.setClipSelected(nDestTrack, nIndexInTrack, !theProj.isClipSelected(nDestTrack, nIndexInTrack));
                    }
                    else
                    {
                        // 单选模式，先全部取消，再选中目标片断
                        theProj.deselectAll();
                        theProj.setClipSelected(nDestTrack, nIndexInTrack, true);
                    }
                    // The layout and toolbar are refreshed after every outcome, including
                    // deselect-all, so the toolbar reflects the new selection.
                    trackControl.refreshLayout();
                    trackControl.notifyToolbarRefresh();
                }
            }
        }

        // Every path returns true, so a single tap is always consumed here.
        return true;
    }

    // 判断点是否落在相邻两个音量点之间的连线附近
    private boolean isTouchVolLine(TrackDetector detector, int nTrackIndex, Point pt, ArrayList list)
    {
        // Walks adjacent pairs of volume points. For the first pair, by index, whose pixel span
        // strictly contains pt.x and where pt.y is within 30 dp of the interpolated line, it
        // returns true. fHProgress is a fraction of lineHeight measured up from the bottom.
        // Example at density 1: trackHeight 200 and panMargin 10 give lineHeight 180 and bottom
        // 190 on track 0. Points at x 100 (0.5) and x 300 (1.0) give a slope of 0.0025 per px, so
        // at x 200 the value is 0.75 and the line sits at y 55. Taps at y 25..85 hit.
        Context context = detector.context;
        if (list == null || list.size() == 0) return false;

        ClipDragHandler handler = detector.dragHandler;
        // Without a drag handler the track height is 0, so lineHeight and bottom collapse and only
        // taps near y 0 can match.
        int trackHeight = handler != null ? (int) ((MTTrackControl) handler.target).getTrackPixHeight() : 0;
        handler = detector.dragHandler;
        // 10% of the pan area height is trimmed from both the top and the bottom of the track to
        // get the line's vertical range.
        int panMargin = handler != null ? (int) (((MTTrackControl) handler.target).getPanAddHeight() * 0.1f) : 0;
        float lineHeight = trackHeight - panMargin * 2;
        float bottom = (nTrackIndex + 1) * trackHeight - panMargin;
        int range = DimenUtil.dpToPx(30, context);

        int k = 0;
        // k is advanced inside the body, so each pass compares points k and k+1, and the last
        // point is never a left end.
        while (k < list.size() - 1)
        {
            RMVolPointDisInfo left = (RMVolPointDisInfo) list.get(k);
            k++;
            RMVolPointDisInfo right = (RMVolPointDisInfo) list.get(k);
            if (DimenUtil.dpToPx(left.fVPPixPos, context) < pt.x && DimenUtil.dpToPx(right.fVPPixPos, context) > pt.x)
            {
                float width = right.fVPPixPos - left.fVPPixPos;
                // A pair with zero or negative width ends the whole search with false rather than
                // being skipped.
                if (width <= 0.0f) return false;
                // width is converted to px so the slope is progress per pixel, matching pt.x,
                // which is in pixels.
                double slope = (double) (right.fHProgress - left.fHProgress) / DimenUtil.dpToPx(width, context);
                float lineY = (float) (bottom - ((pt.x - DimenUtil.dpToPx(left.fVPPixPos, context)) * slope + left.fHProgress) * lineHeight);
                float touchY = pt.y;
                if (touchY >= lineY - range && touchY <= lineY + range) return true;
            }
        }
        return false;
    }

    private void showAdjustPanel(ClipDragHandler handler, Point over, int nTrackIndex, int nClipIndex, RMVolPointDisInfo info)
    {
        // The panel is placed at the tap shifted by the track view's x and lifted 20 dp.
        float offX = ((MTTrackControl) handler.target).trackView.getX();
        int nShowX = (int) (over.x + offX);
        int nShowY = over.y - DimenUtil.dpToPx(20, ((MTTrackControl) handler.target).getContext());

        MTTrackControl control = (MTTrackControl) handler.target;
        // No panel opens while an operation or a recording is in progress.
        if (control.getInOperate() || control.inRecord) return;

        Context context = control.getContext();

        // 布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 20, 20, 20);
        layout.setBackgroundColor(context.getColor(R.color.colorCellBg));

        RMPrj proj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        int posNum = proj != null ? proj.getVolPointCount(nTrackIndex, nClipIndex) : 0;

        // 首尾音量点只能恢复，其余可删除
        String ret;
        // The first and last points (index 0 and count-1) can only be recovered; the others can be
        // deleted. With no project posNum is 0, so only index 0 offers recover.
        if (info.nVPIndex != 0 && info.nVPIndex != posNum - 1)
            ret = control.getContext().getString(R.string.delete);
        else
            ret = control.getContext().getString(R.string.recover);

        TextView helpCtrl = new TextView(context);
        helpCtrl.setTextColor(control.getContext().getColor(R.color.colorText));
        helpCtrl.setText(ret);
        helpCtrl.setBackgroundColor(context.getColor(R.color.colorCellBg));
        helpCtrl.setPadding(35, 10, 35, 10);

        layout.addView(helpCtrl);

        // 弹出窗口
        PopupWindow helpWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 外面点击时退出
        helpWindow.setOutsideTouchable(true);
        helpWindow.setFocusable(true);
        helpWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        // 显示在指定位置
        helpWindow.showAtLocation(control, Gravity.NO_GRAVITY, nShowX, nShowY);

        // The listener receives the control, the track, the clip, the point and the popup window,
        // and carries out the chosen action on click.
        helpCtrl.setOnClickListener(new VolPointActionListener(control, nTrackIndex, nClipIndex, info, helpWindow));
    }

    private void showDeleteMarker(MTTrackControl control, RMAudioClipMarkerInfo theTarget, Point pt)
    {
        // pt already holds the popup position computed by the caller, so it is used as is.
        int nShowX = pt.x;
        int nShowY = pt.y;

        final MTTrackControl theControl = control;
        final RMAudioClipMarkerInfo theMarker = theTarget;

        Context context = control.getContext();

        // 布局
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 20, 20, 20);
        layout.setBackgroundColor(context.getColor(R.color.colorCellBg));

        String ret = control.getContext().getString(R.string.delete);
        ret += " " + control.getContext().getString(R.string.title_marker);
        // The label joins the delete text, the marker title and the marker's uIndex with single
        // spaces.
        ret += " " + theTarget.uIndex;

        TextView helpCtrl = new TextView(context);
        helpCtrl.setTextColor(control.getContext().getColor(R.color.colorText));
        helpCtrl.setText(ret);
        helpCtrl.setBackgroundColor(context.getColor(R.color.colorCellBg));
        helpCtrl.setPadding(35, 10, 35, 10);

        layout.addView(helpCtrl);

        // 弹出窗口
        PopupWindow helpWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 外面点击时退出
        helpWindow.setOutsideTouchable(true);
        helpWindow.setFocusable(true);
        helpWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.colorCellBg)));
        // 显示在指定位置
        helpWindow.showAtLocation(theControl, Gravity.NO_GRAVITY, nShowX, nShowY);

        final int EVENT_DELETE = 2;
        // The marker and the popup window go to ActionClickListener along with event code 2.
        helpCtrl.setOnClickListener(new ActionClickListener(theControl, theMarker, helpWindow, EVENT_DELETE));
    }
}
