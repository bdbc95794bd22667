/*
 * Drives the single-track editor under Robolectric. Each test opens the editor through
 * STEditorFixture on a generated WAV, presses its real buttons and checks the project returned by
 * ClipSingleEditActivity.currentProject(). Work the editor posts to the main thread only lands
 * once the main looper is idled. Playback, export and tempo detection run in the background and
 * are awaited with STEditorFixture.waitFor. openEffects signs in a VIP user and opens the effects
 * dialog, and exportWhole exports the whole clip as WAV, then measures its length and tone
 * frequency.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.RMWavFileWriter;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import android.widget.RadioButton;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The single-track editor: opening a clip, its edit buttons with undo, markers, the effects lock. */
@RunWith(RobolectricTestRunner.class)
public class ClipSingleEditActivityTest {
    /**
     * A fresh folder for each test holds the generated WAV files, so no test sees another test's
     * audio.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Runs after every test, failing ones included, because the fixture keeps the service in a
     * static field that would otherwise outlive the test.
     */
    @After
    public void destroyService() {
        STEditorFixture.destroyService();
    }

    @Test
    public void cutCopyPasteTrimAndUndoThroughTheToolbar() {
        // A 4 s tone at 44100 Hz, so the track is 176400 frames long.
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 4);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        assertFalse(a.isFinishing());
        assertEquals(1, prj.getEditMode());
        long len = prj.getTrackLen();
        assertEquals(4 * 44100L, len);

        // Selection 1 s..2 s from the playhead, with the start/end buttons.
        prj.setHeadCursor(44100);
        // The start and end buttons take the playhead as the selection's begin and end, so the
        // cursor is moved before each press.
        a.toolBar.startButton.performClick();
        prj.setHeadCursor(2 * 44100);
        a.toolBar.endButton.performClick();
        assertEquals(44100, prj.getSelRange().selBegin);
        assertEquals(2 * 44100, prj.getSelRange().selEnd);

        a.toolBar.copyButton.performClick();
        assertTrue(prj.canPaste());
        // Cutting 44100..88200 removes one second, leaving 132300 frames, and pasting that second
        // at frame 0 brings the track back to 176400.
        a.toolBar.cutButton.performClick();
        assertEquals(len - 44100, prj.getTrackLen());
        prj.setHeadCursor(0);
        a.toolBar.pasteButton.performClick();
        assertEquals(len, prj.getTrackLen());

        prj.setSelRange(0, 44100 / 2);
        // Unlike cut, cut-range keeps only the selection, so selecting 0..22050 leaves 22050
        // frames.
        a.toolBar.cutRangeButton.performClick();
        assertEquals(44100 / 2, prj.getTrackLen());

