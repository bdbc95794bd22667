/*
 * Receives the result of an order request for a VIP purchase and either reports the failure or
 * starts payment. Both outcomes first post BuyVipRunnable kind 3 to the activity's UI thread.
 * Errors are then shown through postTitleMessage, while a usable order goes to PayOrderRunnable
 * with the pay type fixed at construction.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMOrderInfo;

public final class BuyVipOrderInfoCallback implements RMOrderInfo.RMOrderInfoCallback {
    public final BuyVipActivity activity;
    /**
     * Pay type chosen when the order was requested; PayOrderRunnable acts only on 3 and 1.
     */
    public final int payType;

    public BuyVipOrderInfoCallback(BuyVipActivity buyVipActivity, int i) {
        this.payType = i;
        this.activity = buyVipActivity;
    }

    @Override
    public void requestFailed(Exception err) {
        BuyVipActivity buyVipActivity = this.activity;
        int i = BuyVipActivity.PAY_TYPE_NONE;
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 3));
        Log.e("Request Sign failed", "");
        BuyVipActivity buyVipActivity2 = this.activity;
        String str;
        // A null exception still yields a message, the default order-failure text.
        if (err == null) {
            str = "获取订单失败";
        } else {
            str = err.toString();
        }
        BuyVipActivity.postTitleMessage(buyVipActivity2, str);
    }

    @Override
    public void requestSucceed(RMOrderInfo.RMOrderInfoResponse response) {
        BuyVipActivity buyVipActivity = this.activity;
        int i = BuyVipActivity.PAY_TYPE_NONE;
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 3));
        // A null response stops after the kind 3 runnable, with no message shown.
        if (response == null) {
            return;
        }
        // Status 0 with data is the only case that goes on to payment.
        if (response.status != 0 || response.data == null) {
            BuyVipActivity buyVipActivity2 = this.activity;
            RMAPIError rMAPIError = response.error;
            String str = "获取订单失败";
            if (rMAPIError != null) {
                str = rMAPIError.err_msg;
            }
            BuyVipActivity.postTitleMessage(buyVipActivity2, str);
            return;
        }
        this.activity.postOnUiThread(new PayOrderRunnable(this.payType, 0, this, response));
    }
}
