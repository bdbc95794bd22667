/*
 * Decodes the first audio track of a file with the platform MediaExtractor/MediaCodec pair,
 * converts it to the client format with an FFmpeg resampler when the formats differ, and holds the
 * result in a bounded direct client buffer. The constructor opens everything and starts a thread
 * running DecodeTask on this instance. pushToClient appends bytes and readPCMBuffer2 drains them,
 * both under lock. seekToFrame takes resetLock, repositions the extractor, flushes the codec,
 * rebuilds the resampler, and computes how many frames to drop so output resumes at the target.
 * closeFile sets bQuite, waits for bRun to clear, then releases the native objects under
 * resetLock.
 */
package com.midatia.core.rmaudio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.midatia.core.ffmpeg.RMFFResample;
import com.midatia.core.ffmpeg.RMFFpegMediInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RMAudioFile implements AudioSourceReader{
    private static final String TAG = "RMAudioFile";
    /**
     * The resampler's input frame count. Seeking also backs off 4 × 1024 = 4096 client frames
     * before the target when resampling.
     */
    private final int nResampleFrame = 1024;
    /**
     * 44100 bytes holds 11025 stereo 16-bit frames, which is a quarter second at 44100 Hz.
     */
    private final int bufferMaxSize = 44100;     //Client 缓冲字节数
    private final Boolean bSucceed;
    boolean needResample;
    /**
     * bQuite is set by closeFile to ask the thread to stop. bRun is true from thread start until
     * it is cleared, and closeFile polls it. bSeeking is true while seekToFrame runs.
     */
    volatile boolean bQuite;
    volatile boolean bRun;
    volatile boolean bSeeking;
    volatile boolean mbEof = false;
    /**
     * readPCMBuffer2 stops reporting empty and drains the remainder once readEof is true;
     * seekToFrame clears both flags.
     */
    volatile boolean readEof = false;
    /**
     * Byte count of buffered client data, guarded by lock and kept equal to the client buffer's
     * write position.
     */
    private int cacheByte = 0;
    AudioStreamBasicDesc srcASBD;
    AudioStreamBasicDesc clientASBD;
    /**
     * Set by seekToFrame: mDropClientFrames counts output frames before the target, and
     * mDropSourceFramesBeforeResample counts source frames skipped to reach an exact rate
     * boundary.
     */
    long mDropClientFrames = 0L;
    long mDropSourceFramesBeforeResample = 0L;

    MediaExtractor mediaExtractor;
    MediaCodec mediaDecode;
    private MediaFormat audioFormat;
    MediaCodec.BufferInfo decodeBufferInfo;
    RMFFResample resample;
    private File mFile;
    private long fileTotalSize;

    ByteBuffer  resampeInBuffer;    //重采样使用
    ByteBuffer  resampleTempBuffer; //重采样后的数据

    ByteBuffer  clientBuffer; //输出缓存
    /**
     * One client frame (4 bytes) of leftover bytes; seekToFrame resets its size to 0.
     */
    final byte[] mClientFrameRemainder = new byte[4];
    int mClientFrameRemainderSize = 0;

    Lock lock = new ReentrantLock();
    /**
     * Held by seekToFrame and closeFile so that seeking, flushing and releasing never overlap.
     */
    Lock resetLock = new ReentrantLock(); //seek/flush/resample并发锁 防止多线程冲突


    /**
     * Empties the buffer and resets cacheByte together under lock so the two never disagree.
     */
    private void clearClientBuffer() {
        lock.lock();
        try{
            clientBuffer.clear();
            cacheByte = 0;
        }finally {
            lock.unlock();
        }

    }

    /**
     * 初始化器 重采样器
     * @param nSampFrame 输入帧数
     * @return 重采样器是否创建成功
     */
    private boolean configResample(int nSampFrame){
        // The resampler is given 3 for a float source and 1 otherwise.
        int bitSize = (srcASBD.pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT) ? 3:1;

        resample = new RMFFResample(nSampFrame,srcASBD.channelCount,
                                    srcASBD.sampleRate,bitSize,
                                    44100); //输出采样率

        // Both buffers get at least 44100 bytes, even if the resampler reports a smaller output
        // size.
        int outBufferSize = Math.max(resample.getOutBufferSize(),bufferMaxSize);   //重采样缓冲字节数
        resampleTempBuffer = ByteBuffer.allocate(outBufferSize);
        resampleTempBuffer.clear();

        resampeInBuffer = ByteBuffer.allocate(outBufferSize);
        resampeInBuffer.clear();

        // The buffers are allocated even when creation fails, so callers must check this result
        // and release the resampler.
        return resample.handle != 0;
    }

    /**
     * The flags are reset before start so that closeFile's wait loop sees bRun as true at once.
     */
    private void createDecodeThread() {
        bQuite = false;
        bRun = true;
        bSeeking = false;
        Thread thread = new Thread(new DecodeTask(this));
        thread.setName("RMAudioFile Thread");
        thread.start();
    }

    private static long framesToMicroseconds(long frames, int sampleRate){
        // Splits whole seconds from the remainder to limit overflow. Example: 66150 frames at
        // 44100 Hz gives 1,000,000 + 22050 × 1,000,000 / 44100 = 1,500,000 µs.
        return frames / sampleRate * 1_000_000L + (frames % sampleRate) * 1_000_000L / sampleRate;
    }

    /**
     * Rounds up. Example: 10 µs at 44100 Hz gives (441,000 + 999,999) / 1,000,000 = 1 frame;
     * 1,500,000 µs at 48000 Hz gives 72000.
     */
    private static long microsecondsToFramesCeil(long microseconds, int sampleRate) {
        return microseconds / 1_000_000L * sampleRate
                + (microseconds % 1_000_000L * sampleRate + 999_999L) / 1_000_000L;
    }

    /**
     * Rounds down. Example: 72000 frames at 48000 Hz become 44100 + 24000 × 44100 / 48000 = 66150
     * frames at 44100 Hz.
     */
    private static long rescaleFramesFloor(long frames, int fromSampleRate, int toSampleRate) {
        return frames / fromSampleRate * toSampleRate
                + (frames % fromSampleRate) * toSampleRate / fromSampleRate;
    }

    /**
     * Euclid's algorithm; the result is never negative.
     */
    private static long greatestCommonDivisor(long left, long right) {
        while (right != 0) {
            long next = left % right;
            left = right;
            right = next;
        }
        return Math.abs(left);
    }

    /**
     * Example: roundUpToMultiple(1001, 160) gives 1120. A multiple of 0 or 1 returns the value
     * unchanged.
     */
    private static long roundUpToMultiple(long value, long multiple) {
        if (multiple <= 1 || value % multiple == 0) {
            return value;
        }
        return value + multiple - value % multiple;
    }

    public RMAudioFile(String strPath){
        bSucceed = createWithFile(strPath);
    }

    private void releaseOnOpenFailure() {
        if (mediaDecode != null) {
            mediaDecode.release();
            mediaDecode = null;
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }
        if (resample != null) {
            resample.close();
            resample = null;
        }
    }

    /**
     * Returns FALSE for a missing file, an extractor that cannot open, no audio track, or a failed
     * resampler. Exceptions from configure or start are rethrown out of the constructor after the
     * codec, extractor and resampler are released.
     */
    private Boolean createWithFile(String strPath) {
        mFile = new File(strPath);
        if(!mFile.exists())
        {
            Log.e(TAG, "文件不存在");
            return Boolean.FALSE;
        }

        fileTotalSize = mFile.length();
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(mFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            mediaExtractor = null;
            return Boolean.FALSE;
        }

        int trackCount = mediaExtractor.getTrackCount();
        Log.e(TAG, "轨道数量 = "+trackCount);
        //1. 扫描音轨
        MediaFormat trackFormat = null;
        String format = "";
        // Only the first track whose MIME type starts with "audio" is selected and decoded.
        for(int i = 0;i < trackCount;i++)
        {
            trackFormat = mediaExtractor.getTrackFormat(i);
            format = trackFormat.getString(MediaFormat.KEY_MIME);
            Log.e(TAG, i + "编号通道格式 = "+format);
            if (format.startsWith("audio"))
            {
                audioFormat = trackFormat;
                try
                {
                    mediaDecode = MediaCodec.createDecoderByType(format);

                    mediaExtractor.selectTrack(i);
                } catch (IOException | IllegalArgumentException | NullPointerException e) {
                    releaseOnOpenFailure();
                    return Boolean.FALSE;
                }
                break;
            }
        } //end of for

        if (mediaDecode == null) return Boolean.FALSE;

        //3. 配置解码器
        try {
            mediaDecode.configure(audioFormat, null, null, 0);
            mediaDecode.start();
        } catch (RuntimeException e) {
            releaseOnOpenFailure();
            throw e;
        }

        this.decodeBufferInfo = new MediaCodec.BufferInfo();
        srcASBD = new AudioStreamBasicDesc();

        if(audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE))
            srcASBD.sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        if(audioFormat.containsKey(MediaFormat.KEY_BIT_RATE))
            audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);

        if(audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
            srcASBD.channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        if(audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING))
            srcASBD.pcmEncoding = audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);

        //采样率和声道数以 FFmpeg 读取的信息为准
        RMFFpegMediInfo ffMediInfo = RMFFpegMediInfo.getAudioInfo(strPath);
        if(ffMediInfo.isValid() && ffMediInfo.samplrate != srcASBD.sampleRate)
            srcASBD.sampleRate = ffMediInfo.samplrate;

        if(ffMediInfo.isValid() && ffMediInfo.channel != srcASBD.channelCount)
            srcASBD.channelCount = ffMediInfo.channel;

        // Two bytes per sample, or four for float. Example: stereo float gives 8 bytes per frame.
        srcASBD.bytesPerFrame = srcASBD.channelCount * (srcASBD.pcmEncoding != AudioFormat.ENCODING_PCM_FLOAT ? 2:4);

        clientASBD = new AudioStreamBasicDesc(); //默认值

        // Resampling is needed if the rate, the channel count or the 16-bit encoding differs from
        // the client format.
        needResample = isNeedResample();
        if(needResample)
        {
            if (!configResample(nResampleFrame)) {
                releaseOnOpenFailure();
                return Boolean.FALSE;
            }
        }

        //Client 缓冲区只需要存一部分PCM数据即可
        clientBuffer = ByteBuffer.allocateDirect(bufferMaxSize);
        clientBuffer.clear();

        // bRun is still false on first open, so the decode thread starts here.
        if(!bRun){
            createDecodeThread();
        }

        return Boolean.TRUE;
    }

    @Override
    public void close() {
        closeFile();
    }

    @Override
    public void closeFile() {
        // Polls every 10 ms until bRun is false. An interrupt restores the flag and stops waiting,
        // but release still goes ahead.
        bQuite = true;

        while (bRun){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        resetLock.lock();

        try {
            if (mediaDecode != null) {
                try {
                    // Stop failures are ignored so that release is still attempted.
                    mediaDecode.stop();
                } catch (RuntimeException ignored) {
                }
                try {
                    mediaDecode.release();
                } catch (RuntimeException e) {
                    Log.e("Close mediaDecode failed", e.getLocalizedMessage());
                }
                mediaDecode = null;
            }

            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }

            if (resample != null) {
                resample.close();
                resample = null;
            }

            Log.d(TAG, "Close succeed!\uD83E\uDD14");
        } finally {
            resetLock.unlock();
        }
    }

    @Override
    public long durationUS(){
        // Reads the track's duration in microseconds only after a successful open, and returns 0
        // otherwise.
        return bSucceed ? audioFormat.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        closeFile();
    }

    @Override
    public AudioStreamBasicDesc getClientASBD() {
        return clientASBD;
    }

    public int getCurrentDataSize(){
        lock.lock();
        try {
            return cacheByte;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getMaxCache() {
        return clientBuffer.capacity();
    }

    @Override
    public AudioStreamBasicDesc getSrcASBD() {
        return srcASBD;
    }
    @Override
    public boolean hasError(){
        return false;
    }

    @Override
    public boolean isOpen(){
        return bSucceed;
    }

    /**
     * True when the client buffer's capacity (44100 bytes) is below the given value.
     */
    public boolean isOverMaxCache(int nSamplerate){
        return (clientBuffer.capacity() < nSamplerate);
    }


    public boolean isReadEof(){
        return readEof;
    }

    /**
     * 读取PCM数据
     * @param buffer 输出缓冲
     * @param numFrame 请求帧数
     * @return 读取的帧数；0 读取缓冲为空；-1 读取结束
     */
    @Override
    public int readPCMBuffer2(ByteBuffer buffer,int numFrame)
    {
        // Never blocks. The whole request is returned only when fully cached; otherwise it returns
        // 0 until readEof. After that it drains whole frames, and a leftover partial frame is
        // discarded. Example: 10 cached bytes at 4 bytes per frame return 2 frames; the 2 bytes
        // left are then discarded and -1 is returned.
        buffer.clear();
        int needBytes = clientASBD.bytesPerFrame * numFrame;
        int cacheBytes = getCurrentDataSize();

        if(readEof && cacheBytes == 0)
            return -1;

        if(needBytes <= cacheBytes)
        {
            getFromClient(buffer,needBytes);
            return numFrame;
        }
        else
        {
            if (readEof && cacheBytes > 0)
            {
                int alignedBytes = cacheBytes - (cacheBytes % clientASBD.bytesPerFrame);
                if (alignedBytes > 0)
                {
                    getFromClient(buffer, alignedBytes);
                    return alignedBytes / clientASBD.bytesPerFrame;
                }

                discardFromClient(cacheBytes);
                return -1;
            }

            return 0;
        }
    }

    /**
     * 定位帧
     * @return >=0 Seek 成功
     */
    @Override
    public long seekToFrame(long frames){
        // Targets past totalSample, or a source already closed, are rejected.
        if (frames < 0 || frames > totalSample() || mediaExtractor == null || mediaDecode == null) {
            return -1;
        }
        // Set before taking resetLock, so it is visible while this call is still waiting for the
        // lock.
        bSeeking = true;
        resetLock.lock();
        try {
            long requestFrame = needResample
                    ? Math.max(0, frames - nResampleFrame * 4L)
                    : frames;
            // The target is converted at the client rate, because frames are counted in client
            // frames.
            long requestPtsUs = framesToMicroseconds(requestFrame, clientASBD.sampleRate);
            long requestStarTime = System.currentTimeMillis();
            // SEEK_TO_PREVIOUS_SYNC lands on a sync sample at or before the request; getSampleTime
            // then reports where it actually landed, or -1 when there is no sample.
            mediaExtractor.seekTo(requestPtsUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long useTime = System.currentTimeMillis() - requestStarTime;
            Log.e(TAG, String.format("Seek Us MS %d",useTime));
            long extractorPtsUs = mediaExtractor.getSampleTime();
            mDropSourceFramesBeforeResample = 0;
            long extractorFrame;
            if (needResample && extractorPtsUs >= 0) {
                // The landing point is rounded up to a multiple of srcRate/gcd source frames so
                // the rescale is exact. Example: 48000 to 44100 has gcd 300 and step 160; landing
                // at 1,000,021 µs gives 48002 source frames, rounded to 48160 (so 158 are
                // dropped), which is exactly 44247 client frames.
                long sourceFrame = microsecondsToFramesCeil(extractorPtsUs, srcASBD.sampleRate);
                int sourceGranularity = srcASBD.sampleRate
                        / (int) greatestCommonDivisor(
                        srcASBD.sampleRate, clientASBD.sampleRate);
                sourceFrame = roundUpToMultiple(sourceFrame, sourceGranularity);
                extractorFrame = rescaleFramesFloor(
                        sourceFrame, srcASBD.sampleRate, clientASBD.sampleRate);
                if (extractorFrame <= frames) {
                    mDropSourceFramesBeforeResample = sourceFrame
                            - microsecondsToFramesCeil(extractorPtsUs, srcASBD.sampleRate);
                } else {
                    // If the landing point is past the target, the offsets are computed from frame
                    // 0 instead.
                    extractorFrame = 0;
                    mDropSourceFramesBeforeResample = 0;
                }
            } else {
                // Without resampling, a missing sample time (-1) assumes the target frame, so
                // nothing is dropped.
                extractorFrame = extractorPtsUs >= 0
                        ? microsecondsToFramesCeil(extractorPtsUs, clientASBD.sampleRate)
                        : frames;
            }
            // Example: target 44300 with extractorFrame 44247 drops 53 client frames; the result
            // is never negative.
            mDropClientFrames = Math.max(0L, frames - extractorFrame);
            Log.d(TAG, "seek targetFrame=" + frames
                    + ", requestFrame=" + requestFrame
                    + ", requestUs=" + requestPtsUs
                    + ", extractorUs=" + extractorPtsUs
                    + ", extractorClientFrame=" + extractorFrame
                    + ", dropSourceFrames=" + mDropSourceFramesBeforeResample
                    + ", dropClientFrames=" + mDropClientFrames);

            // Buffered output, leftover bytes, end flags and codec state all belong to the old
            // position, so they are cleared before decoding resumes.
            clearClientBuffer();
            mClientFrameRemainderSize = 0;

            mbEof = false;
            readEof = false;

            mediaDecode.flush();

            // The resampler is rebuilt to drop its internal state; if that fails, the seek returns
            // -1.
            if (needResample) {
                if (resample != null) {
                    resample.close();
                }
                if (!configResample(nResampleFrame)) {
                    Log.e(TAG, "Seek 后重新初始化重采样器失败");
                    return -1;
                }
            }

            // Restarts the decode thread if it has exited and no close is in progress.
            if (!bRun && !bQuite) {
                createDecodeThread();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Seek 失败", e);
            return -1;
        } finally {
            bSeeking = false;
            resetLock.unlock();
        }

        // Returns the requested frame, not the landing point; the drop counts cover the
        // difference.
        return frames;
    }

    public void setClientASBD(AudioStreamBasicDesc clientASBD) {
        this.clientASBD = clientASBD;
    }

    @Override
    public long totalSample(){
        try {
            // Example: 3,000,000 µs at 44100 Hz gives 132300 frames. A missing duration key or any
            // other exception gives 0.
            return bSucceed ? (audioFormat.getLong(MediaFormat.KEY_DURATION) * clientASBD.sampleRate / 1000 / 1000) : 0;
        }
        catch (Exception e) {
            return 0;
        }
    }

    private boolean isNeedResample(){
        return  (srcASBD.sampleRate != clientASBD.sampleRate) ||
                (srcASBD.pcmEncoding != AudioFormat.ENCODING_PCM_16BIT) ||
                (srcASBD.channelCount != clientASBD.channelCount);
    }


    /**
     * All or nothing: when fewer than nLen bytes are free, nothing is copied and false is
     * returned. The caller must pass a buffer whose remaining bytes equal nLen, or cacheByte
     * drifts from the buffer position.
     */
    final boolean pushToClient(ByteBuffer pcmBuffer,int nLen){
        boolean succeed = true;
        lock.lock();
        try {
            if (clientBuffer.remaining() >= nLen) {
                clientBuffer.put(pcmBuffer);
                cacheByte += nLen;
                succeed = true;
            } else {
                succeed = false;
            }
        } catch (RuntimeException e) {
            Log.e("put Failed", e.toString());
            succeed = true;
        } finally {
            lock.unlock();
        }
        return succeed;
    }

    /**
     * flip puts the buffer in read mode for a byte-by-byte copy. compact moves the unread bytes to
     * the front and returns the buffer to write mode for pushToClient.
     */
    private int getFromClient(ByteBuffer outBuffer,int nRequestByteSize){

        lock.lock();
        try
        {
            int nCurRemain = clientBuffer.position();
            int nReadByteSize = Math.min(nRequestByteSize,nCurRemain);

            clientBuffer.flip();
            for(int i=0; i< nReadByteSize;i++) outBuffer.put(clientBuffer.get());
            
            clientBuffer.compact();
            cacheByte -= nReadByteSize;

            return  nReadByteSize;
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Drops up to nByteSize bytes from the front with the same flip/compact sequence, without
     * copying them anywhere.
     */
    private void discardFromClient(int nByteSize) {
        lock.lock();
        try {
            int nCurRemain = clientBuffer.position();
            int nDiscardSize = Math.min(nByteSize, nCurRemain);
            if (nDiscardSize <= 0) return;

            clientBuffer.flip();
            clientBuffer.position(nDiscardSize);
            clientBuffer.compact();
            cacheByte -= nDiscardSize;
        } finally {
            lock.unlock();
        }
    }

}
