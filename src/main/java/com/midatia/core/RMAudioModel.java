/*
 * Describes one audio block on a track, with its trims, fades and stream list, and reuses
 * instances through a shared pool of up to 100 models. Callers get an instance from obtain, fill
 * its public fields, and hand it back with recycle or pushListToRecycle. Both of these also return
 * every attached stream to the stream pool.
 */
package com.midatia.core;

import androidx.core.util.Pools;

/**
 * 音频模型
 *
 */
public class RMAudioModel {
    /**
     * Guards acquire and release with a lock; once it already holds 100 models, a released model
     * is not kept.
     */
    private static final Pools.SynchronizedPool sPool = new Pools.SynchronizedPool(100);

    /** 音频在轨道上的里程头 */
    public long beginPos;
    /** 音频在轨道上的里程尾 */
    public long endPos;
    /** 音频淡入里程 */
    public long fadeInLen;
    /** 音频淡出里程 */
    public long fadeOutLen;
    /** 音频左修剪里程 */
    public long lTrimLen;
    /** 音频右修剪里程 */
    public long rTrimLen;
    /** 音频是否激活 */
    public boolean active;
    /** 音频是否淡入覆盖 */
    public boolean bFadeinOverlapped;
    /** 音频是否淡出覆盖 */
    public boolean bFadeOutOverlapped;
    /** 音频所在轨道的序号 */
    public int nTrackIndex;
    /** 音频块的序号 */
    public int nAudioIndex;
    /** 音频名称 */
    public String name;
    /** 音频的流数据 */
    public RMAudioModelStream[] streams;
    /** 音频模型句柄 */
    long handel;

    public static RMAudioModel obtain() {
        // Returns a pooled model, already cleared by reset, or a new one through the private
        // constructor when the pool is empty.
        RMAudioModel model = (RMAudioModel) sPool.acquire();
        if (model != null) {
            return model;
        }
        return new RMAudioModel();
    }
    public static void recycle(RMAudioModel model) {
        if (model != null) {
            // Streams are returned first because reset sets the streams array to null; each stream
            // goes back to RMAudioModelStream's own pool.
            if (model.streams != null) {
                for (RMAudioModelStream stream : model.streams) {
                    RMAudioModelStream.recycle(stream);
                }
            }
            model.reset();
            // androidx Pools throws IllegalStateException when an instance already in the pool is
            // released again, so each obtained model may be recycled only once.
            sPool.release(model);
        }
    }

    public static void pushListToRecycle(RMAudioModel[] audioModels) {
        if (audioModels != null) {
            // recycle ignores null entries itself, and a null array does nothing.
            for (RMAudioModel model : audioModels) {
                RMAudioModel.recycle(model);
            }
        }
    }

    private void reset() {
        beginPos = 0;
        endPos = 0;

        fadeInLen = 0;
        fadeOutLen = 0;

        this.active = false;

        lTrimLen = 0;
        rTrimLen = 0;

        bFadeinOverlapped = false;
        bFadeOutOverlapped = false;

        nTrackIndex = 0;
        nAudioIndex = 0;

        name = null;
        streams = null;
        handel = 0;
    }

    public RMAudioModel(long beginPos, long endPos, long fadeInLen, long fadeOutLen, boolean active, long lTrimLen, long rTrimLen, boolean bFadeinOverlapped, boolean bFadeOutOverlapped, int nTrackIndex, int nAudioIndex, String name, RMAudioModelStream[] streams, long handel) {
        this.beginPos = beginPos;
        this.endPos = endPos;
        this.fadeInLen = fadeInLen;
        this.fadeOutLen = fadeOutLen;
        this.active = active;
        this.lTrimLen = lTrimLen;
        this.rTrimLen = rTrimLen;
        this.bFadeinOverlapped = bFadeinOverlapped;
        this.bFadeOutOverlapped = bFadeOutOverlapped;
        this.streams = streams;
        this.nTrackIndex = nTrackIndex;
        this.nAudioIndex = nAudioIndex;
        this.name = name;
        this.handel = handel;
    }

    private RMAudioModel() {
    }
}
