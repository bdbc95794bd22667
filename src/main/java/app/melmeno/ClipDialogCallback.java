/*
 * Reacts to popup, selection and processing events from the single-track editor, always acting on
 * the ClipSingleEditActivity it was built with. onStart and onCancel each make one call
 * (resumePending or markPendingResume) and then refresh the toolbar, while onConfirm brackets its
 * head-cursor move with both calls. Closing the popup dialog either resets effects or starts an
 * export of the active range through a ClipProcessDelegate. That delegate reports to a new
 * instance in mode 2, so its onProcessFinished both refreshes the editor and posts message 15 to
 * the activity's handler.
 */
package app.melmeno;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.DialogClickListener;
import app.audioprocess.ProgressListener;
import playback.PlaybackEngine;
import app.recorder.EncoderConfig;
import app.tasks.KindRunnable;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class ClipDialogCallback implements SelectionListener, app.popup.PopupCallback, app.audioprocess.ProcessListener {

	public final ClipSingleEditActivity activity;
	/**
	 * Chooses what onProcessFinished does: 2 also posts message 15 when the activity is alive, and
	 * any other value only refreshes.
	 */
	public final int mode;

	public ClipDialogCallback(ClipSingleEditActivity a, int mode) {
		this.mode = mode;
		this.activity = a;
	}

	@Override
	public void onStart() {
		ClipSingleEditActivity edit = this.activity;
		edit.resumePending();
		edit.updateToolbar();
	}

	@Override
	public void onCancel() {
		ClipSingleEditActivity edit = this.activity;
		edit.markPendingResume();
		edit.updateToolbar();
	}

	@Override
	public void onDialogResult(int result) {
		ClipSingleEditActivity a = this.activity;
		popup.PopupOverlay popup = a.popupView;
		// The overlay is detached and marked hidden before the result is handled. popupView is
		// cleared at the end for every result, including values other than 0 and 1.
		popup.container.removeView(popup.overlayView);
		popup.showing = false;
		if (result == 0) {
			a.resetEffects();
		} else if (result == 1) {
			ClipSingleEditActivity al = this.activity;
			// The delegate reports completion to a fresh mode-2 instance, not to this one, so
			// finishing the export takes the mode 2 path in onProcessFinished.
			ClipProcessDelegate cp = new ClipProcessDelegate(al, new ClipDialogCallback(al, 2));
			Context ctx = cp.getActivity();
			if (ctx != null) {
				String path = util.StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
				RMPrj prj = PlaybackEngine.currentProject();
				if (prj != null) {
					RMRange range = prj.getActiveRange();
					long startPos = PlaybackEngine.activeLength();
					AudioExportTask task = new AudioExportTask(
							EncoderConfig.createForFormat(2, 4, 2),
							4, path, true, startPos);
					String message = ctx.getString(R.string.exporting_audio_file);
					DialogClickListener cancelListener = new DialogClickListener(cp, task, 5);
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					ProgressDialog2 dlg = new ProgressDialog2(ctx);
					View content = inflater.inflate(R.layout.dialog_progress_rm, null);
					dlg.addContentView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					WindowManager.LayoutParams cfg = dlg.getWindow().getAttributes();
					// Dialog width is 90% of the screen width, truncated to an int: a
					// 1080-pixel-wide display gives 972 pixels.
					cfg.width = (int) ((float) ctx.getResources().getDisplayMetrics().widthPixels * 0.9f);
					dlg.getWindow().setAttributes(cfg);
					if (message != null) {
						dlg.setDetailText(message);
					}
					dlg.cancelListener = cancelListener;
					dlg.setCanceledOnTouchOutside(false);
					// Neither outside touches nor the cancel action dismiss the dialog.
					dlg.setCancelable(false);
					// progressDialog is attached before the stream starts and detached again on
					// each failure path. It therefore stays set only when both the stream and the
					// export started.
					cp.progressDialog = dlg;
					if (!cp.startStream(prj, range.selBegin,
							new KindRunnable(23, task))) {
						cp.progressDialog = null;
					} else {
						// The export starts only after the stream is running. If the export fails
						// to start, the stream is stopped, so no stream is left open without an
						// export.
						if (task.startExport(new ProgressListener(cp, 5))) {
							cp.showProgress();
						} else {
							cp.stopStream();
							cp.progressDialog = null;
						}
					}
				}
			}
		}
		a.popupView = null;
	}

	@Override
	public void onConfirm(boolean isBegin) {
		ClipSingleEditActivity a = this.activity;
		// Confirming moves the head cursor only in editor mode 2. The cursor goes to the
		// selection's begin when isBegin is true and to its end otherwise, with the move bracketed
		// by markPendingResume and resumePending.
		if (a.getEditorMode() == 2) {
			RMRange range = ClipSingleEditActivity.currentProject().getSelRange();
			long pos = isBegin ? range.selBegin : range.selEnd;
			a.markPendingResume();
			ClipSingleEditActivity.currentProject().setHeadCursor(pos);
			a.resumePending();
		}
	}

	@Override
	public void onProcessFinished() {
		ClipSingleEditActivity a = this.activity;
		switch (this.mode) {
			case 2: {
				int msg = ClipSingleEditActivity.DEFAULT_STATE;
				// When the activity is no longer alive, both refreshAll and the message are
				// skipped.
				if (a.isAlive()) {
					a.refreshAll();
					Message m = new Message();
					m.what = 15;
					a.handler.sendMessage(m);
				}
				break;
			}
			default:
				a.refreshAll();
				break;
		}
	}
}
