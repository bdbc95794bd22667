/*
 * Dispatches clicks for screens across the app through one listener, choosing the action by the
 * kind number fixed at construction. Most kinds just go back or dismiss a dialog. Others step an
 * onboarding pager, pop a navigation stack, toggle a mini player or select a filter preset. Kind
 * 10 closes the AI track result screen after asking the user or after saving the selected tracks.
 * Saving copies each chosen track into the record directory and registers it in the audio list;
 * when select-all is ticked, it also copies the track and its .wfm file into the open project.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;


import app.melmeno.LoudnessSettingsDialog;
import app.melmeno.MuteDurationDialog;
import audio.tasks.TypedWrapper;
import app.fileutil.AppFileUtils;
import app.filterdialog.ControlPanel;
import app.preset.PresetAdapter;
import app.preset.PresetSelectListener;
import app.project.OpenedProjectManager;
import app.project.UserLoginChecker;
import app.recorder.TaskType;
import app.torlaren.dialog.ResultDialogClickListener;
import app.torlaren.dialog.ResultDialogShowListener;
import app.torlaren.dialog.SelectableItem;
import util.ActivityUtils;

import com.midatia.core.RMPrj;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.FilterPresetView;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;


import java.io.IOException;
import java.util.UUID;

/**
 * One listener class serves many views: kind picks the branch, and target is the object that
 * branch casts and acts on. Any kind without its own case falls to the default branch, which expects a
 * ControlPanel. A target of the wrong type throws ClassCastException on click.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            // Kinds 1, 4 and 15 all delegate to the activity's own back handling, so any back
            // logic those activities override still runs.
            case 1: {
                com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity act =
                        (com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity) target;
                act.onBackPressed();
                break;
            }
            case 2: {
                /* advance to the next onboarding page, if any */
                com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity act =
                        (com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity) target;
                int cur = act.viewPager.getCurrentItem();
                // On the last page the click does nothing, because setCurrentItem is only called
                // while another page follows.
                if (cur < act.pages.size() - 1) {
                    act.viewPager.setCurrentItem(cur + 1);
                }
                break;
            }
            case 3: {
                /* pop the current view off the monitor navigation stack */
                com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView nav =
                        (com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView) target;
                java.util.ArrayList views = nav.views;
                int idx = nav.currentIndex;
                // Index 0 is the root view and is never popped, so a click there is a no-op.
                if (idx > 0) {
                    // The view is removed from the list before the index is decremented. The
                    // pre-decrement then points at the new top, which is re-added to the frame:
                    // going from index 2 leaves views 0 and 1, and view 1 is shown.
                    View currentView = (View) views.remove(idx);
                    if (currentView != null && currentView.findFocus() != null) {
                        currentView.clearFocus();
                    }
                    nav.contentFrame.removeView(currentView);
                    View nextView = (View) views.get(--nav.currentIndex);
                    nav.contentFrame.addView(nextView);
                    // The title row is visible only above the root level, so it hides again once
                    // the user is back at index 0.
                    if (nav.currentIndex == 0) {
                        nav.titleView.setVisibility(View.GONE);
                    } else {
                        nav.titleView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 4: {
                com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity act =
                        (com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity) target;
                act.onBackPressed();
                break;
            }
            case 5: {
                /* play/pause toggle of the mini player */
                com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer player =
                        (com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer) target;
                // Only 2 and 3 are handled as a toggle. Any other state starts playback from
                // filePath, and nothing happens when no path is set.
                int state = player.playState;
                if (state == 3) { // paused
                    if (player.mediaPlayer != null) {
                        // If the player is somehow already running while marked paused, the
                        // handler returns without changing state or the button.
                        if (player.mediaPlayer.isPlaying()) {
                            return;
                        }
                        player.mediaPlayer.start();
                        player.playState = 2;
                    }
                    // The button is refreshed even when mediaPlayer is null, so the UI reflects
                    // playState as it stands.
                    player.updatePlayButton();
                } else if (state == 2) { // playing
                    if (player.mediaPlayer != null) {
                        player.mediaPlayer.pause();
                        player.playState = 3;
                    }
                    player.updatePlayButton();
                } else {
                    String path = player.filePath;
                    if (path != null) {
                        player.play(path);
                    }
                }
                break;
            }
            case 6: {
                // The dialog is dismissed first, then any cancel listener is called with which =
                // 0, so the caller's cancel logic runs after the dialog is gone.
                ProgressDialog2 dlg = (ProgressDialog2) target;
                dlg.dismiss();
                DialogInterface.OnClickListener cancelListener = dlg.cancelListener;
                if (cancelListener != null) {
                    cancelListener.onClick(dlg, 0);
                }
                break;
            }
            case 10: {
                /* leaving the torlaren result screen: ask, or save the selected tracks */
                TorlarenResultActivity act = (TorlarenResultActivity) target;
                // Users without a valid login cannot save. They are either warned, when tracks are
                // selected, or simply leave.
                boolean valid = UserLoginChecker.isLoginValid();
                if (!valid) {
                    if (act.countSelectedTracks() > 0) {
                        String msg_rid = act.getString(R.string.need_to_buy_to_save_AI_Torlaren);
                        String yes = act.getString(R.string.buy_now);
                        String no = act.getString(R.string.back);
                        String cancel = act.getString(R.string.cancel_sel);
                        // Each of the three buttons uses ResultDialogClickListener with its own
                        // code (3 back, 2 buy now, 1 cancel). The dialog is kept in backDialog so
                        // the activity can reach it later.
                        act.backDialog = new android.app.AlertDialog.Builder(act)
                                .setTitle(msg_rid)
                                .setNegativeButton(no, new ResultDialogClickListener(act, 3))
                                .setPositiveButton(yes, new ResultDialogClickListener(act, 2))
                                .setNeutralButton(cancel, new ResultDialogClickListener(act, 1)).create();
                        act.backDialog.show();
                    } else {
                        // With nothing selected there is nothing to lose, so the screen is
                        // prepared and closed without asking.
                        act.prepareTracks();
                        act.finish();
                    }
                } else {
                    int selected = act.countSelectedTracks();
                    // A logged-in user with no selected tracks must confirm before closing. The
                    // negative button re-opens the choice, and the positive one goes through
                    // ResultDialogClickListener code 4.
                    if (selected == 0) {
                        String msg_rid = act.getString(R.string.no_save_ai_track_notice);
                        String yes = act.getString(R.string.comfirm_close);
                        String no = act.getString(R.string.rechoose_track);
                        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(act)
                                .setTitle(msg_rid)
                                .setNegativeButton(no, new DismissClickListener(6))
                                .setPositiveButton(yes, new ResultDialogClickListener(act, 4)).create();
                        act.backDialog = dialog;
                        dialog.setOnShowListener(new ResultDialogShowListener(act, 1));
                        act.backDialog.show();
                    } else {
                        /* save logic */
                        if (act.model != null) {
                            // selectAll decides whether the tracks also go into the project. proj
                            // and projDir are captured once here and reused for every item.
                            boolean selectAll = act.selectAllBox.isChecked();
                            OpenedProjectManager mainEngine = EZAudioCutMTAPP.instance.mainEngine;
                            RMPrj proj = selectAll ? mainEngine.getProject() : null;
                            String projDir = proj != null ? mainEngine.getProjectDir() : null;
                            boolean allOk = true;
                            // adding to the project fails outright when none is open
                            boolean projOk = !(selectAll && proj == null);
                            for (int i = 0; i < act.model.items.size(); i++) {
                                SelectableItem item = (SelectableItem) act.model.items.get(i);
                                // Unselected items are skipped entirely, so a select-all with some
                                // items unticked only copies the ticked ones.
                                if (item.selected) {
                                    String ext = ActivityUtils.timestamp();
                                    // The name shown in the list is AI_ plus the localized track
                                    // name plus the timestamp string, for example AI_ followed by
                                    // the vocals label and the time.
                                    String fileName = "AI_" + act.localizeTrackName(item.trackName) + ext;
                                    String srcPath = item.filePath;
                                    // The copy gets a random UUID name in the record directory
                                    // plus the source's extension, so repeated saves never
                                    // overwrite one another.
                                    String tmpPath = EZAudioCutMTAPP.instance.downloadManager
                                            .getRecordDir() + "/" + UUID.randomUUID().toString();
                                    String suffix = TypedWrapper.getExtension(srcPath);
                                    String dstPath = tmpPath + suffix;
                                    AppFileUtils.copyFile(srcPath, dstPath);
                                    RMAudioListTool tool = new RMAudioListTool(act);
                                    RMAudioFile af = new RMAudioFile(dstPath);
                                    // durationUS is in microseconds, so 5,000,000 gives 5000 ms.
                                    // The file is closed right after reading the duration.
                                    long durMs = af.durationUS() / 1000;
                                    af.closeFile();
                                    String fmt = "";
                                    // The format is the extension without its dot (.mp3 gives
                                    // mp3). It stays empty when the source has no extension.
                                    if (suffix.length() > 0) {
                                        fmt = suffix.replace(".", "");
                                    }
                                    boolean ok = tool.saveFileToList(dstPath, fileName, fmt, durMs,
                                            TaskType.EXPORT);
                                    // A failed list save shows a toast per item but does not stop
                                    // the loop, so the remaining tracks are still saved.
                                    if (!ok) {
                                        allOk = false;
                                        act.showToast(act.getString(R.string.save_to_list_failed));
                                    }
                                    if (selectAll) {
                                        boolean projAdd = false;
                                        // The project is used only if it is still the same object
                                        // captured before the loop. If another project has since
                                        // been opened, the add counts as failed.
                                        if (proj != null && mainEngine.getProject() == proj) {
                                            String projFileName = UUID.randomUUID().toString()
                                                    + TypedWrapper.getExtension(item.filePath);
                                            String projFilePath = projDir + "/" + projFileName;
                                            AppFileUtils.copyFile(item.filePath, projFilePath);
                                            // the .wfm file goes along with the audio
                                            AppFileUtils.copyFile(item.filePath + ".wfm", projFilePath.concat(".wfm"));
                                            projAdd = proj.addAudio(projFileName, fileName);
                                        }
                                        // A failed or skipped project add clears both flags,
                                        // giving one project-failure toast after the loop and no
                                        // success toast.
                                        if (!projAdd) {
                                            projOk = false;
                                            allOk = false;
                                        }
                                    }
                                }
                            }
                            if (!projOk) {
                                act.showToast(act.getString(R.string.add_torlaren_result_to_project_failed));
                            }
                            // The success toast appears only when every selected item saved to the
                            // list and, under select-all, was also added to the project.
                            if (allOk) {
                                act.showToast(act.getString(R.string.save_to_list_succeed));
                            }
                            act.prepareTracks();
                        }
                        // The screen finishes even when model is null, in which case nothing is
                        // saved.
                        act.finish();
                    }
                }
                break;
            }
            case 15: {
                com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity act =
                        (com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioShareProviderActivity) target;
                act.onBackPressed();
                break;
            }
            case 16: {
                ContentDialog dlg = (ContentDialog) target;
                dlg.dismiss();
                break;
            }
            case 17: {
                MuteDurationDialog dlg = (MuteDurationDialog) target;
                dlg.dismiss();
                break;
            }
            case 18: {
                LoudnessSettingsDialog dlg = (LoudnessSettingsDialog) target;
                dlg.dismiss();
                break;
            }
            case 20: {
                /* preset item click: remember the choice and notify the preset view's listener */
                PresetAdapter host = (PresetAdapter) target;
                // The row's tag must be an Integer. It serves both as the highlighted index and as
                // the mode passed to the preset listener.
                host.selectedIndex = (Integer) v.getTag();
                host.notifyDataSetChanged();
                FilterPresetView filterView = host.presetView;
                int mode = (Integer) v.getTag();
                PresetSelectListener listener = filterView.listener;
                if (listener != null) {
                    listener.onPresetSelected(mode);
                }
                break;
            }
            // Every kind without its own case ends up here, including unlisted numbers such as 7
            // or 19. target must then be a ControlPanel.
            default: {
                ControlPanel panel = (ControlPanel) target;
                panel.dismiss();
                break;
            }
        }
    }
}
