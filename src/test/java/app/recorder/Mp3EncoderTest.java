/*
 * Encodes about two seconds of a stereo 440 Hz tone with Mp3Encoder, then reads the file back
 * through RMAudioFileEx and checks the frame count and the peak level. The encoder must be
 * started, fed whole blocks and closed before the file is opened for reading.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midatia.core.rmaudio.RMAudioFileEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** A recording encoded by Mp3Encoder decodes again to the same length and level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Mp3EncoderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void encodedToneDecodesToTheSameLengthAndLevel() throws Exception {
        File out = dir.newFile("rec.mp3");
        Mp3Encoder encoder = new Mp3Encoder(out.getAbsolutePath(), new EncoderConfig(44100, 128000, 2), true);
        // start() has to succeed before any write; a false return here means no file is being
        // produced.
        assertTrue(encoder.start());
        byte[] block = new byte[4096];
        int frame = 0;
        // 44100 * 2 / 1024 is 86 by integer division, so 86 blocks of 1024 frames are written,
        // which is 88064 frames in all.
        for (int n = 0; n < 44100 * 2 / 1024; n++) {
            for (int i = 0; i < 1024; i++, frame++) {
                short v = (short) (Math.sin(2 * Math.PI * 440 * frame / 44100.0) * 16000);
                // Each frame is 4 bytes of 16-bit little-endian samples, with the same value in
                // both channels.
                block[i * 4] = block[i * 4 + 2] = (byte) v;
                block[i * 4 + 1] = block[i * 4 + 3] = (byte) (v >> 8);
            }
            encoder.write(0, block, block.length);
        }
        encoder.close();
        // Two seconds at this setting should give a file of tens of kilobytes, so under 10000
        // bytes means little or no audio was written.
        assertTrue(!encoder.failed && out.length() > 10000);

        RMAudioFileEx reader = RMAudioFileEx.createFile(out.getAbsolutePath());
        assertTrue(reader.isOpen());
        long total = reader.totalSample();
        // Length may drift by less than 4096 frames, which allows for padding the decoder adds or
        // trims.
        assertTrue("frames " + total, Math.abs(total - frame) < 4096);
        byte[] pcm = new byte[(int) total * 4];
        int read = reader.readPCMBuffer(pcm, (int) total);
        assertEquals(total, read);
        int peak = 0;
        // Frames 44100 to 66150 are the half second starting one second in, away from any edge
        // effects; the amplitude of 16000 must come back between 14000 and 18000.
        for (int i = 44100; i < 66150; i++) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i * 4 + 1] << 8) | (pcm[i * 4] & 255))));
        }
        assertTrue("peak " + peak, peak > 14000 && peak < 18000);
        reader.closeFile();
    }
}
