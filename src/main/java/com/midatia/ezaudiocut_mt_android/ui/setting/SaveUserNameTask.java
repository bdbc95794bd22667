/*
 * Runs on the UI thread after a successful name change. It updates the session's in-memory name,
 * persists it under "userName" in the session's preferences, and broadcasts the refresh-user-info
 * intent action. Finally it updates the save button of the activity that made the change.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import session.UserSession;
import android.content.Intent;
import android.content.SharedPreferences;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class SaveUserNameTask implements Runnable {

    public final ModifyUserNameCallback callback;

    public final String userName;

    public SaveUserNameTask(ModifyUserNameCallback callback, String userName) {
        this.userName = userName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
        userSession.userName = this.userName;

        SharedPreferences.Editor editor = userSession.prefs.edit();
        editor.putString("userName", userSession.userName);
        // apply writes asynchronously; the in-memory field set above is already current for
        // anything reading it straight away.
        editor.apply();

        Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_RefreshUserInfo");
        callback.activity.sendBroadcast(intent);

        callback.activity.updateSaveButton();
    }
}
