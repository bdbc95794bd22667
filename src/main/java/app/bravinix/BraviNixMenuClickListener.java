/*
 * Runs the editor's menu and toolbar actions when a view is clicked. Each listener is built with
 * an action number that picks one branch of the switch in onClick, and the click view is never
 * read. Most branches first bail out when the activity reports it is busy. Edit branches call
 * markPendingResume on the record service when it is bound, then run the edit on the current
 * project, then call resumePending, and refresh the UI only after that. Paste and merge return
 * result codes that are turned into toast messages. Both popup windows are built lazily on the
 * first click and reused on later clicks.
 */
package app.bravinix;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupMenu;

import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.EditOperateSettingView;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.monitor.controls.SeekBarListener;
import app.permission.NoticeHudManager;
import playback.PlaybackEngine;
import popup.ClipEditPopupWindow;
import recservice.RecordServiceBinder;
import util.DimenUtil;
import app.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * One instance exists per action number, so a single class serves every button.
 */
public final class BraviNixMenuClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 to 18 have their own case, and any other value toggles the FX
     * view.
     */
    public final int action;
    public final BraviNixActivity activity;

    public BraviNixMenuClickListener(BraviNixActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Stays as the clip-limit message unless a paste or merge code maps to another one. A
        // result of 2 from either call leaves it unchanged, so that code shows this message.
        int messageRes = R.string.edit_failed_clip_limit;
        // Visibility for the toolbar in the default branch: 0 leaves it visible, and 8 hides it
        // while the FX view is on.
        int i = 0;
        switch (this.action) {
            case 0:
                // The clip popup and its monitor nav view are created only once, and every later
                // click reuses them.
                if (activity.clipPopup == null) {
                    activity.clipPopup = new ClipEditPopupWindow(activity);
                    RMMonitorNavView navView = new RMMonitorNavView(activity);
                    // Only a weak reference to the nav view is kept, so the activity does not hold
                    // it strongly outside the popup.
                    activity.monitorNavRef = new WeakReference<>(navView);
                    ClipEditPopupWindow window = activity.clipPopup;
                    window.bubbleLayout = new BubbleRelativeLayout(window.context);
                    window.bubbleLayout.setBackgroundColor(0);
                    window.bubbleLayout.addView(navView);
                    window.setContentView(window.bubbleLayout);
                }
                Rect buttonBounds = new Rect();
                Rect panelBounds = new Rect();
                activity.menuView.headphoneButton.getGlobalVisibleRect(buttonBounds);
                activity.menuView.getGlobalVisibleRect(panelBounds);
                // Horizontal offset of the headphone button's centre from the panel's centre, plus
                // half the button's width. Example: a button centred at 900 and 100 wide, in a
                // panel centred at 540, gives 360 + 50 = 410.
                int offset = (buttonBounds.centerX() - panelBounds.centerX()) + (buttonBounds.width() / 2);
                // The popup is 60% of the menu view's width, so a 1080 px menu gives 648 px, and
                // it is as tall as the track control.
                int popupWidth = (int) (activity.menuView.getWidth() * 0.6d);
                int popupHeight = activity.trackControl.getHeight();
                activity.clipPopup.setWidth(popupWidth);
                activity.clipPopup.setHeight(popupHeight);
                activity.clipPopup.showAt(activity.menuView, 80, offset);
                activity.refreshMonitorView();
                return;
            case 1:
                // Nothing happens while the track control is in the middle of an operation.
                if (this.activity.trackControl.getInOperate()) {
                    return;
                }
                // The cursor moves only while a project exists and the main engine is open with
                // playState 1. In every other case the click does nothing.
                if (BraviNixActivity.currentProject() != null && EZAudioCutMTAPP.instance.mainEngine.isOpen() && EZAudioCutMTAPP.instance.mainEngine.playState == 1) {
                    long nowTime = BraviNixActivity.currentProject().getHeadCursor();
                    int snapResolution = BraviNixActivity.currentProject().getSnapResolution();
                    // The head cursor is snapped to the project's snap resolution first and then
                    // clamped between the start position and the track length, so the stored
                    // cursor never lies past either end.
                    long snappedTime = BraviNixActivity.currentProject().snapTime(snapResolution, nowTime);
                    long clampedNowTime = Math.max(BraviNixActivity.currentProject().getStartPosition(), Math.min(BraviNixActivity.currentProject().getTrackLen(), snappedTime));
                    BraviNixActivity.currentProject().setHeadCursor(clampedNowTime);
                    long scrollBegin = BraviNixActivity.currentProject().getPageBegin();
                    long mPlayRightX = BraviNixActivity.currentProject().getPageRange();
                    // The page is scrolled only when the cursor falls outside the visible window
                    // from pageBegin to pageBegin + pageRange.
                    if (clampedNowTime < scrollBegin || clampedNowTime > scrollBegin + mPlayRightX) {
                        // Centres the cursor on the page, keeping the page start between 0 and
                        // trackLen - range. Example: trackLen 1000, range 200 and cursor 950 give
                        // 950 - 100 = 850, which is capped to 800. A cursor at 50 gives -50, which
                        // is raised to 0.
                        long newScrollBegin = Math.max(0L, Math.min(Math.max(0L, BraviNixActivity.currentProject().getTrackLen() - mPlayRightX), clampedNowTime - (mPlayRightX / 2)));
                        BraviNixActivity.currentProject().setPageBegin(newScrollBegin);
                    }
                    // The view scrolls only after the project's page start is set, so it picks up
                    // the new value.
                    this.activity.trackControl.scrollToPageBegin();
                    this.activity.trackControl.refreshLayout();
                    this.activity.updateToolBar();
                    this.activity.updateMenuView();
                    this.activity.updateTimeText();
                    // The level meters are reset to zero after the cursor jump.
                    this.activity.setMeterLevels((short) 0, (short) 0);
                    return;
                }
                return;
            case 2:
                this.activity.stopTransport();
                return;
            case 3:
                this.activity.togglePlayback();
                return;
            case 4:
                this.activity.record();
                return;
            case 5:
                if (this.activity.isBusy()) {
                    return;
                }
                // Transport is stopped before the import screen opens.
                this.activity.stopTransport();
                this.activity.openImportAudio(null, null, false);
                return;
            case 6:
                if (this.activity.isBusy()) {
                    return;
                }
                if (BraviNixActivity.currentProject() != null) {
                    RMAudioIndexInfo audioInfo = BraviNixActivity.currentProject().getSelectedIndexInfo();
                    // Single edit needs a selected clip with both an object index and a track
                    // index. A -1 in either one, or no selection at all, aborts.
                    if (audioInfo == null || audioInfo.nObjIdx == -1 || audioInfo.nTrkIdx == -1) {
                        return;
                    }
                    MTTrackControl control = this.activity.trackControl;
                    RM64UIScrollView scrollView = control.wavView;
                    // The offset is re-applied only when the waveform view exists and the pixel
                    // scale is positive.
                    if (scrollView != null && !(control.pixelScale <= 0.0f)) {
                        // Re-apply the current scroll offset, tagged with its scroll source
                        ScrollSource source = scrollView.getCurrentScrollSource();
                        // When the view reports no scroll source, one is inferred: user
                        // deceleration if a scroll is still running, otherwise programmatic.
                        if (source == null || source == ScrollSource.UNKNOWN) {
                            if (control.wavView.isScrollInProgress()) {
                                source = ScrollSource.USER_DECELERATION;
                            } else {
                                source = ScrollSource.PROGRAMMATIC;
                            }
                        }
                        RM64UIScrollView scrollView2 = control.wavView;
                        scrollView2.setContentOffset(scrollView2.getContentOffsetXDip(), control.wavView.getContentOffsetYDip(), source);
                    }
                    // Playback and the stream manager are both stopped before single edit opens.
                    this.activity.stopTransport();
                    RMStreamManager streamManager = BraviNixActivity.currentStreamManager();
                    if (streamManager != null) {
                        streamManager.stop();
                    }
                    this.activity.openSingleEdit(false);
                    return;
                }
                return;
            case 7:
                if (this.activity.isBusy()) {
                    return;
                }
                // Marks the record service as pending before the project changes. The matching
                // resumePending runs after the delete, but a missing project returns before it.
                RecordServiceBinder recordServiceBinder = this.activity.recordService;
                if (recordServiceBinder != null) {
                    recordServiceBinder.markPendingResume();
                }
                if (BraviNixActivity.currentProject() == null) {
                    return;
                }
                // Delete removes the current selection, and the UI is refreshed afterwards
                // whatever the outcome.
                BraviNixActivity.currentProject().deleteSelection();
                RecordServiceBinder recordServiceBinder2 = this.activity.recordService;
                if (recordServiceBinder2 != null) {
                    recordServiceBinder2.resumePending();
                }
                this.activity.refreshAll();
                return;
            case 8:
                if (this.activity.isBusy()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder3 = this.activity.recordService;
                if (recordServiceBinder3 != null) {
                    recordServiceBinder3.markPendingResume();
                }
                if (BraviNixActivity.currentProject() == null) {
                    return;
                }
                // Cut is done as a copy followed by a delete of the same selection.
                BraviNixActivity.currentProject().copySelection();
                BraviNixActivity.currentProject().deleteSelection();
                RecordServiceBinder recordServiceBinder4 = this.activity.recordService;
                if (recordServiceBinder4 != null) {
                    recordServiceBinder4.resumePending();
                }
                this.activity.refreshAll();
                return;
            case 9:
                if (this.activity.isBusy() || BraviNixActivity.currentProject() == null) {
                    return;
                }
                // Copy does not call the record service hooks, and it always shows the copied
                // toast once a project exists.
                BraviNixActivity.currentProject().copySelection();
                this.activity.refreshAll();
                ToastHelper.show(this.activity, this.activity.getString(R.string.succed_copy_clipbroad));
                return;
            case 10:
                if (this.activity.isBusy()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder5 = this.activity.recordService;
                if (recordServiceBinder5 != null) {
                    recordServiceBinder5.markPendingResume();
                }
                if (BraviNixActivity.currentProject() == null) {
                    return;
                }
                // 0 means success and only refreshes the UI. Any other code shows a toast and
                // skips the refresh.
                int result = BraviNixActivity.currentProject().paste();
                RecordServiceBinder recordServiceBinder6 = this.activity.recordService;
                if (recordServiceBinder6 != null) {
                    recordServiceBinder6.resumePending();
                }
                // The service is resumed before the result is checked, so a failed paste still
                // resumes it.
                if (result == 0) {
                    this.activity.refreshAll();
                    return;
                }
                // Paste codes: 1 no clipboard, 2 clip limit, 3 cut points, 4 markers, 5 volume
                // points, 6 pan points, 7 list limit, 8 invalid data, 9 merge failure. Any other
                // non-zero value, negatives included, shows the generic insert failure.
                if (result != 1) {
                    if (result != 2) {
                        messageRes = result != 3 ? result != 4 ? result != 5 ? result != 6 ? result != 7 ? result != 8 ? result != 9 ? R.string.insert_audio_failed : R.string.paste_failed_merge : R.string.edit_failed_invalid_data : R.string.edit_failed_list_limit : R.string.edit_failed_pan_point_limit : R.string.edit_failed_volume_point_limit : R.string.edit_failed_marker_limit : R.string.edit_failed_cutpoint_limit;
                    }
                } else {
                    messageRes = R.string.edit_failed_no_clipboard;
                }
                ToastHelper.show(this.activity, this.activity.getString(messageRes));
                return;
            case 11:
                // The canSplit check runs before the record service is touched, so a refused split
                // never marks it pending.
                if (this.activity.isBusy() || BraviNixActivity.currentProject() == null || !BraviNixActivity.currentProject().canSplit()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder7 = this.activity.recordService;
                if (recordServiceBinder7 != null) {
                    recordServiceBinder7.markPendingResume();
                }
                // The UI is refreshed only when split reports success.
                boolean success = BraviNixActivity.currentProject().split();
                RecordServiceBinder recordServiceBinder8 = this.activity.recordService;
                if (recordServiceBinder8 != null) {
                    recordServiceBinder8.resumePending();
                }
                if (!success) {
                    return;
                }
                this.activity.refreshAll();
                return;
            case 12:
                if (this.activity.isBusy()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder9 = this.activity.recordService;
                if (recordServiceBinder9 != null) {
                    recordServiceBinder9.markPendingResume();
                }
                if (BraviNixActivity.currentProject() == null) {
                    return;
                }
                // Merge codes: 0 success, 1 no selection, 2 clip limit, 3 cut points, 4 markers, 5
                // volume points, 6 pan points, 7 invalid data. Any other value shows the generic
                // merge failure.
                int result2 = BraviNixActivity.currentProject().mergeSelection();
                RecordServiceBinder recordServiceBinder10 = this.activity.recordService;
                if (recordServiceBinder10 != null) {
                    recordServiceBinder10.resumePending();
                }
                if (result2 == 0) {
                    this.activity.refreshAll();
                    return;
                }
                if (result2 != 1) {
                    if (result2 != 2) {
                        messageRes = result2 != 3 ? result2 != 4 ? result2 != 5 ? result2 != 6 ? result2 != 7 ? R.string.merge_audio_failed : R.string.edit_failed_invalid_data : R.string.edit_failed_pan_point_limit : R.string.edit_failed_volume_point_limit : R.string.edit_failed_marker_limit : R.string.edit_failed_cutpoint_limit;
                    }
                } else {
                    messageRes = R.string.edit_failed_no_selection;
                }
                ToastHelper.show(this.activity, this.activity.getString(messageRes));
                return;
            case 13:
                if (this.activity.isBusy()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder11 = this.activity.recordService;
                if (recordServiceBinder11 != null) {
                    recordServiceBinder11.markPendingResume();
                }
                RMPrj project = BraviNixActivity.currentProject();
                if (project == null) {
                    return;
                }
                // A positive return value is the step index that was undone. Zero or less only
                // zeroes the meters.
                int lastIndex = project.undo();
                RecordServiceBinder recordServiceBinder12 = this.activity.recordService;
                if (recordServiceBinder12 != null) {
                    recordServiceBinder12.resumePending();
                }
                this.activity.setMeterLevels((short) 0, (short) 0);
                if (lastIndex <= 0) {
                    return;
                }
                this.activity.trackControl.getPageRange();
                this.activity.refreshAll();
                this.activity.trackControl.scrollToPageBegin();
                // false marks this step toast as an undo, and redo passes true.
                PlaybackEngine.showStepToast(lastIndex, this.activity, false);
                return;
            case 14:
                if (this.activity.isBusy()) {
                    return;
                }
                RecordServiceBinder recordServiceBinder13 = this.activity.recordService;
                if (recordServiceBinder13 != null) {
                    recordServiceBinder13.markPendingResume();
                }
                RMPrj project2 = BraviNixActivity.currentProject();
                if (project2 == null) {
                    return;
                }
                // Unlike undo, redo refreshes the UI before resumePending runs. The meters are
                // zeroed and the menu view updated even when nothing was redone.
                int newIndex = project2.redo();
                if (newIndex > 0) {
                    this.activity.trackControl.getPageRange();
                    this.activity.refreshAll();
                    this.activity.trackControl.scrollToPageBegin();
                    PlaybackEngine.showStepToast(newIndex, this.activity, true);
                }
                RecordServiceBinder recordServiceBinder14 = this.activity.recordService;
                if (recordServiceBinder14 != null) {
                    recordServiceBinder14.resumePending();
                }
                this.activity.setMeterLevels((short) 0, (short) 0);
                this.activity.updateMenuView();
                return;
            case 15:
                // The overflow menu is anchored to the toolbar's more button, and its item clicks
                // go to MenuItemClickHandler with kind 0.
                PopupMenu popupMenu = new PopupMenu(this.activity, this.activity.toolBar.moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.mt_tool_bar_menu_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this.activity, 0));
                popupMenu.show();
                return;
            case 16:
                // In record mode 3 the edit lock is not checked
                if (this.activity.getRecordMode() != 3 && this.activity.isBusy()) {
                    return;
                }
                // When the marker display preference is off, a notice is shown and no marker is
                // added. The preference defaults to true.
                if (!((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShowMarker", true)) {
                    NoticeHudManager.show(this.activity, this.activity.getString(R.string.mt_not_enable_marker_notice), "");
                    return;
                }
                long nowTime2 = BraviNixActivity.currentProject().getHeadCursor();
                // Record mode 3 uses the recording-marker call, and other modes use the normal
                // one. The UI is refreshed only when the add returns true.
                if (this.activity.getRecordMode() == 3) {
                    if (BraviNixActivity.currentProject().addRecordingMarker(nowTime2)) {
                        this.activity.refreshAll();
                        return;
                    }
                    return;
                } else {
                    if (BraviNixActivity.currentProject().addMarker(nowTime2)) {
                        this.activity.refreshAll();
                        return;
                    }
                    return;
                }
            case 17:
                if (this.activity.isBusy()) {
                    return;
                }
                // Multi-select is flipped. The toast describes the new state, so turning it off
                // shows the disable message.
                boolean isMutiSel = this.activity.trackControl.getbMutiSel();
                this.activity.trackControl.setbMutiSel(!isMutiSel);
                this.activity.updateToolBar();
                ToastHelper.show(this.activity, this.activity.getString(isMutiSel ? R.string.string_dis_enable_mutisel : R.string.string_enable_mutisel));
                return;
            case 18:
                final BraviNixActivity activity16 = this.activity;
                // The settings popup is built once. Its switches are set from the stored
                // preferences, with defaults of fade on, VP line off, trim on, marker on and
                // snap-to-audio-edge on.
                if (activity16.trackPopup == null) {
                    activity16.trackPopup = new ClipEditPopupWindow(activity16);
                    final EditOperateSettingView settingView = new EditOperateSettingView(activity16);
                    settingView.fadeSwitch.switchView.setChecked(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTFadeAdjust", true));
                    // Each switch gets its own SettingToggleListener index from 0 to 4. The track
                    // height seek bar uses SeekBarListener kind 4.
                    settingView.fadeSwitch.switchView.setOnCheckedChangeListener(new SettingToggleListener(activity16, 0));
                    settingView.vpGainSwitch.switchView.setChecked(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTVPLineAdjust", false));
                    settingView.vpGainSwitch.switchView.setOnCheckedChangeListener(new SettingToggleListener(activity16, 1));
                    settingView.trimSwitch.switchView.setChecked(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTTrimAdjust", true));
                    settingView.trimSwitch.switchView.setOnCheckedChangeListener(new SettingToggleListener(activity16, 2));
                    settingView.markerSwitch.switchView.setChecked(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShowMarker", true));
                    settingView.markerSwitch.switchView.setOnCheckedChangeListener(new SettingToggleListener(activity16, 3));
                    settingView.snapAudioSwitch.switchView.setChecked(((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableSnapAudioEdge", true));
                    settingView.snapAudioSwitch.switchView.setOnCheckedChangeListener(new SettingToggleListener(activity16, 4));
                    settingView.trackHeight.setOnSeekBarChangeListener(new SeekBarListener(activity16, 4));
                    // Later clicks depend on this field to resync the seek bar, because the build
                    // step is skipped once the popup exists.
                    activity16.operateSettingView = settingView;
                    ClipEditPopupWindow settingsWindow = activity16.trackPopup;
                    settingsWindow.bubbleLayout = new BubbleRelativeLayout(settingsWindow.context);
                    settingsWindow.bubbleLayout.setBackgroundColor(0);
                    settingsWindow.bubbleLayout.addView(settingView);
                    settingsWindow.setContentView(settingsWindow.bubbleLayout);
                }
                float finalScale = activity16.trackControl.getTrackHeightProgress();
                // The seek bar works in whole percent, so a track height progress of 0.35 gives
                // 35.
                activity16.operateSettingView.trackHeight.setProgress((int) (finalScale * 100.0f));
                Rect anchorBounds = new Rect();
                activity16.flagToolView.getGlobalVisibleRect(anchorBounds);
                Rect buttonBounds2 = new Rect();
                activity16.flagToolView.settingButton.getGlobalVisibleRect(buttonBounds2);
                int padding = DimenUtil.dpToPx(0.0f, activity16);
                int popupWidth2 = anchorBounds.width() + padding;
                // Height is five 50 dp rows plus 91 dp, 341 dp in total, but never more than the
                // flag tool view's top offset. Width is the flag tool view's width plus the
                // padding.
                int popupHeight2 = Math.min(activity16.flagToolView.getTop(), (DimenUtil.dpToPx(50.0f, activity16) * 5) + DimenUtil.dpToPx(91.0f, activity16));
                activity16.trackPopup.setWidth(popupWidth2);
                activity16.trackPopup.setHeight(popupHeight2);
                activity16.trackPopup.showAt(activity16.flagToolView, 48, buttonBounds2.centerX());
                activity16.refreshMonitorView();
                return;
            default:
                // The filter button's selected state is the source of truth: it is inverted and
                // pushed to the FX view, the button and the menu view.
                boolean wasSelected = this.activity.menuView.filterButton.isSelected();
                boolean show = !wasSelected;
                this.activity.trackControl.setFxView(show);
                this.activity.menuView.filterButton.setSelected(show);
                if (!wasSelected) {
                    i = 8;
                }
                this.activity.toolBar.setVisibility(i);
                this.activity.menuView.setFilterSelected(show);
                return;
        }
    }
}
