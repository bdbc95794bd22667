/*
 * Shows the outcome of a verification-code request on the reset screen. On status 0 it confirms
 * the send, puts the session's user detail into page 2's title and starts a CodeCountdownTimer
 * kept in stepHelper. Otherwise it shows a failure notice and writes the server's error message
 * into that title.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.permission.NoticeHudManager;

public final class SendCodeResultTask implements Runnable {

    public final RMMMSCode.RMMMSCodeResponse response;

    public final SendCodeCallback callback;

    public SendCodeResultTask(SendCodeCallback callback, RMMMSCode.RMMMSCodeResponse response) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (response.status == 0) {
            NoticeHudManager.show(callback.activity,
                    "成功发送验证码！", null);
            callback.activity.page2View.titleView.setText("已经向手机号" +
                    EZAudioCutMTAPP.instance.audioPlayerHelper.getUserDetail() + "发送验证码");
            // Each successful send replaces the timer reference held in stepHelper with a new one.
            callback.activity.stepHelper = new CodeCountdownTimer(callback.activity, 1);
            callback.activity.stepHelper.start();
        } else {
            NoticeHudManager.show(callback.activity,
                    "验证码发送失败！", null);
            // Expects a non-null error on any non-zero status.
            String errorText = "发送失败 *（" + response.error.err_msg + ")";
            callback.activity.page2View.titleView.setText(errorText);
        }
    }
}
