package nativestubs;

import com.midatia.core.ffmpeg.RMFFpegMediInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for FFmpeg's probe behind RMFFpegMediInfo.GetAudioInfo: rate, channels and average
 * bit rate of a WAV/FLAC/MP3 file (AudioIO); zeros when the file cannot be read.
 */
@Implements(RMFFpegMediInfo.class)
public class ShadowRMFFpegMediInfo {
    @Implementation
    protected static RMFFpegMediInfo GetAudioInfo(Class c, String path) {
        try {
            AudioIO.Source s = AudioIO.open(path);
            int rate = s.rate, ch = s.channels;
            long frames = s.frames;
            s.close();
            int bitrate = frames > 0 ? (int) (new File(path).length() * 8L * rate / frames) : 0;
            return new RMFFpegMediInfo(rate, bitrate, ch);
        } catch (IOException | RuntimeException e) {
            return new RMFFpegMediInfo(0, 0, 0);
        }
    }
}
