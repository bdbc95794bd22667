/*
 * Sets up a new recording session. startRecording resets timing and the level meter, then builds
 * an AudioRecorder that writes to a file named by a random UUID in the record directory, using the
 * extension of the preset format. It also fills the ImportCallback metadata with the path, the
 * lower-cased type, the id and a timestamped name. encoder and metadata stay null until
 * startRecording has run.
 */
package recservice;

import android.os.Binder;

import app.recorder.AudioRecorder;
import app.recorder.EncoderConfig;
import app.importaudio.ImportCallback;
import com.midatia.core.RMService.RMRecService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import meter.LevelMeter;
import meter.RecorderCallback;
import audio.tasks.TypedWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 *音频录制服务绑定
 */
public final class RecordBinder extends Binder {
    public final RMRecService service;
    public int state = 1;
    public AudioRecorder encoder;
    public RecorderCallback recorder;
    public final LevelMeter buffer = new LevelMeter();
    public ImportCallback metadata;
    public long startTime = 0L;
    public long elapsedTime = 0L;

    public RecordBinder(RMRecService service) {
        super();
        this.service = service;
    }

    public void startRecording() {
        // 初始化缓冲区
        startTime = 0;
        elapsedTime = 0;
        buffer.reset();
        // remaining equals interval and peak is zero, so the first frame starts empty.
        buffer.interval = 1152;
        buffer.peak = 0;
        buffer.remaining = 1152;
        // 生成新的录音文件路径
        String id = UUID.randomUUID().toString();
        // One preset format value drives both the file extension and the encoder, so the file name
        // matches the encoded format.
        int format = PresetSettings.instance.getRecordFormat();
        String extension = EncoderConfig.formatName(format);

        String filePath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir()
                + "/" + id + "." + extension;

        // 配置编码器
        encoder = new AudioRecorder(format, filePath, false);

        encoder.listener = new TypedWrapper(16, this);

        // 准备元数据
        metadata = new ImportCallback();
        metadata.filePath = filePath;
        metadata.fileType = extension.toLowerCase();
        metadata.uuid = id;

        // 格式化时间戳
        Date date = new Date(System.currentTimeMillis());
        // The quoted REC is literal. It is followed by a two-digit year, month, day, 24-hour hour,
        // minute and second, joined by hyphens, and formatted in the default locale.
        metadata.fileName = new SimpleDateFormat("'REC'yy-MM-dd-HH-mm-ss").format(date);
    }
}
