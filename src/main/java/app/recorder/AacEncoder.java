package app.recorder;

import audio.tasks.TypedWrapper;

/**
 * One encoding session for every output format: 1 AAC (ADTS), 2 WAV, 3 MP3, 4 FLAC. prepare opens
 * the file, write takes interleaved 16-bit PCM, finish completes the file; release finishes it if
 * that has not happened and drops the encoder. Writes before prepare or after finish are ignored.
 */
public final class AacEncoder {
    public final String path;
    public final EncoderConfig config;
    public final int format;
    public final int compressionLevel;
    public final long totalSamples;
    /**
     * WAV: 32-bit float samples instead of 16-bit; MP3: buffer the input in large blocks.
     */
    public final boolean flag;
    /**
     * Passed by the export code along with flag; each format's encoder picks its own settings.
     */
    public final int mode;
    public FrameEncoder encoder;
    public boolean prepared;
    public boolean finished;

    public AacEncoder(String path, EncoderConfig config, int format) {
        this(path, config, format, 1, 0L, format == 3, 1);
    }

    public AacEncoder(String path, EncoderConfig config, int format, int compressionLevel, long totalSamples) {
        this(path, config, format, compressionLevel, totalSamples, format == 3, 1);
    }

    public AacEncoder(String path, EncoderConfig config, int format, int compressionLevel, long totalSamples, boolean flag, int mode) {
        this.path = path;
        this.config = config;
        this.format = format;
        this.compressionLevel = compressionLevel;
        this.totalSamples = totalSamples;
        this.flag = flag;
        this.mode = mode;
    }

    /**
     * Unknown formats and a second call return false.
     */
    public boolean prepare() {
        if (prepared || finished) return false;
        switch (format) {
            case 1: encoder = new AacRecorder(path, config); break;
            case 2: encoder = new TypedWrapper(path, config, flag); break;
            case 3: encoder = new Mp3Encoder(path, config, flag); break;
            case 4: encoder = new TypedWrapper(path, config, compressionLevel, totalSamples); break;
            default: return false;
        }
        prepared = encoder.start();
        if (!prepared) { encoder.close(); encoder = null; }
        return prepared;
    }

    public void write(int offset, byte[] data, int length) {
        if (prepared && !finished && length > 0) encoder.write(offset, data, length);
    }

    public void finish() {
        if (!prepared || finished) return;
        finished = true;
        encoder.close();
    }

    public void release() {
        finish();
        encoder = null;
    }
}
