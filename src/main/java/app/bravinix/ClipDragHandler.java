/*
 * Turns touch gestures on a track view into project edits and supplies marker and volume-point
 * data for drawing. The constructor stores the view as target. Each method casts it to the
 * single-track STTrackControl or the multi-track MTTrackControl. beginOperation runs first: it
 * records the gesture type and asks the current project for an info object, which it stores in
 * adjustInfo, pending or subject. The drag methods then convert the horizontal pixel distance to
 * dips and then to samples. They write that offset into the stored info and pass it to the project
 * with a 1/0 commit flag. The getters read the visible page of the control and convert sample
 * positions to dip or pixel x values.
 */
package app.bravinix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;
import android.widget.FrameLayout;

import util.DimenUtil;
import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMMoveAudioInfo;
import com.midatia.core.RMObjAdjustInfo;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMSnapInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPointDisInfoPool;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import java.util.ArrayList;

public final class ClipDragHandler {
   /**
    * In adjustClipOffset, 0 selects the multi-track control and its pixelScale, and any other
    * value selects the single-track control and its samplesPerDip.
    */
   public final int kind;
   /**
    * The layout given to the constructor, cast by each method to the control type that method
    * expects.
    */
   public final Object target;
   /**
    * The touch point saved when a type 5 operation begins.
    */
   public Object anchor;
   /**
    * Volume-point move info created for a type 5 operation, or null when no project is open.
    */
   public Object subject;
   /**
    * Edge adjust info created for types 2 and 3 by beginOperation; adjustClipOffset and
    * adjustObjOffset do nothing while it is null.
    */
   public Object adjustInfo;
   /**
    * Read by moveAudioClips as an RMMoveAudioInfo; that method does nothing while it is null.
    */
   public Object proxies;
   /**
    * Gain info created for a type 4 operation, or null when no project is open.
    */
   public Object pending;
   /**
    * Type of the operation most recently passed to beginOperation, later used to pick the edge
    * adjust mode.
    */
   public int index;

