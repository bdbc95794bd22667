package nativestubs;

import com.midatia.core.RMPCMFileWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stands in for the native raw-PCM file library (RMPCMWriteLib): a random-access file of
 * interleaved 16-bit samples (ntype 1 stereo, 0 mono). Positions and lengths count bytes, as the
 * callers use them.
 */
@Implements(RMPCMFileWriter.class)
public class ShadowRMPCMFileWriter {
    static final class Pcm { RandomAccessFile f; }

    @Implementation
    protected long OpenPCMFile(String fileName, int ntype) {
        try {
            Pcm p = new Pcm();
            p.f = new RandomAccessFile(fileName, "rw");
            return AudioIO.put(p);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected void PCMSeek(long handel, long Pos) {
        Pcm p = AudioIO.get(handel);
        try { if (p != null) p.f.seek(Math.max(0, Pos)); } catch (IOException ignored) { }
    }

    @Implementation
    protected int PCMReadData(long handel, byte[] dataBuffer, int p, int dataLen) {
        Pcm pcm = AudioIO.get(handel);
        if (pcm == null) return 0;
        try {
            int n = pcm.f.read(dataBuffer, p, dataLen);
            return Math.max(0, n);
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void ClosePCMFile(long handel) {
        Pcm p = AudioIO.remove(handel);
        try { if (p != null) p.f.close(); } catch (IOException ignored) { }
    }

    @Implementation
    protected long PCMFileLen(long handel) {
        Pcm p = AudioIO.get(handel);
        try { return p == null ? 0 : p.f.length(); } catch (IOException e) { return 0; }
    }

    @Implementation
    protected int PCMWriteFileData(long handel, byte[] dataBuffer, int p, int dataLen) {
        Pcm pcm = AudioIO.get(handel);
        if (pcm == null) return 0;
        try {
            pcm.f.write(dataBuffer, p, dataLen);
            return dataLen;
        } catch (IOException e) {
            return 0;
        }
    }
}
