/*
 * Receives the VIP purchase records for the purchase list screen and moves handling onto its UI
 * thread. A failure goes to BackgroundTask with code 3 and the exception, and a result goes to
 * VipInfoRefreshTask.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMVipInfo;
import com.midatia.core.BackgroundTask;

public final class VipInfoCallbackImpl implements RMVipInfo.RMVipInfoCallback {
    public final BuyVipListActivity activity;

    public VipInfoCallbackImpl(BuyVipListActivity buyVipListActivity) {
        this.activity = buyVipListActivity;
    }

    @Override
    public final void requestFailed(Exception exc) {
        Log.e("请求失败", "");
        BuyVipListActivity activity = this.activity;
        activity.runOnUiThread(new BackgroundTask(this, 3, exc));
    }

    @Override
    public final void requestSucceed(RMVipInfo.RMVipInfoResponse rMVipInfoResponse) {
        // A null response is dropped, so nothing is queued and the refresh spinner is left as it
        // is.
        if (rMVipInfoResponse == null) {
            return;
        }
        BuyVipListActivity activity = this.activity;
        activity.runOnUiThread(new VipInfoRefreshTask(this, rMVipInfoResponse));
    }
}
