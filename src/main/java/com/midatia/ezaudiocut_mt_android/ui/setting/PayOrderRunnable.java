/*
 * Runs deferred work selected by kind; the only kind handled, 0, turns a successful order response
 * from BuyVipOrderInfoCallback into a payment start. The pay type arrives in arg and picks the
 * route. Type 3 opens WXPayEntryActivity with the order as a parcelable extra, 1 runs a
 * BackgroundTask on a new thread with the signed pre-order string, and other values do nothing.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.midatia.RMAPI.RMOrderInfo;
import com.midatia.core.BackgroundTask;
import com.midatia.ezaudiocut_mt_android.wxapi.WXPayEntryActivity;

/**
 * Kind 0 starts payment for an order response.
 */
public final class PayOrderRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this holds the pay type; the constructor takes it first, before kind.
     */
    public final int arg;
    public final Object payload;

    public PayOrderRunnable(int arg, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BuyVipOrderInfoCallback buyVipOrderInfoCallback = (BuyVipOrderInfoCallback) this.target;
                RMOrderInfo.RMOrderInfoResponse rMOrderInfoResponse = (RMOrderInfo.RMOrderInfoResponse) this.payload;
                ComponentActivity outer = buyVipOrderInfoCallback.activity;
                int i = this.arg;
                if (i == 3) {
                    // WeChat pay: hand the order over to the pay entry activity
                    RMOrderInfo rMOrderInfo = rMOrderInfoResponse.data;
                    Intent intent = new Intent(outer, (Class<?>) WXPayEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("RMOrderInfo", rMOrderInfo);
                    intent.putExtras(bundle);
                    // Request code 100 is what the activity receives in onActivityResult when the
                    // pay screen returns.
                    outer.startActivityForResult(intent, 100);
                    break;
                } else if (i == 1) {
                    String signedPreOrderInfo = rMOrderInfoResponse.data.signedPreOrderInfo;
                    // Kind 2 with the signed string; it runs on a fresh thread rather than the UI
                    // thread.
                    final BackgroundTask backgroundTask = new BackgroundTask(outer, 2, signedPreOrderInfo);
                    new Thread(backgroundTask).start();
                    break;
                }
                break;
        }
    }
}
