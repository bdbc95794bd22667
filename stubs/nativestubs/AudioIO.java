/*
 * Picks a decoder from a file's first four bytes and wraps it as a Source whose read fills
 * interleaved 16-bit frames. readAll drains a Source into one array that doubles as needed.
 * Resampler carries the last frame and the fractional position across process calls, so chunks
 * must go in order and flush comes last. put, get and remove share one synchronized table of
 * increasing long handles.
 */
package nativestubs;

import de.sciss.jump3r.lowlevel.LameDecoder;

import org.jflac.FLACDecoder;
import org.jflac.frame.Frame;
import org.jflac.metadata.StreamInfo;
import org.jflac.util.ByteData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the decoding half of the native audio libraries (FFmpeg in the app): opens WAV
 * (16/24/32-bit PCM, 32-bit float), FLAC (org.jflac) and MP3 (de.sciss.jump3r) and reads them as
 * interleaved 16-bit samples. Also keeps the handle table that the native stand-ins hand out.
 */
public final class AudioIO {
    private static final Map<Long, Object> HANDLES = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long put(Object o) { long h = nextHandle++; HANDLES.put(h, o); return h; }
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(long h) { return (T) HANDLES.get(h); }
    @SuppressWarnings("unchecked")
    public static synchronized <T> T remove(long h) { return (T) HANDLES.remove(h); }

    /** A decoded stream: rate, channels, frame count (-1 when unknown) and interleaved reads. */
    public abstract static class Source {
        public int rate, channels;
        public long frames = -1;
        /** Reads up to n frames into buf; returns frames read, 0 at the end. */
        public abstract int read(short[] buf, int n) throws IOException;
        public abstract void close();
    }

