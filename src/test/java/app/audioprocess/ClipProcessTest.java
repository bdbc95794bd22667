/*
 * Robolectric tests of the single-track editor's processing menu. Each test writes a WAV with
 * STEditorFixture and opens the editor through editorOn, which also selects the whole track. It
 * then picks a menu item, answers its dialog and waits for the project's source to change.
 * Assertions read samples or RMS from the new file and compare them with the input, or check the
 * track length in frames. At 44100 Hz, 88200 frames are two seconds. The field a is set by
 * editorOn, so editorOn must run before chooseMore.
 */
package app.audioprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Build;
import app.melmeno.ListPickerDialog;
import app.melmeno.LoudnessSettingsDialog;
import app.melmeno.MuteDurationDialog;
import app.torlaren.dialog.ItemList;
import app.torlaren.dialog.SelectableItem;
import app.torlaren.dialog.TrackViewHolder;
import com.midatia.core.RMEny;
import com.midatia.core.RMPrj;
import com.midatia.core.ffmpeg.RMFFLoundNorm;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import java.io.File;
import java.io.RandomAccessFile;
import nativestubs.ShadowRMFFLoundNorm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

/** The single-track editor's processing menu: each item replaces the selection with its result. */
@RunWith(RobolectricTestRunner.class)
public class ClipProcessTest {
    /**
     * Each test gets a fresh directory, removed afterwards, so input files never collide.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void oneTapNoiseReductionLowersTheNoise() {
        // The noisy input whose RMS is the baseline below.
        File noisy = STEditorFixture.wav(new File(dir.getRoot(), "noisy.wav"), 2, 0, 1500, 0, false);
        RMPrj prj = editorOn(noisy);
        STEditorFixture.chooseMore(a, R.id.menu_nr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns the path of the project's new source once it has moved off the input file.
        String out = STEditorFixture.waitForNewSource(prj, noisy);
        // The processed file is named with the NR_ prefix.
        assertTrue(new File(out).getName().startsWith("NR_"));
        // Noise reduction keeps the length at two seconds.
        assertEquals(88200, prj.getTrackLen());
        // Halving the RMS over all 88200 frames means a drop of more than 6 dB.
        assertTrue(STEditorFixture.rms(out, 0, 88200) < STEditorFixture.rms(noisy.getPath(), 0, 88200) / 2);
    }

    @Test
    public void reverseReplacesTheSelectionFrameByFrame() {
        // Left channel only: one silent second, then two of tone; the first 1.5 s are selected.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 3, 8000, 0, 1, true);
        RMPrj prj = editorOn(in);
        // 66150 frames are 1.5 s; this narrows the full selection made by editorOn.
        prj.setSelRange(0, 66150);
        STEditorFixture.chooseMore(a, R.id.menu_reverse);
        String reversed = STEditorFixture.waitForNewSource(prj, in);
        // The whole file keeps its 3 s, 132300 frames; only the selection is rewritten.
        assertEquals(3 * 44100, prj.getTrackLen());
        // The first 66150 samples of the input, to compare against the output mirrored.
        short[] source = STEditorFixture.samples(in.getPath(), 66150);
        short[] r = STEditorFixture.samples(reversed, 66150);
        // Output frame i equals input frame 66149 - i within 1, e.g. output frame 0 is input frame
        // 66149.
        for (int i = 0; i < 66150; i++) assertEquals(source[66149 - i], r[i], 1);
    }

    @Test
    public void invertPhaseNegatesTheSelection() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_reverse_phase);
        String inverted = STEditorFixture.waitForNewSource(prj, in);
        // Inverting keeps the two-second length.
        assertEquals(88200, prj.getTrackLen());
        short[] s = STEditorFixture.samples(in.getPath(), 100);
        short[] p = STEditorFixture.samples(inverted, 100);
        // Each of the first 100 output samples is the input sample negated, within 1.
        for (int i = 0; i < 100; i++) assertEquals(-s[i], p[i], 1);
    }

    @Test
    public void centreCutRemovesWhatBothChannelsShare() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_centercut);
        ListPickerDialog picker = (ListPickerDialog) ShadowDialog.getLatestDialog();
        // Picks the list's first entry before confirming.
        picker.listView.performItemClick(null, 0, 0);
        picker.okButton.performClick();
        String out = STEditorFixture.waitForNewSource(prj, in);
        assertEquals(88200, prj.getTrackLen());
        // An RMS under 200, against a full scale of 32768, leaves almost nothing of the input.
        assertTrue(STEditorFixture.rms(out, 0, 88200) < 200);
    }

    @Test
    public void splitLeftRightSavesBothChannelsToTheAudioList() {
        // The device's AAC encoder (Robolectric's codec shadow).
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // Registers an AAC encoder in Robolectric's codec list so the two halves can be encoded.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).setIsEncoder(true).build()).build());
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, true);
        editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_lrsep);
        RMAudioListModelDAO dao = new RMAudioListModelDAO(a);
        // Counted first, so the wait below can look for exactly two new entries.
        int before = dao.allModelWithOutInRecycle().size();
        ContentDialog dialog = (ContentDialog) ShadowDialog.getLatestDialog();
        dialog.extraView.performClick();
        dialog.primaryView.performClick();
        // Polls until both halves have joined the audio list.
        STEditorFixture.waitFor(() -> dao.allModelWithOutInRecycle().size() == before + 2);
        // The waveform files are left out, so only audio files are counted.
        String[] saved = new File(EZAudioCutMTAPP.instance.downloadManager.getRecordDir()).list((d, n) -> !n.endsWith(".wfm"));
        assertEquals(2, saved.length);
        // Kept, the halves' waveform files stay in the project: one column a 64 frames of the 2 s.
        String project = EZAudioCutMTAPP.instance.mainEngine.getProjectDir();
        // The halves saved in the project directory carry the .aac extension.
        String[] halves = new File(project).list((d, n) -> n.endsWith(".aac"));
        assertEquals(2, halves.length);
        for (String half : halves) {
            RMEny wave = new RMEny(project + "/" + half, 1);
            // One column per 64 frames, rounded up: (88200 + 63) / 64 = 1379; the buffer leaves
            // room for 2000 columns of 8 bytes.
            assertEquals((88200 + 63) / 64, wave.readData(new byte[8 * 2000], 2000, 0, 64));
            wave.close();
        }
    }

    @Test
    public void loudnessNormalizeReachesTheTargetUnderThePeakLimit() throws Exception {
        // 4 s of tone at -35.9 LUFS with a spike (8000) every 30000 frames; the middle 3 s are selected.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 4, 800, 0, 0, false);
        // The WAV header takes 44 bytes and each frame 4 (two 16-bit channels), so frame 30000
        // starts at byte 120044.
        try (RandomAccessFile f = new RandomAccessFile(in, "rw")) {
            // Spikes go at frames 30000, 60000, 90000, 120000 and 150000; 180000 is past the
            // 176400 frames.
            for (int frame = 30000; frame < 176400; frame += 30000) {
                f.seek(44 + frame * 4L);
                f.write(new byte[] {0x40, 0x1f, 0x40, 0x1f});
            }
        }
        // A 64-bit device, where the app offers loudness normalization.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        RMPrj prj = editorOn(in);
        // 22050 to 154350 spans 132300 frames, i.e. 0.5 s to 3.5 s.
        prj.setSelRange(22050, 154350);
        STEditorFixture.chooseMore(a, R.id.menu_loundnorm);
        LoudnessSettingsDialog dialog = (LoudnessSettingsDialog) ShadowDialog.getLatestDialog();
        // The offered defaults: -13 LUFS, true peak -2 dB.
        dialog.okButton.performClick();
        String out = STEditorFixture.waitForNewSource(prj, in);
        // Normalizing only the selection keeps the 4 s length.
        assertEquals(176400, prj.getTrackLen());
        // Loudness of a tone on both channels: -0.691 dB + its RMS in dBFS; measured between spikes.
        double lufs = -0.691 + 20 * Math.log10(STEditorFixture.rms(out, 100000, 132300) / 32768);
        // Within 0.5 LU of the -13 LUFS target.
        assertEquals(-13, lufs, 0.5);
        int peak = 0;
        // Scans the first 132300 samples for the largest magnitude.
        for (short s : STEditorFixture.samples(out, 132300)) peak = Math.max(peak, Math.abs(s));
        // The limit is 32768 × 10^(-2/20) ≈ 26028.
        assertTrue("peak " + peak, peak <= 32768 * Math.pow(10, -2 / 20.0));
    }

    /** The loudness filter handing back each pushed chunk's output in pieces of 4096 bytes. */
    @Implements(RMFFLoundNorm.class)
    public static class PiecewiseLoudNorm extends ShadowRMFFLoundNorm {
        @Implementation
        protected int PullData(long handle, byte[] data, int offset, int size) {
            // At most 4096 bytes per pull, so the caller must loop until a chunk is fully drained.
            return super.PullData(handle, data, offset, Math.min(size, 4096));
        }
    }

