package com.midatia.core.rmaudio;

import java.nio.ByteBuffer;

/**
 * A decoded audio source that delivers client-format PCM (AudioStreamBasicDesc defaults).
 * readPCMBuffer2 returns frames read, 0 when nothing is buffered yet, -1 at the end.
 */
public interface AudioSourceReader {
    void close();
    void closeFile();
    long durationUS();
    AudioStreamBasicDesc getClientASBD();
    int getMaxCache();
    AudioStreamBasicDesc getSrcASBD();
    boolean hasError();
    boolean isOpen();
    int readPCMBuffer2(ByteBuffer buffer, int numFrame);
    long seekToFrame(long frames);
    long totalSample();

    /**
     * The FFmpeg reader opens every format the app imports; a file it cannot open is tried once
     * more through MediaExtractor/MediaCodec.
     */
    static AudioSourceReader open(String path) {
        RMAudioFFmpegFile ffmpeg = new RMAudioFFmpegFile(path);
        if (ffmpeg.isOpen()) {
            return ffmpeg;
        }
        ffmpeg.closeFile();
        return new RMAudioFile(path);
    }
}
