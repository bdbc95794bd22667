/*
 * Starts a loudness-normalisation job on the current selection when run: it builds a
 * non-cancelable progress dialog whose button cancels the export session, opens the delegate's
 * stream at the selection start, and then starts a worker thread that reads samples through a
 * ProgressListener (kind 6). The three target values go unchanged into the ExportSession, which
 * writes into the project folder.
 */
package app.audioprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.importaudio.MultiClickListener;
import playback.PlaybackEngine;
import app.tasks.TaskRunnable;
import app.tasks.KindRunnable;
import util.StringUtils;

public final class NormalizeTask implements Runnable {

    /**
     * Loudness target, passed to the ExportSession as its third argument.
     */
    public final double loudness;

    /**
     * True-peak target, passed to the ExportSession as its fourth argument.
     */
    public final double truePeak;

    /**
     * Its owner must be a ClipProcessDelegate, because run casts it without a check.
     */
    public final MultiClickListener clickListener;

    public final double loudnessRange;

    public NormalizeTask(MultiClickListener multiClickListener, double d, double d2, double d3) {
        this.loudness = d;
        this.truePeak = d2;
        this.loudnessRange = d3;
        this.clickListener = multiClickListener;
    }

    @Override
    public final void run() {
        // Nothing happens when the delegate has no usable Activity or no current project.
        ClipProcessDelegate delegate = (ClipProcessDelegate) this.clickListener.owner;
        Context activity = delegate.getActivity();
        if (activity != null) {
            String f = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
            RMPrj prj = PlaybackEngine.currentProject();
            if (prj != null) {
                RMRange range = prj.getSelRange();
                // The selection length goes to the session together with the project-folder path,
                // which ends with "/".
                long m = PlaybackEngine.selectionLength();
                ExportSession exportSession = new ExportSession(f, m, this.loudness, this.truePeak, this.loudnessRange);
                String string = activity.getString(R.string.lound_norm_processing);
                DialogClickListener cancelListener = new DialogClickListener(delegate, exportSession, 6);
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 dialog = new ProgressDialog2(activity);
                dialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Scales the screen width by 0.9 and truncates, e.g. 1000 px becomes
                // 900.
                attributes.width = (int) (((float) activity.getResources().getDisplayMetrics().widthPixels) * 0.9f);
                dialog.getWindow().setAttributes(attributes);
                if (string != null) {
                    dialog.setDetailText(string);
                }
                dialog.cancelListener = cancelListener;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                delegate.progressDialog = dialog;
                // The session's KindRunnable becomes the delegate's cancel action; if the stream
                // cannot be opened, the prepared dialog is dropped and no worker starts.
                if (!delegate.startStream(prj, range.selBegin, new KindRunnable(26, exportSession))) {
                    delegate.progressDialog = null;
                    return;
                }
                ProgressListener listener = new ProgressListener(delegate, 6);
                // A cancel that arrived while the stream was opening stops it here, before any
                // worker exists.
                if (exportSession.cancelled) {
                    delegate.stopStream();
                    delegate.progressDialog = null;
                    return;
                }
                exportSession.listener = listener;
                exportSession.cancelled = true;
                // The worker is started before showProgress, so if showProgress finds no Activity,
                // its cancel action stops the session that just began.
                exportSession.worker = new Thread(new TaskRunnable(11, exportSession));
                exportSession.worker.start();
                delegate.showProgress();
            }
        }
    }
}
