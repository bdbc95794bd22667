/*
 * Handles the noise-reduction workflow buttons, picking the behaviour from the action code given
 * at construction. The actions open range selection, toggle recording with a microphone permission
 * check, clear the cached noise sample, toggle a preview thread, build a noise profile, or close
 * the activity. The cached sample lives under the main engine's project directory and is shared by
 * clear, preview and profile. The profile path passes through several gates, then shows a
 * non-cancellable progress dialog and starts a ProfileNoiseReduction thread.
 */
package app.melmeno;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ads.AdManager;
import animation.AnimatorState;
import app.audioprocess.AppHelper;
import app.audioprocess.ClipProcessDelegate;
import app.callbacks.PermissionResultCallback;
import app.bravinix.SoundEditAction;
import androidx.core.content.ContextCompat;
import app.importaudio.RoutedCallback;
import app.permission.PermissionUtils;
import app.tasks.KindRunnable;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.RecordWorker;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;
import playback.PlaybackEngine;
import storage.StorageDialogClickListener;
import util.StringUtils;

import java.util.UUID;

/** Handles noise reduction workflow button clicks. */
public final class NoiseWorkflowClickListener
        implements View.OnClickListener {

    public final int action;
    public final NoiseReductionWorkflowActivity activity;

    public NoiseWorkflowClickListener(NoiseReductionWorkflowActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                NoiseReductionWorkflowActivity workflow = activity;
                // Range selection is ignored while recording. The current range_track extra is
                // passed on, and 7201 is the request code the result comes back with.
                if (workflow.recording)
                    return;
                workflow.stopPlayback();
                Intent intent = new Intent(workflow, NoiseRangeSelectionActivity.class);
                int rangeTrack = workflow.getIntent().getIntExtra("range_track", 0);
                intent.putExtra("range_track", rangeTrack);
                workflow.startActivityForResult(intent, 7201);
            }
            case 1 -> {
                NoiseReductionWorkflowActivity workflow = activity;
                // Acts as a toggle: a second press during recording stops it. Without the
                // permission, the record button is disabled and a request is made instead of
                // starting.
                if (workflow.recording) {
                    workflow.stopRecording(true);
                    return;
                }
                workflow.stopPlayback();
                if (ContextCompat.checkSelfPermission(workflow, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    workflow.startRecording();
                } else {
                    workflow.recordButton.setEnabled(false);
                    PermissionUtils.requestMicPermission(workflow, new PermissionResultCallback(workflow, 2));
                }
            }
            case 2 -> {
                NoiseReductionWorkflowActivity workflow = activity;
                workflow.stopPlayback();
                // Clears the cached sample under the project directory, then refreshSampleState
                // updates the screen.
                AppHelper.clearCache(
                        EZAudioCutMTAPP.instance.mainEngine.getProjectDir());
                workflow.refreshSampleState();
            }
            case 3 -> {
                NoiseReductionWorkflowActivity workflow = activity;
                // Acts as a toggle: a press while a preview is selected stops playback. A new
                // preview starts only when no preview thread exists and cached bytes are present.
                if (workflow.previewSelected) {
                    workflow.stopPlayback();
                    return;
                }
                if (workflow.previewThread != null)
                    return;
                byte[] data = AppHelper.getCachedBytes(
                        EZAudioCutMTAPP.instance.mainEngine.getProjectDir());
                if (data == null)
                    return;
                // The pre-incremented generation becomes the new task's token, so each preview
                // started gets a distinct value.
                int token = ++workflow.previewGeneration;
                workflow.playbackStopped = false;
                workflow.previewSelected = true;
                workflow.previewButton.setSelected(true);
                workflow.progressBar.setProgress(0);
                workflow.previewThread = new Thread(
                        new SamplePreviewTask(workflow, token, data),
                        "NoiseSamplePreview");
                workflow.previewThread.start();
            }
            case 4 -> {
                NoiseReductionWorkflowActivity workflow = activity;
                workflow.stopPlayback();
                // Each check below either returns quietly or, when the sample is missing, shows a
                // message. The work starts only after host, ad gate, context, cached sample and
                // current project all pass.
                ClipProcessDelegate delegate = new ClipProcessDelegate(workflow, new RoutedCallback(11, workflow));
                Activity host = delegate.getActivity();
                if (host == null)
                    return;
                long sessionId = PlaybackEngine.currentDuration();
                SoundEditAction editAction = new SoundEditAction(4, sessionId);
                if (!AdManager.getInstance().gate.checkExportWithAd(host, sessionId))
                    return;
                Context context = delegate.getActivity();
                if (context == null)
                    return;
                String workPath = EZAudioCutMTAPP.instance.mainEngine.getProjectDir();
                byte[] sample = AppHelper.getCachedBytes(workPath);
                if (sample == null) {
                    delegate.showMessage(context.getString(R.string.nr_profile_first_message));
                    return;
                }
                RMPrj prj = PlaybackEngine.currentProject();
                if (prj == null)
                    return;
                RMRange range = prj.getSelRange();
                long length = PlaybackEngine.selectionLength();
                String dir = StringUtils.concat(workPath, "/");
                NoiseProfileJob job = new NoiseProfileJob(dir, length, sample);
                String message = context.getString(R.string.nr_processing);
                StorageDialogClickListener cancelListener = new StorageDialogClickListener(2, job);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 dialog = new ProgressDialog2(context);
                dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Sets the dialog width to 90% of the screen width, e.g. 1000 px becomes 900 px.
                attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
                dialog.getWindow().setAttributes(attributes);
                if (message != null)
                    dialog.setDetailText(message);
                // The job is handed to the cancel listener, and touch-outside and back
                // cancellation are off.
                dialog.cancelListener = cancelListener;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                delegate.progressDialog = dialog;
                // If the stream fails to start, the dialog reference is cleared and nothing
                // further runs.
                if (!delegate.startStream(prj, range.selBegin, new KindRunnable(22, job))) {
                    delegate.progressDialog = null;
                    return;
                }
                AnimatorState callback = new AnimatorState(delegate, editAction, 24, false);
                // The profile needs a non-empty selection and at least 8192 bytes of sample PCM.
                if (length > 0L && sample.length >= 8192) {
                    // A UUID file name in the project directory keeps profiles from overwriting
                    // each other.
                    String fileName = "NRProfile_" + UUID.randomUUID() + ".flac";
                    String filePath = dir.concat(fileName);
                    (job.worker = new Thread(new RecordWorker(job, delegate, filePath,
                            fileName, 1), "ProfileNoiseReduction")).start();
                    delegate.showProgress();
                } else {
                    // Otherwise the dialog is dismissed and cleared before the message is shown.
                    ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                    delegate.progressDialog = null;
                    delegate.showMessage(context.getString(R.string.nr_audio_too_long));
                }
            }
            // Any other action code finishes the activity.
            default -> {
                NoiseReductionWorkflowActivity workflow = activity;
                workflow.finish();
            }
        }
    }
}
