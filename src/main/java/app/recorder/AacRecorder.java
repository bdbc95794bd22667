/*
 * Turns raw PCM written through the FrameEncoder interface into AAC-LC frames using a MediaCodec
 * encoder. Each encoded frame is appended to a file behind a 7-byte ADTS header. Calls go start,
 * then any number of write calls, then close; write does nothing until start succeeds, and nothing
 * after close or a failure. Incoming bytes collect in pcmBuffer, and submitFullFrame hands each
 * full frame of 1024 samples per channel to the encoder, then drains whatever output is ready
 * without waiting. close pads the last partial frame, signals end of stream and drains with a
 * timeout before releasing the codec and the file, with the started, closed and failed flags
 * gating each step.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Encodes PCM audio to AAC and writes it to a file as an ADTS stream.
 */
public final class AacRecorder implements FrameEncoder {

    public final String filePath;
    public final EncoderConfig settings;
    /**
     * Bytes in one encoder input frame: 1024 samples per channel at 2 bytes each, so 4096 for
     * stereo.
     */
    public final int frameSize;
    /**
     * Zero-filled and frameSize long, it serves only as silence padding for the last partial frame
     * in close.
     */
    public final byte[] pcmChunk;
    /**
     * Kept in write mode: its position is the number of pending bytes. submitFullFrame flips it,
     * takes one frame and compacts it back.
     */
    public final ByteBuffer pcmBuffer;
    /**
     * Reused scratch for one ADTS packet; drainEncoder refuses any encoded frame whose size plus 7
     * header bytes exceeds it.
     */
    public final byte[] adtsBuffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public MediaCodec encoder;
    public BufferedOutputStream outputStream;
    public File outputFile;
    public boolean started = false;
    public boolean closed = false;
    /**
     * Set by a failed frame submission, drain or close step. Once it is set, write ignores input
     * and close skips the end-of-stream flush.
     */
    public boolean failed = false;
    /**
     * Samples per channel queued so far, used to compute presentation times.
     */
    public long totalSamples = 0;

    public AacRecorder(String filePath, EncoderConfig settings) {
        this.filePath = filePath;
        this.settings = settings;
        this.frameSize = 1024 * 2 * settings.channels;
        // Room for 20 frames, for example 81920 bytes for stereo, so write can take large chunks
        // before a frame must be submitted.
        this.pcmBuffer = ByteBuffer.allocateDirect(frameSize * 20);
        this.pcmBuffer.clear();
        // Stereo gives 40960 bytes and mono 20480.
        this.adtsBuffer = new byte[Math.max(20480 * settings.channels, 8192)];
        this.pcmChunk = new byte[frameSize];
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    public static void checkEncoderHardware(MediaCodecInfo codecInfo) {
        boolean hardware;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hardware = codecInfo.isHardwareAccelerated();
        } else {
            String codecName = codecInfo.getName().toLowerCase(Locale.US);
            hardware = !(codecName.startsWith("omx.google.")
                    || codecName.startsWith("c2.android.")
                    || codecName.startsWith("c2.google.")
                    || codecName.contains(".sw."));
        }
    }

