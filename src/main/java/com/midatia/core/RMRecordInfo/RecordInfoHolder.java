package com.midatia.core.RMRecordInfo;

import app.recorder.AudioRecorder;

/**
 * The take being recorded in the editor: its recorder, track, start position on the timeline,
 * frames recorded so far, the output latency measured at its start, its clip name and file.
 */
public final class RecordInfoHolder {
    public AudioRecorder recorder;
    public int trackIndex;
    public long startTime;
    public long recordedSamples;
    public long latencySamples;
    public String markName;
    public String filePath;
}
