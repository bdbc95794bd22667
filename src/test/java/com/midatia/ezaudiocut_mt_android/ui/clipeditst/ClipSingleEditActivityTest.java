package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;
import com.midatia.ezaudiocut_mt_android_cn.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single-track editor: opening a clip, its edit buttons with undo, markers, the effects lock. */
@RunWith(RobolectricTestRunner.class)
public class ClipSingleEditActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void cutCopyPasteTrimAndUndoThroughTheToolbar() {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 4);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        assertFalse(a.isFinishing());
        assertEquals(1, prj.getEditMode());
        long len = prj.getTrackLen();
        assertEquals(4 * 44100L, len);

        // Selection 1 s..2 s from the playhead, with the start/end buttons.
        prj.setHeadCursor(44100);
        a.toolBar.startButton.performClick();
        prj.setHeadCursor(2 * 44100);
        a.toolBar.endButton.performClick();
        assertEquals(44100, prj.getSelRange().selBegin);
        assertEquals(2 * 44100, prj.getSelRange().selEnd);

        a.toolBar.copyButton.performClick();
        assertTrue(prj.canPaste());
        a.toolBar.cutButton.performClick();
        assertEquals(len - 44100, prj.getTrackLen());
        prj.setHeadCursor(0);
        a.toolBar.pasteButton.performClick();
        assertEquals(len, prj.getTrackLen());

        prj.setSelRange(0, 44100 / 2);
        a.toolBar.cutRangeButton.performClick();
        assertEquals(44100 / 2, prj.getTrackLen());

        a.toolBar.undoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(len, prj.getTrackLen());
        a.toolBar.redoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44100 / 2, prj.getTrackLen());
    }

    @Test
    public void markerButtonAddsAMarkerAtThePlayhead() {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 3);
        RMPrj prj = ClipSingleEditActivity.currentProject();
        prj.setHeadCursor(44100);
        a.makerButton.performClick();
        assertEquals(1, prj.getMarkers(0, prj.getTrackLen()).length);
        assertEquals(44100, prj.getMarkers(0, prj.getTrackLen())[0].lPos);
    }

    @Test
    public void effectsDialogStaysLockedForASignedOutUser() {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), 2);
        a.toolBar.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.dialogView.isShowing());
        assertEquals(View.VISIBLE, a.dialogView.unlockMask.getVisibility());
        assertEquals(View.VISIBLE, a.dialogView.unlockButton.getVisibility());
    }
    /**
     * Opens the editor on a tone of the given length and its effects dialog, as a signed-in VIP
     * (the dialog is open to VIPs; the test sets the paid account, no stand-in does).
     */
    ClipSingleEditActivity openEffects(double seconds) {
        ClipSingleEditActivity a = STEditorFixture.openEditor(dir.getRoot(), seconds);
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
        a.toolBar.startButton.performClick();
        prj.setHeadCursor(prj.getTrackLen());
        a.toolBar.endButton.performClick();
        String wav = STEditorFixture.exportWav(a.toolBar.exportButton);
        RMAudioFileEx reader = RMAudioFileEx.createFile(wav);
        int frames = (int) reader.totalSample();
        reader.closeFile();
        short[] s = STEditorFixture.samples(wav, frames);
        int crossings = 0;
        for (int i = 4411; i < frames; i++) if ((s[i - 1] < 0) != (s[i] < 0)) crossings++;
        return new double[]{frames, crossings / 2.0 / ((frames - 4411) / 44100.0)};
    }

    @Test
    public void speedTwoExportsTheWholeClipInHalfTheFrames() {
        ClipSingleEditActivity a = openEffects(2);
        ((RadioButton) a.dialogView.findViewById(R.id.trackPitchRB)).performClick();
        a.dialogView.page2View.speedSlider.speed20Button.performClick();
        // Half the frames, the 440 Hz tone read twice as fast.
        double[] got = exportWhole(a);
        assertEquals(44100, got[0], 0);
        assertEquals(880, got[1], 5);
    }

    @Test
    public void pitchUpTwoSemitonesRaisesTheToneAndKeepsTheLength() {
        ClipSingleEditActivity a = openEffects(2);
        ((RadioButton) a.dialogView.findViewById(R.id.trackPitchRB)).performClick();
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
        RMReverbSettingView reverb = (RMReverbSettingView) page.getChildAt(page.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows: close, custom, then Vocal I, Vocal II, Bathroom ...
        reverb.presetView.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        reverb.closeButton.performClick();
        assertEquals(page.getContext().getString(R.string.Reverb_Bathroom), page.reverbIndicator.detailText.getText().toString());
        page.reverbIndicator.performClick();
        reverb = (RMReverbSettingView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(4, reverb.presetView.getSelectIndex());
    }
}
