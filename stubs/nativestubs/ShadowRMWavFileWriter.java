/*
 * open truncates the file and writes the 44-byte header with a zero data size. write appends
 * samples, drops an odd last byte and adds the bytes written to Out.data. close rewrites the
 * header with that total. In float mode each little-endian 16-bit sample s is written as the
 * 4-byte float s/32768, so the output has twice the input's bytes.
 */
package nativestubs;

import com.midatia.core.RMWavFileWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stands in for the native WAV writer behind RMWavFileWriter: writes a RIFF/WAVE file from 16-bit
 * interleaved input, as 16-bit PCM or (is32) 32-bit float, and patches the sizes on close.
 */
@Implements(RMWavFileWriter.class)
public class ShadowRMWavFileWriter {
    static final class Out { RandomAccessFile f; int channels, rate; boolean is32; long data; }

    @Implementation
    protected long open(String wavpath, int channels, int samplerate, boolean is32) {
        if (wavpath == null || channels < 1 || samplerate < 1) return 0;
        try {
            Out o = new Out();
            o.f = new RandomAccessFile(wavpath, "rw");
            o.f.setLength(0);
            o.channels = channels; o.rate = samplerate; o.is32 = is32;
            header(o);
            return AudioIO.put(o);
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int write(long handle, byte[] buffer, int offset, int len) {
        Out o = AudioIO.get(handle);
        if (o == null || buffer == null || len <= 0) return 0;
        try {
            len -= len % 2;
            if (!o.is32) {
                o.f.write(buffer, offset, len);
                o.data += len;
            } else {
                byte[] out = new byte[len * 2];
                for (int i = 0; i < len / 2; i++) {
                    short s = (short) ((buffer[offset + i * 2 + 1] << 8) | (buffer[offset + i * 2] & 255));
                    int bits = Float.floatToIntBits(s / 32768f);
                    for (int k = 0; k < 4; k++) out[i * 4 + k] = (byte) (bits >> (8 * k));
                }
                o.f.write(out);
                o.data += out.length;
            }
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected void close(long handle) {
        Out o = AudioIO.remove(handle);
        if (o == null) return;
        try {
            header(o);
            o.f.close();
        } catch (IOException ignored) {
        }
    }

    private static void header(Out o) throws IOException {
        int bits = o.is32 ? 32 : 16, block = o.channels * bits / 8;
        long pos = o.f.getFilePointer();
        o.f.seek(0);
        o.f.writeBytes("RIFF");
        o.f.writeInt(Integer.reverseBytes((int) (36 + o.data)));
        o.f.writeBytes("WAVEfmt ");
        o.f.writeInt(Integer.reverseBytes(16));
        o.f.writeShort(Short.reverseBytes((short) (o.is32 ? 3 : 1)));
        o.f.writeShort(Short.reverseBytes((short) o.channels));
        o.f.writeInt(Integer.reverseBytes(o.rate));
        o.f.writeInt(Integer.reverseBytes(o.rate * block));
        o.f.writeShort(Short.reverseBytes((short) block));
        o.f.writeShort(Short.reverseBytes((short) bits));
        o.f.writeBytes("data");
        o.f.writeInt(Integer.reverseBytes((int) o.data));
        if (pos > 44) o.f.seek(pos);
    }
}
