/*
 * One Robolectric test records from a shadowed microphone. ServerRecorderActivity is bound to an
 * RMRecService created by hand. The test presses record, waits until the session passes 44100 and
 * presses complete. It then checks the saved take: an audio-list row of type REC, a file size
 * matching the file on disk, a frame count matching the stored duration, and a
 * Notice_Insert_AudioFile broadcast.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;


import com.midatia.core.RMService.RMRecService;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** The standalone recorder records the microphone and saves the take to the audio list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerRecorderActivityTest.DeviceAudioRecord.class)
public class ServerRecorderActivityTest {
    /**
     * The device's microphone: a 440 Hz stereo tone delivered at about real time. (The stock
     * shadow gives a 16-bit stereo minimum buffer of 22050 bytes, not whole frames.)
     */
    @Implements(AudioRecord.class)
    public static class DeviceAudioRecord {
        /**
         * Counts frames already produced; it is static and carries across read calls, so the sine
         * continues smoothly from one buffer to the next.
         */
        static long frame;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // 8192 bytes is exactly 2048 frames of 16-bit stereo (4 bytes each).
            return 2048 * 4;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            // Returns at most 1024 frames, and never more than fit in size; a request of 8192
            // bytes gives min(2048, 1024) = 1024 frames.
            int n = Math.min(size / 4, 1024);
            for (int i = 0; i < n; i++, frame++) {
                // A 440 Hz sine at 44.1 kHz with peak 10000; the same value is written to the left
                // and right channels, low byte first.
                short v = (short) (Math.sin(2 * Math.PI * 440 * frame / 44100.0) * 10000);
                data[offset + i * 4] = data[offset + i * 4 + 2] = (byte) v;
                data[offset + i * 4 + 1] = data[offset + i * 4 + 3] = (byte) (v >> 8);
            }
            // Sleeps for the played-out time: 1024 frames × 1000 / 44100 = 23 ms in integer
            // milliseconds, so capture runs near real time.
            try { Thread.sleep(n * 1000L / 44100); } catch (InterruptedException ignored) { }
            // The return value is the number of bytes written, 4 per frame.
            return n * 4;
        }
    }

    @Test
    public void recordsAToneAndAddsItToTheAudioList() throws Exception {
        STEditorFixture.agree();
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // The recorder needs RECORD_AUDIO granted before it can start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RMRecService service = Robolectric.buildService(RMRecService.class).create().get();
        // Makes bindService to RMRecService deliver this service's binder, so the activity talks
        // to the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RMRecService.class), service.onBind(new Intent(app, RMRecService.class)));

        ServerRecorderActivity activity = Robolectric.buildActivity(ServerRecorderActivity.class).setup().get();
        // Runs the posted connection callbacks so recordingSession exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.recordingSession);
        activity.transportView.recordButton.performClick();
        assertEquals(2, activity.recordingSession.state);
        // Waits until recordingSession.startTime reaches 44100, or for at most 300 rounds of 10 ms
        // plus looper work.
        for (int i = 0; i < 300 && activity.recordingSession.startTime < 44100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The path and uuid are read before complete is pressed and are used afterwards to find
        // the take.
        String path = (String) activity.recordingSession.metadata.filePath;
        String uuid = (String) activity.recordingSession.metadata.uuid;
        activity.transportView.completeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.recordingSession.state);
        // A new DAO reads all rows; the take is picked out by the uuid read above, since other
        // rows may exist.
        RMAudioListModel take = new RMAudioListModelDAO(app).allModels().stream()
                .filter(m -> uuid.equals(m.getUuid())).findFirst().get();
        assertEquals("REC", take.getSouceType());
        long ms = take.getDuration();
        // The take must be at least one second and under three.
        assertTrue("duration " + ms, ms >= 1000 && ms < 3000);
        assertEquals(new File(path).length(), take.getFileSize());
        RMAudioFileEx reader = RMAudioFileEx.createFile(path);
        assertTrue(path, reader.isOpen());
        assertTrue("frames " + reader.totalSample() + " for " + ms + " ms",
                Math.abs(reader.totalSample() - ms * 44100 / 1000) < 4096);
        reader.closeFile();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "Notice_Insert_AudioFile".equals(i.getAction())));
    }
}
