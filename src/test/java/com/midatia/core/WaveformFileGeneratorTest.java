package com.midatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midatia.core.rmaudio.RMAudioFileEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Import: a 48 kHz file becomes a 44.1 kHz FLAC beside it, with its .wfm waveform file. */
@RunWith(RobolectricTestRunner.class)
public class WaveformFileGeneratorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void wav48kBecomesFlac44kWithWaveform() throws Exception {
        File wav = dir.newFile("in48k.wav");
        byte[] pcm = new byte[48000 * 4];
        for (int i = 0; i < 48000; i++) {
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * 12000);
            pcm[i * 4] = pcm[i * 4 + 2] = (byte) v;
            pcm[i * 4 + 1] = pcm[i * 4 + 3] = (byte) (v >> 8);
        }
        RMWavFileWriter writer = new RMWavFileWriter();
        writer.handle = writer.open(wav.getAbsolutePath(), 2, 48000, false);
        writer.write(writer.handle, pcm, 0, pcm.length);
        writer.close(writer.handle);

        WaveformFileGenerator gen = new WaveformFileGenerator(wav.getAbsolutePath(), Boolean.FALSE, true);
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[3];
        assertTrue(gen.start2(new ConvertCallback() {
            @Override public void onFinished(Boolean ok, Boolean converted, String path) {
                result[0] = ok; result[1] = converted; result[2] = path;
                done.countDown();
            }
            @Override public void onProgress(float f) { }
        }));
        assertFalse(gen.start2(null));
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals(Boolean.TRUE, result[1]);
        String flac = wav.getAbsolutePath() + "_ReSample44100.flac";
        assertEquals(flac, result[2]);
        assertTrue(wav.exists());
        assertTrue(new File(flac + ".wfm").length() > 12);

        RMAudioFileEx reader = RMAudioFileEx.createFile(flac);
        assertTrue(reader.isOpen());
        assertTrue("frames " + reader.totalSample(), Math.abs(reader.totalSample() - 44100) < 1100);
        reader.closeFile();
    }
}
