/*
 * Registers a newly produced audio file in the audio list table. saveFileToList derives the row
 * key from the file path, fills a model, builds a quality summary through
 * updateQualityFormatIfNeed and inserts the row through RMAudioListModelDAO. The summary comes
 * from probing the file with RMFFpegMediInfo and is stored in locationString. The model built by
 * the latest call is kept and returned by getLastModel.
 */
package com.midatia.ezaudiocut_mt_android.db;

import app.recorder.TaskType;

import android.content.Context;

import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;

public class RMAudioListTool {

    Context mContext;
    RMAudioListModelDAO modelDAO;

    public RMAudioListTool(Context ctx){
        mContext = ctx;
        modelDAO = new RMAudioListModelDAO(ctx);
    }

    public RMAudioListModel getLastModel() {
        return lastModel;
    }

    /**
     * Assigned before the insert runs, so it holds the model even when addModel returns false.
     */
    private RMAudioListModel lastModel;

    /**
     * fileId is a path whose base name becomes the uuid; for example, "/x/abc.m4a" gives "abc".
     * Returns false when the path has no '/' or no '.' after the last '/', or when the base name is empty.
     */
    public boolean saveFileToList(String fileId, String fileName, String fileType, long duration,
                                  TaskType type) {
        // File.length() gives 0 when the path does not exist, and that 0 then feeds the size-based
        // bitrate fallback.
        File file = new File(fileId);
        int headIndex = fileId.lastIndexOf("/");
        int endIndex = fileId.lastIndexOf(".");
        // A dot in a directory name with none in the file name, as in "/a.b/c", gives endIndex 2
        // below headIndex 4, so the path is rejected here.
        if(headIndex < 0 || endIndex < headIndex){
            return false;
        }
        String uuid = fileId.substring(headIndex+1, endIndex);
        if(uuid.length() > 0){

            RMAudioListModel model = new RMAudioListModel();
            model.setUuid(uuid);
            model.setFileName(fileName);
            model.setDuration(duration);
            model.setFileSize(file.length());
            model.setFileType(fileType);
            model.setSouceType(type.code);

            lastModel = model;
            // Runs before the insert so the quality text goes into the same row and no separate
            // update is needed.
            updateQualityFormatIfNeed(model);
            return modelDAO.addModel(model);
        }
        return false;
    }

    /**
     * Probes only when locationString is empty, so a stored summary is never recomputed; the model
     * is left unchanged when RMFFpegMediInfo returns null.
     */
    public static void updateQualityFormatIfNeed(RMAudioListModel model) {
        String locationInfo = model.getLocationString();
        if (locationInfo == null || locationInfo.length() == 0) {
            // The probe reads the file in the record directory named uuid.fileType, not the fileId
            // path given to saveFileToList.
            String audioPathAllName = EZAudioCutMTAPP.instance.downloadManager.getRecordDir() + "/" + model.getUuid() + "." + model.getFileType();
            RMFFpegMediInfo fFpegMediInfo = RMFFpegMediInfo.getAudioInfo(audioPathAllName);
            if (fFpegMediInfo != null) {
                /* add quality and format*/
                Context ctx = EZAudioCutMTAPP.instance;
                String monoString = ctx.getString(R.string.audio_channel_mono);
                String stereoString = ctx.getString(R.string.audio_channel_stereo);
                // Any channel count other than 1 gets the stereo label.
                String channelDescInfo = fFpegMediInfo.channel == 1 ? monoString : stereoString;
                String samplerateInfo = String.format("%d", fFpegMediInfo.samplrate);
                String fileTypeInfo = model.getFileType();
                String qualityInfo = null;
                String bitrateFormatInfo = null;

                if (fFpegMediInfo.bitrate == 0) {
                    // 以文件大小来计算码率
                    long duration = model.getDuration();
                    int bitrate = 0;
                    if (duration > 0) {
                        // Bytes times 8 over seconds: 960000 bytes over 60000 ms gives 7680000 /
                        // 60.0 = 128000 bps, which rounds below to 128 and reads 128Kbps. A zero
                        // duration gives 0Kbps.
                        bitrate = (int) (model.getFileSize() * 8 / (duration / 1000.0));
                    }
                    bitrate = Math.round(bitrate / 1000.0f);
                    bitrateFormatInfo = String.format("%dKbps", bitrate);
                } else {
                    // Reached only when the probe reported a bitrate. The WAV branch assumes
                    // 16-bit samples, so 44100 Hz stereo gives 44100 * 2 * 16 / 1000 = 1411 after
                    // integer division. Other types divide the reported bitrate by 1000, so 128500
                    // truncates to 128.
                    if (fileTypeInfo.equalsIgnoreCase("wav")) {
                        // 以采样率来计算码率
                        int bitrate = fFpegMediInfo.samplrate * fFpegMediInfo.channel * 16 / 1000;
                        bitrateFormatInfo = String.format("%dKbps", bitrate);
                    } else {
                        bitrateFormatInfo = String.format("%dKbps", fFpegMediInfo.bitrate / 1000);
                    }
                }

                // Joins the sample rate, bitrate and channel label with three spaces between each.
                qualityInfo = samplerateInfo + "   " + bitrateFormatInfo + "   " + channelDescInfo;
                model.setLocationString(qualityInfo);
            }
        }
    }
}
