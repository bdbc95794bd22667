/*
 * Exercises RMPrj editing on a project with two one-second silent clips placed back to back on
 * track 0. open() builds that project in a temporary clips folder, and layout() reduces track 0 to
 * begin/end pairs so whole arrangements can be compared at once. The tests cover single-track cuts
 * and undo, trim and fade values, the .bak kept on save, split end points, and per-frame volume
 * through cut and paste.
 */
package com.midatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Project model rules: single-track edits as one undo step that keeps a trimmed clip's fades, the
 * .prj.bak of the last save, the volume end points of split clips, and the volume each frame keeps
 * through a cut and a paste.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RMPrjEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The saved .prj path from open(), reused by the save test.
     */
    private String path;

    /**
     * The project is saved once before audio is added, so the .prj path already exists. Clip A
     * sits at 0..44100 and clip B at 44100..88200, both using the same 44100-frame a.wav.
     */
    private RMPrj open() throws Exception {
        RMPrj.setClipsDir(tmp.getRoot().getPath());
        RMPrj prj = new RMPrj();
        assertTrue(prj.createNew());
        File dir = new File(tmp.getRoot(), prj.getPrjId());
        assertTrue(dir.mkdirs());
        path = new File(dir, prj.getPrjId() + ".prj").getPath();
        assertTrue(prj.saveToFile(path));
        wav(new File(dir, "a.wav"), 44100);
        assertTrue(prj.insertAudio("a.wav", "A", prj.newObjectId(), 0) != 0);
        assertTrue(prj.insertAudio("a.wav", "B", prj.newObjectId(), 44100) != 0);
        return prj;
    }

    /**
     * Returns {begin0, end0, begin1, end1, ...} for track 0.
     */
    private static long[] layout(RMPrj prj) {
        long[] out = new long[prj.getClipCount(0) * 2];
        for (int i = 0; i < prj.getClipCount(0); i++) {
            RMAudioModel m = prj.getAudioModel(0, i);
            out[2 * i] = m.beginPos;
            out[2 * i + 1] = m.endPos;
        }
        return out;
    }

    @Test
    public void singleTrackCutBecomesOneMultitrackUndoStep() throws Exception {
        RMPrj prj = open();
        prj.setClipSelected(0, 0, true);
        assertEquals(1, prj.enterSingleTrackMode());
        // The cut removes 10000 frames from clip A, so 44100 - 10000 = 34100.
        prj.setSelRange(1000, 11000);
        assertTrue(prj.deleteSelection());
        assertEquals(34100, prj.getEndPosition());
        prj.exitSingleTrackMode();
        // The clip after the edited one follows it to the left.
        assertArrayEquals(new long[]{0, 34100, 34100, 78200}, layout(prj));
        // undo() returns 1, and the whole cut, the shift of B included, comes back as one step.
        assertEquals(1, prj.undo());
        assertArrayEquals(new long[]{0, 44100, 44100, 88200}, layout(prj));
    }

    @Test
    public void singleTrackCutKeepsTheFadesOfARightTrimmedClip() throws Exception {
        RMPrj prj = open();
        RMPrj.Clip c = prj.clipAt(0, 0);
        // A right trim of 30000 leaves 44100 - 30000 = 14100 frames; cutting 1000 gives the 13100
        // checked below.
        c.rTrim = 30000;
        c.fadeIn = c.fadeOut = 2000;
        prj.setClipSelected(0, 0, true);
        assertEquals(1, prj.enterSingleTrackMode());
        prj.setSelRange(5000, 6000);
        assertTrue(prj.deleteSelection());
        assertEquals(13100, c.length());
        assertEquals(2000, c.fadeIn);
        assertEquals(2000, c.fadeOut);
    }

    @Test
    public void saveKeepsThePreviousFileAsBak() throws Exception {
        RMPrj prj = open();
        // This save writes the two-clip layout; the save after the split moves it to .bak.
        assertTrue(prj.saveToFile(path));
        prj.setHeadCursor(22050);
        assertTrue(prj.split());
        assertTrue(prj.saveToFile(path));
        assertTrue(RMPrj.isValidProject(path + ".bak"));
        RMPrj previous = new RMPrj();
        assertTrue(previous.loadFromFile(path + ".bak"));
        assertArrayEquals(new long[]{0, 44100, 44100, 88200}, layout(previous));
        RMPrj last = new RMPrj();
        assertTrue(last.loadFromFile(path));
        assertArrayEquals(layout(prj), layout(last));
    }

    @Test
    public void splitHalvesEachKeepTwoEndPoints() throws Exception {
        RMPrj prj = open();
        prj.setClipSelected(0, 0, true);
        prj.setHeadCursor(22050);
        assertTrue(prj.split());
        // A range of 0 to Long.MAX_VALUE returns every point on each half.
        RMVPModelInfo[] left = prj.getVolPoints(0, 0, 0, Long.MAX_VALUE), right = prj.getVolPoints(0, 1, 0, Long.MAX_VALUE);
        assertEquals(2, left.length);
        assertEquals(0, left[0].lPos);
        // The left half ends on its last frame, 22049, and the right half starts at 22050 and ends
        // at 44099.
        assertEquals(22049, left[1].lPos);
        assertEquals(2, right.length);
        assertEquals(22050, right[0].lPos);
        assertEquals(44099, right[1].lPos);
        // A point can go between them.
        assertTrue(prj.addVolPoint(0, 33075));
        assertEquals(3, prj.getVolPointCount(0, 1));
    }

    @Test
    public void cutAndPasteKeepTheVolumeOfEachFrame() throws Exception {
        RMPrj prj = open();
        prj.setClipSelected(0, 0, true);
        assertEquals(1, prj.enterSingleTrackMode());
        // Setting the clip's second volume point to 0 makes the volume change along the clip, so
        // each frame's value can be checked.
        RMVPMoveInfo fall = prj.createVPMoveInfo(0, 0, 1);
        fall.sVolume = 0;
        assertTrue(prj.moveVolPoint(fall, true));
        RMPrj.Clip c = prj.editClip();
        // Frame 33075 is past the cut range and moves left by 11025 frames to 22050, where its
        // value is checked.
        long kept = c.volumeAt(5512), after = c.volumeAt(33075);
        prj.setSelRange(11025, 22050);
        assertTrue(prj.deleteSelection());
        // Within one step of the 400 of unity: the envelope is redrawn from whole-number points.
        assertEquals(kept, c.volumeAt(5512), 1);
        assertEquals(after, c.volumeAt(22050), 1);
        long[] at = {0, 2756, 5511}, copied = new long[3];
        for (int i = 0; i < 3; i++) copied[i] = c.volumeAt(at[i]);
        // The first 5512 frames are copied and pasted at 33075; each pasted frame must carry the
        // volume it had at its source offset.
        prj.setSelRange(0, 5512);
        prj.copySelection();
        prj.setHeadCursor(33075);
        assertEquals(0, prj.paste());
        for (int i = 0; i < 3; i++) assertEquals(copied[i], c.volumeAt(33075 + at[i]), 1);
    }

    /**
     * Writes a silent 16-bit stereo 44100 Hz PCM WAV. Every header field is little-endian, so each
     * int is byte-reversed before writeInt.
     */
    private static void wav(File f, int frames) throws Exception {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            o.writeBytes("RIFF");
            o.writeInt(Integer.reverseBytes(36 + frames * 4));
            o.writeBytes("WAVEfmt ");
            o.writeInt(Integer.reverseBytes(16));
            // Low half 1 is PCM format, high half 2 is the channel count.
            o.writeInt(Integer.reverseBytes(0x00020001));
            o.writeInt(Integer.reverseBytes(44100));
            o.writeInt(Integer.reverseBytes(44100 * 4));
            // Low half 4 is bytes per frame (block align), high half 16 is bits per sample.
            o.writeInt(Integer.reverseBytes(0x00100004));
            o.writeBytes("data");
            o.writeInt(Integer.reverseBytes(frames * 4));
            o.write(new byte[frames * 4]);
        }
    }
}
