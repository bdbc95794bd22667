/*
 * Runs a recording screen with a stop, recording and pause state cycle driven by transport
 * buttons. The record button creates an AudioRecorder writing to a uuid-named file and starts it,
 * then toggles pause and resume. Stop calls saveRecording, which stops the encoder, stores a
 * database row and broadcasts the insert. sampleCount, read at a fixed 44100 per second, feeds
 * both the handler's time label and the saved duration, while the lock flag blocks recording
 * controls and back navigation.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import app.base.main.ui.recorder.RecorderAlertListener;
import app.base.main.ui.recorder.RecorderCallback;
import app.base.main.ui.recorder.WaveformData;
import app.base.main.ui.settings.RecordSettings;
import app.base.main.util.FileUtils;
import app.base.main.util.PathManager;
import app.base.main.util.PermissionHelper;
import app.base.media.audio.AudioFileType;
import app.base.media.audio.AudioRecorder;

import java.util.Date;
import java.util.UUID;

public class RecorderActivity extends BaseActivity {

    public RMTransportView transportView;
    public EditTextField editText;
    public RMWavFormView wavFormView;

    public enum RecordState {
        stop,
        recording,
        pause
    }

    public RecordState state = RecordState.stop;
    /**
     * While true, record and stop are disabled and back is ignored; only the lock button stays
     * usable.
     */
    public Boolean locked = false;

    /**
     * Divided by 44100 it gives seconds for the time label and the saved duration; this class
     * resets it to 0 only when a new recording starts.
     */
    public long sampleCount = 0;

    public AudioRecorder encoder;
    public final WaveformData wavData= new WaveformData();
    public f.c.a.a dialog;

    /**
     * Metadata for the current take, filled when recording starts and completed in saveRecording;
     * duration is in milliseconds.
     */
    public class RecordInfo {
        public String uuid;
        public String filePath;
        public String fileName;
        public String fileType;
        public long duration;   //ms
    }

    public RecordInfo recordInfo;
    /**
     * Starts true so the first focus gain runs the permission check; it is cleared afterwards.
     */
    public boolean permissionChecked = true;

    public long unusedTime = 0;

    /**
     * Only message 0 is handled: it turns sampleCount into hh:mm:ss.mmm. Example: 2,690,100
     * samples give 2,690,100 * 1000 / 44100 = 61000 ms, so millis 0, seconds 1, minutes 1, hours
     * 0, shown as 00:01:01.000. Returning false lets the Handler's own handling run too.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //处理消息
            switch (msg.what) {
                case 0: {
                    TextView _textView = transportView.timeTextView;
                    long ticketTime = sampleCount * 1000 / (long)44100;
                    int millis = (int) (ticketTime % 1000);
                    ticketTime /= 1000;
                    int second = (int)ticketTime % 60;
                    ticketTime /= 60;
                    int minute = (int)ticketTime % 60;
                    ticketTime /= 60;
                    int hour = (int)ticketTime;
                    // set to _textView
                    String s_time = String.format("%02d:%02d:%02d.%03d", hour,minute,second,millis);
                    _textView.setText(s_time);
                }
                break;
                default:{
                }
                break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 设置界面元素
         */
        setContentView(R.layout.activity_recorder);

        titleTextView.setText(R.string.title_recorder);
        transportView = (RMTransportView) findViewById(R.id.RMTransportViewID);
        wavFormView = (RMWavFormView) findViewById(R.id.RMWavFormViewID);
        editText = (EditTextField) findViewById(R.id.editTextID);
        editText.setHint("");
        editText.setText("");
        // Frame size and channel count are set before setup(), and the wave view receives the data
        // object only after it is prepared.
        wavData.frameSize = 1152;
        wavData.channelCount = 2;
        wavData.setup();
        wavFormView.setwavData(wavData);

        //按钮
        transportView.recordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (state == RecordState.stop) {
                            /*
                             * 第一次开始
                             */
                            wavData.clear();
                            sampleCount = 0;

                            // The random uuid names the file and keys the database row, so the
                            // display name chosen later never changes the path.
                            String uuid = UUID.randomUUID().toString();
                            AudioFileType.Format fmt = RecordSettings.shared.getRecordFormat();
                            String ext = AudioFileType.getExtension(fmt);

                            String filePathStr = PathManager.getInstance().getRecordDir() + "/" + uuid + "." + ext;
                            encoder = new AudioRecorder(filePathStr, fmt, false);
                            encoder.listener = new RecorderCallback(RecorderActivity.this);
                            /*
                            recInfo
                             */
                            recordInfo = new RecordInfo();
                            recordInfo.filePath = filePathStr;
                            recordInfo.fileType = ext.toLowerCase();
                            recordInfo.uuid = uuid;

                            String newFileName = "";
                            // The pattern and the current time form the default display name,
                            // shown as both text and hint so it reappears if the field is cleared.
                            String formatType = "'REC'yy-MM-dd-HH-mm-ss";
                            Date nowDate = new Date(System.currentTimeMillis());
                            newFileName = f.b.b.a.a.j(formatType, nowDate);
                            recordInfo.fileName = newFileName;

                            /*
                             * 开始录制 rec
                             */
                            encoder.start();
                            if (recordInfo.fileName.length() > 0) {
                                editText.setText(recordInfo.fileName);
                                editText.setHint(recordInfo.fileName);
                            }
                            state = RecordState.recording;
                        } else if (state == RecordState.recording) {
                            /*
                             * pause recording
                             */
                            state = RecordState.pause;
                            // The encoder is flagged for pause only when it is recording; the
                            // activity state moves to pause regardless.
                            if (encoder.state == AudioRecorder.State.recording) {
                                encoder.pauseRequested = true;
                                encoder.state = AudioRecorder.State.pause;
                            }

                        } else if (state == RecordState.pause) {
                            /*
                             * recording
                             */
                            state = RecordState.recording;
                            // Resume reuses the existing encoder and calls start() on it again; no
                            // new file or recordInfo is created.
                            encoder.start();
                        }
                        updateControls();
                    }
                });
        /*
         * 停止
         */
        transportView.stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRecording(RecorderActivity.this);
                        updateControls();
                        finish();
                    }
                });
        /*
         * 锁定
         */
        transportView.lockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // updateControls never disables this button, so it can always undo the
                        // lock.
                        locked = !locked;
                        updateControls();
                    }
                });

        /*
         * init ui
         */
        updateControls();
    }

    /**
     * Finalizes the take: forces the state to stop, stops the encoder, applies a non-empty edited
     * name and computes the duration from sampleCount. encoder and recordInfo must already exist,
     * which holds only after a recording was started.
     */
    public static Boolean saveRecording(RecorderActivity activity) {
        if (activity.state != RecordState.stop) {
            activity.state = RecordState.stop;
        }
        activity.encoder.stop();

        // 重命名的操作
        String newFileName = f.b.b.a.a.B(activity.editText);
        // An empty field keeps the generated name; different non-empty text replaces it.
        if (newFileName.length() > 0) {
            if (newFileName.compareTo(activity.recordInfo.fileName) != 0) {
                activity.recordInfo.fileName = newFileName;
            }
        }

        // Same conversion as the time label: 441,000 samples give 441,000 * 1000 / 44100 = 10,000
        // ms.
        activity.recordInfo.duration = activity.sampleCount * 1000 / (long)44100;

        //update database
        RMAudioListModelDAO audioListTab = new RMAudioListModelDAO(activity);
        RMAudioListModel newRec = new RMAudioListModel();
        {
            String uuidStr = activity.recordInfo.uuid;
            long fileSize = FileUtils.getFileSize(activity.recordInfo.filePath);

            newRec.setUuid(uuidStr);
            newRec.setFileName(activity.recordInfo.fileName);
            newRec.setDuration(activity.recordInfo.duration);
            newRec.setFileSize(fileSize);
            newRec.setFileType(activity.recordInfo.fileType);
            newRec.setSouceType("REC");
        }

        // The Notice_Insert_AudioFile broadcast goes out only when addModel reports success; the
        // method returns true either way.
        Boolean retVal = audioListTab.addModel(newRec);
        if (retVal) {
            Intent intent = new Intent("Notice_Insert_AudioFile");    //intent的action描述
            activity.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Stop hides lock and stop and unselects record; recording shows both and selects record;
     * pause shows both and unselects record. Locking disables stop and record and dims record to
     * 0.3 alpha, and the back button shows only in stop.
     */
    public final void updateControls() {
        if (state == RecordState.stop) {
            transportView.lockButton.setVisibility(View.INVISIBLE);
            transportView.stopButton.setVisibility(View.INVISIBLE);
            transportView.recordButton.setSelected(false);
        } else if (state == RecordState.recording) {
            transportView.lockButton.setVisibility(View.VISIBLE);
            transportView.stopButton.setVisibility(View.VISIBLE);
            transportView.recordButton.setSelected(true);
        } else if (state == RecordState.pause) {
            transportView.lockButton.setVisibility(View.VISIBLE);
            transportView.stopButton.setVisibility(View.VISIBLE);
            transportView.recordButton.setSelected(false);
        }

        float alpahV = locked ? 0.3f: 1.0f;
        transportView.stopButton.setEnabled(!locked);
        transportView.recordButton.setEnabled(!locked);
        transportView.recordButton.setAlpha(alpahV);

        int title_id = locked ? R.string.unlock: R.string.lock;
        transportView.lockButton.setText(title_id);

        int backBtnVisible = (state == RecordState.stop) ? View.VISIBLE:View.INVISIBLE;
        backBtn.setVisibility(backBtnVisible);
    }

    //处理点空白地方関闭软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside the focused EditText, focus is cleared and the keyboard
        // hidden; the event still goes to super so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 判断当前点击的控件
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares raw screen coordinates with the field's on-screen bounds. The checks are
        // strict, so a touch exactly on an edge counts as outside and hides the keyboard. A null
        // or non-EditText view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // Home goes through onBackPressed so the lock and recording checks also apply to the
            // toolbar arrow; super is still called afterwards.
            case android.R.id.home:{
                onBackPressed();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing; while recording or paused, an alert offering only stop
        // and cancel appears instead of leaving, with RecorderAlertListener handling the choice.
        if (locked) {
            return ;
        }

        if (state == RecordState.pause || state == RecordState.recording) {
            String[] array = {getString(R.string.stop)};

            String title = getString(R.string.warning);
            String prompt_message = getString(R.string.need_stop_rec_first);
            String cancel_btn_title = getString(R.string.cancel);

            f.c.a.a.c_2 builder =
                    new f.c.a.a.c_2();
            builder.a = this;
            builder.b = f.c.a.a.e_2.Alert;
            builder.c = title;
            builder.d = prompt_message;
            builder.e = cancel_btn_title;
            builder.f = array;
            builder.h = new RecorderAlertListener(this);
            dialog = new f.c.a.a(builder);
            dialog.d();
            return ;
        }

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.empty, R.anim.dismiss);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once per activity instance, on the first focus gain; any nonzero result from the
        // RECORD_AUDIO check leads to a permission request, and permissionChecked is cleared
        // whether or not a request was made.
        if (hasFocus && permissionChecked) {
            //permission check
            String[] arrPermissions = new String[]{
                    Manifest.permission.RECORD_AUDIO
            };

            boolean bFlag = true;
            for (String permission : arrPermissions) {
                if (d.h.c.a.a(this, permission) != 0) {
                    bFlag = false;
                    break;
                }
            }
            if (!bFlag) {
                PermissionHelper.requestPermissions(this);
            }
            permissionChecked = false;
        }
    }

}
