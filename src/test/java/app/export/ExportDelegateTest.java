/*
 * Robolectric tests of ExportDelegate.start. Before each test, a new project is opened and filled
 * with a one-second stereo 440 Hz tone written by RMWavFileWriter. export then starts a mix-down
 * and idles the main looper until the audio list gains one entry. It checks the saved file's size
 * against its database row and returns its path. The AAC test adds a shadow encoder and walks the
 * output's ADTS frame headers.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Looper;


import app.recorder.EncoderConfig;
import com.midatia.core.RMPrj;
import com.midatia.core.RMWavFileWriter;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/** Export: a one-second project mixes down to AAC, WAV, MP3 and FLAC files in the audio list. */
@RunWith(RobolectricTestRunner.class)
public class ExportDelegateTest {
    /**
     * The application singleton, whose engine and download manager hold the project and the record
     * directory.
     */
    private EZAudioCutMTAPP app;
    /**
     * A plain host activity for ExportDelegate.start.
     */
    private Activity activity;

    @Before
    public void openOneSecondProject() {
        STEditorFixture.agree();
        app = EZAudioCutMTAPP.instance;
        RMClipListModel model = new RMClipListModel();
        model.setNewItem(true);
        // The export has nothing to mix unless a new project opens.
        assertTrue(app.mainEngine.openProject(model));
        RMPrj project = app.mainEngine.getProject();
        File wav = new File(app.getCacheDir(), "tone.wav");
        // 44100 stereo frames of 16-bit samples, 4 bytes each.
        byte[] pcm = new byte[44100 * 4];
        for (int i = 0; i < 44100; i++) {
            // A 440 Hz sine at amplitude 12000, below the 32767 ceiling.
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 12000);
            // Little-endian: the low byte goes into both the left and right sample.
            pcm[i * 4] = pcm[i * 4 + 2] = (byte) v;
            pcm[i * 4 + 1] = pcm[i * 4 + 3] = (byte) (v >> 8);
        }
        RMWavFileWriter writer = new RMWavFileWriter();
        // Opened for 2 channels at 44100 Hz; the handle must stay set for the write and close.
        writer.handle = writer.open(wav.getAbsolutePath(), 2, 44100, false);
        writer.write(writer.handle, pcm, 0, pcm.length);
        writer.close(writer.handle);
        // A zero return means the insert failed.
        assertTrue(project.insertAudio(wav.getAbsolutePath(), "tone", project.newObjectId(), 0) != 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Exports the whole project and returns the file that joined the audio list. */
    private String export(int mode, int rate) throws Exception {
        RMAudioListModelDAO dao = new RMAudioListModelDAO(app);
        int before = dao.allModels().size();
        // Mode and rate also make the file name, so each call in one test gets a distinct entry.
        assertNotNull(ExportDelegate.start(activity, mode, new EncoderConfig(rate, 128000, 2), "mix" + mode + "_" + rate, true));
        // Polls for up to about 10 s, idling the main looper so callbacks posted by the export
        // run.
        for (int i = 0; i < 1000 && dao.allModels().size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<RMAudioListModel> list = dao.allModels();
        // Exactly one new entry per export.
        assertEquals(before + 1, list.size());
        RMAudioListModel model = list.stream().filter(m -> m.getFileName().equals("mix" + mode + "_" + rate))
                .findFirst().get();
        // Stored as the model's uuid plus the extension that formatName gives for the mode.
        File file = new File(app.downloadManager.getRecordDir(), model.getUuid() + "." + EncoderConfig.formatName(mode));
        assertTrue(file.getPath(), file.length() > 1000);
        // The size recorded in the list must equal the bytes on disk.
        assertEquals(file.length(), model.getFileSize());
        return file.getPath();
    }

    private static void assertDecodesToOneSecond(String path) {
        RMAudioFileEx reader = RMAudioFileEx.createFile(path);
        assertTrue(path, reader.isOpen());
        // MP3 adds up to three frames of encoder delay and padding.
        assertTrue(path + " frames " + reader.totalSample(), Math.abs(reader.totalSample() - 44100) < 4096);
        reader.closeFile();
    }

    @Test
    public void mixesDownToWavMp3AndFlac() throws Exception {
        // Modes 2, 3 and 4 at 44100 Hz, with mode 4 also at 48000 Hz.
        assertDecodesToOneSecond(export(2, 44100));
        assertDecodesToOneSecond(export(3, 44100));
        assertDecodesToOneSecond(export(4, 44100));
        assertDecodesToOneSecond(export(4, 48000));
    }

    @Test
    public void mixesDownToAacAdtsFrames() throws Exception {
        // The device's AAC encoder: one small packet per 1024-frame input buffer.
        MediaFormat aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.encoder")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aacFormat).setIsEncoder(true).build()).build());
        // The shadow encoder emits a sixteenth of each input buffer, e.g. 256 bytes for 4096 in.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> {
                    byte[] pcm = new byte[in.remaining()];
                    in.get(pcm);
                    out.put(pcm, 0, pcm.length / 16);
                }));
        String aac = export(1, 44100);
        byte[] data = new byte[(int) new File(aac).length()];
        try (RandomAccessFile f = new RandomAccessFile(aac, "r")) {
            f.readFully(data);
        }
        int frames = 0;
        // Each ADTS frame starts with the 12-bit sync 0xFFF; the loop stops when fewer than 7
        // header bytes remain.
        for (int pos = 0; pos + 7 <= data.length; frames++) {
            assertEquals(0xFF, data[pos] & 255);
            assertEquals(0xF0, data[pos + 1] & 0xF0);
            // Frame length is 13 bits over bytes 3 to 5, e.g. 0x00, 0x20, 0x20 give 256 + 1 = 257.
            pos += ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 255) << 3) | ((data[pos + 5] & 255) >> 5);
        }
        // 44100 / 1024 is 43 input buffers, so 41 to 45 frames pass.
        assertTrue("aac frames " + frames, Math.abs(frames - 44100 / 1024) <= 2);
    }
}