   /**
    * Converts point.x, a pixel distance, to dips and multiplies by the control's samples per dip.
    * The cast truncates toward zero. Example: 30 dips at 100 samples per dip gives an lOffset of
    * 3000, or -3000 when forward is false. The project receives 1 when commit is set and 0
    * otherwise. The wave view is then redrawn.
    */
   public void adjustClipOffset(Point point, boolean forward, boolean commit) {
      long offset;
      RMPrj prj;
      if (this.kind != 0) {
         if (this.adjustInfo != null) {
            offset = (long)(((STTrackControl)this.target).samplesPerDip * DimenUtil.pxToDip((float)point.x, ((STTrackControl)this.target).getContext()));
            if (!forward) {
               offset = -offset;
            }

            ((RMObjAdjustInfo)this.adjustInfo).lOffset = offset;
            prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj != null) {
               prj.adjustObj((RMObjAdjustInfo)this.adjustInfo, commit ? 1 : 0);
            }

            ((STTrackControl)this.target).trackWavView.invalidate();
         }
      } else {
         // Multi-track branch: same conversion, but it scales by pixelScale and redraws wavView.
         MTTrackControl control = (MTTrackControl)this.target;
         if (this.adjustInfo != null) {
            offset = (long)(control.pixelScale * DimenUtil.pxToDip((float)point.x, control.getContext()));
            if (!forward) {
               offset = -offset;
            }
            ((RMObjAdjustInfo)this.adjustInfo).lOffset = offset;
            prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj != null) {
               prj.adjustObj((RMObjAdjustInfo)this.adjustInfo, commit ? 1 : 0);
            }
            control.wavView.invalidate();
         }
      }
   }

   /**
    * Moves the clips described by proxies by the drag distance and snaps the group to nearby
    * positions. It runs only while the engine revision equals 4. When finished is set, the project
    * receives 1 and the snap highlight is cleared.
    */
   public void moveAudioClips(Point point, int panEndTrkIndex, boolean finished) {
        if(EZAudioCutMTAPP.instance.mainEngine.revision == 4 && this.proxies != null) {
           MTTrackControl control = (MTTrackControl) this.target;
           long offset = (long)(DimenUtil.pxToDip((float)point.x, control.getContext()) * control.pixelScale);
           RMMoveAudioInfo moveInfo = (RMMoveAudioInfo)this.proxies;
           moveInfo.panEndTrkIndex = panEndTrkIndex;
           moveInfo.lOffSet = offset;
           // Snapping is on unless the EnableSnapAudioEdge preference is explicitly false.
           boolean snapEnabled = ((SharedPreferences)PresetSettings.instance.prefs).getBoolean("EnableSnapAudioEdge", true);
           // snap distance of 6dp expressed in samples
           float snapRange = control.pixelScale * 6.0F;
           boolean snapped = false;
           if(snapEnabled) {
              // tempList holds the RMSnapInfo candidates, which are checked in list order. The
              // first candidate within snapRange of either group edge wins, and the loop breaks.
              ArrayList snapInfos = control.tempList;
              if(snapInfos != null && !snapInfos.isEmpty()) {
                 int size = snapInfos.size();
                 for(int i = 0; i < size; i++) {
                    RMSnapInfo info = (RMSnapInfo)snapInfos.get(i);
                    // Example: moveAudiosMinPos 10000, offset 2300, lPos 12400, snapRange 600. The
                    // gap |12300 - 12400| = 100 is under 600, so the offset becomes 2400 for a
                    // start point and the minimum lands on 12400. For an end point the offset
                    // becomes 2401, and the group starts one sample after it.
                    if(Math.abs(moveInfo.moveAudiosMinPos + moveInfo.lOffSet - info.lPos) < snapRange) {
                       control.timestamp = info.lPos;
                       if(info.bStart) {
                          moveInfo.lOffSet = info.lPos - moveInfo.moveAudiosMinPos;
                       } else {
                          moveInfo.lOffSet = info.lPos - moveInfo.moveAudiosMinPos + 1L;
                       }
                       snapped = true;
                       break;
                    }

                    // Right edge: for a start point the group's maximum ends one sample before
                    // lPos; for an end point the maximum lands exactly on lPos.
                    if(Math.abs(moveInfo.moveAudiosMaxPos + moveInfo.lOffSet - info.lPos) < snapRange) {
                       control.timestamp = info.lPos;
                       if(info.bStart) {
                          moveInfo.lOffSet = info.lPos - moveInfo.moveAudiosMaxPos - 1L;
                       } else {
                          moveInfo.lOffSet = info.lPos - moveInfo.moveAudiosMaxPos;
                       }
                       snapped = true;
                       break;
                    }
                 }
              }
           }

           // dirty and timestamp stay set only while a snap is active, so the views can mark the
           // snapped position during the drag.
           control.dirty = snapped;
           RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
           if(prj != null) {
              prj.moveAudios(moveInfo, finished ? 1 : 0);
           }

           if(finished) {
              control.dirty = false;
           }

           control.wavView.invalidate();
           control.timeLineView.invalidate();
        }
   }

   /**
    * Same pixel-to-sample conversion as the multi-track branch of adjustClipOffset, on the
    * multi-track control. It runs only while the engine revision equals 5.
    */
   public void adjustObjOffset(Point point, boolean forward, boolean commit) {
      MTTrackControl control = (MTTrackControl)this.target;
      if(EZAudioCutMTAPP.instance.mainEngine.revision == 5) {
         if(!(this.adjustInfo == null)) {
            long offset = (long)(DimenUtil.pxToDip((float)point.x, control.getContext()) * control.pixelScale);
            if(!forward) {
               offset = -offset;
            }

            ((RMObjAdjustInfo)this.adjustInfo).lOffset = offset;
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj != null) {
               prj.adjustObj((RMObjAdjustInfo)this.adjustInfo, commit ? 1 : 0);
            }

            control.wavView.invalidate();
         }
      }
   }

   /**
    * Prepares state for a gesture by type. Types 2 and 3 create edge adjust info, and type 4
    * creates gain info; all three require endIndex other than -1. Type 5 stores the anchor and
    * creates move info, 8 puts the control into operate state, and 11 sets the anchor position.
    * Types 9, 10 and any other value only record the type in index.
    */
   public void beginOperation(TouchOperation operation, Point point) {
      int type = operation.type;
      this.index = type;
      if (type != 2 && type != 3) {
         if (type == 4) {
            int endIndex = operation.endIndex;
            if (endIndex != -1) {
               int startIndex = operation.startIndex;
               RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
               this.pending = prj != null ? prj.createGainInfo(startIndex, endIndex) : null;
               return;
            }
         } else {
            if (type == 8) {
               ((STTrackControl)this.target).setInOperate(true);
               ((STTrackControl)this.target).getHeadCursorPos();
               return;
            }

            if (type != 9 && type != 10) {
               if (type == 11) {
                  Context context = ((STTrackControl)this.target).getContext();
                  // The touch x becomes a sample position clamped to [0, sample length]. Example:
                  // 200 dips at 50 samples per dip gives 10000, reduced to the sample length if
                  // that is shorter.
                  long pos = Math.min(Math.max(0L, (long)(DimenUtil.pxToDip((float)operation.point.x, context) * ((STTrackControl)this.target).samplesPerDip)),
                          ((STTrackControl)this.target).getSampleLen());
                  ((STTrackControl)this.target).anchorPos = pos;
                  return;
               }

               if (type == 5) {
                  this.anchor = point;
                  int startIndex = operation.startIndex;
                  int endIndex = operation.endIndex;
                  int trackIndex = operation.trackIndex;
                  RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                  this.subject = prj != null ? prj.createVPMoveInfo(startIndex, endIndex, trackIndex) : null;
                  return;
               }
            }
         }
      } else {
         int endIndex = operation.endIndex;
         // 10dp expressed in samples
         int range = (int)(10.0F * ((STTrackControl)this.target).samplesPerDip);
         if (endIndex != -1) {
            // Type 2 requests adjust mode 3 and type 3 requests mode 4. The range is 10 dips in
            // samples, for example 1000 at 100 samples per dip.
            int adjustMode = this.index == 2 ? 3 : 4;
            int startIndex = operation.startIndex;
            int end = operation.endIndex;
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            this.adjustInfo = prj != null ? prj.createEdgeInfo(startIndex, end, range, adjustMode) : null;
         }
      }
   }

   /**
    * Adds to list the markers of track 0, object 0 whose positions fall inside the visible page
    * and inside the clip's trimmed span. Returns list.size(). The list is not cleared on this
    * path, so the count includes any entries already in it. Range selection mode empties the list
    * and returns 0.
    */
   public int getMarkers(ArrayList list) {
      STTrackControl control = (STTrackControl)this.target;
      if(control.rangeSelectionMode) {
         list.clear();
         return 0;
      } else if(list == null) {
         return 0;
      } else {
         RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
         if(prj != null) {
            long pageBegin = control.getPageBegin();
            RMObjMarkerModel[] models = prj.getMarkers(0, 0, pageBegin, control.getPageRange() + pageBegin);
            if(models != null) {
               if(models.length <= 0) {
                  return 0;
               }

               for(int i = 0; i < models.length; ++i) {
                  RMObjMarkerModel model = models[i];
                  long lPos = model.lPos;
                  long ltrim = model.ltrim;
                  // Keeps only markers whose lPos lies within [ltrim, ltrim + end - begin].
                  // Example: begin 5000, end 9000, ltrim 1000 and lPos 3000 passes. Its x is (3000
                  // + 5000 - 1000) / 100 = 70 dips at 100 samples per dip.
                  if(lPos >= ltrim) {
                     if(lPos <= model.end - model.begin + ltrim) {
                        RMAudioClipMarkerInfo info = AudioClipMarkerPool.obtain();
                        info.showDipX = (model.lPos + model.begin - model.ltrim) / control.samplesPerDip;
                        info.strName = model.strName;
                        info.uIndex = model.uIndex;
                        info.nTrack = 0;
                        info.nObjIndex = 0;
                        info.markerIndex = model.sMarkerIdx;
                        list.add(info);
                     }
                  }
               }

               // The model array goes back to its pool once the needed fields are copied into
               // pooled marker infos.
               RMObjMarkerModel.PushInRecycle(models);
               return list.size();
            }
         }

         return 0;
      }
   }

   /**
    * Clears list and adds one entry per recording marker from the project, for the whole track
    * rather than only the visible page. Each entry is named with its uIndex in decimal, has
    * nObjIndex -1 and its list position as markerIndex. Returns the count, or 0 when there is no
    * list, no project or no markers.
    */
   public int getRecordMarkers(ArrayList list, int nTrack) {
      MTTrackControl control = (MTTrackControl) this.target;
      if (list != null) {
         list.clear();
         RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
         if (prj != null) {
            ArrayList markers = prj.getRecMarkers();
            if (markers == null) {
               return 0;
            }

            if (markers.isEmpty()) {
               return 0;
            }

            for (int i = 0; i < markers.size(); ++i) {
               Object[] args = new Object[1];
               RMRecObjMarkerModel model = (RMRecObjMarkerModel)markers.get(i);
               RMAudioClipMarkerInfo info = AudioClipMarkerPool.obtain();
               // Marker x in dips is the sample position divided by pixelScale.
               info.showDipX = model.lPos / control.pixelScale;
               args[0] = model.uIndex;
               info.strName = String.format("%d", args);
               info.uIndex = model.uIndex;
               info.nTrack = nTrack;
               info.nObjIndex = -1;
               info.markerIndex = i;
               list.add(info);
            }

            return list.size();
         }
      }

      return 0;
   }

   /**
    * Returns the previous entries to their pool, then fills list with the volume points of track
    * 0, clip 0 that lie in the visible page. It returns 0 in range selection mode, while playState
    * equals 3, or when there is no project, model or point.
    */
   public int getVolumePoints(ArrayList list) {
      STTrackControl control = (STTrackControl)this.target;
      if(control.rangeSelectionMode) {
         list.clear();
         return 0;
      } else if(list == null) {
         return 0;
      } else {
         RMVolPointDisInfoPool.recycle(list);
         if(EZAudioCutMTAPP.instance.mainEngine.playState == 3) {
            return 0;
         } else {
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if(prj != null) {
               long pageBegin = control.getPageBegin();
               long pageEnd = control.getPageRange() + pageBegin;
               long totalLen = control.getAudioTotalSampleLen();
               RMAudioModel model = prj.getAudioModel(0, 0);
               if(model == null) {
                  RMAudioModel.recycle(model);
                  return 0;
               }

               try {
                  // The page is shifted into trimmed source samples. Example: lTrimLen 2000, page
                  // 0 to 8000 and total length 9000 give begin 2000 and end min(9000, 10000) =
                  // 9000.
                  long begin = model.lTrimLen + Math.max(0L, pageBegin);
                  long end = Math.min(totalLen, pageEnd + model.lTrimLen);
                  if(end <= begin) {
                     return 0;
                  }

                  RMVPModelInfo[] infos = prj.getVolPoints(0, 0, begin, end);
                  if(infos == null || infos.length == 0) {
                     return 0;
                  }

                  // points are flagged when they lie in the range widened by 5dp on each side
                  long margin = (long)(control.samplesPerDip * 5.0F);
                  for(RMVPModelInfo info : infos) {
                     boolean inRange = false;
                     long lPos = info.lPos;
                     if(lPos >= begin - margin && lPos <= end + margin) {
                        inRange = true;
                     }

                     // x is in dips from the trimmed clip start. The volume is sVolume scaled so
                     // that 400 maps to 1.0.
                     list.add(RMVolPointDisInfoPool.obtain(inRange, (lPos - model.lTrimLen) / control.samplesPerDip, info.sVolume / 400.0F, info.nVPIndex));
                  }

                  return list.size();
               } finally {
                  // Runs on every return after the model is obtained, so the model always goes
                  // back to its pool.
                  RMAudioModel.recycle(model);
               }
            } else {
               return 0;
            }
         }
      }
   }

   /**
    * Selection end converted from samples to dips and then to pixels; 0 when there is no
    * selection. Example: selEnd 20000 at 100 samples per dip is 200 dips, then scaled by screen
    * density.
    */
   public Float getSelEnd() {
      STTrackControl control = (STTrackControl)this.target;
      RMRange range = control.getSelRange();
      return range != null ? (float)DimenUtil.dpToPx((float)range.selEnd / control.samplesPerDip, control.getContext()) : 0.0F;
   }

   public Float getSelStart() {
      STTrackControl control = (STTrackControl)this.target;
      RMRange range = control.getSelRange();
      return range != null ? (float)DimenUtil.dpToPx((float)range.selBegin / control.samplesPerDip, control.getContext()) : 0.0F;
   }

   /**
    * Logs the step and forwards scale and focus to the single-track control's zoom.
    */
   public void onScale(float scale, float focus, int step) {
      Log.d("Scale", String.format("%d", step));
      ((STTrackControl)this.target).zoom(scale, focus);
   }

   public ClipDragHandler(FrameLayout layout, int kind) {
      this.kind = kind;
      this.target = layout;
   }
}
