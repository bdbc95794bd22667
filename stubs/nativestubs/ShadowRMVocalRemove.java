package nativestubs;

import com.midatia.core.RMVocalRemove.RMVocalRemove;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native centre-cut behind RMVocalRemove: in 16-bit stereo, whatever is equal
 * in both channels (the centre, usually the voice) is cancelled by writing (L - R) / 2 to both.
 * Mono input is left as it is.
 */
@Implements(RMVocalRemove.class)
public class ShadowRMVocalRemove {
    @Implementation
    protected long Open(int channel, int sampleRate) {
        return AudioIO.put(channel);
    }

    @Implementation
    protected int Process(long handle, byte[] input, int offset, int length) {
        Integer ch = AudioIO.get(handle);
        if (ch == null) return -1;
        if (ch != 2) return length;
        for (int o = offset; o + 4 <= offset + length; o += 4) {
            int l = (short) ((input[o + 1] << 8) | (input[o] & 255));
            int r = (short) ((input[o + 3] << 8) | (input[o + 2] & 255));
            int c = (l - r) / 2;
            input[o] = input[o + 2] = (byte) c;
            input[o + 1] = input[o + 3] = (byte) (c >> 8);
        }
        return length;
    }
}
