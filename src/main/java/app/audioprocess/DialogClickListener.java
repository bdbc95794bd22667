/*
 * Handles a dialog button by the action code given at construction. Action 0 sets up noise
 * reduction on the selected range. It builds the progress dialog and starts the stream through the
 * owner. It then launches a worker that writes a UUID-named file in the project directory, and
 * records an export with its TaskId payload. Every other action clears the owner's progressDialog
 * and stops the job held in the payload, by flag plus thread interrupt or by the task's own
 * cancel.
 */
package app.audioprocess;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;
import app.melmeno.AudioExportTask;
import app.melmeno.NoiseReductionState;
import app.melmeno.NoiseReductionTask;
import app.melmeno.TempAudioFiles;
import app.melmeno.TempFileSession;
import app.listeners.ActionDispatcher;
import app.recorder.EncoderConfig;
import playback.PlaybackEngine;
import util.StringUtils;

import java.util.UUID;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; each branch casts payload, so its type must match the code.
     */
    public final int action;
    public final Object payload;
    public final ClipProcessDelegate owner;

    public DialogClickListener(ClipProcessDelegate owner, Object payload, int action) {
        this.action = action;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                ClipProcessDelegate delegate = this.owner;
                Context activity = delegate.getActivity();
                if (activity != null) {
                    String outDir = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
                    RMPrj project = PlaybackEngine.currentProject();
                    if (project != null) {
                        RMRange range = project.getSelRange();
                        // Selection length in samples, stored as the job's total.
                        long samples = PlaybackEngine.selectionLength();
                        NoiseReductionState state = new NoiseReductionState();
                        state.running = false;
                        state.totalSamples = 0L;
                        state.cancelled = false;
                        state.totalSamples = samples;
                        String detail = activity.getString(R.string.nr_processing);
                        // Bound to this run's state and attached to the dialog as its cancel
                        // action.
                        ActionDispatcher cancelListener = new ActionDispatcher(7, state);
                        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        ProgressDialog2 dlg = new ProgressDialog2(activity);
                        View contentView = layoutInflater.inflate(R.layout.dialog_progress_rm, null);
                        dlg.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        WindowManager.LayoutParams wlp = dlg.getWindow().getAttributes();
                        // Dialog width is 90% of the screen: 1080 px becomes 972.
                        wlp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
                        dlg.getWindow().setAttributes(wlp);
                        if (detail != null) {
                            dlg.setDetailText(detail);
                        }
                        dlg.cancelListener = cancelListener;
                        dlg.setCanceledOnTouchOutside(false);
                        // Back and outside taps cannot close it; only the cancel listener ends the
                        // run.
                        dlg.setCancelable(false);
                        // Set before startStream and cleared again on each path that does not
                        // start the worker.
                        delegate.progressDialog = dlg;
                        // A false return leaves nothing running, so only the dialog reference is
                        // dropped.
                        if (!delegate.startStream(project, range.selBegin, new NoiseReductionTask(state, 1))) {
                            delegate.progressDialog = null;
                        } else {
                            ProgressListener progressCb = new ProgressListener(delegate, 0);
                            // If the state already reads running after startStream, the stream is
                            // stopped and no second worker starts.
                            if (state.running) {
                                delegate.stopStream();
                                delegate.progressDialog = null;
                            } else {
                                // A random UUID name keeps repeated runs from overwriting each
                                // other's output.
                                state.outputPath = "NR_" + UUID.randomUUID().toString() + "." + EncoderConfig.formatName(4);
                                state.tempPath = StringUtils.newBuilder(outDir).append(state.outputPath).toString();
                                state.progressCallback = progressCb;
                                // Path, callback and flag are set before the thread starts so the
                                // worker sees them.
                                state.running = true;
                                state.worker = new Thread(new NoiseReductionTask(state, 0), "RNN noise reduction");
                                state.worker.start();
                                delegate.showProgress();
                            }
                        }
                    }
                }
                // Runs even when the activity or project was missing, so action 0 always needs a
                // TaskId payload.
                long taskId = ((TaskId) this.payload).taskId;
                AdManager.getInstance().gate.recordExport(taskId, false);
                RMRuomu.Exp(300000L);
                break;
            }
            case 1: {
                this.owner.progressDialog = null;
                TempFileSession task = (TempFileSession) this.payload;
                task.stopped = true;
                Thread t = task.worker;
                // The flag stops the worker at its next check; the interrupt also wakes it from
                // sleep or wait.
                if (t != null) {
                    t.interrupt();
                }
                break;
            }
            // Does the same as action 2 on a TempAudioFiles payload.
            case 2: {
                this.owner.progressDialog = null;
                TempAudioFiles state = (TempAudioFiles) this.payload;
                state.stopped = true;
                Thread t = state.thread;
                if (t != null) {
                    t.interrupt();
                }
                break;
            }
            case 3: {
                this.owner.progressDialog = null;
                TempAudioFiles state = (TempAudioFiles) this.payload;
                state.stopped = true;
                Thread t = state.thread;
                if (t != null) {
                    t.interrupt();
                }
                break;
            }
            case 4: {
                this.owner.progressDialog = null;
                RecordSession task = (RecordSession) this.payload;
                task.finished = true;
                Thread t = task.worker;
                if (t != null) {
                    t.interrupt();
                }
                break;
            }
            case 5: {
                this.owner.progressDialog = null;
                AudioExportTask exportTask = (AudioExportTask) this.payload;
                exportTask.cancel();
                break;
            }
            // Any code other than 0 to 5 is treated as an export session.
            default: {
                this.owner.progressDialog = null;
                ExportSession task = (ExportSession) this.payload;
                task.finished = true;
                Thread t = task.worker;
                if (t != null) {
                    t.interrupt();
                }
                break;
            }
        }
    }
}