    public static Source open(String path) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < 4) throw new EOFException(path);
        }
        String magic = new String(head, "ISO-8859-1");
        if (magic.equals("RIFF")) return new Wav(path);
        if (magic.equals("fLaC")) return new Flac(path);
        // Anything that is neither RIFF nor fLaC is tried as MP3, whereas FFmpeg probes the
        // content and opens far more formats.
        return new Mp3(path);
    }

    /** Reads a whole file as 16-bit frames (for the small whole-file jobs). */
    public static short[] readAll(Source s) throws IOException {
        short[] out = new short[1 << 16];
        int n = 0;
        short[] buf = new short[4096 * s.channels];
        int r;
        while ((r = s.read(buf, 4096)) > 0) {
            if (n + r * s.channels > out.length) out = java.util.Arrays.copyOf(out, Math.max(out.length * 2, n + r * s.channels));
            System.arraycopy(buf, 0, out, n, r * s.channels);
            n += r * s.channels;
        }
        return java.util.Arrays.copyOf(out, n);
    }

    static final class Wav extends Source {
        final RandomAccessFile f;
        final int bits, fmt;
        final long end;

        Wav(String path) throws IOException {
            f = new RandomAccessFile(path, "r");
            f.seek(12);
            int b = 16, t = 1;
            long dataEnd = 0;
            while (f.getFilePointer() + 8 <= f.length()) {
                byte[] id = new byte[4];
                f.readFully(id);
                long size = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
                String name = new String(id, "ISO-8859-1");
                if (name.equals("fmt ")) {
                    long p = f.getFilePointer();
                    t = Short.reverseBytes(f.readShort()) & 0xffff;
                    channels = Short.reverseBytes(f.readShort());
                    rate = Integer.reverseBytes(f.readInt());
                    f.skipBytes(6);
                    b = Short.reverseBytes(f.readShort());
                    // An extensible header yields its subformat only at 32 bits; at other depths
                    // it counts as integer PCM, while FFmpeg reads the subformat at any depth.
                    if (t == 0xFFFE) t = b == 32 && size >= 40 ? readSubFormat(p) : 1;
                    f.seek(p + size + (size & 1));
                } else if (name.equals("data")) {
                    long p = f.getFilePointer();
                    // A header never patched (size 0 or past the end) covers the rest of the file.
                    dataEnd = size == 0 || p + size > f.length() ? f.length() : p + size;
                    break;
                } else {
                    f.seek(f.getFilePointer() + size + (size & 1));
                }
            }
            if (dataEnd == 0 || channels <= 0) throw new IOException("not a PCM wav: " + path);
            bits = b; fmt = t; end = dataEnd;
            frames = (end - f.getFilePointer()) / (bits / 8 * channels);
        }

        private int readSubFormat(long p) throws IOException {
            f.seek(p + 24);
            return Short.reverseBytes(f.readShort()) & 0xffff;
        }

        @Override public int read(short[] buf, int n) throws IOException {
            int bps = bits / 8, frameBytes = bps * channels;
            int want = (int) Math.min(n, (end - f.getFilePointer()) / frameBytes);
            if (want <= 0) return 0;
            byte[] raw = new byte[want * frameBytes];
            f.readFully(raw);
            for (int i = 0; i < want * channels; i++) {
                int o = i * bps;
                int v;
                if (fmt == 3 && bits == 32) {
                    float x = Float.intBitsToFloat((raw[o] & 255) | (raw[o + 1] & 255) << 8 | (raw[o + 2] & 255) << 16 | raw[o + 3] << 24);
                    // Clamped floats scale by 32767, while FFmpeg's s16 conversion scales by 32768
                    // and clips, so -1.0 gives -32767 here, not -32768.
                    v = Math.round(Math.max(-1f, Math.min(1f, x)) * 32767f);
                } else if (bits == 8) {
                    v = ((raw[o] & 255) - 128) << 8;
                } else {
                    v = (raw[o + bps - 1] << 8) | (raw[o + bps - 2] & 255);
                }
                buf[i] = (short) v;
            }
            return want;
        }

        @Override public void close() { try { f.close(); } catch (IOException ignored) { } }
    }

    static final class Flac extends Source {
        final InputStream in;
        final FLACDecoder dec;
        final int bytesPerSample;
        byte[] pending = new byte[0];
        int pendingPos;

        Flac(String path) throws IOException {
            in = new BufferedInputStream(new FileInputStream(path));
            dec = new FLACDecoder(in);
            dec.readMetadata();
            StreamInfo si = dec.getStreamInfo();
            if (si == null) throw new IOException("no FLAC stream info: " + path);
            rate = si.getSampleRate(); channels = si.getChannels();
            bytesPerSample = (si.getBitsPerSample() + 7) / 8;
            frames = si.getTotalSamples() > 0 ? si.getTotalSamples() : -1;
        }

        @Override public int read(short[] buf, int n) throws IOException {
            int frameBytes = bytesPerSample * channels, got = 0;
            while (got < n) {
                if (pendingPos >= pending.length) {
                    Frame fr;
                    try { fr = dec.isEOF() ? null : dec.readNextFrame(); } catch (IOException e) { fr = null; }
                    if (fr == null) break;
                    ByteData bd = dec.decodeFrame(fr, null);
                    pending = java.util.Arrays.copyOf(bd.getData(), bd.getLen());
                    pendingPos = 0;
                    continue;
                }
                for (int c = 0; c < channels; c++) {
                    int o = pendingPos + c * bytesPerSample + bytesPerSample - 2;
                    buf[got * channels + c] = (short) ((pending[o + 1] << 8) | (pending[o] & 255));
                }
                pendingPos += frameBytes;
                got++;
            }
            return got;
        }

        @Override public void close() { try { in.close(); } catch (IOException ignored) { } }
    }

    static final class Mp3 extends Source {
        final LameDecoder dec;
        final Object audio, flags;
        final Method get16;
        final short[][] pcm = new short[2][1152];
        int have, pos;

        /**
         * The frame count stays -1 here, while FFmpeg reports an MP3's duration and estimates it
         * when no header gives it.
         */
        Mp3(String path) throws IOException {
            try {
                dec = new LameDecoder(path);
                audio = field("gaud").get(dec);
                flags = field("gfp").get(dec);
                get16 = audio.getClass().getMethod("get_audio16", flags.getClass(), short[][].class);
                channels = flags.getClass().getField("num_channels").getInt(flags);
                rate = flags.getClass().getField("in_samplerate").getInt(flags);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IOException("not an MP3 file: " + path, e);
            }
            if (channels <= 0 || rate <= 0) throw new IOException("not an MP3 file: " + path);
        }

        private static Field field(String n) throws NoSuchFieldException {
            Field f = LameDecoder.class.getDeclaredField(n);
            f.setAccessible(true);
            return f;
        }

        @Override public int read(short[] buf, int n) throws IOException {
            int got = 0;
            while (got < n) {
                if (pos >= have) {
                    try { have = (Integer) get16.invoke(audio, flags, pcm); } catch (ReflectiveOperationException e) { have = -1; }
                    pos = 0;
                    if (have <= 0) { have = 0; break; }
                }
                for (int c = 0; c < channels; c++) buf[got * channels + c] = pcm[c][pos];
                pos++; got++;
            }
            return got;
        }

        @Override public void close() { dec.close(); }
    }

    /** Streaming linear-interpolation resampler and channel mapper for interleaved 16-bit audio. */
    public static final class Resampler {
        /**
         * Interpolates linearly, unlike FFmpeg's resampler, which filters (with a windowed sinc by
         * default), so output samples differ from FFmpeg's.
         */
        public final int inRate, outRate, inCh, outCh;
        double pos = 1;        // next output position; 0 is last[], k >= 1 is the chunk's frame k-1
        final float[] last;    // the previous chunk's final frame, per output channel
        boolean primed;

        public Resampler(int inRate, int outRate, int inCh, int outCh) {
            this.inRate = inRate; this.outRate = outRate; this.inCh = inCh; this.outCh = outCh;
            last = new float[outCh];
        }

        private float sample(short[] in, int frame, int c) {
            if (inCh == outCh) return in[frame * inCh + c];
            if (outCh == 1) { float s = 0; for (int k = 0; k < inCh; k++) s += in[frame * inCh + k]; return s / inCh; }
            return in[frame * inCh + Math.min(c, inCh - 1)];
        }

        /** Converts n input frames; returns interleaved output samples. */
        public short[] process(short[] in, int n) {
            if (n <= 0) return new short[0];
            if (!primed) { for (int c = 0; c < outCh; c++) last[c] = sample(in, 0, c); primed = true; }
            double step = (double) inRate / outRate;
            short[] out = new short[((int) ((n + 1) / step) + 2) * outCh];
            int o = 0;
            while (pos < n) {
                int v = (int) Math.floor(pos);
                double frac = pos - v;
                for (int c = 0; c < outCh; c++) {
                    float a = v == 0 ? last[c] : sample(in, v - 1, c);
                    float b = sample(in, v, c);
                    out[o * outCh + c] = clip(a + (b - a) * frac);
                }
                o++;
                pos += step;
            }
            for (int c = 0; c < outCh; c++) last[c] = sample(in, n - 1, c);
            pos -= n;
            return java.util.Arrays.copyOf(out, o * outCh);
        }

        /** At the end of the input: the outputs that fall on the final frame. */
        public short[] flush() {
            double step = (double) inRate / outRate;
            int o = primed && pos < 1 ? (int) Math.ceil((1 - pos) / step) : 0;
            short[] out = new short[o * outCh];
            for (int i = 0; i < o; i++) for (int c = 0; c < outCh; c++) out[i * outCh + c] = clip(last[c]);
            pos += o * step;
            return out;
        }

        private static short clip(double v) {
            return (short) Math.max(-32768, Math.min(32767, Math.round(v)));
        }
    }

    static short[] toShorts(byte[] b, int off, int len) {
        short[] s = new short[len / 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[off + i * 2 + 1] << 8) | (b[off + i * 2] & 255));
        return s;
    }

    static void toBytes(short[] s, int n, byte[] b, int off) {
        for (int i = 0; i < n; i++) { b[off + i * 2] = (byte) s[i]; b[off + i * 2 + 1] = (byte) (s[i] >> 8); }
    }

    private AudioIO() { }
}
