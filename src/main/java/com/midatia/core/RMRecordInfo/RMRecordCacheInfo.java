package com.midatia.core.RMRecordInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The recovery record of a take, written beside the project while it records: which project and
 * editor mode it belongs to, the audio file, its format, clip name, track and start position.
 * A take that ended without being saved into the project is found again from it.
 */
public final class RMRecordCacheInfo {
    public String projectId;
    public boolean studioMode;
    public String filePath;
    public String audioFormat;
    public String markName;
    public int nTrack;
    public long recStartPos;
    public int sampleRate;

    /**
     * A record for the take; null without one. The project is named when it is saved.
     */
    public static RMRecordCacheInfo createWithRecordInfo(RecordInfoHolder holder, boolean studioMode, int sampleRate) {
        if (holder == null || holder.filePath == null) {
            return null;
        }
        RMRecordCacheInfo info = new RMRecordCacheInfo();
        info.studioMode = studioMode;
        info.filePath = holder.filePath;
        int dot = holder.filePath.lastIndexOf('.');
        info.audioFormat = dot >= 0 ? holder.filePath.substring(dot + 1) : "";
        info.markName = holder.markName;
        info.nTrack = holder.trackIndex;
        info.recStartPos = holder.startTime;
        info.sampleRate = sampleRate;
        return info;
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static RMRecordCacheInfo loadFromPath(String path) {
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            RMRecordCacheInfo info = new RMRecordCacheInfo();
            info.projectId = o.optString("projectId", null);
            info.studioMode = o.optBoolean("studioMode");
            info.filePath = o.optString("filePath", null);
            info.audioFormat = o.optString("audioFormat", null);
            info.markName = o.optString("markName", null);
            info.nTrack = o.optInt("nTrack");
            info.recStartPos = o.optLong("recStartPos");
            info.sampleRate = o.optInt("sampleRate", 44100);
            return info;
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes to a temporary file first, so a crash never leaves half a record. The cache lives in
     * the project's record cache folder (RMPrj.getRecordCacheDir: clips/project id/rec_cache), so
     * its path names the project when the record does not yet.
     */
    public boolean saveToPath(String path) {
        try {
            File dir = new File(path).getParentFile();
            if (projectId == null && dir != null && dir.getParentFile() != null) {
                projectId = dir.getParentFile().getName();
            }
            JSONObject o = new JSONObject();
            o.put("projectId", projectId).put("studioMode", studioMode).put("filePath", filePath)
                    .put("audioFormat", audioFormat).put("markName", markName).put("nTrack", nTrack)
                    .put("recStartPos", recStartPos).put("sampleRate", sampleRate);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
            File tmp = new File(path + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(o.toString().getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            return tmp.renameTo(file);
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public boolean isForProject(String prjId) {
        return projectId != null && projectId.equals(prjId);
    }

    public boolean isForStudioMode(boolean studio) {
        return studioMode == studio;
    }

    /**
     * The audio file: a relative path is resolved against the project folder, which holds the
     * record cache folder.
     */
    public File resolveAudioFile(String recordCacheDir) {
        if (filePath == null) return null;
        File f = new File(filePath);
        if (f.isAbsolute()) return f;
        File projectDir = new File(recordCacheDir).getParentFile();
        return projectDir == null ? f : new File(projectDir, filePath);
    }
}
