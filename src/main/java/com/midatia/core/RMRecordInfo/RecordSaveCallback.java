package com.midatia.core.RMRecordInfo;

import com.midatia.core.RMPrj;

import java.io.File;

/**
 * The end of the save that follows putting a recovered take into the project (RecordWorker kind
 * 0): the recovery session gets code 1 when the project was saved with it, 10 when the save
 * failed; the record cache then stays for another try. workerNo is the clip the take became (0
 * when its file was in the project already).
 */
public final class RecordSaveCallback implements ResultCallback {
    public final RecordSession session;
    public final SampleRingBuffer filler;
    public final SheetStateUpdater stateBuffer;
    public final File recordFile;
    public final RMRecordCacheInfo info;
    public final RMPrj project;
    public final boolean inputInPrj;
    public final int workerNo;

    public RecordSaveCallback(RecordSession session, SampleRingBuffer filler, SheetStateUpdater stateBuffer, File recordFile,
                              RMRecordCacheInfo info, RMPrj project, boolean inputInPrj, int workerNo) {
        this.session = session;
        this.filler = filler;
        this.stateBuffer = stateBuffer;
        this.recordFile = recordFile;
        this.info = info;
        this.project = project;
        this.inputInPrj = inputInPrj;
        this.workerNo = workerNo;
    }

    @Override
    public void onResult(boolean saved) {
        session.publishResult(new RecordResult(saved ? 1 : 10, filler, workerNo));
    }
}
