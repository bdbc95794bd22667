/*
 * Handles taps on the user agreement screen, and the action code fixed at construction picks the
 * behavior. Code 0 closes the screen, 1 records consent and moves on to the main screen, 2 opens
 * the terms page, and any other code opens the privacy page.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class AgreementClickListener implements View.OnClickListener {
    public final int action;
    public final UserAgreementActivity activity;

    public AgreementClickListener(UserAgreementActivity userAgreementActivity, int i) {
        this.action = i;
        this.activity = userAgreementActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                SharedPreferences sharedPreferences = EZAudioCutMTAPP.instance.appInfoPrefs.prefs;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Consent is stored before initializeApp runs. apply() updates the in-memory
                // preferences at once and writes to disk asynchronously.
                editor.putBoolean("haveAgreenPrivacy", true);
                editor.apply();
                EZAudioCutMTAPP.instance.initializeApp();
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                // Both animation resources are the same empty one, which overrides the default
                // transition for this finish.
                this.activity.overridePendingTransition(R.anim.empty, R.anim.empty);
                this.activity.finish();
                break;
            case 2:
                PublicWebViewActivity.openUrl(this.activity, "http://www.appmaker.example/android/termofuse_ch.html");
                break;
            default:
                PublicWebViewActivity.openUrl(this.activity, "http://www.appmaker.example/android/privacy_ch.html");
                break;
        }
    }
}
