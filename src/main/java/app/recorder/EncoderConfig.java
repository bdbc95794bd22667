/*
 * Holds a sample rate, channel count and bit rate for an encoder, with static helpers that build
 * preset lists, name format codes and map quality levels to settings. formatName calls codes 1 to
 * 4 aac, wav, mp3 and flac, and createForFormat uses the same codes to choose rates.
 */
package app.recorder;

import java.io.Serializable;
import java.util.ArrayList;

import util.StringUtils;

public final class EncoderConfig
        implements Serializable
{

    public int sampleRate;
    public int channels;
    public int bitRate;

    /**
     * Returns 16 presets, from the highest sample rate and bit rate down; mono adds a 17th at 8000
     * Hz and 8000 bps.
     */
    public static ArrayList listProfiles(int channels)
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new EncoderConfig(48000, 320000, channels));
        arraylist.add(new EncoderConfig(48000, 256000, channels));
        arraylist.add(new EncoderConfig(48000, 192000, channels));
        arraylist.add(new EncoderConfig(44100, 320000, channels));
        arraylist.add(new EncoderConfig(44100, 256000, channels));
        arraylist.add(new EncoderConfig(44100, 192000, channels));
        arraylist.add(new EncoderConfig(44100, 128000, channels));
        arraylist.add(new EncoderConfig(32000, 192000, channels));
        arraylist.add(new EncoderConfig(32000, 128000, channels));
        arraylist.add(new EncoderConfig(32000, 80000, channels));
        arraylist.add(new EncoderConfig(32000, 64000, channels));
        arraylist.add(new EncoderConfig(16000, 64000, channels));
        arraylist.add(new EncoderConfig(16000, 32000, channels));
        arraylist.add(new EncoderConfig(16000, 16000, channels));
        arraylist.add(new EncoderConfig(8000, 32000, channels));
        arraylist.add(new EncoderConfig(8000, 16000, channels));
        if (channels == 1) {
            arraylist.add(new EncoderConfig(8000, 8000, channels));
        }

        return arraylist;
    }

    /**
     * Codes outside 1 to 4 give an empty string.
     */
    public static String formatName(int format)
    {
        if(format == 1) return "aac";
        if(format == 2) return "wav";
        if(format == 3) return "mp3";
        if(format == 4) return "flac";
        return "";
    }

    // Uncompressed 16-bit PCM bit rates per sample rate
    public static ArrayList listHighRateProfiles(int channels)
    {
        // Each rate is sampleRate × 16 bits × channels, e.g. 48000 × 16 = 768000 per channel; the
        // 44100 entry is computed in float, giving 1411200 for stereo.
        ArrayList arraylist = new ArrayList();
        arraylist.add(new EncoderConfig(48000, 768000 * channels, channels));
        arraylist.add(new EncoderConfig(44100, (int)(channels * 44100F * 16F), channels));
        arraylist.add(new EncoderConfig(32000, 512000 * channels, channels));
        arraylist.add(new EncoderConfig(16000, 256000 * channels, channels));
        arraylist.add(new EncoderConfig(8000, 128000 * channels, channels));
        return arraylist;
    }

    /**
     * kp is turned into a level by StringUtils.ordinal; levels 0 to 4 pick presets, and any other
     * value falls back to the level-1 settings.
     */
    public static EncoderConfig createForFormat(int kp, int format, int channels)
    {
        EncoderConfig r = new EncoderConfig();
        r.channels = channels;
        int lvl = StringUtils.ordinal(kp);
        switch (lvl) {
            case 0:
                // At level 0, formats 2 and 4 get 48000 Hz at 320000, format 3 gets 44100 at
                // 320000, and other formats get 44100 at 256000.
                if (format == 2 || format == 4) {
                    r.sampleRate = 48000; r.bitRate = 320000;
                } else {
                    r.sampleRate = 44100; r.bitRate = format == 3 ? 320000 : 256000;
                }
                break;
            case 1:
                // At level 1, format 3 gets 256000 and other formats 192000.
                r.sampleRate = 44100; r.bitRate = format == 3 ? 256000 : 192000; break;
            case 2:
                r.sampleRate = 32000; r.bitRate = 128000; break;
            case 3:
                r.sampleRate = 16000; r.bitRate = 64000; break;
            case 4:
                r.sampleRate = 16000; r.bitRate = 32000; break;
            default:
                r.sampleRate = 44100; r.bitRate = format == 3 ? 256000 : 192000; break;
        }
        return r;
    }

    /**
     * These defaults equal the values AudioRecorder sets explicitly: 44100 Hz, stereo, 256000 bps.
     */
    public EncoderConfig()
    {
        sampleRate = 44100;
        channels = 2;
        bitRate = 256000;
    }

    /**
     * The arguments come as rate, bit rate, channels, which differs from the field order.
     */
    public EncoderConfig(int sampleRate, int bitRate, int channels)
    {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitRate = bitRate;
    }
}
