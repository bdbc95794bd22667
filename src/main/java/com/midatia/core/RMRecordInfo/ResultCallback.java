package com.midatia.core.RMRecordInfo;

/**
 * 录音结束保存完成后在主线程收到的结果回调。
 */
public interface ResultCallback {
    /**
     * @param result formal save result
     */
    void onResult(boolean result);
}
