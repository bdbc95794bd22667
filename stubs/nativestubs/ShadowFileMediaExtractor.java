package nativestubs;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Stands in for the platform's media extractor on audio files (used by RMAudioFile): a WAV, FLAC
 * or MP3 path (AudioIO) is offered as one 16-bit PCM track ("audio/raw") with its rate, channels
 * and duration; Robolectric's codec passes that PCM through. Other paths behave as Robolectric's.
 */
@Implements(MediaExtractor.class)
public class ShadowFileMediaExtractor extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        try {
            AudioIO.Source s = AudioIO.open(path);
            short[] pcm = AudioIO.readAll(s);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, s.rate, s.channels);
            format.setLong(MediaFormat.KEY_DURATION, pcm.length / s.channels * 1000000L / s.rate);
            format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
            s.close();
            ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(pcm);
            // Each open reads the file as it is now: an earlier registration of the path is dropped.
            Field known = ShadowMediaExtractor.class.getDeclaredField("tracksMap");
            known.setAccessible(true);
            ((Map<?, ?>) known.get(null)).remove(DataSource.toDataSource(path));
            addTrack(DataSource.toDataSource(path), format, bytes.array());
        } catch (IOException | ReflectiveOperationException | RuntimeException notAudio) {
            // Left to Robolectric's extractor, which knows no tracks for it.
        }
        super.setDataSource(path);
    }
}
