/*
 * Describes one segment of a source file inside an audio model and reuses instances through a
 * shared pool of up to 512 streams. obtain hands out a pooled or new instance. recycle zeroes
 * every field before releasing, so a reused stream starts empty.
 */
package com.midatia.core;

import androidx.core.util.Pools;

public class RMAudioModelStream {
    private static final Pools.SynchronizedPool sPool = new Pools.SynchronizedPool(512);
    /** 音频文件路径 */
    public String filePath;
    /** 流开始的位置 */
    public long startPos;
    /** 流结束的位置 */
    public long endPos;
    /** 流左通道类型 */
    public int nLeftChannelType;
    /** 流右通道类型 */
    public int nRightChannelType;
    /** 是否反转 */
    public int bAudioReverse;

    private RMAudioModelStream() {
    }
    public RMAudioModelStream(String filePath, long startPos, long endPos, int nLeftChannelType, int nRightChannelType, int bAudioReverse)
    {
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.nLeftChannelType = nLeftChannelType;
        this.nRightChannelType = nRightChannelType;
        this.bAudioReverse = bAudioReverse;
    }

    public static RMAudioModelStream obtain() {
        RMAudioModelStream stream = (RMAudioModelStream) sPool.acquire();
        if (stream != null) {
            return stream;
        }
        return new RMAudioModelStream();
    }

    /**
     * Null is ignored; releasing a stream that already sits in the pool makes androidx Pools throw
     * IllegalStateException.
     */
    public static void recycle(RMAudioModelStream model) {
        if (model != null) {
            model.reset();
            sPool.release(model);
        }
    }

    private void reset() {
        filePath = null;
        startPos = 0;
        endPos = 0;
        nLeftChannelType = 0;
        nRightChannelType = 0;
        bAudioReverse = 0;
    }
}
