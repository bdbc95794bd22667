package nativestubs;

import com.midatia.core.RMEny;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Stands in for the native writer/reader of the app's ".wfm" waveform file (RMEny), kept beside
 * the audio file as path + ".wfm". Own format: "WFM1", sample rate, block size, then per block of
 * 64 frames four 16-bit values (max left, min left, max right, min right). Mode 2 writes from
 * 16-bit PCM, mode 1 reads; a read returns one 4-value column per dTimeSetching frames. A file
 * being written reads as far as it is written (the editor draws a take while it is recorded).
 */
@Implements(RMEny.class)
public class ShadowRMEny {
    static final int BLOCK = 64;

    static final class Wfm {
        String path; boolean write; int rate = 44100;
        short[] peaks = new short[4096]; int blocks;
        int inBlock; short maxL = Short.MIN_VALUE, minL = Short.MAX_VALUE, maxR = Short.MIN_VALUE, minR = Short.MAX_VALUE;
        long frames;
    }

    @Implementation
    protected long OpenEnyFile(String path, int mode) {
        Wfm w = new Wfm();
        w.path = path + ".wfm";
        w.write = mode == 2;
        if (!w.write) {
            File f = new File(w.path);
            if (!f.isFile()) return 0;
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
                byte[] magic = new byte[4];
                in.readFully(magic);
                if (!"WFM1".equals(new String(magic, "ISO-8859-1"))) return 0;
                w.rate = in.readInt();
                in.readInt();
                w.blocks = (int) ((f.length() - 12) / 8);
                w.peaks = new short[w.blocks * 4];
                for (int i = 0; i < w.peaks.length; i++) w.peaks[i] = in.readShort();
            } catch (IOException e) {
                return 0;
            }
        }
        return AudioIO.put(w);
    }

    @Implementation
    protected void CloseEnyfile(long h) {
        Wfm w = AudioIO.remove(h);
        if (w == null || !w.write) return;
        if (w.inBlock > 0) endBlock(w);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(w.path)))) {
            out.writeBytes("WFM1");
            out.writeInt(w.rate);
            out.writeInt(BLOCK);
            for (int i = 0; i < w.blocks * 4; i++) out.writeShort(w.peaks[i]);
        } catch (IOException ignored) {
        }
    }

    private static void endBlock(Wfm w) {
        if (w.peaks.length < (w.blocks + 1) * 4) w.peaks = java.util.Arrays.copyOf(w.peaks, w.peaks.length * 2);
        int o = w.blocks++ * 4;
        w.peaks[o] = w.maxL; w.peaks[o + 1] = w.minL; w.peaks[o + 2] = w.maxR; w.peaks[o + 3] = w.minR;
        w.inBlock = 0;
        w.maxL = w.maxR = Short.MIN_VALUE;
        w.minL = w.minR = Short.MAX_VALUE;
    }

    @Implementation
    protected long WriteEnyData(long h, byte[] data, int startPos, int dataLen, int bytesType, int channels) {
        Wfm w = AudioIO.get(h);
        if (w == null || !w.write) return 0;
        int frameBytes = bytesType * channels;
        for (int p = startPos; p + frameBytes <= startPos + dataLen; p += frameBytes) {
            short l = (short) ((data[p + 1] << 8) | (data[p] & 255));
            short r = channels == 2 ? (short) ((data[p + 3] << 8) | (data[p + 2] & 255)) : l;
            if (l > w.maxL) w.maxL = l;
            if (l < w.minL) w.minL = l;
            if (r > w.maxR) w.maxR = r;
            if (r < w.minR) w.minR = r;
            w.frames++;
            if (++w.inBlock == BLOCK) endBlock(w);
        }
        return w.frames;
    }

    @Implementation
    protected void WriteSampleRate(long h, int nSampleRate) {
        Wfm w = AudioIO.get(h);
        if (w != null) w.rate = nSampleRate;
    }

    @Implementation
    protected int ReadEnyData(long h, byte[] data, int offset, int dataLen, long LStartPos, double dTimeSetching) {
        Wfm w = AudioIO.get(h);
        if (w == null) return 0;
        int cols = Math.min(dataLen, (data.length - offset) / 8);
        int c = 0;
        for (; c < cols; c++) {
            long from = (long) ((LStartPos + c * dTimeSetching) / BLOCK);
            long to = (long) Math.ceil((LStartPos + (c + 1) * dTimeSetching) / BLOCK);
            if (from >= w.blocks) break;
            to = Math.max(from + 1, Math.min(to, w.blocks));
            short[] v = {Short.MIN_VALUE, Short.MAX_VALUE, Short.MIN_VALUE, Short.MAX_VALUE};
            for (long b = from; b < to; b++) {
                int o = (int) b * 4;
                v[0] = (short) Math.max(v[0], w.peaks[o]); v[1] = (short) Math.min(v[1], w.peaks[o + 1]);
                v[2] = (short) Math.max(v[2], w.peaks[o + 2]); v[3] = (short) Math.min(v[3], w.peaks[o + 3]);
            }
            for (int k = 0; k < 4; k++) {
                data[offset + c * 8 + k * 2] = (byte) v[k];
                data[offset + c * 8 + k * 2 + 1] = (byte) (v[k] >> 8);
            }
        }
        return c;
    }
}