        // Undo and redo take effect only after the main looper runs, hence the idle before each
        // check. Undo brings back the 176400 frames from before the range cut.
        a.toolBar.undoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(len, prj.getTrackLen());
        a.toolBar.redoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44100 / 2, prj.getTrackLen());
    }

    @Test
    public void playMovesTheCursorLoopsAtTheEndAndStops() throws InterruptedException {
        // A 1 s clip of 44100 frames, so 33075 and 11025 below are three quarters and one quarter
        // of it.
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 1);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        // The device's part: its audio output takes each write in as long as the write plays.
        ShadowAudioTrack.OnAudioDataWrittenListener device = (track, data, format) -> LockSupport.parkNanos(data.length / 4 * 1_000_000_000L / 44100);
        // Each write of n bytes parks for n / 4 frames at 44100 Hz; for example, 4096 bytes are
        // 1024 frames, about 23 ms. The cursor therefore moves at playing speed instead of racing
        // through the clip.
        ShadowAudioTrack.addAudioDataListener(device);
        try {
            a.transportView.playButton.performClick();
            // The activity is expected in editor mode 2 while playing and back in 1 after stop.
            assertEquals(2, a.getEditorMode());
            assertTrue(a.transportView.playButton.isSelected());
            // Waits for the cursor to pass three quarters of the clip.
            STEditorFixture.waitFor(() -> prj.getHeadCursor() > 33075);
            // Loop play is on by default (the monitor popup's switch): the end starts it again.
            STEditorFixture.waitFor(() -> prj.getHeadCursor() < 11025);
            // Then past a quarter again, so playback keeps running after the wrap.
            STEditorFixture.waitFor(() -> prj.getHeadCursor() > 11025);
            assertEquals(2, a.getEditorMode());

            a.transportView.stopButton.performClick();
            assertEquals(1, a.getEditorMode());
            assertFalse(a.transportView.playButton.isSelected());
            // After stop the cursor must stay put: it is read, 200 ms pass, posted work runs, and
            // it must be unchanged.
            long at = prj.getHeadCursor();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(at, prj.getHeadCursor());
        } finally {
            // Removed in finally because the listener is registered through a static call and
            // would otherwise keep parking writes in later tests.
            ShadowAudioTrack.removeAudioDataListener(device);
        }
    }

    @Test
    public void markerButtonAddsAMarkerAtThePlayhead() {
        // A 3 s tone, and the marker must land at the playhead, one second in.
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 3);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        prj.setHeadCursor(44100);
        a.makerButton.performClick();
        assertEquals(1, prj.getMarkers(0, prj.getTrackLen()).length);
        assertEquals(44100, prj.getMarkers(0, prj.getTrackLen())[0].lPos);
    }

    @Test
    public void tapOnAMarkerOffersItsRemovalAndATapElsewhereDoesNothing() {
        // Places two markers at 1 s and 2 s, then moves the playhead back to 0 and refreshes so
        // the wave view lays out both flags.
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 3);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        prj.setHeadCursor(44100);
        a.makerButton.performClick();
        prj.setHeadCursor(2 * 44100);
        a.makerButton.performClick();
        prj.setHeadCursor(0);
        a.refreshAll();
        // Where the wave view draws the two flags.
        STTrackView view = a.trackControl.trackView;
        ArrayList<RMAudioClipMarkerInfo> flags = new ArrayList<>();
        assertEquals(2, view.detect.track.getMarkers(flags));
        // Flag positions are kept as showDipX content values and turned into view pixels with
        // contentXToPx, the same coordinates the touch events use.
        int first = Math.round(view.getWavView().contentXToPx(flags.get(0).showDipX));
        int second = Math.round(view.getWavView().contentXToPx(flags.get(1).showDipX));
        // One fixed height serves every tap, so only the x position decides whether a flag is hit.
        int y = Math.round(view.getHeight() * 0.42f);

        // A tap halfway between the flags hits neither, so no popup appears and both markers
        // remain.
        tap(view, (first + second) / 2, y);
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        assertEquals(2, prj.getMarkers(0, prj.getTrackLen()).length);

        // Five pixels right of the first flag still hits it. Clicking the popup's content removes
        // that marker, leaving only the one at 88200 frames.
        tap(view, first + 5, y);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, prj.getMarkers(0, prj.getTrackLen()).length);
        assertEquals(2 * 44100, prj.getMarkers(0, prj.getTrackLen())[0].lPos);
    }

    /**
     * A tap is a down and then an up 50 ms later at the same point. Idling afterwards runs
     * whatever the view posted, such as showing a popup.
     */
    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportAndReplacePlaysTheNewFileAtItsOwnLevel() {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 1);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        // The track plays at -6 dB with delay on before closing, so the export has a level and an
        // effect to bake into the new file.
        info.setOutputVolume(0, -6f);
        info.setDelayEnable(0, true);
        a.toolBar.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close popup's overlay holds a box of buttons, and the loop presses the one whose
        // text matches the export_and_replace string.
        ViewGroup box = (ViewGroup) ((ViewGroup) a.popupView.overlayView).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) {
            View b = box.getChildAt(i);
            if (b instanceof Button && ((Button) b).getText().equals(a.getString(R.string.export_and_replace))) b.performClick();
        }
        // The replace counts as done once the project's source is no longer tone.wav, and the new
        // file's name starts with Export_.
        String out = STEditorFixture.waitForNewSource(prj, new File(dir.getRoot(), "tone.wav"));
        assertTrue(out, new File(out).getName().startsWith("Export_"));
        // The editor finishes by itself once the replace is through.
        STEditorFixture.waitFor(a::isFinishing);
        // The volume is in the new file: the track plays it at 0 dB.
        assertEquals(0f, info.getOutputVolume(0), 1e-6);
        assertFalse(info.isDelayEnable(0));
    }

    @Test
    public void bpmButtonDetectsTheTempoOfAClickTrack() {
        // Clicks of 10 ms at 120 BPM, for 8 seconds.
        File clicks = new File(dir.getRoot(), "clicks.wav");
        // Stereo 16-bit at 44100 Hz is 4 bytes a frame, so 8 s take 1411200 bytes.
        RMWavFileWriter w = new RMWavFileWriter();
        long h = w.open(clicks.getAbsolutePath(), 2, 44100, false);
        byte[] pcm = new byte[8 * 44100 * 4];
        for (int i = 0; i < 8 * 44100; i++) {
            // A click starts every 22050 frames (0.5 s, giving 120 per minute) and lasts 441
            // frames (10 ms) of a 1000 Hz sine at amplitude 20000; the rest is silence.
            short v = (short) (i % 22050 < 441 ? 20000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0) : 0);
            // Both channels get the same sample, low byte first.
            pcm[i * 4] = pcm[i * 4 + 2] = (byte) v;
            pcm[i * 4 + 1] = pcm[i * 4 + 3] = (byte) (v >> 8);
        }
        w.write(h, pcm, 0, pcm.length);
        w.close(h);
        ClipSingleEditActivity a = openEffects(STEditorFixture.openEditor(clicks));
        STFilterDialogPage2View page = a.dialogView.page2View;
        // The tempo stays 0 until the BPM button runs detection; the title then shows the source
        // and target tempo, both 120.
        assertEquals(0, page.srcBPM);
        page.bpmTempoButton.performClick();
        STEditorFixture.waitFor(() -> page.srcBPM != 0);
        assertEquals(120, page.srcBPM);
        assertEquals("(120) -> (120)", page.tempoSrcTitle.getText().toString());
    }

    @Test
    public void effectsDialogStaysLockedForASignedOutUser() {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 2);
        // No user info is set in this test, so the dialog must open with its unlock mask and
        // unlock button visible.
        a.toolBar.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.dialogView.isShowing());
        assertEquals(View.VISIBLE, a.dialogView.unlockMask.getVisibility());
        assertEquals(View.VISIBLE, a.dialogView.unlockButton.getVisibility());
    }
    /**
     * Opens the editor on a tone of the given length (or takes the open editor) and its effects
     * dialog, as a signed-in VIP (the dialog is open to VIPs; the test sets the paid account, no
     * stand-in does).
     */
    ClipSingleEditActivity openEffects(double seconds) {
        return openEffects(STEditorFixture.openEditor(dir.getRoot(), seconds));
    }

    /**
     * vipEndDateTick is in epoch seconds, so the current time / 1000 plus 86400 puts the VIP end
     * one day ahead. The mask must then be GONE once the dialog opens.
     */
    static ClipSingleEditActivity openEffects(ClipSingleEditActivity a) {
        RMUserInfo paid = new RMUserInfo();
        paid.token = "vip-token";
        paid.everBuyVip = true;
        paid.vipEndDateTick = System.currentTimeMillis() / 1000 + 86400;
        EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(paid);
        a.toolBar.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.dialogView.unlockMask.getVisibility());
        return a;
    }

    /**
     * Closes the dialog, selects the whole clip with the start and end buttons and exports it as
     * WAV; gives the file's frames and its left channel's frequency (zero crossings after 0.1 s).
     */
    static double[] exportWhole(ClipSingleEditActivity a) {
        a.dialogView.dismiss();
        RMPrj prj = ClipSingleEditActivity.currentProject();
        prj.setHeadCursor(0);
        // Playhead at 0 then start, then playhead at the track length then end, so the selection
        // covers every frame.
        a.toolBar.startButton.performClick();
        prj.setHeadCursor(prj.getTrackLen());
        a.toolBar.endButton.performClick();
        String wav = STEditorFixture.exportWav(a.toolBar.exportButton);
        RMAudioFileEx reader = RMAudioFileEx.createFile(wav);
        int frames = (int) reader.totalSample();
        reader.closeFile();
        short[] s = STEditorFixture.samples(wav, frames);
        int crossings = 0;
        // Sign changes are counted from frame 4411, skipping the first 0.1 s (4410 frames), and
        // two changes make one cycle. For a 2 s 440 Hz file, (88200 - 4411) / 44100 ≈ 1.9 s gives
        // about 1672 changes, and 1672 / 2 / 1.9 ≈ 440 Hz.
        for (int i = 4411; i < frames; i++) if ((s[i - 1] < 0) != (s[i] < 0)) crossings++;
        return new double[]{frames, crossings / 2.0 / ((frames - 4411) / 44100.0)};
    }

    @Test
    public void speedTwoExportsTheWholeClipInHalfTheFrames() {
        // A 2 s tone of 88200 frames, with the trackPitchRB radio button picked before the sliders
        // are used.
        ClipSingleEditActivity a = openEffects(2);
        ((RadioButton) a.dialogView.findViewById(R.id.trackPitchRB)).performClick();
        a.dialogView.page2View.speedSlider.speed20Button.performClick();
        // Half the frames, the 440 Hz tone read twice as fast.
        double[] got = exportWhole(a);
        // Speed 2.0 halves the length to exactly 44100 frames and doubles 440 Hz to 880, within 5
        // Hz.
        assertEquals(44100, got[0], 0);
        assertEquals(880, got[1], 5);
    }

    @Test
    public void pitchUpTwoSemitonesRaisesTheToneAndKeepsTheLength() {
        ClipSingleEditActivity a = openEffects(2);
        ((RadioButton) a.dialogView.findViewById(R.id.trackPitchRB)).performClick();
        // Two presses raise the tone two semitones: 440 × 2^(2/12) ≈ 493.9 Hz, while the 88200
        // frames stay the same.
        a.dialogView.page2View.pitchSlider.halfToneAddButton.performClick();
        a.dialogView.page2View.pitchSlider.halfToneAddButton.performClick();
        double[] got = exportWhole(a);
        assertEquals(88200, got[0], 0);
        assertEquals(440 * Math.pow(2, 2 / 12.0), got[1], 5);
    }

    @Test
    public void reverbPanelClosesOnItsPresetTitleAndReopensOnIt() {
        STFilterDialogPage1View page = openEffects(1).dialogView.page1View;
        page.reverbIndicator.performClick();
        // Opening the panel adds it as the page's last child, so it is looked up by position after
        // each open.
        RMReverbSettingView reverb = (RMReverbSettingView) page.getChildAt(page.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows: close, custom, then Vocal I, Vocal II, Bathroom ...
        reverb.presetView.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Closing with Bathroom picked puts its name on the indicator's detail line. Opening again
        // must show row 4 still selected.
        reverb.closeButton.performClick();
        assertEquals(page.getContext().getString(R.string.Reverb_Bathroom), page.reverbIndicator.detailText.getText().toString());
        page.reverbIndicator.performClick();
        reverb = (RMReverbSettingView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(4, reverb.presetView.getSelectIndex());
    }
}
