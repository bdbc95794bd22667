/*
 * Draws a multitrack audio timeline on a SurfaceView from its own render thread, which keeps
 * locking the surface canvas and calling drawTracks until the surface is destroyed. The delegate,
 * cast to TrackSource, and its trackControl, cast to MTTrackControl, supply the track count and
 * pixel height, clips, crossfades, marker positions, timeline grid positions and the head cursor
 * position. onMeasure copies the track count and height into fields that drawTracks reads, so each
 * frame uses the values from the last measure pass. For each clip, fillPeaks turns its packed peak
 * data into amplitudes in the shared topWave/bottomWave buffers, and drawWavePath then traces a
 * closed outline mirrored around the vertical center of the clip's rectangle.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import compat.DrawableUtils;

import track.TrackSource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midatia.ezaudiocut_mt_android.R;

import compat.ColorUtils;

import dimen.DimenUtils;

import model.ClipData;
import model.FadeData;

import task.DelayedRefresh;

import java.util.ArrayList;

import callback.TrackDelegate;

public class MTSurfaceWavView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * topWave and bottomWave are shared scratch buffers reused for every clip and crossfade. A
     * longer clip or crossfade replaces them with larger ones.
     */
    private static final int MAX_WAVEFORM_PEAKS = 4096;
    public SurfaceHolder holder;
    /**
     * Written by the surface callbacks on the UI thread and read by the render loop on every pass;
     * volatile makes the write of false visible, so the loop ends and the join in surfaceDestroyed
     * can return.
     */
    public volatile boolean running;
    /**
     * Replaced by each surfaceCreated call; surfaceDestroyed joins whichever thread this field
     * holds at that moment.
     */
    public Thread renderThread;
    /**
     * One Paint is shared by every drawing step, so each step sets its own color, stroke width and
     * style before drawing. drawWavePath leaves the style as it set it.
     */
    public Paint paint;
    /**
     * Drawn scaled into a 20dp square at each marker position of a track.
     */
    public Bitmap logoBitmap;
    public float[] topWave = new float[MAX_WAVEFORM_PEAKS];
    public float[] bottomWave = new float[MAX_WAVEFORM_PEAKS];
    /**
     * Set only in onMeasure. Until the first measure with a delegate it stays 0, so drawTracks
     * loops over no tracks.
     */
    public int trackCount;
    /**
     * Height of one track in pixels, also set in onMeasure; track i covers the band from
     * trackHeight*i to trackHeight*(i+1).
     */
    public float trackHeight;
    /**
     * Kept in a field so the finally block in run can post the same canvas that was locked;
     * nothing is posted when lockCanvas returned null.
     */
    public Canvas lockedCanvas;
    public TrackDelegate delegate;
    /**
     * Recomputed for each drawn crossfade. When true, that crossfade's waveforms are skipped for
     * the frame and a delayed refresh is posted.
     */
    public boolean fadeSuppressed = false;
    public MTSurfaceWavView(Context context) {
        super(context);
        init();
    }

    public MTSurfaceWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MTSurfaceWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. Registering this view as the holder callback is what lets
     * the surface lifecycle start and stop the render thread. The cast requires the logo resource
     * to load as a BitmapDrawable.
     */
    public final void init() {
        holder = getHolder();
        holder.addCallback(this);

        paint = new Paint();
        paint.setAlpha(0xff);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1f);

        logoBitmap = ((BitmapDrawable) DrawableUtils.getDrawable(getContext(), R.drawable.cutlogo)).getBitmap();
    }

    /**
     * data holds four shorts per peak, so it needs at least numPeaks*4 entries, and top and bottom
     * need at least numPeaks. A full-scale short maps to 80% of half the height. With height 100:
     * numPeaksBorder 50, factor_2_percent 40, factor 40/32767, so a sample of 32767 gives 40 px
     * and 16384 gives about 20 px.
     */
    public static void fillPeaks(float[] top, float[] bottom, int numPeaks, short[] data, float height) {
        // The cast binds to height before the division, so this is integer division: a height of
        // 101 gives 50.
        int numPeaksBorder = (int) height / 2; // half the height
        float factor_2_percent = (float) (numPeaksBorder * 0.8d);
        float factor = (float) (factor_2_percent / (double) Short.MAX_VALUE);
        //fill in top and bottom
        for (int i = 0; i < numPeaks; i++) {
            // Each peak takes the larger absolute value of entries 0 and 1 and, separately, of
            // entries 2 and 3, then keeps the larger of the two results.
            float peak = factor * Math.max(Math.abs(data[i * 4]), Math.abs(data[(i * 4) + 1]));
            float peak_2 = factor * Math.max(Math.abs(data[(i * 4) + 2]), Math.abs(data[(i * 4) + 3]));
            // The 0.5 px floor keeps silent stretches visible as a thin line rather than
            // collapsing to the center.
            peak = Math.max(peak, 0.5f);
            peak_2 = Math.max(peak_2, 0.5f);
            peak = Math.max(peak, peak_2);
            // Top and bottom receive the same value, so the outline is symmetric around the center
            // line.
            top[i] = peak;
            bottom[i] = peak;
        }
    }


    /**
     * One peak per point of clip length: clip.length is the peak count passed to fillPeaks and
     * drawWavePath. The color pair depends on whether the track is enabled, and each pair has a
     * separate color for selected clips. The waveform is centered in and scaled to the trackRect
     * that is passed in.
     */
    public final void drawClip(Canvas canvas, ClipData clip, Rect trackRect, Boolean trackEnabled) {
        int clipWavColor;
        if (trackEnabled) {
            clipWavColor = clip.selected ? R.color.RMSTUDIO_OBJWAV_HL : R.color.RMSTUDIO_OBJWAV;
        } else {
            clipWavColor = clip.selected ? R.color.RMSTUDIO_OBJWAV_MUTE_HL : R.color.RMSTUDIO_OBJWAV_MUTE;
        }
        clipWavColor = ColorUtils.getColor(getContext(), clipWavColor);

        paint.setColor(clipWavColor);
        // draw wave
        int numPeaks = clip.length;
        // The buffers only grow, never shrink, and both are replaced together so they always have
        // the same length.
        if (numPeaks > topWave.length) { topWave = new float[numPeaks]; bottomWave = new float[numPeaks]; }
        fillPeaks(topWave, bottomWave, numPeaks, clip.peaks, trackRect.height());
        paint.setStrokeWidth(1f);
        float l = DimenUtils.dpToPx(clip.start, getContext());
        drawWavePath(canvas, trackRect, topWave, bottomWave, numPeaks, l, clipWavColor, clipWavColor);
    }

    /**
     * Draws the visible tracks, their clips, markers and the head cursor.
     */
    public final void drawTracks(Canvas canvas) {
        // With no delegate the method returns before clearing, so run still posts an uncleared
        // canvas.
        if (delegate == null) return;
        // clear screen
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Rect visibleRect = new Rect();
        // The view is measured at full content size, so the visible rect, in this view's own
        // coordinates, tells which part is on screen. Backgrounds, grid lines and the head cursor
        // are limited to it.
        getLocalVisibleRect(visibleRect);
        int cnt = ((MTTrackControl) ((TrackSource) delegate).trackControl).getTrackCnt();
        ArrayList<Integer> trackIndicesNeedDraw = new ArrayList<>();
        // Each test rectangle starts at a track's top and is as tall as the visible area; tracks
        // whose rectangle overlaps the visible rect are queued for drawing.
        for (int i = 0; i < trackCount; i++) {
            Rect iterRect = new Rect(visibleRect.left, (int) (trackHeight * i), visibleRect.left + visibleRect.width(), (int) (trackHeight * i) + visibleRect.height());
            if (visibleRect.intersects(iterRect.left, iterRect.top, iterRect.right, iterRect.bottom)) {
                trackIndicesNeedDraw.add(i);
            }
        }
        int activeTrackId = ((MTTrackControl) ((TrackSource) delegate).trackControl).getActiveTrack();
        {
            // The background is clamped at 0 on the left and top so it never starts at a negative
            // coordinate.
            Rect trackNeedDrawBgRect = new Rect(visibleRect);
            trackNeedDrawBgRect.left = Math.max(0, trackNeedDrawBgRect.left);
            trackNeedDrawBgRect.top = Math.max(0, trackNeedDrawBgRect.top);
            paint.setColor(ColorUtils.getColor(getContext(), R.color.RMSTUDIO_TRACKBG));
            canvas.drawRect(trackNeedDrawBgRect, paint);
            int gridColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
            paint.setColor(gridColor);
            float lastX = 0;
            // The active track gets a highlighted background. Every queued track then gets a
            // horizontal grid line along its bottom edge; gridColor is restored after the
            // highlight so that line keeps the grid color.
            for (int i = 0; i < trackIndicesNeedDraw.size(); i++) {
                Integer iterIdx = trackIndicesNeedDraw.get(i);
                Rect iterRect = getTrackRect(iterIdx);
                if (iterIdx == activeTrackId) {
                    iterRect.left = Math.max(0, iterRect.left);
                    paint.setColor(ColorUtils.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL));
                    canvas.drawRect(iterRect, paint);
                    paint.setColor(gridColor);
                }
                lastX = Math.max(iterRect.right, lastX);
                canvas.drawLine(Math.max(0, iterRect.left), iterRect.bottom, iterRect.right, iterRect.bottom, paint);
            }
        }
        // draw vertical grid lines
        int color = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        paint.setColor(color);
        if (delegate != null) {
            int numTracks = ((MTTrackControl) ((TrackSource) delegate).trackControl).getTrackCnt();
            ArrayList<Float> lineXs = ((MTTrackControl) ((TrackSource) delegate).trackControl).timeline.getLineXs();
            // Timeline positions are shifted by visibleRect.left, so they are read as offsets from
            // the visible left edge. endY stops the lines at the bottom of the last track.
            if (lineXs != null) {
                float startY = visibleRect.top;
                float endY = Math.min(visibleRect.bottom, numTracks * trackHeight);

                for (Float pt : lineXs) {
                    canvas.drawLine(pt + visibleRect.left, startY, pt + visibleRect.left, endY, paint);
                }
            }
        }

        for (Integer index : trackIndicesNeedDraw) {
            Boolean trackEnabled = ((MTTrackControl) ((TrackSource) delegate).trackControl).isTrackEnabled(index);
            // Guards against tracks that have no height yet, for example before a full measure.
            if (trackHeight <= 0) continue;
            Rect trackRect = getTrackRect(index);
            ArrayList<ClipData> clips = ((TrackSource) delegate).getClips(index);
            if (clips != null) {
                for (ClipData clip : clips) {
                    // The clip rectangle in pixels spans from start to start plus length, both
                    // converted from points; clips under 1 px wide are skipped.
                    Rect clipRect = new Rect(DimenUtils.dpToPx(clip.start, getContext()), trackRect.top, DimenUtils.dpToPx(clip.length, getContext()) + DimenUtils.dpToPx(clip.start, getContext()), trackRect.top + trackRect.height());
                    if (clipRect.width() < 1) {
                        continue;
                    }
                    {
                        // There are four backgrounds: selected or not, times track enabled or
                        // muted.
                        int clipBgColor = clip.selected ? (trackEnabled ? R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG_MUTE_HL) : (trackEnabled ? R.color.RMSTUDIO_OBJBG : R.color.RMSTUDIO_OBJBG_MUTE);
                        clipBgColor = ColorUtils.getColor(getContext(), clipBgColor);
                        int clipBorderColor = clip.selected ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER;
                        clipBorderColor = ColorUtils.getColor(getContext(), clipBorderColor);

                        paint.setColor(clipBgColor);
                        // The 1dp inset at top and bottom keeps the clip's border off the track
                        // grid lines. The waveform is drawn into this inset rectangle, so it is
                        // scaled to the inset height.
                        Rect bgClipRect = new Rect(clipRect);
                        bgClipRect.top += DimenUtils.dpToPx(1f, getContext());
                        bgClipRect.bottom -= DimenUtils.dpToPx(1f, getContext());
                        canvas.drawRect(bgClipRect, paint);
                        // Order matters: background first, then waveform, then border, so the
                        // outline stays on top of the waveform.
                        drawClip(canvas, clip, bgClipRect, trackEnabled);
                        paint.setColor(clipBorderColor);
                        paint.setStrokeWidth(DimenUtils.getStrokeWidth(getContext()));
                        canvas.drawLine(bgClipRect.left, bgClipRect.top, bgClipRect.right, bgClipRect.top, paint);
                        canvas.drawLine(bgClipRect.right, bgClipRect.top, bgClipRect.right, bgClipRect.bottom, paint);
                        canvas.drawLine(bgClipRect.right, bgClipRect.bottom, bgClipRect.left, bgClipRect.bottom, paint);
                        canvas.drawLine(bgClipRect.left, bgClipRect.bottom, bgClipRect.left, bgClipRect.top, paint);
                        // The crossfade is looked up by the clip's crossfadeTrack and
                        // crossfadeClip and is drawn only for clips longer than 2 points. Its span
                        // first gets its own background, then the out and in waveforms are
                        // overlaid in the same rectangle, starting at the crossfade's start.
                        if (clip.hasCrossfade) {
                            FadeData xfadeOut = ((TrackSource) delegate).getCrossfade(clip.crossfadeTrack, clip.crossfadeClip);
                            if (null != xfadeOut && clip.length > 2) {
                                Rect xfadeOutRect = new Rect(DimenUtils.dpToPx(xfadeOut.start, getContext()), bgClipRect.top, DimenUtils.dpToPx(xfadeOut.length, getContext()) + DimenUtils.dpToPx(xfadeOut.start, getContext()), bgClipRect.bottom);
                                paint.setColor(ColorUtils.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEOUT_BG));
                                canvas.drawRect(xfadeOutRect, paint);
                                // While the source reports interaction, a crossfade longer than
                                // 150 points has its waveforms skipped. Outside interaction they
                                // are always drawn.
                                if (((TrackSource) delegate).isInteracting()) {
                                    fadeSuppressed = xfadeOut.length > 150;
                                } else {
                                    fadeSuppressed = false;
                                }
                                if (!fadeSuppressed) {
                                    Rect xfadeInRect = new Rect(bgClipRect);
                                    int broderColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN_BROADER);
                                    int fillColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN);
                                    paint.setStrokeWidth(DimenUtils.dpToPx(0.6f, getContext()));
                                    paint.setColor(fillColor);
                                    // Both fillPeaks calls reuse the shared buffers, so each path
                                    // must be drawn before the buffers are refilled for the next
                                    // one.
                                    if (xfadeOut.length > topWave.length) { topWave = new float[xfadeOut.length]; bottomWave = new float[xfadeOut.length]; }
                                    fillPeaks(topWave, bottomWave, xfadeOut.length, xfadeOut.outPeaks, xfadeInRect.height());
                                    drawWavePath(canvas, xfadeInRect, topWave, bottomWave, xfadeOut.length, DimenUtils.dpToPx(xfadeOut.start, getContext()), broderColor, fillColor);
                                    fillPeaks(topWave, bottomWave, xfadeOut.length, xfadeOut.inPeaks, xfadeInRect.height());
                                    drawWavePath(canvas, xfadeInRect, topWave, bottomWave, xfadeOut.length, DimenUtils.dpToPx(xfadeOut.start, getContext()), broderColor, fillColor);
                                    // Puts the stroke width back to 1 after the thinner crossfade
                                    // outline.
                                    paint.setStrokeWidth(1f);
                                } else {
                                    // Posts a DelayedRefresh(6, this) to the main thread 100 ms
                                    // later in place of the skipped waveforms.
                                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRefresh(6, this), 100);
                                }
                            }
                        }
                        paint.setColor(clipBgColor);

                        // 标题
                        float clipTitleHPadding = DimenUtils.dpToPx(20f, getContext());
                        Rect clipTitleRect = new Rect((int) (clip.start + clipTitleHPadding), bgClipRect.top, (int) (clip.start + clipTitleHPadding + clip.length - clipTitleHPadding), bgClipRect.top + DimenUtils.dpToPx(12f, getContext()));
                        if (clipTitleRect.width() >= clipTitleHPadding) {
                            clip.title.getClass();
                        }
                        float clipGainCtrlSize = 0f;
                        // Only selected clips show editing handles: 14dp squares inset two line
                        // widths from the track edges. Fade-out handles sit in the top row and
                        // fade-in handles in the bottom row. A start handle extends right of its
                        // position; an end handle extends left of position minus one point.
                        if (clip.selected) {
                            //fade area
                            int lineWidth = DimenUtils.dpToPx(1, getContext());
                            int handleSize = DimenUtils.dpToPx(14, getContext());
                            int lowerHandleTop = trackRect.top + lineWidth * 2;
                            int lowerHandleBot = trackRect.bottom - lineWidth * 2 - handleSize;
                            Rect fadeInStartHandle = new Rect(DimenUtils.dpToPx(clip.fadeInStart, getContext()), lowerHandleBot, DimenUtils.dpToPx(clip.fadeInStart, getContext()) + handleSize, lowerHandleBot + handleSize);
                            Rect fadeInEndHandle = new Rect(DimenUtils.dpToPx((clip.fadeInEnd - 1), getContext()) - handleSize, lowerHandleBot, DimenUtils.dpToPx((clip.fadeInEnd - 1), getContext()), lowerHandleBot + handleSize);

                            Rect fadeOutStartHandle = new Rect(DimenUtils.dpToPx(clip.fadeOutStart, getContext()), lowerHandleTop, DimenUtils.dpToPx(clip.fadeOutStart, getContext()) + handleSize, lowerHandleTop + handleSize);
                            Rect fadeOutEndHandle = new Rect(DimenUtils.dpToPx((clip.fadeOutEnd - 1), getContext()) - handleSize, lowerHandleTop, DimenUtils.dpToPx((clip.fadeOutEnd - 1), getContext()), lowerHandleTop + handleSize);
                            int fadeLineColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
                            paint.setColor(fadeLineColor);
                            // A handle is drawn only where it overlaps the track rectangle.
                            if (trackRect.intersects(fadeOutStartHandle.left, fadeOutStartHandle.top, fadeOutStartHandle.right, fadeOutStartHandle.bottom)) {
                                canvas.drawRect(fadeOutStartHandle, paint);
                            }
                            if (trackRect.intersects(fadeOutEndHandle.left, fadeOutEndHandle.top, fadeOutEndHandle.right, fadeOutEndHandle.bottom)) {
                                canvas.drawRect(fadeOutEndHandle, paint);
                            }
                            // An envelope is drawn only when the fade-in and fade-out bounds
                            // differ by more than 0.01 points. It runs from the fade-in start
                            // handle up to a quarter of the clip height, across between the
                            // fade-out handles, and down to the fade-in end handle unless that
                            // handle is hidden.
                            if (Math.abs(clip.fadeOutStart - clip.fadeInStart) > 0.01 || Math.abs(clip.fadeOutEnd - clip.fadeInEnd) > 0.01) {
                                float seprLeft = fadeOutStartHandle.left;
                                float seprRight = fadeOutEndHandle.right;
                                // When the fade-out handles cross, both ends move to their
                                // midpoint: left 200 and right 180 give sub 10, so both become
                                // 190.
                                if (seprRight < seprLeft) {
                                    float sub = (seprLeft - seprRight) / 2.0f;
                                    seprRight += sub;
                                    seprLeft -= sub;
                                }
                                paint.setStrokeWidth(DimenUtils.getStrokeWidth(getContext()));
                                canvas.drawLine(fadeInStartHandle.left, fadeInStartHandle.top, seprLeft, bgClipRect.top + bgClipRect.height() / 4, paint);
                                canvas.drawLine(seprLeft, bgClipRect.top + bgClipRect.height() / 4, seprRight, bgClipRect.top + bgClipRect.height() / 4, paint);
                                if (!clip.fadeInEndHidden) {
                                    canvas.drawLine(seprRight, bgClipRect.top + bgClipRect.height() / 4, fadeInEndHandle.right, fadeInEndHandle.top, paint);
                                }
                            }
                            // The fade-in handles are skipped when the end handle lies fully
                            // inside the start handle. A highlighted handle is drawn in red
                            // instead of the fade line color.
                            if (!fadeInStartHandle.contains(fadeInEndHandle)) {
                                boolean lowerHandleSilence = clip.fadeInStartHighlighted;
                                boolean upperHandleSilence = clip.fadeInEndHighlighted;
                                if (trackRect.intersects(fadeInStartHandle.left, fadeInStartHandle.top, fadeInStartHandle.right, fadeInStartHandle.bottom)) {
                                    paint.setColor(ColorUtils.getColor(getContext(), lowerHandleSilence ? R.color.RMSTUDIO_RED : R.color.RMSTUDIO_FADE_LINE));
                                    canvas.drawRect(fadeInStartHandle, paint);
                                }
                                if (trackRect.intersects(fadeInEndHandle.left, fadeInEndHandle.top, fadeInEndHandle.right, fadeInEndHandle.bottom) && !clip.fadeInEndHidden) {
                                    paint.setColor(ColorUtils.getColor(getContext(), upperHandleSilence ? R.color.RMSTUDIO_RED : R.color.RMSTUDIO_FADE_LINE));
                                    canvas.drawRect(fadeInEndHandle, paint);
                                }
                            }

                            // The gain handle is centered on the clip both ways. With a crossfade
                            // it shifts right by half the distance from clip start to fade-out
                            // start. For start 100 and length 200 with no crossfade, its center is
                            // dpToPx(200).
                            int xFadeShift = clip.hasCrossfade ? DimenUtils.dpToPx((clip.fadeOutStart - clip.start) / 2f, getContext()) : 0;
                            clipGainCtrlSize = 14f;
                            int gainCtrlSize = DimenUtils.dpToPx(clipGainCtrlSize, getContext());
                            int gainCtrlLeft = DimenUtils.dpToPx(clip.length / 2 + clip.start, getContext()) + xFadeShift - gainCtrlSize / 2;
                            int gainCtrlTop = trackRect.bottom - trackRect.height() / 2 - gainCtrlSize / 2;
                            Rect clipGainCtrlRect = new Rect(gainCtrlLeft, gainCtrlTop, gainCtrlLeft + gainCtrlSize, gainCtrlSize + gainCtrlTop);
                            int clipGainCtrlColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                            paint.setColor(clipGainCtrlColor);
                            canvas.drawRect(clipGainCtrlRect, paint);
                        }
                    }
                }
            }
            //recording clip
            ClipData recClip = ((TrackSource) delegate).getRecordingClip(index);
            // A recording clip uses its own background inset 3dp, but its waveform is drawn
            // against the full trackRect and always with the enabled colors.
            if (recClip != null) {
                Rect rect = new Rect(DimenUtils.dpToPx(recClip.start, getContext()), trackRect.top, DimenUtils.dpToPx(recClip.length, getContext()) + DimenUtils.dpToPx(recClip.start, getContext()), trackRect.bottom);
                if (rect.width() >= 1) {
                    int clipBgColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_RECOBJBG);
                    int clipBorderColor = recClip.selected ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER;
                    clipBorderColor = ColorUtils.getColor(getContext(), clipBorderColor);

                    paint.setColor(clipBgColor);
                    rect.top += DimenUtils.dpToPx(3, getContext());
                    rect.bottom -= DimenUtils.dpToPx(3, getContext());
                    canvas.drawRect(rect, paint);
                    drawClip(canvas, recClip, trackRect, true);
                    // draw rect around clip
                    paint.setColor(clipBorderColor);
                    canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
                    canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
                    canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);
                    canvas.drawLine(rect.left, rect.bottom, rect.left, rect.top, paint);
                }
            }
            if (delegate != null) {
                // Marker positions are in points; each becomes a 20dp logo square centered on the
                // converted x and on the track's vertical center.
                ArrayList<Float> snapLineXs = ((TrackSource) delegate).getMarkerXs(index);
                if (snapLineXs != null) {
                    int wh = DimenUtils.dpToPx(20, getContext());
                    float halfWH = wh / 2f;
                    for (Float x : snapLineXs) {
                        float px = (float) DimenUtils.dpToPx(x, getContext());
                        Rect r = new Rect((int) Math.round(px - halfWH), (int) Math.round(trackRect.centerY() - halfWH), (int) Math.round(px + halfWH), (int) Math.round(trackRect.centerY() + halfWH));
                        canvas.drawBitmap(logoBitmap, null, r, paint);
                    }
                }
            }
        }

        // The head cursor spans the visible height but stops at the bottom of the last track.
        Rect headCursorRect = new Rect(visibleRect);
        headCursorRect.bottom = (int) Math.min(headCursorRect.bottom, cnt * trackHeight);
        // draw head cursor
        if (delegate != null) {
            MTTrackControl tc = ((MTTrackControl) ((TrackSource) delegate).trackControl);
            // Sample position divided by samplesPerPoint gives points, then pixels: for example
            // 44100 samples at 441 samples per point gives dpToPx(100).
            float x = DimenUtils.dpToPx(tc.getHeadCursorPos() / tc.samplesPerPoint, tc.getContext());
            int trackHeadCursorColor = ColorUtils.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
            paint.setColor(trackHeadCursorColor);
            paint.setStrokeWidth(DimenUtils.dpToPx(2, getContext()));
            canvas.drawLine(x, headCursorRect.top, x, headCursorRect.bottom, paint);
            paint.setStrokeWidth(1f);
        }

    }


    /**
     * The path starts on the center line at startX, runs right along the top amplitudes, drops to
     * the center at the last point, runs back left along the bottom amplitudes and closes. If both
     * colors are equal it is drawn once with FILL_AND_STROKE. Otherwise the stroke is drawn first
     * and the fill second, so the fill covers the inner half of the stroke.
     */
    public final void drawWavePath(Canvas canvas, Rect trackRect, float[] top, float[] bottom, int numPeaks,
                              float startX, int strokeColor, int fillColor) {
        Path path = new Path();
        float y = trackRect.centerY();
        path.moveTo(startX, y);

        // Top Half
        float thickness = getResources().getDisplayMetrics().density;
        for (int i = 0; i < numPeaks; i++) {
            path.lineTo(startX + (i * thickness), (y - top[i]));
        }

        // Bottom half
        path.lineTo(startX + ((numPeaks - 1) * thickness), y);
        for (int i = numPeaks - 1; i >= 0; i--) {
            path.lineTo(startX + (i * thickness), (y + bottom[i]));
        }
        path.close();

        if (strokeColor == fillColor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The track's band is clipped horizontally to the visible rect. Casts truncate: trackHeight
     * 80.5 at index 2 gives top 161 and bottom 241.
     */
    public final Rect getTrackRect(int index) {
        float top = trackHeight * index;
        Rect r = new Rect();
        getLocalVisibleRect(r);
        return new Rect(r.left, (int) top, r.right, (int) (top + trackHeight));
    }

    /**
     * The top-left of the visible rect, which is how far this view is scrolled within its parent.
     */
    public Point getWavOffset() {
        Rect r = new Rect();
        getLocalVisibleRect(r);
        return new Point(r.left, r.top);
    }

    /**
     * Nothing to do here: every frame queries the visible rect again, so size changes are picked
     * up on the next pass.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Each surface creation starts a new render thread. Destroying the surface clears the flag and
     * waits for the loop to end its current frame.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before the thread starts so the new loop does not exit at once.
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag ends the loop after its current frame; the join keeps this callback
        // from returning while that frame is still drawing. If the wait is interrupted, the
        // interrupt flag is restored and the method returns without waiting.
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Runs and draws in a separate thread.
    public void run() {
        // While running, loop draw screen
        while (running) {
            // The loop has no sleep, so it redraws as often as the surface lets the canvas be
            // locked.
            try {
                lockedCanvas = holder.lockCanvas();
                drawTracks(lockedCanvas);
            } catch (Exception e) {
                // skip this frame and try again on the next pass
            } finally {
                // Posting in finally unlocks the canvas even when drawing threw, so the next lock
                // is not blocked.
                if (lockedCanvas != null) holder.unlockCanvasAndPost(lockedCanvas);
            }
        }
    }

    // Does nothing: the render thread redraws continuously.
    @Override
    public final void invalidate() {
    }

    /**
     * Given the casts used throughout, the delegate must be a TrackSource whose trackControl is an
     * MTTrackControl. Track fields are read from it only on the next measure.
     */
    public void setDelegate(TrackDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Each dimension is the larger of the content size and the parent's offered size. Height is
     * the pan-add height plus all tracks: 4 tracks of 120 px plus 60 gives 540, and an offered 800
     * wins. This pass also caches trackCount and trackHeight for the render thread.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = 0;
        if (delegate != null)
            width = ((TrackSource) delegate).getContentWidth();
        width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
        float height = 0;
        if (delegate != null) {
            trackCount = ((MTTrackControl) ((TrackSource) delegate).trackControl).getTrackCnt();
            trackHeight = ((MTTrackControl) ((TrackSource) delegate).trackControl).getTrackPixHeight();
            height = ((MTTrackControl) ((TrackSource) delegate).trackControl).getPanAddHeight() + (trackCount * trackHeight);
        }
        setMeasuredDimension((int) width, (int) Math.max(height, MeasureSpec.getSize(heightMeasureSpec)));
    }


}
