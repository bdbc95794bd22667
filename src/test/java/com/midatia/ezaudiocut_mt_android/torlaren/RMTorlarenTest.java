/*
 * Runs the separator on a synthetic 440 Hz tone that has the same samples in both channels and
 * checks which output file receives it. The input is 16-bit little-endian interleaved stereo in a
 * direct buffer. The segment paths are read from the session before closeAll, and the files are
 * measured only after it. rms reads each output file back as 16-bit little-endian samples.
 */
package com.midatia.ezaudiocut_mt_android.torlaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

/** AI separation: a tone in the centre of the stereo image comes out as vocal, not accompaniment. */
@RunWith(RobolectricTestRunner.class)
public class RMTorlarenTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void centredToneGoesToTheVocalStem() throws Exception {
        // Output files go to the temporary folder, with names starting "Gen1_".
        RMTorlaren splitter = new RMTorlaren(RuntimeEnvironment.getApplication(), dir.getRoot() + "/Gen1_");
        // A failed construction shows in the failed flag; the interpreter must also be present
        // before separating.
        assertFalse(splitter.failed);
        assertNotNull(splitter.interpreter);
        int frames = 450560;
        // Four bytes per frame: a 16-bit left and a 16-bit right sample.
        ByteBuffer pcm = ByteBuffer.allocateDirect(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // Amplitude 12000 gives an RMS of about 12000/√2 ≈ 8485, which leaves margin above the
            // vocal threshold of 6000.
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 12000);
            // Writing the same value to both channels places the tone dead centre.
            pcm.putShort(v).putShort(v);
        }
        assertTrue(splitter.separatePcm16(pcm));
        ArrayList paths = (ArrayList) splitter.session.segmentPaths;
        splitter.closeAll();

        // Writer 0 is the accompaniment, writer 1 the vocal; each holds every frame.
        double accompaniment = rms((String) paths.get(0));
        double vocal = rms((String) paths.get(1));
        // The vocal file holds every input frame at 4 bytes each: 450560 × 4 = 1802240 bytes.
        assertEquals(frames * 4L, new File((String) paths.get(1)).length());
        assertTrue("vocal " + vocal, vocal > 6000);
        // Accompaniment below a tenth of the vocal RMS means it is at least 20 dB down.
        assertTrue("accompaniment " + accompaniment, accompaniment < vocal / 10);
    }

    static double rms(String path) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        // n counts 16-bit samples across both channels; Math.max(1, n) keeps an empty file from
        // dividing by zero and returns 0 for it.
        int n = b.capacity() / 2;
        for (int i = 0; i < n; i++) {
            double v = b.getShort(i * 2);
            sum += v * v;
        }
        return Math.sqrt(sum / Math.max(1, n));
    }
}
