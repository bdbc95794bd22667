/*
 * Drives RMRecOutputService under Robolectric. One test taps ShadowAudioTrack to read the mixed
 * output while gain and mute change; the other removes the task and waits for the open project to
 * be saved and closed. Both share a new project opened through mainEngine with two one-second
 * constant-level clips on separate tracks.
 */
package com.midatia.core.RMService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;


import app.project.OpenedProjectManager;
import com.midatia.core.RMObjGainInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMWavFileWriter;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import recservice.RecordServiceBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The editor's service: project playback mixes the clips; removing the task saves the project. */
@RunWith(RobolectricTestRunner.class)
public class RMRecOutputServiceTest {
    private EZAudioCutMTAPP app;
    private RMPrj project;

    /** One second of a constant stereo level as a WAV file. */
    private String constantWav(String name, short level) {
        // Every 16-bit sample of the 44100 stereo frames is set to level in little-endian order,
        // so any mixed frame can be predicted.
        File f = new File(app.getCacheDir(), name);
        byte[] pcm = new byte[44100 * 4];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) level;
            pcm[i + 1] = (byte) (level >> 8);
        }
        RMWavFileWriter writer = new RMWavFileWriter();
        writer.handle = writer.open(f.getAbsolutePath(), 2, 44100, false);
        writer.write(writer.handle, pcm, 0, pcm.length);
        writer.close(writer.handle);
        return f.getAbsolutePath();
    }

    /**
     * Opening the project through mainEngine lets the service and the test work on the same
     * project. Clip a has level 8000 and b has 3000.
     */
    @Before
    public void openProjectWithTwoClips() {
        STEditorFixture.agree();
        app = EZAudioCutMTAPP.instance;
        RMClipListModel model = new RMClipListModel();
        model.setNewItem(true);
        assertTrue(app.mainEngine.openProject(model));
        project = app.mainEngine.getProject();
        // A new project has one empty track: a goes on it, b on a track of its own.
        assertTrue(project.insertAudio(constantWav("a.wav", (short) 8000), "a", project.newObjectId(), 0) != 0);
        assertTrue(project.addAudio(constantWav("b.wav", (short) 3000), "b"));
        assertEquals(2, project.getTrackCount());
    }

    @Test
    public void playbackMixesTheClipsWithGainAndMute() throws Exception {
        // Clip a drops to half its gain.
        RMObjGainInfo gain = project.createGainInfo(0, 0);
        // The clip's gain is lowered by half of it, taken as a fraction of the gain range, so a
        // plays at 8000 / 2 = 4000.
        gain.offset = -(project.getClipGain(0, 0) / 2f) / (gain.sMaxVol - gain.sMinVol);
        assertTrue(project.applyGainInfo(gain, 1));
        ServiceController<RMRecOutputService> service = Robolectric.buildService(RMRecOutputService.class).create();
        RecordServiceBinder binder = (RecordServiceBinder) service.get().onBind(new Intent());

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The tap runs on the playback thread, so writes and reads of played share one lock.
        ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, data, format) -> {
            synchronized (played) { played.write(data, 0, data.length); }
        };
        ShadowAudioTrack.addAudioDataListener(tap);
        try {
            // a at 4000 plus b at 3000 gives 7000; muting track 1 drops b and leaves 4000.
            assertEquals(4000 + 3000, level(binder, played));
            app.mainEngine.getVolPanInfo().setTrackMute(1, true);
            assertEquals(4000, level(binder, played));
        } finally {
            // Removing the listener and destroying the service in finally keeps a failed check
            // from leaving either one around.
            ShadowAudioTrack.removeAudioDataListener(tap);
            service.destroy();
        }
    }

    /** Plays from the start and returns the left sample a quarter second in. */
    private int level(RecordServiceBinder binder, ByteArrayOutputStream played) throws Exception {
        // The buffer is cleared and the head is put back to 0 so each call measures from the start
        // of the project.
        synchronized (played) { played.reset(); }
        project.setHeadCursor(0);
        assertTrue(binder.startPlayStream(false, 1, SystemClock.elapsedRealtimeNanos()));
        // Polls every 5 ms, up to 2000 times (about 10 s), until 48000 bytes have played.
        for (int i = 0; i < 2000 && played.size() < 48000; i++) Thread.sleep(5);
        binder.stopPlayStream();
        byte[] pcm;
        synchronized (played) { pcm = played.toByteArray(); }
        assertTrue("played " + pcm.length, pcm.length >= 48000);
        // Frame 11025 is 0.25 s at 44100 Hz, at byte offset 44100, which the 48000 bytes cover.
        int at = 11025 * 4;
        return (short) ((pcm[at + 1] << 8) | (pcm[at] & 255));
    }

    @Test
    public void removingTheTaskSavesTheOpenProject() throws Exception {
        ServiceController<RMRecOutputService> service = Robolectric.buildService(RMRecOutputService.class).create();
        String id = project.getPrjId();
        File prj = new File(OpenedProjectManager.resolveProjectPath(id), id + ".prj");
        // The file length before the new clip is added; the saved file must be longer.
        long before = prj.length();
        assertTrue(project.addAudio(constantWav("c.wav", (short) 1000), "c"));
        service.get().onTaskRemoved(new Intent());
        // The main looper is idled on each pass so the close work posted there can run.
        for (int i = 0; i < 2000 && app.mainEngine.isOpen(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(app.mainEngine.isOpen());
        RMPrj saved = new RMPrj();
        assertTrue(saved.loadFromFile(prj.getAbsolutePath()));
        // A third track is present only because c was added after the project was first written.
        assertEquals(3, saved.getTrackCount());
        assertTrue(prj.length() > before);
    }
}
