/*
 * Handles a refreshed user-info request on the VIP purchase screen, updating the shared
 * UserSession and notifying the settings callback. Every error path posts a JobRunnable tip with
 * mode 2 and calls onRefresh. A response with data instead calls onSwitchChanged with the
 * session's VIP state.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import session.UserSession;

public final class BuyVipUserInfoCallback implements RMUserInfo.RMUserInfoCallback {

    public final SettingCallback callback;
    public final BuyVipActivity activity;
    /**
     * When true, a non-VIP result also posts BuyVipRunnable kind 2; a VIP result ignores it.
     */
    public final boolean showRetryTip;

    public BuyVipUserInfoCallback(BuyVipActivity buyVipActivity, SettingCallback callback, boolean showRetryTip) {
        this.callback = callback;
        this.showRetryTip = showRetryTip;
        this.activity = buyVipActivity;
    }

    @Override
    public void requestFailed(Exception err) {
        String title = err.toString();
        BuyVipActivity buyVipActivity = this.activity;
        int i = BuyVipActivity.PAY_TYPE_NONE;
        // The tip title is generic, and the exception text goes in as the detail.
        buyVipActivity.postOnUiThread(new app.task.JobRunnable(buyVipActivity, "获取购买信息失败，请稍后重试", title, 2));
        this.callback.onRefresh();
    }

    @Override
    public void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        // A null response asks the user to log out and back in rather than retry.
        if (response == null) {
            this.callback.onRefresh();
            BuyVipActivity buyVipActivity = this.activity;
            int i = BuyVipActivity.PAY_TYPE_NONE;
            buyVipActivity.postOnUiThread(new app.task.JobRunnable(buyVipActivity, "请尝试退出账号重新登陆", "", 2));
            return;
        }
        int i10 = response.status;
        // Default detail, kept when a failed status carries no error object.
        String errMessage = "未知错误";
        if (i10 != 0) {
            RMAPIError rmApiError = response.error;
            if (rmApiError != null) {
                errMessage = rmApiError.err_msg;
            }
            BuyVipActivity buyVipActivity2 = this.activity;
            int i11 = BuyVipActivity.PAY_TYPE_NONE;
            buyVipActivity2.postOnUiThread(new app.task.JobRunnable(buyVipActivity2, "获取购买信息失败，请稍后重试", errMessage, 2));
            this.callback.onRefresh();
            return;
        }

        RMUserInfo rmUserInfo = response.data;
        if (rmUserInfo != null) {
            // setUserInfo must run before isVip so the VIP check reflects this response rather
            // than older session data.
            UserSession session = EZAudioCutMTAPP.instance.audioPlayerHelper;
            session.setUserInfo(rmUserInfo);
            if (session.isVip()) {
                BuyVipActivity buyVipActivity3 = this.activity;
                int i12 = BuyVipActivity.PAY_TYPE_NONE;
                buyVipActivity3.postOnUiThread(new BuyVipRunnable(buyVipActivity3, 0));
                this.callback.onSwitchChanged(true);
                return;
            }
            if (this.showRetryTip) {
                BuyVipActivity buyVipActivity4 = this.activity;
                int i13 = BuyVipActivity.PAY_TYPE_NONE;
                buyVipActivity4.postOnUiThread(new BuyVipRunnable(buyVipActivity4, 2));
            }
            this.callback.onSwitchChanged(false);
            return;
        }
        // Status 0 without data is treated like a null response: refresh, and suggest logging in
        // again.
        this.callback.onRefresh();
        BuyVipActivity buyVipActivity5 = this.activity;
        int i14 = BuyVipActivity.PAY_TYPE_NONE;
        buyVipActivity5.postOnUiThread(new app.task.JobRunnable(buyVipActivity5, "请尝试退出账号重新登陆", "", 2));
    }
}
