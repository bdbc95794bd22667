package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import androidx.startup.InitializationProvider;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMWavFileWriter;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.UserAgreementActivity;
import android.widget.PopupMenu;
import com.midatia.core.RMAudioSrc;
import com.midatia.core.ffmpeg.RMFFAudioDecoder;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.Robolectric;

/** Test set-up: the user agrees as on the agreement screen, a new project gets one generated clip. */
public final class STEditorFixture {
    private STEditorFixture() {
    }

    static RMRecOutputService service;

    /** Android's part: hands the bound play/record service's binder to the screens that bind it. */
    public static void bindService() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        service = Robolectric.buildService(RMRecOutputService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RMRecOutputService.class), service.onBind(null));
    }

    /** Ends the service as Android does when the app goes, so its playback thread posts nothing into the next test. */
    public static void destroyService() {
        if (service != null) service.onDestroy();
        service = null;
    }

    /** Agrees to the privacy terms through the agreement screen's own button. */
    public static void agree() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        agreement.agreeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stereo 16-bit WAV through the app's WAV writer: a 440 Hz tone of the given amplitude with
     * seeded noise of noiseAmp on top, silent (noise only) for the first silentSeconds.
     */
    public static File wav(File file, double seconds, int toneAmp, int noiseAmp, double silentSeconds, boolean leftOnly) {
        RMWavFileWriter w = new RMWavFileWriter();
        long h = w.open(file.getAbsolutePath(), 2, 44100, false);
        int frames = (int) (seconds * 44100);
        byte[] buf = new byte[frames * 4];
        java.util.Random rnd = new java.util.Random(7);
        for (int i = 0; i < frames; i++) {
            double tone = i < silentSeconds * 44100 ? 0 : toneAmp * Math.sin(2 * Math.PI * 440 * i / 44100.0);
            short l = (short) (tone + noiseAmp * rnd.nextGaussian());
            short r = leftOnly ? 0 : (short) (tone + noiseAmp * rnd.nextGaussian());
            buf[i * 4] = (byte) l;
            buf[i * 4 + 1] = (byte) (l >> 8);
            buf[i * 4 + 2] = (byte) r;
            buf[i * 4 + 3] = (byte) (r >> 8);
        }
        w.write(h, buf, 0, buf.length);
        w.close(h);
        return file;
    }

    /** Opens a new project in the app's engine and adds the file as its one clip. */
    public static RMPrj projectWith(File audio) {
        RMClipListModel model = new RMClipListModel();
        model.setNewItem(true);
        assertTrue(EZAudioCutMTAPP.instance.mainEngine.openProject(model));
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        assertTrue(prj.addAudio(audio.getAbsolutePath(), "tone"));
        // As on the multitrack screen, the clip to edit is the selected one.
        prj.setClipSelected(prj.getTrackCount() - 1, 0, true);
        return prj;
    }

    /**
     * Agrees, writes a tone of the given length and opens the single-track editor on it; the host
     * hands the bound play/record service's binder to the editor, as Android does.
     */
    public static ClipSingleEditActivity openEditor(File dir, double seconds) {
        return openEditor(wav(new File(dir, "tone.wav"), seconds, 8000, 0, 0, false));
    }

    public static ClipSingleEditActivity openEditor(File audio) {
        agree();
        projectWith(audio);
        bindService();
        return open();
    }

    public static ClipSingleEditActivity open() {
        ClipSingleEditActivity a = Robolectric.buildActivity(ClipSingleEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Picks an item of the toolbar's "more" menu, as a tap on it does. */
    public static void chooseMore(ClipSingleEditActivity a, int itemId) {
        a.toolBar.moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the project uses a file other than the one it had, and returns that file. */
    public static String waitForNewSource(RMPrj prj, File before) {
        String[] found = new String[1];
        waitFor(() -> {
            for (RMAudioSrc s : prj.getAudioSources()) {
                if (!new File(s.filePath).getName().equals(before.getName())) found[0] = s.filePath;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first n left-channel samples, decoded by the app's decoder. */
    public static short[] samples(String path, int n) {
        try (RMFFAudioDecoder d = new RMFFAudioDecoder(path)) {
            ByteBuffer b = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(n, d.read(b, n));
            short[] out = new short[n];
            for (int i = 0; i < n; i++) out[i] = b.getShort(i * 4);
            return out;
        }
    }

    /** RMS of the left channel over frames [from, to), decoded by the app's decoder. */
    public static double rms(String path, long from, long to) {
        try (RMFFAudioDecoder d = new RMFFAudioDecoder(path)) {
            d.seekToFrame(from);
            ByteBuffer b = ByteBuffer.allocateDirect(4096 * 4).order(ByteOrder.LITTLE_ENDIAN);
            double sum = 0;
            long n = 0;
            int got;
            while (n < to - from && (got = d.read(b, (int) Math.min(4096, to - from - n))) > 0) {
                for (int i = 0; i < got; i++) {
                    double v = b.getShort(i * 4);
                    sum += v * v;
                }
                n += got;
                b.clear();
            }
            assertTrue(n > 0);
            return Math.sqrt(sum / n);
        }
    }
    /** Exports as WAV through the export dialog that the button opens; returns the file that joined the audio list. */
    public static String exportWav(View exportButton) {
        RMAudioListModelDAO dao = new RMAudioListModelDAO(EZAudioCutMTAPP.instance);
        int before = dao.allModels().size();
        exportButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        dialog.formatGroup.check(R.id.wavID);
        dialog.okButton.performClick();
        waitFor(() -> dao.allModels().size() > before);
        return new File(EZAudioCutMTAPP.instance.downloadManager.getRecordDir(), dao.allModels().get(0).getUuid() + ".wav").getPath();
    }
}
