/*
 * Links the multi-track control to its time-line view and scroll source. The time-line getters
 * return page range, page start, track length and the head cursor's pixel x. onScroll maps the
 * horizontal offset to the page start and the vertical offset to the pan list position. Cursor
 * drags from the time line are ignored while recording. setPosition requests mode 9, setScale
 * moves the cursor while the engine revision is 9, and setOffset moves it and clears mode 9.
 */
package app.bravinix;

import android.content.Intent;

import app.project.OpenedProjectManager;
import util.DimenUtil;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackPanControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

public final class TrackScrollHandler implements TimeLineCallback, ScrollListener {
   public final MTTrackControl trackControl;

   public TrackScrollHandler(MTTrackControl control) {
      this.trackControl = control;
   }

   /**
    * Clamps pos to [0, track length in pixels], converts it to samples, adds the page start and
    * clamps to [0, track length]. Example: 50 dips at pixelScale 100 with page start 20000 gives
    * 25000. Then the toolbar and views are refreshed.
    */
   public void moveHeadCursor(float pos) {
      MTTrackControl control = this.trackControl;
      pos = Math.min(DimenUtil.dpToPx((float)control.getTrackLen() / control.pixelScale, control.getContext()), Math.max(0.0F, pos));
      float pageBegin = control.getPageBegin();
      control.setHeadCursorPos((long)Math.min(Math.max(0.0F, DimenUtil.pxToDip(pos, control.getContext()) * control.pixelScale + pageBegin), (float)control.getTrackLen()));
      control.notifyToolbarRefresh();
      control.invalidateViews();
   }

   @Override
   public long getDuration() {
      return this.trackControl.getPageRange();
   }

   @Override
   public long getEndTime() {
      return this.trackControl.getPageBegin();
   }

   @Override
   public float getOffset(TimeLineView view) {
      return -1000.0F;
   }

   @Override
   public float getPosition(TimeLineView view) {
      return -1000.0F;
   }

   @Override
   public float getScale() {
      MTTrackControl control = this.trackControl;
      // Head cursor x in pixels relative to the page start, the inverse of the mapping in
      // moveHeadCursor.
      return DimenUtil.dpToPx((float)(control.getHeadCursorPos() - control.getPageBegin()) / control.pixelScale, control.getContext());
   }

   @Override
   public long getStartTime() {
      return this.trackControl.getTrackLen();
   }

   @Override
   public void onScroll(double x, double y, ScrollSource source) {
      MTTrackControl control = this.trackControl;
      // While page refresh is locked, scroll offsets are neither stored nor applied.
      if (control.pageRefreshLocked) {
         return;
      }

      // an offset counts as changed when there was no previous value or it moved by more than 1e-4
      boolean xChanged = Double.isNaN(control.lastOffsetX) || Math.abs(x - control.lastOffsetX) > 1.0E-4D;
      boolean yChanged = Double.isNaN(control.lastOffsetY) || Math.abs(y - control.lastOffsetY) > 1.0E-4D;
      control.lastOffsetX = x;
      control.lastOffsetY = y;
      if (xChanged && !control.zooming) {
         // Offsets are in dips, so the page start is pixelScale times x. Example: x 12.5 at
         // pixelScale 200 gives 2500. It is not applied while zooming.
         control.setPageBegin(Math.round(control.pixelScale * x));
      }

      // Only user drags and deceleration move the pan list; other scroll sources leave it alone.
      if (yChanged && (source == ScrollSource.USER_DRAG || source == ScrollSource.USER_DECELERATION)) {
         MTTrackPanControl panControl = control.panControl;
         float offset = (int)Math.round(y * DimenUtil.getDensity(control.getContext()));
         DimenUtil.getDensity(panControl.getContext());
         float panDipHeight = panControl.getPanDipheight();
         // split the pixel offset into a row index and the remainder inside that row
         int row = (int)(offset / DimenUtil.dpToPx(panDipHeight, panControl.getContext()));
         // Example: rows 60 px high and an offset of 150 px give row 2 and 30 px into it. The list
         // then shows row 2 shifted up by 30 px.
         int rowOffset = (int)(row * 0.0F + (offset - DimenUtil.dpToPx(panDipHeight, panControl.getContext()) * row));
         panControl.listView.setSelectionFromTop(row, -rowOffset);
      }

      control.wavView.invalidate();
      control.timeLineView.invalidate();
   }

   @Override
   public void setOffset(TimeLineView view, float pos) {
      if (!this.trackControl.inRecord) {
         if (EZAudioCutMTAPP.instance.mainEngine.revision == 9) {
            this.moveHeadCursor(pos);
            this.trackControl.clearMode(9);
         }
      }
   }

   @Override
   public void setPosition(TimeLineView view, float pos) {
      if (!this.trackControl.inRecord) {
         this.trackControl.requestMode(9);
      }
   }

   @Override
   public void setScale(TimeLineView view, float pos) {
      if (!this.trackControl.inRecord) {
         if (EZAudioCutMTAPP.instance.mainEngine.revision == 9) {
            this.moveHeadCursor(pos);
         }
      }
   }

   /**
    * 0 toggles mute, 1 toggles solo and 2 resets pan for the track; other modes do nothing.
    */
   public void dispatchTrackMode(int index, int mode) {
      MTTrackControl ctrl = this.trackControl;
      if(mode == 0) {
         ctrl.togglePanMute(index);
      } else if(mode == 1) {
         ctrl.toggleSolo(index);
      } else if(mode == 2) {
         ctrl.resetPan(index);
      }
   }

   /**
    * Sets the track's output volume only for an index in [0, track count). It then broadcasts
    * TRACK_PAN_VOLUME_CHANGE and redraws the waves.
    */
   public void setPanVolume(int trackIndex, float volume) {
      OpenedProjectManager engine = EZAudioCutMTAPP.instance.mainEngine;
      if (engine != null) {
         RMVolPanInfo info = engine.getVolPanInfo();
         if (info != null) {
            if (trackIndex >= 0) {
                if(trackIndex < info.getTrackCount()) {
                    info.setOutputVolume(trackIndex, volume);
                    MTTrackControl control = this.trackControl;
                    Intent intent = new Intent("TRACK_PAN_VOLUME_CHANGE");
                    control.getContext().sendBroadcast(intent);
                    this.trackControl.wavView.invalidate();
               }
            }
         }
      }
   }
}
