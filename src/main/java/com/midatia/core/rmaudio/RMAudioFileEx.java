/*
 * Presents an AudioSourceReader, chosen by AudioSourceReader.open, to native callers as byte
 * arrays of interleaved 16-bit stereo frames. readPCMBuffer calls the reader's readPCMBuffer2 in
 * chunks through a 128 KiB heap buffer, sleeps 1 ms whenever nothing is ready, and stops at end,
 * on error or on cancellation. Reads are cancelled by the flag set in cancelRead or closeFile, or
 * by the native IsReadCancelled check when a non-zero handle is given. init passes this class to
 * the native JVMInit.
 */
package com.midatia.core.rmaudio;

import java.nio.ByteBuffer;

public class RMAudioFileEx {
    private final AudioSourceReader rmAudioFile;
    /**
     * 131072 bytes hold 32768 stereo frames. A heap buffer is needed because readPCMBuffer copies
     * from array().
     */
    private final ByteBuffer byteBuffer = ByteBuffer.allocate(131_072);
    private volatile boolean readCancelled;

    public RMAudioFileEx(String strPath){
        rmAudioFile = AudioSourceReader.open(strPath);
        readCancelled = false;
    }

    public static RMAudioFileEx createFile(String strPath){
        return new RMAudioFileEx(strPath);
    }

    public static ClassLoader getClassLoader() {
        return RMAudioFileEx.class.getClassLoader();
    }

    public static void init(){
        JVMInit(RMAudioFileEx.class);
    }

    private boolean isReadCancelled(long cancellationHandle) {
        // A zero handle skips the native check, so only the local flag applies.
        return readCancelled || (cancellationHandle != 0 && IsReadCancelled(cancellationHandle));
    }

    public void cancelRead(){
        readCancelled = true;
    }

    public void closeFile(){
        readCancelled = true;
        rmAudioFile.closeFile();
    }

    public long durationUS(){
        return rmAudioFile.durationUS();
    }

    public boolean isOpen(){
        return rmAudioFile.isOpen();
    }

    public int readPCMBuffer(byte[] pcmData,int numFrame){
        return readPCMBuffer(pcmData, numFrame, 0);
    }

    public int readPCMBuffer(byte[] pcmData,int numFrame,long cancellationHandle){
        if (pcmData == null || numFrame <= 0) {
            return 0;
        }

        // Java 端统一返回交织 int16；两声道时长度为 numFrame * 2 * sizeof(int16_t)。
        int maxFrames = Math.min(numFrame, pcmData.length / (2 * Short.BYTES));
        // Chunk size in frames, from the reader's cache and this buffer. Example: RMAudioFile's
        // 44100-byte cache gives 11025 frames, while the 32768-frame buffer limit caps the FFmpeg
        // reader.
        int chunkFrames = Math.max(1, Math.min(rmAudioFile.getMaxCache() / (2 * Short.BYTES), byteBuffer.capacity() / (2 * Short.BYTES)));
        int totalRead = 0;

        while (totalRead < maxFrames) {
            // Cancellation returns 0 even when frames were already copied into pcmData.
            if (isReadCancelled(cancellationHandle)) {
                return 0;
            }

            byteBuffer.clear();
            int requestFrames = Math.min(maxFrames - totalRead, chunkFrames);
            int readFrames = rmAudioFile.readPCMBuffer2(byteBuffer, requestFrames);
            if (readFrames > 0) {
                // The readers' readPCMBuffer2 clears the buffer before writing, so the data starts
                // at offset 0 of the backing array.
                System.arraycopy(byteBuffer.array(), byteBuffer.arrayOffset(),
                        pcmData, totalRead * 2 * Short.BYTES, readFrames * 2 * Short.BYTES);
                totalRead += readFrames;
                continue;
            }
            if (readFrames == 0) {
                // A 0 result means nothing is buffered yet. The loop sleeps 1 ms and retries; an
                // interrupt restores the flag and returns the frames read so far.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
            // A negative result (end or error) ends the read with the partial count.
            break;
        }
        return totalRead;
    }

    public void seekToFrame(long nSeek){
        // The actual position or failure that the reader returns is discarded.
        rmAudioFile.seekToFrame(nSeek);
    }

    public long totalSample(){
        return rmAudioFile.totalSample();
    }

    private static native boolean IsReadCancelled(long cancellationHandle);

    private static native void JVMInit(Class clsFile);

    private static native void JVMUnInit();
}
