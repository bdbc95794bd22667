/*
 * Routes clicks from the purchase screen's menu and buttons by an actionId fixed at construction.
 * Two ids open external pages through VIEW intents, one goes back, two start purchases with
 * different arguments, and one refreshes membership from the server. The refresh path needs a
 * logged-in session and shows a loading dialog stored on the activity. It then hands the server
 * reply to BuyVipUserInfoCallback, which decides what happens next.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import dialog.LoadingDialog;

public final class BuyVipMenuClickListener implements View.OnClickListener {

    public final int actionId;

    public final BuyVipActivity activity;

    public BuyVipMenuClickListener(BuyVipActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // An implicit VIEW intent lets any app that handles the URL open the privacy page.
                Intent blankIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://www.vendor.example/EZAudioCutMT/android/privacy_ch.html"));
                activity.startActivity(blankIntent);

                break;
            case 1:
                activity.onBackPressed();
                break;
            case 2:
                int paType = BuyVipActivity.PAY_TYPE_NONE;
                // Without a session the user is sent to log in, and no server request is made.
                if (!EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn()) {
                    activity.requireLogin(0);
                } else {
                    // onClick runs on the UI thread, so runOnUiThread runs this at once. Any
                    // earlier loading dialog is dismissed and the field cleared before a new one
                    // is assigned.
                    activity.runOnUiThread(new BuyVipRunnable(activity, 1));
                    // The dialog is skipped when the activity is no longer alive, but the request
                    // below is still sent.
                    if (activity.isActivityAlive()) {
                        activity.loadingDialog = LoadingDialog.create(activity);
                        activity.loadingDialog.applyStyle();
                        activity.loadingDialog.setLabel("正在刷新会员信息...");
                        activity.loadingDialog.applySettings();
                        activity.loadingDialog.show();
                    }

                    // This PresetSettings only wraps the activity so the callback can reach it.
                    // Its preference getters would fail the cast on this instance.
                    PresetSettings preset = new PresetSettings(activity);
                    BuyVipUserInfoCallback callback = new BuyVipUserInfoCallback(
                            activity, preset, false);
                    RMServerAPI.checkUserLoginfo(callback);
                }
                break;
            case 3:
                // startPurchase gets 3 for action 3 and 1 for action 4.
                activity.startPurchase(3);
                break;
            case 4:
                activity.startPurchase(1);
                break;
            // Every id other than 0 to 4 opens the premium terms page.
            default:
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://www.vendor.example/EZAudioCutMT/android/termofuse_ch.html#premium-agreement"));
                activity.startActivity(intent);
        }
    }
}
