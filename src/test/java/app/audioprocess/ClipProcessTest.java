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
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

/** The single-track editor's processing menu: each item replaces the selection with its result. */
@RunWith(RobolectricTestRunner.class)
public class ClipProcessTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void oneTapNoiseReductionLowersTheNoise() {
        File noisy = STEditorFixture.wav(new File(dir.getRoot(), "noisy.wav"), 2, 0, 1500, 0, false);
        RMPrj prj = editorOn(noisy);
        STEditorFixture.chooseMore(a, R.id.menu_nr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String out = STEditorFixture.waitForNewSource(prj, noisy);
        assertTrue(new File(out).getName().startsWith("NR_"));
        assertTrue(STEditorFixture.rms(out, 0, 88200) < STEditorFixture.rms(noisy.getPath(), 0, 88200) / 2);
    }

    @Test
    public void reverseAndInvertPhaseReplaceTheSelection() {
        // One silent second, then one second of tone: reversed, the tone comes first.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 1, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_reverse);
        String reversed = STEditorFixture.waitForNewSource(prj, in);
        // The stream's last block may be padded with silence, which comes first once reversed.
        assertTrue(STEditorFixture.rms(reversed, 4096, 44100) > 4000);
        assertTrue(STEditorFixture.rms(reversed, 48000, 88200) < 100);

        prj.setSelRange(0, prj.getTrackLen());
        STEditorFixture.chooseMore(a, R.id.menu_reverse_phase);
        String inverted = STEditorFixture.waitForNewSource(prj, new File(reversed));
        short[] r = STEditorFixture.samples(reversed, 100);
        short[] p = STEditorFixture.samples(inverted, 100);
        for (int i = 0; i < 100; i++) assertEquals(-r[i], p[i], 1);
    }

    @Test
    public void centreCutRemovesWhatBothChannelsShare() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_centercut);
        ListPickerDialog picker = (ListPickerDialog) ShadowDialog.getLatestDialog();
        picker.listView.performItemClick(null, 0, 0);
        picker.okButton.performClick();
        String out = STEditorFixture.waitForNewSource(prj, in);
        assertTrue(STEditorFixture.rms(out, 0, 88200) < 200);
    }

    @Test
    public void splitLeftRightSavesBothChannelsToTheAudioList() {
        // The device's AAC encoder (Robolectric's codec shadow).
        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).setIsEncoder(true).build()).build());
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, true);
        editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_lrsep);
        RMAudioListModelDAO dao = new RMAudioListModelDAO(a);
        int before = dao.allModelWithOutInRecycle().size();
        ContentDialog dialog = (ContentDialog) ShadowDialog.getLatestDialog();
        dialog.primaryView.performClick();
        STEditorFixture.waitFor(() -> dao.allModelWithOutInRecycle().size() == before + 2);
        String[] saved = new File(EZAudioCutMTAPP.instance.downloadManager.getRecordDir()).list((d, n) -> !n.endsWith(".wfm"));
        assertEquals(2, saved.length);
    }

    @Test
    public void loudnessNormalizeRaisesAQuietClip() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 3, 800, 0, 0, false);
        // A 64-bit device, where the app offers loudness normalization.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_loundnorm);
        LoudnessSettingsDialog dialog = (LoudnessSettingsDialog) ShadowDialog.getLatestDialog();
        dialog.okButton.performClick();
        String out = STEditorFixture.waitForNewSource(prj, in);
        assertTrue(STEditorFixture.rms(out, 0, 88200) > 2 * STEditorFixture.rms(in.getPath(), 0, 88200));
    }

    @Test
    public void removeSilenceShortensTheClip() {
        // Two silent seconds, then one second of tone.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 3, 8000, 0, 2, false);
        RMPrj prj = editorOn(in);
        STEditorFixture.chooseMore(a, R.id.menu_removemute);
        MuteDurationDialog dialog = (MuteDurationDialog) ShadowDialog.getLatestDialog();
        dialog.setRemoveMuteValue(0.5f);
        dialog.okButton.performClick();
        STEditorFixture.waitForNewSource(prj, in);
        assertTrue(prj.getTrackLen() + "", prj.getTrackLen() < 2 * 44100);
    }

    @Test
    public void aiSeparationOpensTheResultScreenWithBothStems() {
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 2, 8000, 0, 0, false);
        editorOn(in);
        // A device with 8 GB, enough for the app to offer separation.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = 4L << 30;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        STEditorFixture.chooseMore(a, R.id.menu_torlaren);
        Intent[] started = new Intent[1];
        // The agreement screen started the main screen before; the result screen follows.
        STEditorFixture.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(TorlarenResultActivity.class.getName()));
        ItemList model = (ItemList) started[0].getSerializableExtra("TorlarenModel");
        assertEquals(2, model.items.size());
        for (Object item : model.items) {
            assertTrue(new File(((SelectableItem) item).title).length() > 0);
        }
    }

    ClipSingleEditActivity a;

    /** Agrees, opens the editor on the file and selects all of it. */
    RMPrj editorOn(File audio) {
        STEditorFixture.agree();
        RMPrj prj = STEditorFixture.projectWith(audio);
        a = STEditorFixture.open();
        prj.setSelRange(0, prj.getTrackLen());
        return prj;
    }
}
