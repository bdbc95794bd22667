/*
 * Recorder screen that drives a recording session held through a bound RMRecService. onCreate
 * binds the service and wires the three transport buttons to TransportClickListener. The session's
 * state moves from 1 to 2 when toggleRecording starts the encoder inside a foreground service,
 * from 2 to 3 on pause, from 3 back to 2 on resume, and to 1 when stopRecording saves the file
 * into the audio list. updateControls maps the state and isLocked onto the buttons and is called
 * after each of these changes. onDestroy clears pending messages, the dialog and the binding.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import app.recorder.AudioRecorder;
import app.recorder.EncoderConfig;
import app.recorder.PlatformApiHelper;
import app.importaudio.ImportCallback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import handlers.HandlerCallback;

import com.midatia.core.RMService.RMRecService;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import recservice.RecordBinder;

import meter.RecorderCallback;
import playback.PlaybackServiceConnection;
import recorderui.TransportClickListener;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import java.io.File;

public class ServerRecorderActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;
    /**
     * When true, back is ignored and record and complete are disabled; it is saved and restored
     * across activity recreation.
     */
    public Boolean isLocked = false;
    public RMTransportView transportView;
    public RMWavFormView waveformView;
    public EditTextField fileNameField;
    public TextView formatText;
    /**
     * Only cleared in this class; each method checks it for null before use.
     */
    public RecordBinder recordingSession;
    /**
     * Result of bindService, so onDestroy unbinds only a binding that was actually requested.
     */
    public boolean serviceBound;
    public boolean stopping;
    /**
     * A request for one automatic start, consumed by startRecordingIfPending.
     */
    public boolean startPending;
    /**
     * Ensures startRecordingIfPending starts recording at most once per activity instance.
     */
    public boolean startedRecording;
    /**
     * Volatile so the flag written in onDestroy is visible to other threads.
     */
    public volatile boolean destroyed;
    public AlertDialog stopDialog;

    public final RecorderCallback connection = new RecorderCallback(this);
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback(7, this));
    public final PlaybackServiceConnection serviceConnection = new PlaybackServiceConnection(0,this);

    static {
        DEFAULT_VALUE = 0;
    }

    public ServerRecorderActivity(){}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        titleTextView.setText(R.string.title_recorder);
        transportView = (RMTransportView) findViewById(R.id.RMTransportViewID);
        waveformView = (RMWavFormView) findViewById(R.id.RMWavFormViewID);
        fileNameField = findViewById(R.id.editTextID);
        fileNameField.setHint("");
        fileNameField.setText("");
        formatText = findViewById(R.id.textViewID);
        int fmtVal = PresetSettings.instance.getRecordFormat();
        String fmt = getString(R.string.setting_rec_format) + ": " + EncoderConfig.formatName(fmtVal).toUpperCase();
        formatText.setText(fmt);
        // BIND_AUTO_CREATE creates the service if it is not running; the boolean result is kept
        // for onDestroy.
        serviceBound = bindService(new Intent(this, RMRecService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        transportView.recordButton.setOnClickListener(new TransportClickListener(this,0));
        transportView.completeButton.setOnClickListener(new TransportClickListener(this,1));
        transportView.lockButton.setOnClickListener(new TransportClickListener(this,2));
        // recordingSession is still null here, so the controls start in the state-1 layout.
        updateControls();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLocked", isLocked);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to unlocked if the key is missing.
        isLocked = savedInstanceState.getBoolean("isLocked",false);
    }

    @Override
    public final void onDestroy() {
        // Set first so any later check sees the teardown before anything is released.
        destroyed = true;
        startPending = false;
        // Passing null drops every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
        dismissStopDialog();
        if (recordingSession != null) {
            // The session's recorder field is cleared before the service is unbound.
            recordingSession.recorder = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        recordingSession = null;
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        if (isLocked){
            return;
        }
        RecordBinder session = recordingSession;
        // A running or paused session (state 2 or 3) blocks leaving; a dialog offers Stop or
        // Cancel instead, with both buttons handled by one RecorderCallback.
        if (session != null && (session.state == 3 || session.state == 2)) {
            // No dialog is built once the activity is finishing or destroyed.
            if (destroyed || isFinishing() || isDestroyed()) {
                return;
            }
            dismissStopDialog();
            String[] stopButtonText = new String[] { getString(R.string.stop) };
            String warningTitle = getString(R.string.warning);
            String warningMessage = getString(R.string.need_stop_rec_first);
            String cancelButtonText = getString(R.string.cancel);
            RecorderCallback listener = new RecorderCallback(this);
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(warningTitle).setMessage(warningMessage)
                    .setNegativeButton(cancelButtonText, listener).setPositiveButton(stopButtonText[0], listener).create();
            this.stopDialog = dialog;
            // show() can throw if the window is already gone; the reference is then dropped so
            // dismissStopDialog does not touch it.
            try {
                dialog.show();
            } catch (RuntimeException e) {
                Log.w("ServerRecorder", "Skip stop dialog after Activity teardown", e);
                this.stopDialog = null;
            }
        } else {
            super.onBackPressed();
        }
    }

    public final void dismissStopDialog() {
        // The field is cleared before dismiss, so repeated calls are harmless and a failing
        // dismiss leaves no stale reference.
        AlertDialog dialog = this.stopDialog;
        this.stopDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("ServerRecorder", "Unable to dismiss stop dialog", e);
        }
    }

    public final void updateControls() {
        // With no session the controls show the state-1 layout: lock and complete hidden, back
        // visible.
        int state = recordingSession != null ? recordingSession.state : 1;
        if (state == 1) {
            transportView.lockButton.setVisibility(View.INVISIBLE);
            transportView.completeButton.setVisibility(View.INVISIBLE);
            transportView.recordButton.setSelected(false);
        } else if (state == 2) {
            transportView.lockButton.setVisibility(View.VISIBLE);
            transportView.completeButton.setVisibility(View.VISIBLE);
            // The record button is shown selected only while state is 2.
            transportView.recordButton.setSelected(true);
        } else if (state == 3) {
            transportView.lockButton.setVisibility(View.VISIBLE);
            transportView.completeButton.setVisibility(View.VISIBLE);
            transportView.recordButton.setSelected(false);
        }
        // Locking disables complete and record and dims record to 30%; the lock button stays
        // enabled so it can unlock.
        float disabledHomeAlpha = isLocked ? 0.3f : 1.0f;
        transportView.completeButton.setEnabled(!isLocked);
        transportView.recordButton.setEnabled(!isLocked);
        transportView.recordButton.setAlpha(disabledHomeAlpha);
        int lockLabelResId = isLocked ? R.string.unlock : R.string.lock;
        transportView.lockButton.setText(lockLabelResId);
        // The back button shows only in state 1, matching onBackPressed, which refuses to leave in
        // states 2 and 3.
        int backVisibility = state == 1 ? View.VISIBLE : View.INVISIBLE;
        backBtn.setVisibility(backVisibility);
    }

    public final void toggleRecording() {
        if (recordingSession == null) {
            return;
        }
        int state = recordingSession.state;
        // Start path: foreground service with its notification first, then session and encoder.
        // Any failure stops the service and returns with state still 1, and updateControls is not
        // called.
        if (state == 1) {
            recordingSession.buffer.reset();
            RMRecService service = recordingSession.service;
            try {
                service.startForegroundService(new Intent(service, RMRecService.class));
                NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    // Low-importance channel with sound off, created again on each start under the
                    // same id.
                    NotificationChannel ch = new NotificationChannel(
                            "rec_channel",
                            service.getString(R.string.recording_in_background),
                            NotificationManager.IMPORTANCE_LOW);
                    ch.setSound(null, null);
                    nm.createNotificationChannel(ch);
                }
                Intent notificationIntent = service.getPackageManager()
                        .getLaunchIntentForPackage(service.getPackageName());
                PendingIntent pending = null;
                if (notificationIntent != null) {
                    notificationIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
                    // tapping the notification reopens the app's launch activity.
                    int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    pending = PendingIntent.getActivity(
                            service, 1002, notificationIntent, piFlags);
                }
                NotificationCompat.Builder nb = new NotificationCompat.Builder(service, "rec_channel");
                nb.setSmallIcon(R.drawable.ic_notifications_black_24dp);
                nb.setContentTitle(service.getString(R.string.recording_in_background));
                nb.setContentText(service.getString(R.string.tap_to_return_app));
                nb.setCategory(NotificationCompat.CATEGORY_SERVICE);
                nb.setPriority(NotificationCompat.PRIORITY_LOW);
                nb.setOngoing(true);
                nb.setOnlyAlertOnce(true);
                nb.setShowWhen(true);
                nb.setWhen(System.currentTimeMillis());
                nb.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                if (pending != null) {
                    nb.setContentIntent(pending);
                }
                Notification notification = nb.build();
                // API 29 and above go through PlatformApiHelper; older versions call
                // startForeground directly with id 1002.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PlatformApiHelper.startMicrophoneForeground(service, notification);
                } else {
                    service.startForeground(1002, notification);
                }
            } catch (RuntimeException e) {
                Log.e("RMRecordingForeground", "Unable to start recording foreground service", e);
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                service.stopSelf();
                return;
            }
            try {
                recordingSession.startRecording();
                // A false return from the encoder is treated like an exception: service stopped,
                // state left at 1.
                if (!recordingSession.encoder.startRecording()) {
                    service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    service.stopSelf();
                    return;
                }
            } catch (RuntimeException e) {
                Log.e("RMRecService", "Unable to start standalone recording", e);
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                service.stopSelf();
                return;
            }
            // Reached only after both starts succeeded.
            recordingSession.state = 2;
            ImportCallback metadata = recordingSession.metadata;
            // The session's generated file name, if non-empty, fills the name field as both text
            // and hint.
            if (((String) metadata.fileName).length() > 0) {
                fileNameField.setText((String) metadata.fileName);
                fileNameField.setHint((String) metadata.fileName);
            }
        } else if (state == 2) {
            // The session is marked 3 even when the encoder is not in its own state 2 and so is
            // left untouched.
            recordingSession.state = 3;
            AudioRecorder recorder = recordingSession.encoder;
            if (recorder.state == 2) {
                recorder.paused = true;
                recorder.state = 3;
            }
        } else if (state == 3) {
            AudioRecorder recorder = recordingSession.encoder;
            // Resume returns the session to 2 only if the encoder restarts; otherwise it stays 3.
            if (recorder != null && recorder.startRecording()) {
                recordingSession.state = 2;
            }
        }
        updateControls();
    }

    // Stops the session, stores the recording in the audio list and notifies listeners.
    public static void stopRecording(ServerRecorderActivity activity) {
        if (activity.recordingSession == null)
            return;
        // The session goes to 1 before the encoder is stopped.
        if (activity.recordingSession.state != 1)
            activity.recordingSession.state = 1;
        activity.recordingSession.encoder.stopRecording();
        RecordBinder session = activity.recordingSession;
        session.buffer.reset();
        RecordBinder session2 = activity.recordingSession;
        ImportCallback metadata = session2.metadata;
        // startTime holds the recorded sample count here; at 44.1 kHz, 441,000 samples give 10,000
        // ms. It is reset to 0 afterwards.
        long recordedSamples = session2.startTime;
        metadata.duration = recordedSamples * 1000L / 44100L;
        session2.startTime = 0;
        RMRecService service = session2.service;
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
        service.stopSelf();
        if (activity.recordingSession != null) {
            ImportCallback recordInfo = activity.recordingSession.metadata;
            String enteredName = activity.fileNameField.getText().toString().trim();
            // A typed name replaces the generated one only if, after trimming, it is non-empty and
            // different.
            if (enteredName.length() > 0 && enteredName.compareTo((String) recordInfo.fileName) != 0) {
                recordInfo.fileName = enteredName;
            }
            RMAudioListModelDAO dao = new RMAudioListModelDAO(activity);
            RMAudioListModel rMAudioListModel = new RMAudioListModel();
            String uuid = (String) recordInfo.uuid;
            String path = (String) recordInfo.filePath;
            File file = new File(path);
            // The size is read from the file on disk; File.length gives 0 if the file does not
            // exist.
            long length = file.length();
            rMAudioListModel.setUuid(uuid);
            rMAudioListModel.setFileName((String) recordInfo.fileName);
            rMAudioListModel.setDuration(recordInfo.duration);
            rMAudioListModel.setFileSize(length);
            rMAudioListModel.setFileType((String) recordInfo.fileType);
            // The source type "REC" tags the entry as created by this recorder.
            rMAudioListModel.setSouceType("REC");
            RMAudioListTool.updateQualityFormatIfNeed(rMAudioListModel);

            // The insert broadcast is sent only when the DAO reports that the row was added.
            if (dao.addModel(rMAudioListModel)) {
                activity.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
            }
        }
        activity.updateControls();
    }

    // Formats a sample count at 44.1 kHz as hh:mm:ss.mmm.
    public static String formatDuration(long samples) {
        int SAMPLE_RATE = 44100;
        // Example: 3,000,000 samples give 68,027 ms, formatted as "00:01:08.027".
        long millis = samples * 1000L / SAMPLE_RATE;
        int ms = (int) (millis % 1000L);
        long totalSeconds = millis / 1000L;
        int sec = (int) totalSeconds % 60;
        long totalMinutes = totalSeconds / 60L;
        int min = (int) totalMinutes % 60;
        int h = (int) (totalMinutes / 60L);
        return String.format("%02d:%02d:%02d.%03d", h, min, sec, ms);
    }

    /**
     * Both flags change before toggleRecording, so a re-entrant call does nothing.
     */
    public final void startRecordingIfPending() {
        if (startPending && !startedRecording) {
            startedRecording = true;
            startPending = false;
            toggleRecording();
        }
    }

}
