/*
 * Drives the multitrack editor, BraviNixActivity, through its buttons and panels. Before each
 * test, a new project is opened through the main engine and the play service is bound; the service
 * is destroyed after each test. Helpers write mono 44.1 kHz tone files with the app's WAV writer
 * and insert them through the import screen's result. They also turn timeline positions into touch
 * points from the page begin, the pixel scale and the screen density. Tests that play or record
 * sleep in real time while draining the main looper.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;
import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.RMAudioModel;
import app.project.OpenedProjectManager;
import app.project.ProjectOpenManager;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.RMWavFileWriter;
import com.midatia.core.TrackStream.RMStreamManager;
import androidx.navigation.fragment.NavHostFragment;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFxCell;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivityTest;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import storage.StorageSpaceManager;
import org.robolectric.shadows.ShadowToast;
import trackfx.TrackFxHolder;
import util.ActivityUtils;
import util.DimenUtil;

/**
 * The multitrack editor's jobs, each through its own buttons and panels, on a new project opened
 * as the clip list opens it. The microphone is the recorder test's tone source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerRecorderActivityTest.DeviceAudioRecord.class)
public class BraviNixActivityTest {
    EZAudioCutMTAPP app;
    BraviNixActivity editor;

    @Before
    public void agreeAndOpenNewProject() {
        STEditorFixture.agree();
        app = EZAudioCutMTAPP.instance;
        // As the clip list's "new" request does (OpenProjectTask with a fresh model).
        assertTrue(app.mainEngine.openProject(new RMClipListModel()));
        // The service is bound after the project is opened and before the activity is built.
        STEditorFixture.bindService();
        editor = open(new Intent(app, BraviNixActivity.class));
    }

    @After
    public void destroyService() {
        // The service is torn down after each test, so the next test binds its own.
        STEditorFixture.destroyService();
    }

    /** Starts the editor and gives it the window focus, as the clip list's openBraviNix does. */
    static BraviNixActivity open(Intent intent) {
        // setup() runs create, start and resume. The focus change follows, as on a device, and
        // idle drains whatever both post.
        ActivityController<BraviNixActivity> controller = Robolectric.buildActivity(BraviNixActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    static RMPrj prjOf() {
        // The project is read through the activity's static accessor, so static helpers can reach
        // it without an editor.
        return BraviNixActivity.currentProject();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One second of a 440 Hz tone, written by the app's WAV writer into the project folder. */
    String writeTone(String name) {
        // 44100 tone frames out of 44100 at 44100 Hz: one second of tone with no silence.
        return writeTone(name, 44100, 44100);
    }

    /** A mono file of the given frames: the 440 Hz tone for the first toneFrames, then silence. */
    String writeTone(String name, int toneFrames, int frames) {
        File wav = new File(app.mainEngine.getProjectDir(), name);
        RMWavFileWriter writer = new RMWavFileWriter();
        // Mono at 44100 Hz; the returned handle h is passed to the write and the close.
        long h = writer.open(wav.getAbsolutePath(), 1, 44100, false);
        // Two bytes per frame; frames from toneFrames on stay zero, which is the silence.
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < toneFrames; i++) {
            // Amplitude 8000 gives an RMS of 8000/√2 ≈ 5657, the level that the burst and export
            // checks compare against.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // Little-endian 16-bit: the low byte first, then the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        writer.write(h, pcm, 0, pcm.length);
        writer.close(h);
        return wav.getAbsolutePath();
    }

    /** Insert: the toolbar opens the import screen, whose result puts a clip on the active track. */
    void insertTone() {
        editor.toolBar.insertButton.performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ImportAudioActivity.class.getName(), started.intent.getComponent().getClassName());
        // Insert must start the import screen for a result with request code 2002; the result
        // below is matched to that intent.
        assertEquals(2002, started.requestCode);
        // The result gives the file path as storageName and the clip's name as markName.
        Intent data = new Intent().putExtra("storageName", writeTone("tone.wav")).putExtra("markName", "tone");
        // receiveResult delivers the result to the editor's onActivityResult for the started
        // intent, and idle lets the insert finish.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void opensWithAFileAndHandsItToTheImportScreen() {
        // The editor from setUp is finished, so only the new instance opened with a file path is
        // live.
        editor.finish();
        String wav = writeTone("shared.wav");
        BraviNixActivity withFile = open(new Intent(app, BraviNixActivity.class).putExtra("filePath", wav).putExtra("markName", "shared"));
        // idleFor moves the looper clock 150 ms ahead, so a delayed step that starts the import
        // screen gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ShadowActivity.IntentForResult started = shadowOf(withFile).getNextStartedActivityForResult();
        assertEquals(2002, started.requestCode);
        // The file path passes on to the import screen under RapidInsertLocalPath.
        assertEquals(wav, started.intent.getStringExtra("RapidInsertLocalPath"));
        assertTrue(withFile.loadAudioOnCreate);
    }

    @Test
    public void opensOnNewProjectAndInsertsAudioOnTrack() {
        RMPrj prj = BraviNixActivity.currentProject();
        assertNotNull(prj);
        assertEquals(0, prj.getRecordCount());
        insertTone();
        assertEquals(1, prj.getClipCount(prj.getActiveTrack()));
        // One second of tone at 44100 Hz ends the project at frame 44100.
        assertEquals(44100, prj.getEndPosition());
        assertTrue(editor.toolBar.editButton.isEnabled());
    }

    /** A confirmed single tap on the track area, at a timeline position on the given track. */
    void tap(long pos, int track) {
        // y is the middle of the track's row: row height × (track + 0.5). With 100 px rows, track
        // 1 gives 150.
        tap(pos, track, editor.trackControl.getTrackPixHeight() * (track + 0.5f));
    }

    /** The same at a given height in view pixels. */
    void tap(long pos, int track, float atY) {
        MTTrackView view = editor.trackControl.trackView;
        float density = editor.getResources().getDisplayMetrics().density;
        // pixelScale is frames per dp, so x = (pos − page begin) / pixelScale × density. For
        // example, pos 11025, page begin 0, scale 100 and density 2 give 220.5, truncated to 220.
        int x = (int) ((pos - prjOf().getPageBegin()) / editor.trackControl.pixelScale * density);
        int y = (int) atY;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waiting past the double-tap timeout lets the gesture handling confirm a single tap
        // instead of waiting for a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void toolbarCopyPasteUndoRedoCutSplitMergeAndDelete() {
        RMPrj prj = BraviNixActivity.currentProject();
        insertTone();
        int track = prj.getActiveTrack();
        // 11025 is a quarter second in, inside the clip, so the tap selects it.
        tap(11025, track);
        assertTrue(prj.isClipSelected(track, 0));
        assertTrue(editor.toolBar.copyButton.isEnabled());

        editor.toolBar.copyButton.performClick();
        assertTrue(editor.toolBar.pasteButton.isEnabled());
        editor.toolBar.pasteButton.performClick();
        // The copy lands after the first clip, which doubles the end to 88200.
        assertEquals(2, prj.getClipCount(track));
        assertEquals(88200, prj.getEndPosition());

        editor.toolBar.undoButton.performClick();
        assertEquals(1, prj.getClipCount(track));
        assertTrue(editor.toolBar.redoButton.isEnabled());
        editor.toolBar.redoButton.performClick();
        assertEquals(2, prj.getClipCount(track));

        // The pasted clip stays selected: cut takes it away again.
        editor.toolBar.cutButton.performClick();
        assertEquals(1, prj.getClipCount(track));
        // The cut clip stays on the clipboard, so paste remains possible.
        assertTrue(prj.canPaste());

        // Split the remaining clip under the cursor, half a second into it.
        long begin = prj.getAudioModel(track, 0).beginPos;
        tap(begin + 11025, track);
        editor.trackControl.setHeadCursorPos(begin + 22050);
        // refreshAll updates the toolbar for the new selection and cursor, so the split button's
        // state is current.
        editor.refreshAll();
        assertTrue(editor.toolBar.splitButton.isEnabled());
        editor.toolBar.splitButton.performClick();
        assertEquals(2, prj.getClipCount(track));
        // Split keeps the total length: the end stays at begin + 44100.
        assertEquals(begin + 44100, prj.getEndPosition());

        // Merge the two halves again: empty space clears the selection, multi-select picks both.
        tap(begin + 88200, track);
        editor.flagToolView.multiSelectButton.performClick();
        // 11025 and 33075 past begin are the middles of the two 22050-frame halves.
        tap(begin + 11025, track);
        tap(begin + 33075, track);
        assertTrue(editor.toolBar.mergeButton.isEnabled());
        editor.toolBar.mergeButton.performClick();
        assertEquals(1, prj.getClipCount(track));
        // The merged clip spans all 44100 frames again.
        assertEquals(44100, prj.getAudioModel(track, 0).endPos - prj.getAudioModel(track, 0).beginPos);

        // The merged clip stays selected: delete removes it.
        editor.toolBar.deleteButton.performClick();
        assertEquals(0, prj.getRecordCount());
        assertFalse(editor.toolBar.editButton.isEnabled());
    }

    void clickPanButton(int id) {
        // The button row is the last row of the pan list: scroll down to it.
        MTTrackPanControl pans = editor.trackControl.panControl;
        // Selecting the last adapter position scrolls the button row into view; idleFor gives the
        // list time to lay it out.
        pans.listView.setSelection(pans.adapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View button = pans.findViewById(id);
        assertNotNull(button);
        button.performClick();
        idle();
    }

    @Test
    public void trackPanelAddsTracksUpToTheFreeLimitAndDeletes() {
        RMPrj prj = BraviNixActivity.currentProject();
        assertEquals(1, prj.getTrackCount());
        // Three clicks raise the track count from 1 to 4.
        for (int i = 2; i <= 4; i++) {
            clickPanButton(R.id.newTrackID);
            assertEquals(i, prj.getTrackCount());
        }
        // A user who is not signed in keeps four tracks and is told so.
        clickPanButton(R.id.newTrackID);
        assertEquals(4, prj.getTrackCount());
        // The fifth attempt is refused: the count stays at 4 and the toast shows the limit
        // message.
        assertEquals(editor.getString(R.string.need_to_bug_create_more_track), ShadowToast.getTextOfLatestToast());

        clickPanButton(R.id.deleteTrackID);
        // Deleting a track asks first; the positive button confirms the deletion.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, prj.getTrackCount());
    }

    @Test
    public void effectsPanelStoresGainAndEqOfTrack() {
        editor.menuView.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MTTrackFilterSettingView fx = editor.trackControl.filterView;
        // While the effects panel is open, the editing toolbar is hidden.
        assertEquals(View.GONE, editor.toolBar.getVisibility());
        MTTrackFxCell cell = ((TrackFxHolder) fx.recycleView.findViewHolderForAdapterPosition(0)).cell;
        RMVolPanInfo info = app.mainEngine.getVolPanInfo();
        float before = info.getOutputVolume(0);

        // Drag the gain slider to three quarters.
        View slider = cell.gainSlider.slider;
        // Down and up at the same point, three quarters across and halfway down, set the value
        // without a drag.
        int x = slider.getWidth() * 3 / 4, y = slider.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Track 0's output volume must move by more than 0.01 from its earlier value.
        assertNotEquals(before, info.getOutputVolume(0), 0.01f);
        assertTrue(cell.gainSlider.titleView.getText().toString().endsWith("dB"));

        // The EQ panel of track 1: its first preset becomes the track's EQ.
        cell.eqIndicator.performClick();
        RMEQSettingView eq = (RMEQSettingView) editor.fxBGView.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 2 is presetInfos[0] because rows 0 and 1 are close and custom, the layout the later
        // EQ test also relies on.
        eq.presetView.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(info.isEQEnable(0));
        assertEquals(RMEQSettingView.presetInfos[0].nType, info.getEQParm(0).nType);
        eq.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, editor.fxBGView.getVisibility());
        // The cell is looked up again after the panel closes, because the list may have rebound
        // its rows.
        cell = ((TrackFxHolder) fx.recycleView.findViewHolderForAdapterPosition(0)).cell;
        // With an EQ set, the indicator's detail no longer reads power off.
        assertNotEquals(editor.getString(R.string.power_off), cell.eqIndicator.detailText.getText().toString());
    }

    @Test
    public void markerButtonMarksTheClipUnderTheCursor() {
        RMPrj prj = BraviNixActivity.currentProject();
        insertTone();
        // The cursor sits half a second into the one-second clip.
        editor.trackControl.setHeadCursorPos(22050);
        editor.flagToolView.makerButton.performClick();
        // Markers are read over the whole track length; the only one must sit at the cursor frame.
        RMMarkTrackPos[] marks = prj.getMarkers(0, prj.getTrackLen());
        assertEquals(1, marks.length);
        assertEquals(22050, marks[0].lPos);
        // Adding a marker is undoable.
        assertTrue(editor.toolBar.undoButton.isEnabled());
    }

    @Test
    public void saveAndExitWritesProjectAndPicture() throws Exception {
        insertTone();
        String dir = app.mainEngine.getProjectDir();
        String id = BraviNixActivity.currentProject().getPrjId();
        File prjFile = new File(dir, id + ".prj");
        // The length before saving shows that the save wrote more.
        long before = prjFile.length();
        editor.menuView.saveButton.performClick();
        // The save ends by finishing the activity. The loop polls up to 300 × 50 ms = 15 s,
        // draining the looper on each pass.
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(editor.isFinishing());
        // The project picture is written as folder.jpg in the project directory.
        File picture = new File(dir, "folder.jpg");
        assertTrue(picture.length() > 0);
        assertTrue(prjFile.length() > before);
        // The saved project opens again with its clip.
        RMPrj again = new RMPrj();
        // Loading into a separate RMPrj checks the file on disk, not the editor's memory.
        assertTrue(again.loadFromFile(prjFile.getAbsolutePath()));
        assertEquals(1, again.getRecordCount());
    }

    @Test
    public void playThenStopThroughTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        insertTone();
        assertNotNull(editor.recordService);
        editor.menuView.playButton.performClick();
        // The mode changes on the click itself, with no idle; after stop the looper has to be
        // drained before mode 1 shows.
        assertEquals(2, editor.getRecordMode());
        assertTrue(editor.menuView.playButton.isSelected());
        assertEquals(View.VISIBLE, editor.menuView.stopButton.getVisibility());
        editor.menuView.stopButton.performClick();
        idle();
        assertEquals(1, editor.getRecordMode());
        assertEquals(View.VISIBLE, editor.menuView.backButton.getVisibility());
    }

    @Test
    public void editSettingsPopupTurnsMarkersOff() {
        RMPrj prj = BraviNixActivity.currentProject();
        insertTone();
        editor.flagToolView.settingButton.performClick();
        idle();
        assertTrue(editor.trackPopup.isShowing());
        // With the marker switch off in the settings popup, the marker button adds nothing.
        editor.operateSettingView.markerSwitch.switchView.setChecked(false);
        editor.flagToolView.makerButton.performClick();
        assertEquals(0, prj.getMarkers(0, prj.getTrackLen()).length);
    }

    @Test
    public void selectedClipOpensSingleTrackEditorAndExportDialog() {
        RMPrj prj = BraviNixActivity.currentProject();
        insertTone();
        // The tap selects the clip; export and the single-track edit both work on the selection.
        tap(11025, prj.getActiveTrack());

        editor.menuView.exportButton.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportDialog);
        ShadowDialog.getLatestDialog().dismiss();

        editor.toolBar.editButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ClipSingleEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // Edit starts the single-track editor for a result with request code 2001.
        assertEquals(2001, started.requestCode);
        // The single-track editor enters its mode on open; back from it the multitrack view
        // returns, the service is bound again and the editor unlocked.
        assertTrue(editor.currentProject().enterSingleTrackMode() != 0);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        // After the result is handled, edit mode is back to 0.
        assertEquals(0, editor.currentProject().getEditMode());
        assertNotNull(editor.recordService);
        assertTrue(editor.toolBar.editButton.isEnabled());
    }

    @Test
    public void recordsOntoTheArmedTrack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        RMPrj prj = BraviNixActivity.currentProject();
        editor.menuView.recButton.performClick();
        // Recording starts asynchronously; the loop waits up to 500 × 20 ms = 10 s for mode 3.
        for (int i = 0; i < 500 && editor.getRecordMode() != 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, editor.getRecordMode());
        // Half a second of the microphone's time.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        editor.menuView.stopButton.performClick();
        // The take becomes a record only after the recorder stops and hands it over; this waits up
        // to another 10 s.
        for (int i = 0; i < 500 && prj.getRecordCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, editor.getRecordMode());
        assertEquals(1, prj.getRecordCount());
        assertTrue(prj.getEndPosition() > 0);
        // The take's save ends here, not in the next test.
        prj.recordSaver.awaitTasks();
        idle();
    }

    /**
     * Records onto the armed track of a project with one inserted clip; the disk as it is a second
     * into the take is what a kill leaves. The take is then ended, the disk put back as the kill
     * left it (the row still flagged open) and a new process's engine starts. Returns the uuid.
     */
    String killWhileRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        insertTone();
        RMPrj prj = prjOf();
        // The take goes on after the clip.
        editor.trackControl.setHeadCursorPos(44100);
        editor.menuView.recButton.performClick();
        for (int i = 0; i < 500 && editor.getRecordMode() != 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, editor.getRecordMode());
        // 50 × 20 ms: one second of recording before the directory is copied.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        Path dir = new File(app.mainEngine.getProjectDir()).toPath();
        // A temporary copy of the project directory as it stands mid-take.
        Path killed = Files.createTempDirectory("killed");
        copyTree(dir, killed);
        editor.menuView.stopButton.performClick();
        // After stop, the project holds the inserted clip plus the take.
        waitFor(() -> prj.getRecordCount() == 2);
        prj.recordSaver.awaitTasks();
        editor.finish();
        idle();
        // Sorted in reverse order, files come before their folders, so each folder is empty when
        // it is deleted; the mid-take copy is then put back.
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        copyTree(killed, dir);
        RMClipListModel row = app.mainEngine.clipModel;
        // The row is flagged open again and stored, which is how a process killed with the project
        // open leaves it.
        row.setOpenFlag(true);
        app.getClipsListDao().update(row);
        // A new engine, a cleared loading flag and no storage manager make the next open behave
        // like one in a new process.
        app.mainEngine = new OpenedProjectManager();
        ProjectOpenManager.instance.loading = false;
        StorageSpaceManager.instance = null;
        // ShadowStatFs reports the given block figures for the external files directory, so the
        // fresh StorageSpaceManager reads known free space.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 22, 10 << 18, 10 << 18);
        return row.getUuid();
    }

    static void copyTree(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so a folder is created before
            // any file is copied into it.
            for (Path f : (Iterable<Path>) files::iterator) {
                // Each path keeps its place relative to the source root under the target root.
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Test
    public void editorRecreatedAfterAKillHoldsTheInsertAndTheTake() throws Exception {
        String uuid = killWhileRecording();
        Bundle saved = new Bundle();
        saved.putString("openedPrjUUID", uuid);
        // The saved state carries the project's uuid under openedPrjUUID; create(saved) takes the
        // restore path without resuming.
        Robolectric.buildActivity(BraviNixActivity.class, new Intent(app, BraviNixActivity.class)).create(saved);
        idle();
        RMPrj prj = prjOf();
        assertEquals(2, prj.getRecordCount());
        // An end past 44100 shows the take after the inserted clip is present.
        assertTrue(prj.getEndPosition() > 44100);
    }

    @Test
    public void freshStartAfterAKillRecoversTheTakeOnOpen() throws Exception {
        String uuid = killWhileRecording();
        // A tap on the project's row in the project list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ClipListFragment list = (ClipListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Walks the list to the killed project's row; the row has to be present, or get(index)
        // throws.
        int index = 0;
        while (!((RMClipListModel) list.clipList.get(index)).getUuid().equals(uuid)) index++;
        list.recyclerView.scrollToPosition(index);
        idle();
        list.recyclerView.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Opening is asynchronous: the test waits until the main activity has started an activity,
        // then opens the editor with that intent.
        STEditorFixture.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        BraviNixActivity reopened = open(shadowOf(main).getNextStartedActivity());
        // The reopened editor holds a recovery object for the killed take.
        assertNotNull(reopened.recordRecovery);
        RMPrj prj = prjOf();
        // The session's result is set once recovery has run; its code is then compared to 1.
        STEditorFixture.waitFor(() -> app.mainEngine.recordSession != null && app.mainEngine.recordSession.result != null);
        assertEquals(1, app.mainEngine.recordSession.result.code);
        assertEquals(2, prj.getRecordCount());
        assertTrue(prj.getEndPosition() > 44100);
        // After recovery, the cache backup is cleared and the record cache file is gone.
        assertNull(prj.recordCacheBackup);
        assertFalse(new File(prj.getRecordCachePath()).exists());
        // Saved as the editor saves a take: into the autosave that the next open recovers.
        RMPrj saved = new RMPrj();
        // The autosave sits next to the project as uuid + ".autosave" and holds both records.
        assertTrue(saved.loadFromFile(new File(app.mainEngine.getProjectDir(), uuid + ".autosave").getAbsolutePath()));
        assertEquals(2, saved.getRecordCount());
    }

    @Test
    public void monitorPopupStoresTheMetronomeSwitch() {
        editor.menuView.headphoneButton.performClick();
        idle();
        assertTrue(editor.clipPopup.isShowing());
        RMMonitorView monitor = ((RMMonitorNavView) editor.monitorNavRef.get()).getMonitorView();
        monitor.metronomeSettingView.enableMetronomeSwitch.switchView.setChecked(true);
        idle();
        // The switch writes straight to the preset preferences under isMetronomeEnable.
        assertTrue(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnable", false));
    }

    @Test
    public void fourTapsHalfASecondApartSetTheMetronomeTo120() throws Exception {
        editor.menuView.headphoneButton.performClick();
        idle();
        RMMonitorView monitor = ((RMMonitorNavView) editor.monitorNavRef.get()).getMonitorView();
        monitor.metronomeSettingView.rateSetting.performClick();
        idle();
        View tap = monitor.getNavView().findViewById(R.id.TapSpeedTestID);
        for (int i = 0; i < 4; i++) {
            // Four taps 500 ms apart are three 0.5 s intervals: 60 / 0.5 = 120 BPM. Sleep
            // overshoot only lengthens the gaps, so the check allows anything above 100.
            if (i > 0) Thread.sleep(500);
            // Only ACTION_DOWN is sent for each tap, and the tempo is counted from these events
            // alone.
            tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        int bpm = PresetSettings.instance.getMetronomeBpm();
        assertTrue("bpm " + bpm, bpm > 100 && bpm <= 120);
    }

    @Test
    public void moreMenuMutesTheLeftChannelOfTheSelectedClip() throws Exception {
        RMPrj prj = BraviNixActivity.currentProject();
        insertTone();
        tap(11025, prj.getActiveTrack());
        editor.toolBar.moreButton.performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the left-mute item, as a menu choice would be.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_lmute));
        File saved = new File(app.mainEngine.getProjectDir(), "check.prj");
        // The project is saved to a separate check.prj, so the stored channel flags can be read as
        // text.
        assertTrue(prj.saveToFile(saved.getAbsolutePath()));
        // The clip's left channel is stored as muted (1), the right one as it was (0).
        String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"l\":1") && json.contains("\"r\":0"));
    }

    /** Lets real time pass for the play/record threads, the main looper running, until done (or 5 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 × 20 ms = 5 s, returning as soon as done holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void playbackEndLoopsOrReturnsToTheStartAsTheMonitorSwitchSays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RMPrj prj = prjOf();
        insertTone();
        editor.menuView.headphoneButton.performClick();
        idle();
        RMSwitchTitleView loop = ((RMMonitorNavView) editor.monitorNavRef.get()).getMonitorView().getMicSettingView().loopPlaySwitch;
        // Loop off: at the end playback stops and the cursor goes back to the start.
        loop.switchView.setChecked(false);
        // 39690 is 0.9 s into the one-second project, so play reaches the end after about 0.1 s.
        editor.trackControl.setHeadCursorPos(39690);
        editor.menuView.playButton.performClick();
        waitFor(() -> editor.getRecordMode() == 1);
        assertEquals(1, editor.getRecordMode());
        // With loop off, playback stops (mode 1) and the cursor goes back to 0.
        assertEquals(0, prj.getHeadCursor());
        // Loop on: playback starts again from the start of the project.
        loop.switchView.setChecked(true);
        editor.trackControl.setHeadCursorPos(39690);
        editor.menuView.playButton.performClick();
        // With loop on, the cursor wraps to below its starting point while the mode is still 2.
        waitFor(() -> prj.getHeadCursor() < 39690);
        assertTrue(prj.getHeadCursor() < 39690);
        assertEquals(2, editor.getRecordMode());
        editor.menuView.stopButton.performClick();
        idle();
    }

    @Test
    public void timeTextAndTrackViewFollowThePlayPosition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        RMPrj prj = prjOf();
        insertTone();
        // The view is scrolled away from the start, where playback begins.
        editor.trackControl.setPageBegin(22050);
        editor.menuView.playButton.performClick();
        // 4410 frames is 0.1 s.
        waitFor(() -> prj.getHeadCursor() > 4410);
        long cursor = prj.getHeadCursor();
        assertTrue(cursor > 4410);
        // The time text shows the cursor in milliseconds, frames / 44.1: 8820 frames shows as 200
        // ms.
        assertEquals(ActivityUtils.formatTime((long) (cursor / 44.1)), editor.menuView.vuTimeView.timeText.getText().toString());
        // The view has scrolled so that the cursor lies inside the page.
        assertTrue(prj.getPageBegin() <= cursor && cursor <= prj.getPageBegin() + prj.getPageRange());
        editor.menuView.stopButton.performClick();
        idle();
    }

    /** Content x in view pixels of a timeline position. */
    float xOf(long pos) {
        return (pos - prjOf().getPageBegin()) / editor.trackControl.pixelScale * editor.getResources().getDisplayMetrics().density;
    }

    /** A drag on the track area through the given view points (x, y, x, y ...), then release. */
    void drag(float... xy) {
        MTTrackView view = editor.trackControl.trackView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Moves are stamped 20 ms × index after the down, and the up comes at the last point.
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** Selects the inserted one-second tone, zoomed in so that it spans half the track area. */
    void selectZoomedTone(int track) {
        // A page range of 88200 frames shows two seconds, so the one-second clip covers half the
        // width.
        editor.trackControl.setPageRange(88200);
        editor.refreshAll();
        tap(11025, track);
    }

    @Test
    public void rightTrimAndFadeOutGrowAsTheirHandlesAreDraggedInward() {
        RMPrj prj = prjOf();
        insertTone();
        int track = prj.getActiveTrack();
        selectZoomedTone(track);
        float dp = editor.getResources().getDisplayMetrics().density, h = editor.trackControl.getTrackPixHeight();
        // The frame count that a 40 px drag covers: 40 px converted to dp, times frames per dp.
        long frames = (long) (editor.trackControl.pixelScale * DimenUtil.pxToDip(40f, editor));
        // The bottom right handle trims the clip's end: 40 px inward trims as many frames.
        float x = xOf(44100) - 12 * dp;
        // 12 dp above the row's bottom is the trim handle; the drag moves it 40 px left.
        drag(x, h * (track + 1) - 12 * dp, x - 40, h * (track + 1) - 12 * dp);
        RMAudioModel clip = prj.getAudioModel(track, 0);
        assertEquals(frames, clip.rTrimLen);
        assertEquals(44100 - frames, clip.endPos);
        // The top right handle starts the fade-out: 40 px inward fades out over as many frames.
        x = xOf(clip.endPos) - 12 * dp;
        // 12 dp below the row's top is the fade handle, dragged the same 40 px.
        drag(x, h * track + 12 * dp, x - 40, h * track + 12 * dp);
        assertEquals(frames, prj.getAudioModel(track, 0).fadeOutLen);
    }

    /** The loudest sample of the 256 frames that the play stream mixes from a position. */
    static int loudestAt(RMPrj prj, long pos) {
        RMStreamManager stream = prj.getStreamManager();
        // The stream is rewound to pos. 1024 bytes for 256 frames is four bytes per frame, two
        // 16-bit channels.
        stream.resetStream(pos, 0L);
        byte[] out = new byte[1024];
        stream.readStream(0, out, 256);
        int max = 0;
        // Each 16-bit little-endian sample is rebuilt from its two bytes, and the largest
        // magnitude is kept.
        for (int i = 0; i < out.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((out[i + 1] << 8) | (out[i] & 0xff))));
        }
        return max;
    }

    @Test
    public void tapOnTheVolumeLineAddsAPointThatShapesTheMix() {
        RMPrj prj = prjOf();
        insertTone();
        int track = prj.getActiveTrack();
        editor.flagToolView.settingButton.performClick();
        idle();
        // The volume-point switch is turned on in the settings popup before the clip's line is
        // tapped.
        editor.operateSettingView.vpGainSwitch.switchView.setChecked(true);
        editor.trackPopup.dismiss();
        selectZoomedTone(track);
        // The clip's line runs at unity volume along its top, below a margin.
        float y = editor.trackControl.getTrackPixHeight() * track + editor.trackControl.getPanAddHeight() * 0.1f + 2;
        int before = loudestAt(prj, 22050);
        tap(22050, track, y);
        // Three points after one tap means two were there before.
        assertEquals(3, prj.getVolPointCount(track, 0));
        // The new point sits at unity, so the mix at that spot is unchanged.
        assertEquals(before, loudestAt(prj, 22050));
        // Dragged half a track height down, the new point halves the volume there.
        float x = xOf(22050), slop = ViewConfiguration.get(editor).getScaledTouchSlop() + 1;
        drag(x, y, x, y + slop, x, y + slop + editor.trackControl.getTrackPixHeight() / 2);
        // Index 1 is the middle point, the one just added.
        short volume = prj.getVolPoints(track, 0, 0, 44100)[1].sVolume;
        // Half of unity volume, within 4.
        assertEquals(RMPrj.UNITY_VOLUME / 2, volume, 4);
        // The mixed peak scales by volume / unity: at half volume it is about half of before,
        // within 3%.
        assertEquals(before * volume / (double) RMPrj.UNITY_VOLUME, loudestAt(prj, 22050), before * 0.03);
    }

    @Test
    public void undoAndRedoTellOneStep() {
        insertTone();
        editor.toolBar.undoButton.performClick();
        // Each toast reports a single step undone or redone.
        assertEquals(editor.getString(R.string.undo_steps, 1), ShadowToast.getTextOfLatestToast());
        editor.toolBar.redoButton.performClick();
        assertEquals(editor.getString(R.string.redo_steps, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takeIsDrawnOnItsTrackWhileRecorded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        editor.menuView.recButton.performClick();
        // Waits for more than 8192 recorded samples, so the take has some width to draw.
        waitFor(() -> editor.getRecordMode() == 3 && app.mainEngine.recordInfoCache.recordedSamples > 8192);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        editor.trackControl.wavView.draw(canvas);
        // The take's body is drawn in the recording colour, as wide as what has come in.
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        int body = editor.getColor(R.color.RMSTUDIO_RECOBJBG);
        boolean found = false;
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            found |= drawn.getDrawnRect(i).paint.getColor() == body && drawn.getDrawnRect(i).rect.width() >= 1;
        }
        assertTrue(found);
        editor.menuView.stopButton.performClick();
        waitFor(() -> prjOf().getRecordCount() > 0);
        prjOf().recordSaver.awaitTasks();
        idle();
    }

    /** A 0.2 s burst of the 440 Hz tone (RMS 5657 in the mix), then silence up to 2.5 s, inserted as insertTone does. */
    void insertBurst() {
        insert(writeTone("burst.wav", 8820, 110250));
        // The tap selects the burst clip, which the export then writes.
        tap(11025, prjOf().getActiveTrack());
        editor.menuView.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Track 1's row of the open effects panel. */
    MTTrackFxCell fxCell() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TrackFxHolder) editor.trackControl.filterView.recycleView.findViewHolderForAdapterPosition(0)).cell;
    }

    /** Closes the effects panel and exports the selected clip as WAV through the export dialog. */
    String exportWav() {
        editor.menuView.filterButton.performClick();
        return STEditorFixture.exportWav(editor.menuView.exportButton);
    }

    @Test
    public void trackEqPresetLowersTheToneAtItsBands() {
        insertBurst();
        fxCell().eqIndicator.performClick();
        RMEQSettingView eq = (RMEQSettingView) editor.fxBGView.getChildAt(0);
        idle();
        // Rows: close, custom, then the presets from type 1 (pop, rock ...).
        eq.presetView.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        eq.closeButton.performClick();
        // The indicator names the chosen preset. A 3 dB cut is a factor of 10^(−3/20) ≈ 0.708, so
        // the export below expects 5657 × 0.708 ≈ 4005, within 400, over frames 2205 to 8820
        // inside the burst.
        assertEquals(editor.getString(R.string.eq_preset_rock), fxCell().eqIndicator.detailText.getText().toString());
        // Rock takes 1 dB at 250 Hz and 3 dB at 500 Hz: the 440 Hz tone comes out about 3 dB lower.
        assertEquals(5657 * Math.pow(10, -3 / 20.0), STEditorFixture.rms(exportWav(), 2205, 8820), 400);
    }

    @Test
    public void trackReverbPresetShowsItsTitleReopensAndLeavesATail() {
        insertBurst();
        fxCell().reverbIndicator.performClick();
        RMReverbSettingView reverb = (RMReverbSettingView) editor.fxBGView.getChildAt(0);
        idle();
        // Rows: close, custom, then Vocal I, Vocal II, Bathroom ...
        reverb.presetView.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        reverb.closeButton.performClick();
        assertEquals(editor.getString(R.string.Reverb_Bathroom), fxCell().reverbIndicator.detailText.getText().toString());
        fxCell().reverbIndicator.performClick();
        reverb = (RMReverbSettingView) editor.fxBGView.getChildAt(0);
        // Reopening shows row 4 selected, so the choice was stored.
        assertEquals(4, reverb.presetView.getSelectIndex());
        // After closing, the export is measured from 0.25 s to 0.45 s, after the burst; an RMS
        // above 200 there can only be the reverb tail.
        reverb.closeButton.performClick();
        // The dry clip is silent from 0.2 s on.
        assertTrue(STEditorFixture.rms(exportWav(), 8820 + 2205, 8820 + 11025) > 200);
    }

    @Test
    public void trackDelayEchoesABurst() {
        insertBurst();
        fxCell().delayIndicator.performClick();
        RMDelaySettingView delay = (RMDelaySettingView) editor.fxBGView.getChildAt(0);
        // On with the default: 2000 ms, dry and wet 0.75, feedback 0.75.
        delay.powerButton.performClick();
        delay.closeButton.performClick();
        assertEquals(editor.getString(R.string.power_on), fxCell().delayIndicator.detailText.getText().toString());
        String wav = exportWav();
        // The dry part comes out at 0.75 of the tone: 5657 × 0.75 ≈ 4243, within 200.
        assertEquals(5657 * 0.75, STEditorFixture.rms(wav, 2205, 8820), 200);
        // Silence between the burst and the echo, from frame 9261 to frame 87759.
        assertEquals(0, STEditorFixture.rms(wav, 8820 + 441, 88200 - 441), 1);
        // The echo arrives 2000 ms = 88200 frames later, also at 0.75.
        assertEquals(5657 * 0.75, STEditorFixture.rms(wav, 88200 + 2205, 88200 + 8820), 200);
    }

    /** Insert of a given file through the import screen's result, as insertTone does. */
    void insert(String wav) {
        editor.toolBar.insertButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Unlike insertTone, this does not check which screen was started or its request code.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("storageName", wav).putExtra("markName", "take"));
        idle();
    }

    /** Adds the second of two clips to the selection: multi-select, zoom out to both, tap it. */
    void alsoSelectSecond(long second) {
        editor.flagToolView.multiSelectButton.performClick();
        editor.trackControl.setPageRange(3 * second);
        // The tap lands mid-way into the second clip. A page of 3 × second shows both clips in two
        // thirds of the view.
        tap(second + second / 2, 0);
        // The selection now spans both clips: 2 × second.
        assertEquals(2 * second, prjOf().getSelRange().selEnd - prjOf().getSelRange().selBegin);
    }

    /** Export, a user's tap: the button takes one tap per half second. */
    void tapExport() throws InterruptedException {
        // 600 ms is longer than the half second the button waits between taps.
        Thread.sleep(600);
        editor.menuView.exportButton.performClick();
        idle();
    }

    @Test
    public void exportsTwoSelectedClipsInMonoInEachFormat() throws Exception {
        // The device's AAC encoder: one small packet per input buffer.
        MediaFormat aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aacFormat).setIsEncoder(true).build()).build());
        // The shadow encoder turns each input buffer into one output packet a sixteenth of its
        // size.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            byte[] pcm = new byte[in.remaining()];
            in.get(pcm);
            out.put(pcm, 0, pcm.length / 16);
        }));
        insertTone();
        insertTone();
        // Selects the first clip at half a second in.
        tap(22050, 0);
        alsoSelectSecond(44100);
        RMAudioListModelDAO dao = new RMAudioListModelDAO(app);
        for (int format : new int[] {R.id.wavID, R.id.mp3ID, R.id.flacID, R.id.aacID}) {
            tapExport();
            ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.monoID).performClick();
            dialog.findViewById(format).performClick();
            // Two one-second clips give a length of 00:02.000.
            assertTrue(dialog.detailText.getText().toString(), dialog.detailText.getText().toString().contains("00:02.000"));
            String name = "mono" + format;
            dialog.nameField.setText(name);
            int before = dao.allModels().size();
            dialog.okButton.performClick();
            // The export is done when a new row appears in the library.
            STEditorFixture.waitFor(() -> dao.allModels().size() > before);
            RMAudioListModel row = dao.allModels().stream().filter(m -> m.getFileName().equals(name)).findFirst().get();
            // Exported files sit in the record directory as uuid + "." + type.
            String path = app.downloadManager.getRecordDir() + "/" + row.getUuid() + "." + row.getFileType();
            if (format == R.id.aacID) {
                // ADTS frames of one channel, 1024 frames each.
                byte[] data = Files.readAllBytes(new File(path).toPath());
                int frames = 0;
                for (int pos = 0; pos + 7 <= data.length; frames++) {
                    // The ADTS channel configuration, the low bit of byte 2 and the top two bits
                    // of byte 3, must be 1, which is mono.
                    assertEquals(1, ((data[pos + 2] & 1) << 2) | ((data[pos + 3] & 255) >> 6));
                    // The 13-bit frame length in bytes 3 to 5 steps to the next header.
                    pos += ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 255) << 3) | ((data[pos + 5] & 255) >> 5);
                }
                // 88200 frames / 1024 gives 86 ADTS frames, give or take 2.
                assertTrue("aac frames " + frames, Math.abs(frames - 88200 / 1024) <= 2);
                continue;
            }
            // The media info must report one channel; the reader then counts frames, 88200 for two
            // seconds.
            assertEquals(path, 1, RMFFpegMediInfo.getAudioInfo(path).channel);
            RMAudioFileEx reader = RMAudioFileEx.createFile(path);
            // MP3 adds up to three frames of encoder delay and padding.
            assertTrue(path + " frames " + reader.totalSample(), Math.abs(reader.totalSample() - 88200) < 4096);
            // The level check after this measures 0.1 s to 1.9 s; the tone's RMS of 8000/√2 ≈ 5657
            // must hold within 400.
            reader.closeFile();
            // The channel holds the mix of the tone on both sides: its level, not twice it.
            assertEquals(8000 / Math.sqrt(2), STEditorFixture.rms(path, 4410, 83790), 400);
        }
    }

    @Test
    public void freeUserExportsThreeMinutesAndMeetsTheLimitAtSix() throws Exception {
        File wav = new File(app.mainEngine.getProjectDir(), "three.wav");
        RMWavFileWriter writer = new RMWavFileWriter();
        // 8000 Hz mono, with 180 s of zero samples: 8000 × 180 × 2 = 2880000 bytes.
        long h = writer.open(wav.getAbsolutePath(), 1, 8000, false);
        writer.write(h, new byte[8000 * 180 * 2], 0, 8000 * 180 * 2);
        writer.close(h);
        insert(wav.getAbsolutePath());
        insert(wav.getAbsolutePath());
        // In the project, each three-minute clip spans 44100 × 180 frames, which is what
        // alsoSelectSecond is given below.
        tap(22050, 0);
        tapExport();
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        // One clip selected: three minutes is within what a free user may export.
        assertTrue(dialog.detailText.getText().toString().contains("03:00.000"));
        dialog.dismiss();

        alsoSelectSecond(44100 * 180);
        tapExport();
        // With six minutes selected, an alert naming the length appears in place of the export
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExportDialog);
        String notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(notice, notice.contains("06:00.000"));
    }
}
