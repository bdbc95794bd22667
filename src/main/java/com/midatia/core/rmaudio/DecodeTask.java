package com.midatia.core.rmaudio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * The decode thread of an RMAudioFile: feeds extractor samples to the codec, resamples its output
 * when the source is not in client format, drops the frames a seek asked to skip and pushes whole
 * client frames into the file's cache, waiting while the cache is full. It ends at end of stream,
 * on error or when the file is closed (bQuite), and clears bRun on the way out.
 */
public final class DecodeTask implements Runnable {
    public final RMAudioFile file;

    public DecodeTask(RMAudioFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        RMAudioFile f = file;
        try {
            boolean inputDone = false;
            while (!f.bQuite && !f.mbEof) {
                if (f.bSeeking) {
                    sleep();
                    continue;
                }
                f.resetLock.lock();
                boolean waited = false;
                try {
                    MediaCodec codec = f.mediaDecode;
                    MediaExtractor extractor = f.mediaExtractor;
                    if (codec == null || extractor == null) {
                        break;
                    }
                    // A seek moved the extractor back and flushed the codec, so feeding starts again.
                    if (inputDone && extractor.getSampleTime() >= 0) {
                        inputDone = false;
                    }
                    if (!inputDone) {
                        int in = codec.dequeueInputBuffer(10_000);
                        if (in >= 0) {
                            ByteBuffer buf = codec.getInputBuffer(in);
                            int size = extractor.readSampleData(buf, 0);
                            if (size < 0) {
                                codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int out = codec.dequeueOutputBuffer(f.decodeBufferInfo, 10_000);
                    if (out >= 0) {
                        ByteBuffer pcm = codec.getOutputBuffer(out);
                        int len = f.decodeBufferInfo.size;
                        byte[] data = new byte[Math.max(0, len)];
                        if (pcm != null && len > 0) {
                            pcm.position(f.decodeBufferInfo.offset);
                            pcm.get(data, 0, len);
                        }
                        boolean eos = (f.decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        codec.releaseOutputBuffer(out, false);
                        waited = !deliver(f, data, len);
                        if (eos) {
                            f.mbEof = true;
                            f.readEof = true;
                        }
                    } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Everything was fed; the codec may still be draining, so keep polling until
                        // it hands back its end-of-stream buffer.
                        waited = true;
                    }
                } finally {
                    f.resetLock.unlock();
                }
                if (waited) {
                    sleep();
                }
            }
        } catch (RuntimeException e) {
            Log.e("RMAudioFile", "decode failed", e);
            f.readEof = true;
        } finally {
            f.bRun = false;
        }
    }

    /**
     * Resamples when needed, applies the drop counts a seek left and pushes the whole frames.
     * Returns false when the file was closed or a seek began while waiting for room.
     */
    private boolean deliver(RMAudioFile f, byte[] data, int len) {
        int srcFrameBytes = Math.max(1, f.srcASBD.bytesPerFrame);
        int start = 0;
        if (f.needResample && f.mDropSourceFramesBeforeResample > 0) {
            int drop = (int) Math.min(len / srcFrameBytes, f.mDropSourceFramesBeforeResample);
            f.mDropSourceFramesBeforeResample -= drop;
            start = drop * srcFrameBytes;
        }
        byte[] client = data;
        int clientLen = len - start;
        int clientStart = start;
        if (f.needResample && f.resample != null && clientLen > 0) {
            byte[] outBuf = f.resampleTempBuffer.array();
            int outLen = f.resample.resample(start, clientLen, 0, data, outBuf);
            client = outBuf;
            clientStart = 0;
            clientLen = Math.max(0, outLen);
        }
        // A partial frame from the last block is completed first.
        int frameBytes = f.clientASBD.bytesPerFrame;
        byte[] joined = new byte[f.mClientFrameRemainderSize + clientLen];
        System.arraycopy(f.mClientFrameRemainder, 0, joined, 0, f.mClientFrameRemainderSize);
        System.arraycopy(client, clientStart, joined, f.mClientFrameRemainderSize, clientLen);
        int whole = joined.length - joined.length % frameBytes;
        f.mClientFrameRemainderSize = joined.length - whole;
        System.arraycopy(joined, whole, f.mClientFrameRemainder, 0, f.mClientFrameRemainderSize);
        int from = 0;
        if (f.mDropClientFrames > 0) {
            int drop = (int) Math.min(whole / frameBytes, f.mDropClientFrames);
            f.mDropClientFrames -= drop;
            from = drop * frameBytes;
        }
        int pos = from;
        while (pos < whole) {
            int chunk = Math.min(whole - pos, f.getMaxCache() / 2);
            ByteBuffer piece = ByteBuffer.wrap(joined, pos, chunk);
            if (f.pushToClient(piece, chunk)) {
                pos += chunk;
                continue;
            }
            if (f.bQuite || f.bSeeking) {
                return false;
            }
            // The reader drains the cache from another thread; resetLock is held, so a seek waits.
            sleep();
        }
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
