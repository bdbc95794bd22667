/*
 * Dispatches one editor button press on the action code fixed at construction. Editing actions
 * (cut, copy, paste, crop, and setting the selection bounds at the head cursor) run only when the
 * activity is not edit-locked and a current project exists. Those that change audio wrap the
 * change in markPendingResume and resumePending before refreshing. Other codes open the more menu,
 * add markers, step the head cursor, start or reset playback, sync the transport state, or show
 * the filter dialog with its unlock controls.
 */
package app.melmeno;

import ads.AdManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import app.bravinix.MenuItemClickHandler;
import app.export.AdUnlockSession;
import app.project.UserLoginChecker;
import app.torlaren.dialog.ActionClickListener;
import app.util.ToastHelper;

import com.midatia.core.IdCounter;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android_cn.R;

/** Click handler for the single-track editor's buttons; {@code action} selects which button was pressed. */
public final class ClipEditButtonListener implements View.OnClickListener {
	/**
	 * Selects the branch in onClick; values with no case of their own, such as 12, fall through to
	 * the cropSelection branch.
	 */
	public final int action;
	public final ClipSingleEditActivity activity;

	public ClipEditButtonListener(ClipSingleEditActivity a, int action) {
		this.activity = a;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		ClipSingleEditActivity a = this.activity;
		switch (this.action) {
			case 0: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						a.markPendingResume();
						// Copying before deleting leaves the removed selection available to a
						// later paste.
						prj.copySelection();
						prj.deleteSelection();
						a.refreshAll();
						a.resumePending();
					}
				}
				break;
			}
			case 1: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						prj.copySelection();
						a.updateToolbar();
						ToastHelper.show(a, a.getString(R.string.copy_to_pastebroad_succeed));
					}
				}
				break;
			}
			case 10: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						RMRange range = prj.getSelRange();
						long pos = prj.getHeadCursor();
						// The selection begin moves to the head cursor, and if that passes the
						// end, the end follows. For example, a cursor at 500 with the end at 300
						// gives an empty selection 500..500.
						range.selBegin = pos;
						if(pos > range.selEnd) {
							range.selEnd = pos;
						}
						prj.setSelRange(pos, range.selEnd);
						a.refreshTrackViews();
					}
				}
				break;
			}
			case 11: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						RMRange range = prj.getSelRange();
						long pos = prj.getHeadCursor();
						// Mirrors action 10: a cursor at 100 with the begin at 300 collapses the
						// selection to 100..100.
						range.selEnd = pos;
						if(pos < range.selBegin) {
							range.selBegin = pos;
						}
						prj.setSelRange(range.selBegin, pos);
						a.refreshTrackViews();
					}
				}
				break;
			}
			case 2: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						a.markPendingResume();
						// A nonzero result is an error code mapped to a message below, and unknown
						// codes get the generic insert-failed text. The editor is refreshed only
						// on success, while resumePending runs either way.
						int ret = prj.paste();
						if (ret != 0) {
							ToastHelper.show(a, a.getString(switch (ret) {
								case 1 -> R.string.edit_failed_no_clipboard;
							case 2 -> R.string.edit_failed_clip_limit;
							case 3 -> R.string.edit_failed_cutpoint_limit;
							case 4 -> R.string.edit_failed_marker_limit;
							case 5 -> R.string.edit_failed_volume_point_limit;
							case 6 -> R.string.edit_failed_pan_point_limit;
							case 7 -> R.string.edit_failed_list_limit;
							case 8 -> R.string.edit_failed_invalid_data;
							case 9 -> R.string.paste_failed_merge;
							default -> R.string.insert_audio_failed;
							}));
						} else {
							a.refreshAll();
						}
						a.resumePending();
					}
				}
				break;
			}
			case 3: {
				PopupMenu mMorePopupMenu = new PopupMenu(a, a.toolBar.moreButton);
				mMorePopupMenu.getMenuInflater().inflate(R.menu.st_tool_bar_menu_more, mMorePopupMenu.getMenu());
				mMorePopupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(a,1));
				mMorePopupMenu.show();
				break;
			}
			case 4: {
				long currentTime = ClipSingleEditActivity.currentProject().getHeadCursor();
				// In editor mode 3 the marker goes through addRecordingMarker instead of
				// addMarker. The tracks are redrawn only when the add reports true.
				if (a.getEditorMode() == 3) {
					if (ClipSingleEditActivity.currentProject().addRecordingMarker(currentTime)) {
                        a.refreshTrackViews();
                    }
				} else {
					if (ClipSingleEditActivity.currentProject().addMarker(currentTime)) {
						a.refreshTrackViews();
                    }
				}
				break;
			}
			case 5: {
				// Steps the head cursor back by a fixed 220500 units; action 6 steps it forward by
				// the same amount.
				a.moveHeadCursor(-220500L);
				break;
			}
			case 6: {
				a.moveHeadCursor(220500L);
				break;
			}
			case 7: {
				// The press is ignored while the track control reports an operation in progress.
				if (!a.trackControl.getInOperate()) {
					if (a.getEditorMode() == 1) {
						recservice.RecordServiceBinder binder = a.editSession;
						if (binder != null) {
							// Playback needs both the stream and the foreground notification. If
							// the notification fails, the stream is stopped again, and play state
							// 2 is set only when both succeed. The counter gives each start a new
							// id.
							if (binder.startPlayStream(false, IdCounter.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos())) {
								if (binder.startForegroundNotification(false)) {
									binder.setPlayState(2);
								} else {
									binder.stopPlayStream();
								}
							}
						}
					} else {
						if (a.getEditorMode() == 2) {
							recservice.RecordServiceBinder binder = a.editSession;
							if (binder != null) {
								// In mode 2 the same button resets the stream instead of starting
								// one; other modes only update the play button and toolbar.
								binder.resetStream();
							}
						}
					}
					a.updatePlayButton();
					a.updateToolbar();
				}
				break;
			}
			case 8: {
				a.syncTransportState();
				break;
			}
			case 9: {
				app.filterdialog.ControlPanel mFinalMixDialog = a.dialogView;
				// The filter dialog is built once and cached in dialogView. On later presses, the
				// cached dialog's BPM view is reset to page2's stored bpm and its cover is hidden.
				if (mFinalMixDialog == null) {
					LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mFinalMixDialog = new app.filterdialog.ControlPanel(a, R.style.FilterGainDialog);
					View layout = inflater.inflate(R.layout.dialog_st_track_filter, null);
					mFinalMixDialog.addContentView(layout, new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT));
					mFinalMixDialog.setCanceledOnTouchOutside(true);
					a.dialogView = mFinalMixDialog;
				} else {
                    STFilterDialogPage2View page2 = mFinalMixDialog.page2View;
					page2.getClass();
					page2.tempoBPMView.setBPM(page2.bpm);
					page2.tempoBPMCover.setVisibility(View.INVISIBLE);
				}
				AdUnlockSession filterAdSession = null;
				AdManager adMgr = AdManager.getInstance();
				if (adMgr != null) {
					filterAdSession = adMgr.unlockSession;
				}
				filterAdSession.getClass();
				// A valid login counts as unlocked; otherwise the ad unlock session decides.
				boolean isUnlocked = true;
				EZAudioCutMTAPP.instance.networkHelper.getClass();
				if (!UserLoginChecker.isLoginValid()) {
					isUnlocked = filterAdSession.isUnlockActive();
				}
				mFinalMixDialog.getClass();
				// The three unlock controls are hidden when unlocked and shown when not.
				int visibility = isUnlocked ? View.GONE : View.VISIBLE;
				mFinalMixDialog.unlockButton.setVisibility(visibility);
				mFinalMixDialog.unlockLabel.setVisibility(visibility);
				mFinalMixDialog.unlockMask.setVisibility(visibility);
				if (isUnlocked) {
					RMRuomu.FxS();
				}
				// The listeners are attached again on every press, whether the dialog was just
				// built or reused from the cache.
				mFinalMixDialog.unlockButton.setOnClickListener(new ActionClickListener(a, a, mFinalMixDialog, 3));
				mFinalMixDialog.page2View.setDelegate(new holders.MultiHolder(a, 19, mFinalMixDialog));
				mFinalMixDialog.show();
				break;
			}
			default: {
				if (!a.isEditLocked()) {
					RMPrj prj = ClipSingleEditActivity.currentProject();
					if (prj != null) {
						a.markPendingResume();
						prj.cropSelection();
						a.refreshAll();
						a.resumePending();
					}
				}
				break;
			}
		}
	}
}
