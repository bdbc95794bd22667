package nativestubs;

import com.midatia.core.RMLAME;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.sound.sampled.AudioFormat;

/**
 * Stands in for the native LAME library behind RMLAME, through de.sciss:jump3r (a Java port of
 * LAME). encodeBuffer's len counts samples per channel, as Mp3Encoder passes it.
 */
@Implements(RMLAME.class)
public class ShadowRMLAME {
    static final class Lame { LameEncoder enc; int channels; byte[] pending = new byte[0]; }

    @Implementation
    protected static long open(int numChannels, int sampleRate, int bitRateKbps, int quality, int vbrMode) {
        if (numChannels < 1 || numChannels > 2 || sampleRate < 8000) return 0;
        try {
            Lame l = new Lame();
            l.channels = numChannels;
            // LAME numbers average-bitrate encoding as mode 3, which this stub encodes as plain
            // VBR rather than aiming at an average bitrate.
            AudioFormat pcm = new AudioFormat(sampleRate, 16, numChannels, true, false);
            // vbrMode 0 is CBR in LAME's numbering; any other mode encodes VBR.
            l.enc = new LameEncoder(pcm, bitRateKbps, numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO
                    : LameEncoder.CHANNEL_MODE_JOINT_STEREO, Math.max(0, Math.min(9, quality)), vbrMode != 0);
            return AudioIO.put(l);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected static int encodeBuffer(long handle, byte[] audioData, int startPos, int len, byte[] mp3Output) {
        Lame l = AudioIO.get(handle);
        if (l == null) return -1;
        // jump3r encodes whole input chunks of getPCMBufferSize bytes; a remainder waits for the
        // next call.
        int bytes = len * 2 * l.channels;
        byte[] all = new byte[l.pending.length + bytes];
        System.arraycopy(l.pending, 0, all, 0, l.pending.length);
        System.arraycopy(audioData, startPos, all, l.pending.length, bytes);
        int chunk = l.enc.getPCMBufferSize(), pos = 0, out = 0;
        byte[] tmp = new byte[l.enc.getMP3BufferSize()];
        while (all.length - pos >= chunk) {
            int n = l.enc.encodeBuffer(all, pos, chunk, tmp);
            if (out + n > mp3Output.length) return -1;
            System.arraycopy(tmp, 0, mp3Output, out, n);
            out += n;
            pos += chunk;
        }
        l.pending = java.util.Arrays.copyOfRange(all, pos, all.length);
        return out;
    }

    @Implementation
    protected static int flush(long handle, byte[] mp3Output) {
        Lame l = AudioIO.get(handle);
        if (l == null) return -1;
        byte[] tmp = new byte[l.enc.getMP3BufferSize()];
        int out = 0;
        if (l.pending.length > 0) {
            int n = l.enc.encodeBuffer(l.pending, 0, l.pending.length, tmp);
            l.pending = new byte[0];
            if (n > mp3Output.length) return -1;
            System.arraycopy(tmp, 0, mp3Output, 0, n);
            out = n;
        }
        int n = l.enc.encodeFinish(tmp);
        if (out + n > mp3Output.length) return -1;
        System.arraycopy(tmp, 0, mp3Output, out, n);
        return out + n;
    }

    @Implementation
    protected static void close(long handle) {
        Lame l = AudioIO.remove(handle);
        if (l != null) l.enc.close();
    }
}