    public void writeAdtsHeader(byte[] packet, int packetLen) {
        int samplingFreqIndex;
        // Maps the sample rate to the ADTS sampling frequency index. Any rate not listed,
        // including 44100, is written as index 4.
        switch (settings.sampleRate) {
            case 96000:
                samplingFreqIndex = 0;
                break;
            case 88200:
                samplingFreqIndex = 1;
                break;
            case 64000:
                samplingFreqIndex = 2;
                break;
            case 48000:
                samplingFreqIndex = 3;
                break;
            case 32000:
                samplingFreqIndex = 5;
                break;
            case 24000:
                samplingFreqIndex = 6;
                break;
            case 22050:
                samplingFreqIndex = 7;
                break;
            case 16000:
                samplingFreqIndex = 8;
                break;
            case 12000:
                samplingFreqIndex = 9;
                break;
            case 11025:
                samplingFreqIndex = 10;
                break;
            case 8000:
                samplingFreqIndex = 11;
                break;
            case 7350:
                samplingFreqIndex = 12;
                break;
            case 44100:
            default:
                samplingFreqIndex = 4;
                break;
        }
        int channelConfig = settings.channels;
        // ADTS sync word followed by header flags with no CRC, so the header is always 7 bytes.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // Byte 2 holds profile bits matching the AAC-LC profile set in start, the 4-bit frequency
        // index and the top bit of the channel configuration. At 48000 Hz stereo this is 0x40 + 12
        // + 0 = 0x4C.
        packet[2] = (byte) (0x40 + (samplingFreqIndex << 2) + (channelConfig >> 2));
        // The 13-bit packet length, header included, is split across bytes 3 to 5. For 307 bytes,
        // byte 3 gets 307 >> 11 = 0, byte 4 gets (307 & 0x7FF) >> 3 = 38, and byte 5 gets (3 << 5)
        // + 0x1F = 127.
        packet[3] = (byte) (((channelConfig & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    @Override
    public boolean start() {
        // The encoder is configured first, then the file is opened, then the encoder is started.
        // Each failure undoes only what was acquired before it, so nothing is left open when false
        // is returned.
        try {
            // 创建AAC编码器
            // Audio parameter settings
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    settings.sampleRate, settings.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);// 音频编码配置文件
            format.setInteger(MediaFormat.KEY_BIT_RATE, settings.bitRate);// 比特率

            // Create mediacodec
            this.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            checkEncoderHardware(encoder.getCodecInfo());
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCodec();
            return false;
        }

        // 初始化文件输出流
        this.outputFile = new File(this.filePath);
        try {
            this.outputStream = new BufferedOutputStream(
                    new FileOutputStream(this.outputFile), 64 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            releaseCodec();
            return false;
        }

        try {
            this.encoder.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException closeE) {
                    closeE.printStackTrace();
                    this.failed = true;
                }
                this.outputStream = null;
            }
            releaseCodec();
            return false;
        }
        // started is only set once all three steps succeed; write and close check it before
        // touching the encoder.
        started = true;
        return true;
    }

    public boolean submitFullFrame() {
        // Less than one frame pending returns false; write and close only call this with at least
        // frameSize bytes buffered.
        if (pcmBuffer.position() < frameSize) {
            return false;
        }

        // A timeout of -1 blocks until the encoder frees an input buffer.
        int inputIndex = encoder.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer inputBuf = encoder.getInputBuffer(inputIndex);
            if (inputBuf == null) {
                Log.e("RMADTSRecorder", "AAC input buffer is unavailable");
                return false;
            }
            inputBuf.clear();
            if (inputBuf.limit() < frameSize) {
                Log.e("RMADTSRecorder", "AAC input buffer is too small: " + inputBuf.limit());
                return false;
            }
            // Flip exposes the pending bytes, and the temporary limit copies exactly one frame.
            // Compact then moves any leftover bytes to the start and returns the buffer to write
            // mode.
            pcmBuffer.flip();
            int oldLimit = pcmBuffer.limit();
            pcmBuffer.limit(frameSize);
            inputBuf.put(pcmBuffer);
            pcmBuffer.limit(oldLimit);
            pcmBuffer.compact();
            // Presentation time in microseconds from the samples queued before this frame. After
            // 1024 samples at 44100 Hz it is 1024 * 1000000 / 44100 = 23219.
            long pts = totalSamples * 1000000 / settings.sampleRate;
            try {
                encoder.queueInputBuffer(inputIndex, 0, frameSize, pts, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            totalSamples += 1024;
        }
        // Each frame is followed by a non-blocking drain, so encoded output is written as soon as
        // it is ready rather than held until close.
        return drainEncoder(false);
    }

    @Override
    public void write(int index, byte[] audioFrame, int length) {
        // Input is dropped silently before start, after close or a failure, and for a null array
        // or a range outside it.
        if (!started || this.closed || this.failed
                || audioFrame == null
                || index < 0 || length < 0
                || index + length > audioFrame.length) {
            return;
        }

        // 先送入输入
        int offset = index;
        int remaining = length;
        while (remaining > 0 && !this.failed) {
            // Only what fits in pcmBuffer is copied; full frames are then submitted to make room
            // before the rest is copied. A failed submission ends both loops with failed set.
            int len = Math.min(remaining, pcmBuffer.remaining());
            pcmBuffer.put(audioFrame, offset, len);
            offset += len;
            remaining -= len;

            while (pcmBuffer.position() >= frameSize && !this.failed) {
                this.failed = !submitFullFrame();
            }
        }
    }

    /**
     * 编码并写入输出流
     */
    public boolean drainEncoder(boolean isClose) {
        // 处理编码输出并写入文件
        int retryCount = 0;
        // With isClose false, each dequeue waits 0 and returns true when no output is ready. With
        // isClose true, each try waits 10 ms, and 100 tries in a row without output, about one
        // second, return false.
        while (true) {
            try {
                int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, isClose ? 10000 : 0);
                boolean endOfStream = false;
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (isClose) {
                        retryCount++;
                        if (retryCount >= 100) {
                            Log.e("RMADTSRecorder", "Timed out waiting for AAC EOS");
                            return false;
                        }
                        continue;
                    }
                    return true;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // A format change carries no data, so the loop moves on to the next buffer.
                    continue;
                } else if (outputIndex < 0) {
                    // Any other negative index ends the drain: normal writing carries on, but
                    // while closing it counts as a failure.
                    return !isClose;
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                }
                // Codec config buffers are released without being written, since every ADTS header
                // carries the stream parameters itself.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && bufferInfo.size > 0) {
                    ByteBuffer encodedBuffer = encoder.getOutputBuffer(outputIndex);
                    if (encodedBuffer == null
                            || bufferInfo.size + 7 > adtsBuffer.length) {
                        encoder.releaseOutputBuffer(outputIndex, false);
                        return false;
                    }
                    // Limiting the buffer to the encoded bytes makes get copy exactly
                    // bufferInfo.size of them after the header.
                    encodedBuffer.position(bufferInfo.offset);
                    encodedBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    int packetLen = 7 + bufferInfo.size;
                    writeAdtsHeader(adtsBuffer, packetLen);
                    encodedBuffer.get(adtsBuffer, 7, bufferInfo.size);
                    outputStream.write(adtsBuffer, 0, packetLen);
                }
                encoder.releaseOutputBuffer(outputIndex, false);
                // The end-of-stream buffer is released, and written if it held data, before the
                // loop ends with true.
                if (endOfStream) {
                    break;
                }
                // A written buffer restarts the wait for end of stream.
                retryCount = 0;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() {
        // The closed flag makes repeated calls do nothing.
        if (!this.closed) {
            this.closed = true;
            if (this.started && !this.failed) {
                int remaining = pcmBuffer.position();
                if (remaining > 0) {
                    // The tail is padded with zeros to a full frame. For example, 1000 pending
                    // bytes in a 4096-byte frame get 3096 bytes of silence.
                    int padded = frameSize - remaining;
                    pcmBuffer.put(pcmChunk, 0, padded);
                    this.failed = !submitFullFrame();
                }
                if (!this.failed) {
                    try {
                        // An empty input buffer flagged end of stream tells the encoder to flush,
                        // and the drain then waits for the matching output flag.
                        int index = this.encoder.dequeueInputBuffer(-1);
                        if (index >= 0) {
                            long pts = this.totalSamples * 1000000L / this.settings.sampleRate;
                            this.encoder.queueInputBuffer(index, 0, 0, pts,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            if (!drainEncoder(true)) {
                                this.failed = true;
                            }
                        } else {
                            this.failed = true;
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        this.failed = true;
                    }
                }
            }
            // stop is only called if start succeeded, but release runs either way.
            if (this.encoder != null) {
                if (this.started) {
                    try {
                        this.encoder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                releaseCodec();
                this.started = false;
            }
            // Closing flushes the 64 KiB stream buffer, and an error there marks the recording
            // failed.
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException closeE) {
                    closeE.printStackTrace();
                    this.failed = true;
                }
                this.outputStream = null;
            }
        }
    }

    /**
     * 释放编码器资源
     */
    public void releaseCodec() {
        // The encoder is set to null even if release throws, so a second call does nothing.
        if (this.encoder != null) {
            try {
                this.encoder.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            this.encoder = null;
        }
    }
}