    @Test
    @Config(shadows = PiecewiseLoudNorm.class)
    public void loudnessNormalizeKeepsTheWholeSelectionWhenOutputComesInPieces() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 4, 800, 0, 0, false);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        RMPrj prj = editorOn(in);
        prj.setSelRange(22050, 154350);
        STEditorFixture.chooseMore(a, R.id.menu_loundnorm);
        ((LoudnessSettingsDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        STEditorFixture.waitForNewSource(prj, in);
        // The length is still 176400 frames only if no piece of the filter's output was dropped.
        assertEquals(176400, prj.getTrackLen());
    }

    @Test
    public void removeSilenceShortensTheClip() {
        // Two silent seconds, then one second of tone.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 3, 8000, 0, 2, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_removemute);
        MuteDurationDialog dialog = (MuteDurationDialog) ShadowDialog.getLatestDialog();
        // Sets the dialog's value to 0.5 before confirming.
        dialog.setRemoveMuteValue(0.5f);
        dialog.okButton.performClick();
        STEditorFixture.waitForNewSource(prj, in);
        // The two silent seconds go (and the tone's first, zero, frame); nothing past the selection comes in.
        assertEquals(44099, prj.getTrackLen());
    }

    @Test
    public void aiSeparationOpensTheResultScreenWithBothStems() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, false);
        editorOn(in);
        // A device with 8 GB, enough for the app to offer separation.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 GiB total, with 4 GiB available below.
        memory.totalMem = 8L << 30;
        memory.availMem = 4L << 30;
        // The shadow ActivityManager now reports this memory to the app.
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        STEditorFixture.chooseMore(a, R.id.menu_torlaren);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // The agreement screen started the main screen before; the result screen follows.
        STEditorFixture.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(TorlarenResultActivity.class.getName()));
        // The result screen gets its stems as an ItemList in the "TorlarenModel" extra.
        ItemList model = (ItemList) started[0].getSerializableExtra("TorlarenModel");
        assertEquals(2, model.items.size());
        // Builds the result screen from the same intent the app started.
        TorlarenResultActivity result = Robolectric.buildActivity(TorlarenResultActivity.class, started[0]).setup().get();
        short[] source = STEditorFixture.samples(in.getPath(), 44100);
        for (int i = 0; i < 2; i++) {
            // Each row view carries its TrackViewHolder as its tag.
            TrackViewHolder row = (TrackViewHolder) result.adapter.getView(i, null, result.trackList).getTag();
            String title = row.nameView.getText().toString();
            // Each stem's waveform must have loaded some samples.
            assertTrue(row.waveView.totalSamples > 0);
            // The stand-in model puts what both channels share, here the whole tone, in the vocals.
            boolean vocals = title.equals("Vocals");
            // Each row is titled either Vocals or Accompaniment.
            assertTrue(title, vocals || title.equals("Accompaniment"));
            short[] stem = STEditorFixture.samples(((SelectableItem) model.items.get(i)).filePath, 44100);
            // A vocals stem matches the first second of the source within 300, and the
            // accompaniment stays near 0.
            for (int k = 0; k < 44100; k++) assertEquals(vocals ? source[k] : 0, stem[k], 300);
        }
    }

    /**
     * Editor activity opened by editorOn; the menu calls go to it.
     */
    ClipSingleEditActivity a;

    /** Agrees, opens the editor on the file and selects all of it. */
    RMPrj editorOn(File audio) {
        // The agreement is accepted before the project and editor are set up.
        STEditorFixture.agree();
        RMPrj prj = STEditorFixture.projectWith(audio);
        a = STEditorFixture.open();
        // Selecting the full length makes each menu item work on the whole clip by default.
        prj.setSelRange(0, prj.getTrackLen());
        return prj;
    }
}
