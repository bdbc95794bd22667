/*
 * Two Robolectric tests import one second of audio into a freshly opened project and check what
 * ImportAudioActivity hands back. One starts from a 48 kHz stereo WAV through
 * startAudioGeneration. The other starts from a video file whose audio track is served by a
 * ShadowMediaExtractor entry. Both go through imported(), which waits for the activity to finish
 * and then checks the result intent, the stored file, its .wfm companion and the frame count.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;


import com.midatia.core.RMWavFileWriter;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Import into the open project: the file (or a video's sound track) becomes 44.1 kHz audio with
 * its .wfm waveform beside it, and the activity hands its name back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportAudioActivityTest {
    private EZAudioCutMTAPP app;

    /**
     * Runs before each test and opens a new, empty project through the main engine, so the project
     * directory exists and the import has a project to go into.
     */
    @Before
    public void openProject() {
        STEditorFixture.agree();
        app = EZAudioCutMTAPP.instance;
        RMClipListModel model = new RMClipListModel();
        model.setNewItem(true);
        assertTrue(app.mainEngine.openProject(model));
    }

    /** Waits for the activity to hand back its result; returns the imported file in the project. */
    private File imported(ImportAudioActivity activity) throws Exception {
        // Polls up to 1000 rounds, each a 10 ms sleep plus 10 ms of main-looper time, so at most
        // about 20 s, until the activity starts finishing.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // storageName is only a file name; the file is resolved inside the project directory.
        File file = new File(app.mainEngine.getProjectDir(), result.getStringExtra("storageName"));
        assertTrue(file.getName(), file.length() > 1000);
        // The waveform file is the audio path plus ".wfm" and must be longer than 12 bytes.
        assertTrue(new File(file.getPath() + ".wfm").length() > 12);
        RMAudioFileEx reader = RMAudioFileEx.createFile(file.getPath());
        assertTrue(reader.isOpen());
        // The input is always one second long, so the output must be close to 44100 frames at 44.1
        // kHz. A 48000-frame source resampled gives 44100, and any count within 4096 frames either
        // way passes.
        assertTrue("frames " + reader.totalSample(), Math.abs(reader.totalSample() - 44100) < 4096);
        reader.closeFile();
        return file;
    }

    @Test
    public void file48kBecomesFlac44kWithWaveform() throws Exception {
        File wav = new File(app.mainEngine.getProjectDir(), "in48k.wav");
        // 48000 frames × 4 bytes (two 16-bit channels) = 192000 bytes, one second at 48 kHz.
        byte[] pcm = new byte[48000 * 4];
        for (int i = 0; i < 48000; i++) {
            // A 440 Hz sine with peak 12000, within the 16-bit range of ±32767.
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / 48000.0) * 12000);
            // Little-endian samples: the low byte goes at offsets 0 and 2 and the high byte at 1
            // and 3, so left and right carry the same value.
            pcm[i * 4] = pcm[i * 4 + 2] = (byte) v;
            pcm[i * 4 + 1] = pcm[i * 4 + 3] = (byte) (v >> 8);
        }
        RMWavFileWriter writer = new RMWavFileWriter();
        // Opened with 2 channels at 48000 Hz; the returned handle is kept on the writer and passed
        // to write and close.
        writer.handle = writer.open(wav.getAbsolutePath(), 2, 48000, false);
        writer.write(writer.handle, pcm, 0, pcm.length);
        writer.close(writer.handle);

        ImportAudioActivity activity = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        ImportAudioActivity.startAudioGeneration(activity, wav.getPath(), "in48k", Boolean.FALSE);
        // The stored name is the source file name plus "_ReSample44100.flac", so this path
        // resamples to 44.1 kHz and encodes FLAC.
        assertEquals("in48k.wav_ReSample44100.flac", imported(activity).getName());
    }

    @Test
    public void videoSoundTrackBecomesAnAudioFile() throws Exception {

        // The picked video, and the device's extractor that finds one second of 44.1 kHz stereo in it.
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only needs to exist with some content for the picker path; the audio
            // samples come from the extractor entry added below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        }
        short[] pcm = new short[44100 * 2];
        // i / 2 gives both samples of each interleaved stereo frame the same value: 88200 shorts
        // are 44100 frames.
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (Math.sin(2 * Math.PI * 440 * (i / 2) / 44100.0) * 12000);
        // Little-endian order matches ENCODING_PCM_16BIT as set on the format.
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
        // KEY_DURATION is in microseconds: 1000000 is one second.
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        // The track is keyed on clip.mp4 inside the record directory, not the cache path written
        // above, so the extractor finds it only when it opens that path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app.downloadManager.getRecordDir() + "/clip.mp4"),
                format, bytes.array());

        ImportAudioActivity activity = Robolectric.buildActivity(ImportAudioActivity.class).setup().get();
        activity.importVideo(Uri.fromFile(video));
        // The output extension follows the force-lossless preset: ".flac" when it is on, ".mp3"
        // otherwise.
        String ext = PresetSettings.instance.getForceLossLess() ? ".flac" : ".mp3";
        assertTrue(imported(activity).getName().endsWith(ext));
    }
}
