/*
 * Writes PCM tones with RMWavFileWriter and reads them back through RMAudioFileEx. It checks an
 * exact round trip at stereo 44100 Hz, and that a mono 48000 Hz file is delivered as stereo 44100
 * Hz frames with seeking.
 */
package com.midatia.core.rmaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midatia.core.RMWavFileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** WAV files written by the app's writer come back through the app's reader (RMAudioFileEx). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RMAudioFileExTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Interleaved 16-bit little-endian samples of amplitude 12000; channel c carries hz * (c + 1),
     * so the two stereo channels differ and a swap would show.
     */
    private static byte[] tone(int frames, int channels, double hz, int rate) {
        byte[] pcm = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                short v = (short) (Math.sin(2 * Math.PI * hz * (c + 1) * i / rate) * 12000);
                pcm[(i * channels + c) * 2] = (byte) v;
                pcm[(i * channels + c) * 2 + 1] = (byte) (v >> 8);
            }
        }
        return pcm;
    }

    private static String write(File file, byte[] pcm, int channels, int rate) {
        RMWavFileWriter writer = new RMWavFileWriter();
        writer.handle = writer.open(file.getAbsolutePath(), channels, rate, false);
        // A handle of 0 means the file was not opened.
        assertTrue(writer.handle != 0);
        writer.write(writer.handle, pcm, 0, pcm.length);
        writer.close(writer.handle);
        return file.getAbsolutePath();
    }

    @Test
    public void stereo44100WavReadsBackSampleForSample() throws Exception {
        byte[] pcm = tone(44100, 2, 440, 44100);
        RMAudioFileEx reader = RMAudioFileEx.createFile(write(dir.newFile("tone.wav"), pcm, 2, 44100));
        assertTrue(reader.isOpen());
        assertEquals(44100, reader.totalSample());
        // 44100 frames at 44100 Hz is exactly one second.
        assertEquals(1_000_000, reader.durationUS());
        byte[] back = new byte[pcm.length];
        assertEquals(44100, reader.readPCMBuffer(back, 44100));
        assertArrayEquals(pcm, back);
        reader.closeFile();
    }

    @Test
    public void mono48000WavBecomesStereo44100ClientFrames() throws Exception {
        byte[] pcm = tone(48000, 1, 100, 48000);
        RMAudioFileEx reader = RMAudioFileEx.createFile(write(dir.newFile("mono48k.wav"), pcm, 1, 48000));
        // One second at 48000 Hz is reported as 44100 frames.
        assertEquals(44100, reader.totalSample());
        byte[] back = new byte[44100 * 4];
        int frames = reader.readPCMBuffer(back, 44100);
        // A two-frame tolerance allows for rounding in the rate conversion.
        assertTrue("frames " + frames, Math.abs(frames - 44100) <= 2);
        // Both channels carry the mono signal; 0.25 s in, the 100 Hz sine is at a zero crossing
        // and 2.5 ms later at its peak.
        int peakFrame = 11025 + 110;
        short left = (short) ((back[peakFrame * 4 + 1] << 8) | (back[peakFrame * 4] & 255));
        short right = (short) ((back[peakFrame * 4 + 3] << 8) | (back[peakFrame * 4 + 2] & 255));
        assertEquals(left, right);
        assertTrue("peak " + left, left > 11500);
        reader.seekToFrame(22050);
        byte[] half = new byte[4];
        assertEquals(1, reader.readPCMBuffer(half, 1));
        // The low byte after seeking is compared within 2 with the one from the sequential read.
        assertEquals(back[22050 * 4], half[0], 2);
    }
}
