/*
 * Draws a filled, mirrored waveform from either raw PCM bytes (setPcmData) or an audio file
 * (setmAudioPath), plus a vertical playhead, and lets the user scrub playback by touch. onDraw
 * reduces the source to one peak per drawing column in peakData and turns the peaks into heights
 * in topEnvelope and bottomEnvelope. It reuses those heights on later draws until a setter call, a
 * buffer growth or a width change forces a rebuild. Touch handling casts the delegate to
 * AudioPlayerBinder: pressing pauses its player, dragging moves a playhead, and lifting seeks and
 * resumes playback.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.torlaren.dialog.TrackViewHolder;
import app.torlaren.dialog.WaveDelegate;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMEny;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android_cn.R;

import playback.AudioPlayerBinder;

import colors.ColorResolver;

import app.audio.AudioFileUtils;
import util.DimenUtil;

public class RMAudioWavView extends View {
    public WaveDelegate delegate;
    public Paint paint;
    public String audioPath;
    /**
     * The playhead as a fraction of the view width, from 0 at the left edge to 1 at the right.
     */
    public float headPosition;
    /**
     * The number of sample frames; for PCM this is bytes / 4, because each frame is a 16-bit left
     * value followed by a 16-bit right value, as decoded in onDraw.
     */
    public float totalSamples;
    public boolean needsRedraw = true;
    public boolean cursorVisible = true;
    
    public float[] topEnvelope;
    public float[] bottomEnvelope;
    /**
     * Eight bytes per peak, holding four little-endian 16-bit values that are read back at offsets
     * 0, 2, 4 and 6.
     */
    public byte[] peakData;
    public byte[] pcmData;
    /**
     * Describes the last rebuild; onDraw reuses the envelopes only when lastPixelWidth matches the
     * current width and needsRedraw is false.
     */
    public int peakCount = 0;
    public int lastPixelWidth = 0;
    
    public final void initPaint() {
        paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeWidth(1);
    }

    /**
     * Bounds count by every buffer that will be indexed: peakData of 800 bytes (100 slots),
     * envelopes of length 120 and a count of 150 give 100; any null buffer gives 0.
     */
    public final int clampPeakCount(byte[] peakData, int count) {
        if (peakData == null || topEnvelope == null || bottomEnvelope == null) return 0;
        return Math.max(0, Math.min(count, Math.min(peakData.length / (2 * 4), Math.min(topEnvelope.length, bottomEnvelope.length))));
    }
    
    public RMAudioWavView(Context context) {
        super(context);
        initPaint();
    }

    public RMAudioWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RMAudioWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public RMAudioWavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public void setDelegate(WaveDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCursorVisible(boolean visible) {
        this.cursorVisible = visible;
        invalidate();
    }

    /**
     * Switching to PCM clears the path and resets the head and the cache so the next draw rebuilds
     * from the new data; 4000 bytes give 1000 frames, while null gives 0 and draws only the center
     * line.
     */
    public void setPcmData(byte[] data) {
        this.audioPath = null;
        this.pcmData = data;
        this.totalSamples = data == null ? 0f : data.length / 4f;
        this.headPosition = 0f;
        this.needsRedraw = true;
        peakCount = 0;
        lastPixelWidth = 0;
        invalidate();
    }

    /**
     * Unlike setPcmData, this keeps headPosition. The file is opened only to read its length; if
     * it cannot be opened, totalSamples stays 0 and onDraw shows a flat center line.
     */
    public void setmAudioPath(String path) {
        audioPath = path;
        pcmData = null;
        totalSamples = 0f;
        needsRedraw = true;
        peakCount = 0;
        lastPixelWidth = 0;

        if (audioPath != null) {
            RMAudioFile audioFile = new RMAudioFile(audioPath);
            if(audioFile.isOpen()) {
                totalSamples = audioFile.totalSample();
                audioFile.closeFile();
            }
        }

        invalidate();
    }

    /**
     * Skips View's normal dispatch, so an OnTouchListener set on this view is not called;
     * returning true every time keeps the rest of each gesture, including moves and the release,
     * coming to this view.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return true; 
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect localRect = new Rect();
        getLocalVisibleRect(localRect);

        // 绘制背景
        int colorSelRange = ColorResolver.getColor(getContext(), R.color.colorMapView_SelRange);
        // Fills the whole visible area with the range color before the wave is drawn on top of it.
        paint.setColor(colorSelRange);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(localRect, paint);

        
        int colorObjWav = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV);
        paint.setColor(colorObjWav);
        paint.setStyle(Paint.Style.FILL);

        // A waveform needs more than 10 frames and more than 10 px of width; otherwise only the
        // center line is drawn.
        if (totalSamples > 10 && localRect.width() > 10) {
            Rect visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);

            boolean resized = false;

            int width = visibleRect.width();
            if(width > 0) {
                // The buffers only grow: a shorter one is dropped and reallocated at the visible
                // width, a longer one is kept, and any new allocation forces a rebuild because it
                // holds no peaks yet.
                if(topEnvelope != null && topEnvelope.length < width) topEnvelope = null;
                if(topEnvelope == null) {
                    topEnvelope = new float[width];
                    resized = true;
                }

                if(bottomEnvelope != null && bottomEnvelope.length < width) bottomEnvelope = null;
                if(bottomEnvelope == null) {
                    bottomEnvelope = new float[width];
                    resized = true;
                }

                // Eight bytes per column, so a width of 300 gives 2400 bytes.
                int needSize = width * 4 * 2;
                if(peakData != null && peakData.length < needSize) peakData = null;
                if(peakData == null) {
                    peakData = new byte[needSize];
                    resized = true;
                }
                if(resized) needsRedraw = true;
            }

            Context context = getContext();
            // Sets the peak count for a rebuild; peaks are drawn density px apart below, so if
            // pxToDip divides by density, a 900 px view at density 3 gives 300 peaks spanning 900
            // px. The floor of 1 keeps samplesPerPixel finite.
            int pixelWidth = Math.max(1, DimenUtil.pxToDip(localRect.width(),context));
            // Frames per peak, used only for the file source; 441000 frames over 300 peaks give
            // 1470.
            float samplesPerPixel = totalSamples / pixelWidth;
            int validPeakCount;

            if(!needsRedraw && lastPixelWidth == pixelWidth) {
                validPeakCount = clampPeakCount(peakData, peakCount);
            } else {
                validPeakCount = 0;
                if (pcmData != null) {
                    if (peakData != null) {
                        int totalPcmSamples = pcmData.length / 4;
                        validPeakCount = Math.min(pixelWidth, peakData.length / 8);

                        if (totalPcmSamples > 0 && validPeakCount > 0) {
                            for(int i = 0; i < validPeakCount; ++i) {
                                // Peak i covers frames [i*N/count, (i+1)*N/count), and long
                                // arithmetic keeps i*N from overflowing an int. With N=1000 and
                                // count=300, peak 0 covers frames 0-2, peak 1 covers 3-5, and peak
                                // 299 covers 996-999.
                                int srcStart = (int)((long)i * totalPcmSamples / validPeakCount);
                                // Gives every peak at least one frame, so when N is smaller than
                                // count, neighbouring peaks share a frame instead of being empty;
                                // srcStart always stays below N because i < count.
                                int srcEnd = Math.max(srcStart + 1,
                                        Math.min(totalPcmSamples, (int)((long)(i + 1) * totalPcmSamples / validPeakCount)));

                                int maxAmp = 0;
                                for (int s = srcStart; s < srcEnd; s++) {
                                    int byteIndex = s * 4;
                                    short left  = (short)((pcmData[byteIndex]     & 0xFF) | (pcmData[byteIndex + 1] << 8));
                                    short right = (short)((pcmData[byteIndex + 2] & 0xFF) | (pcmData[byteIndex + 3] << 8));
                                    int absLeft = Math.abs(left);
                                    int absRight = Math.abs(right);
                                    maxAmp = Math.max(maxAmp, Math.max(absLeft, absRight));
                                }
                                // Math.abs of -32768 as an int is 32768, which would wrap back to
                                // -32768 in a short, so the clamp caps it at 32767.
                                short peakVal = (short) Math.min(Short.MAX_VALUE, maxAmp);
                                int outPos = i * 8;
                                // The same peak fills all four 16-bit values, so the PCM path
                                // leaves each peakData slot laid out for the conversion below,
                                // which reads all four.
                                for (int ch = 0; ch < 4; ++ch) {
                                    peakData[outPos + ch * 2]     = (byte)(peakVal & 0xFF);
                                    peakData[outPos + ch * 2 + 1] = (byte)((peakVal >>> 8) & 0xFF);
                                }
                            }
                        } else {
                            validPeakCount = 0;
                        }
                    }
                } else if (audioPath != null && peakData != null) {
                    RMEny eny = new RMEny(audioPath,1);
                    if(eny.isOpen()) {
                        validPeakCount = Math.min(pixelWidth, peakData.length / 8);
                        if(validPeakCount <= 0) {
                            validPeakCount = 0;
                        } else {
                            validPeakCount = eny.readData(peakData,validPeakCount,0L,samplesPerPixel);
                        }
                        eny.close();
                    }
                }

                // Bounds whatever either source produced by the buffer sizes; with 0 peaks the old
                // envelopes are left untouched and no wave is drawn below.
                validPeakCount = clampPeakCount(peakData, validPeakCount);
                if(validPeakCount == 0) {
                    validPeakCount = 0;
                } else {
                    int canvasHeightHalf = (int)localRect.height() / 2;
                    // Full scale reaches 80% of half the height: on a view 200 px tall, half is
                    // 100, so a value of 16384 maps to about 40 px.
                    float sc = canvasHeightHalf * 0.8f / 32767f;

                    for(int i = 0; i < validPeakCount; ++i) {
                        int pos = i * 8;
                        // Takes the largest of the slot's four values, comparing the last three by
                        // magnitude.
                        float maxAmp = Math.max(AudioFileUtils.readShort(peakData,pos),Math.abs(AudioFileUtils.readShort(peakData,pos + 2)));
                        maxAmp = Math.max(maxAmp,Math.abs(AudioFileUtils.readShort(peakData,pos + 4)));
                        maxAmp = Math.max(maxAmp,Math.abs(AudioFileUtils.readShort(peakData,pos + 6)));

                        // A floor of 0.5 px keeps silent stretches visible as a thin band.
                        float amp = Math.max(0.5f,maxAmp * sc);
                        topEnvelope[i] = amp;
                        bottomEnvelope[i] = amp;
                    }
                    // Zeroing both ends pinches the outline onto the center line, so the closed
                    // shape starts and ends on the axis.
                    topEnvelope[0] = 0f;
                    bottomEnvelope[0] = 0f;
                    topEnvelope[validPeakCount - 1] = 0f;
                    bottomEnvelope[validPeakCount - 1] = 0f;
                }
                peakCount = validPeakCount;
                lastPixelWidth = pixelWidth;
                needsRedraw = false;
            }

            // With fewer than 10 peaks no wave is drawn, though the background has already been
            // filled.
            if(validPeakCount >= 10) {
                Path wavePath = new Path();
                float leftX = (float)localRect.left;
                float centerY = (float)localRect.centerY();

                // The outline runs left to right along the top, drops to the center at the last
                // peak, returns right to left along the bottom and then closes, giving one filled
                // shape mirrored about centerY.
                wavePath.moveTo((float)localRect.left, centerY);
                float density = getResources().getDisplayMetrics().density;

                for(int i = 0; i < validPeakCount; ++i) {
                    wavePath.lineTo(leftX + i * density,centerY - topEnvelope[i]);
                }

                wavePath.lineTo(leftX + (validPeakCount - 1) * density, centerY);

                for(int i = validPeakCount  - 1; i >= 0; --i) {
                    wavePath.lineTo(leftX + i * density,centerY + bottomEnvelope[i]);
                }

                wavePath.close();
                canvas.drawPath(wavePath, paint);
            }

        } else {
            // 无效时绘制中心线
            Path linePath = new Path();
            float centerY = (float)localRect.centerY();
            linePath.moveTo((float)localRect.left, centerY);
            linePath.lineTo((float)localRect.right, centerY);
            canvas.drawPath(linePath, paint);
        }

        // 播放头
        if(cursorVisible) {
            // Measured from 0 rather than from localRect.left; a value of 0.25 on a 400 px view
            // puts the head at x 100.
            float headX = headPosition * localRect.width();
            int colorHead = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
            paint.setColor(colorHead);
            paint.setStrokeWidth(DimenUtil.dpToPx(2f, getContext()));
            canvas.drawLine(headX, localRect.top, headX, localRect.bottom, paint);
            // Restores the 1 px stroke so the next draw starts from the width set in initPaint.
            paint.setStrokeWidth(1);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Point touchPoint = new Point((int)event.getX(), (int)event.getY());
        // The touch x as a fraction of the width, clamped to 0..1; x 150 on a 600 px view gives
        // 0.25.
        float ratio = touchPoint.x / (float)getWidth();
        ratio = Math.max(0f, Math.min(1f, ratio));

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (delegate != null) {
                    // The delegate must be an AudioPlayerBinder, or this cast throws; dragging
                    // stays true until the finger lifts or the gesture is cancelled.
                    AudioPlayerBinder binder = (AudioPlayerBinder) delegate;
                    binder.dragging = true;
                    AudioPlayer player = (AudioPlayer) binder.player;
                    MediaPlayer mediaPlayer = player.player;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        MediaPlayer current = player.player;
                        // Pauses only when the player is actually playing and its state field is
                        // 1, and then sets state to 3.
                        if (current != null && player.state == 1) {
                            current.pause();
                            player.state = 3;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (delegate != null) {
                    // 直接更新播放头位置
                    RMAudioWavView waveView = ((TrackViewHolder) ((AudioPlayerBinder) delegate).holder).waveView;
                    // Moves the head of the wave view held by the binder's holder, which is not
                    // necessarily this view, and redraws it; playback is left alone until release.
                    waveView.headPosition = Math.max(0f, Math.min(1f, ratio));
                    waveView.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (delegate != null) {
                    AudioPlayerBinder binder = (AudioPlayerBinder) delegate;
                    binder.dragging = false;
                    AudioPlayer player = (AudioPlayer) binder.player;
                    MediaPlayer mediaPlayer = player.player;
                    // MediaPlayer durations are in milliseconds, so a 200000 ms track at ratio
                    // 0.25 seeks to 50000; with no MediaPlayer the seek is skipped, but play() is
                    // still called.
                    int seekPosition = (int) ((mediaPlayer != null ? mediaPlayer.getDuration() : 0L) * ratio);
                    MediaPlayer current = player.player;
                    if (current != null) {
                        current.seekTo(seekPosition);
                    }
                    // Resumes playback on every release, even if nothing was playing when the drag
                    // began, and marks the play button selected to match.
                    player.play();
                    ((TrackViewHolder) binder.holder).playButton.setSelected(true);
                }
                break;
            }
        }
        return true;
    }
}
