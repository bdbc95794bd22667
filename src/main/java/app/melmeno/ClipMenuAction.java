/*
 * Handles a debounced toolbar menu click chosen by the menu id. Undo and redo run inside a
 * markPendingResume/resumePending pair, and they refresh the editor and call showStepToast only
 * when they report more than zero steps. Export is refused while recording or when there is no
 * audio. Otherwise it passes through the ad gate and then opens an ExportDialog showing the active
 * range's duration. Any other menu id stops playback and then runs ClipEditFinishTask.
 */
package app.melmeno;

import ads.AdManager;
import android.view.View;

import app.bravinix.SoundEditAction;
import app.permission.NoticeHudManager;
import playback.PlaybackEngine;
import app.torlaren.dialog.ActionClickListener;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppContext;
import com.midatia.ezaudiocut_mt_android.ui.common.DebouncedClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialogClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class ClipMenuAction extends DebouncedClickListener {
	public final int menuId;
	public final ClipSingleEditActivity activity;

	public ClipMenuAction(ClipSingleEditActivity a, int menuId) {
		this.menuId = menuId;
		this.activity = a;
	}

	@Override
	public final void onDebouncedClick() {
		ClipSingleEditActivity a = this.activity;
		RMPrj prj;
		int ret;
		switch (this.menuId) {
			case 0: {
				if (!a.isEditLocked()) {
					prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						a.markPendingResume();
						ret = prj.undo();
						if (ret > 0) {
							a.refreshAll();
							PlaybackEngine.showStepToast(ret, a, false);
						}
						a.resumePending();
					}
				}
				break;
			}
			case 1: {
				if (!a.isEditLocked()) {
					prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						a.markPendingResume();
						ret = prj.redo();
						if (ret > 0) {
							a.refreshAll();
							PlaybackEngine.showStepToast(ret, a, true);
						}
						a.resumePending();
					}
				}
				break;
			}
			case 2: {
				if (a.getEditorMode() == 3) {
					NoticeHudManager.show(a, a.getString(R.string.please_stop_rec), "");
					break;
				}
				if (!a.canExport()) {
					a.showToast(a.getString(R.string.no_audio_in_track));
					break;
				}
				a.syncTransportState();
				RMRange range = ClipSingleEditActivity.currentProject().getActiveRange();
				// Duration in milliseconds is the range length divided by the time scale,
				// truncated, then divided by 44.1. For example, a 441000-unit range at time scale
				// 1 gives 10000.
				long selectedDurationMs = (long)(((long)((range.selEnd - range.selBegin) / ClipSingleEditActivity.currentProject().getTimeScale())) / 44.1F);
				SoundEditAction pendingAction = new SoundEditAction(1, selectedDurationMs);
				// A false result from the ad gate abandons the export without showing a dialog.
				if (!AdManager.getInstance().gate.checkExportWithAd(a, selectedDurationMs)) {
					break;
				}
				range = ClipSingleEditActivity.currentProject().getActiveRange();
				// The duration is recomputed from the project after the gate returns, while
				// pendingAction keeps the value computed before it.
				long durationMs = (long)(((long)((range.selEnd - range.selBegin) / ClipSingleEditActivity.currentProject().getTimeScale())) / 44.1F);
				ExportDialog dialog = new AppContext(a, 0).build();
				dialog.durationMs = durationMs;
				dialog.updateDetailText();
				ExportDialogClickListener listener = new ExportDialogClickListener(dialog, 4);
				dialog.clickListener = listener;
				View closeButton = dialog.closeButton;
				if (closeButton != null) {
					closeButton.setOnClickListener(listener);
				}
				ActionClickListener actionClick = new ActionClickListener(
						a, dialog, pendingAction, 4);
				View okButton = dialog.okButton;
				if (okButton != null) {
					okButton.setOnClickListener(actionClick);
				}
				dialog.show();
				break;
			}
			default: {
				a.stopThen(new ClipEditFinishTask(a, 0));
				break;
			}
		}
	}
}
