/*
 * Handles the keyboard's Done action in the user name field by hiding the soft keyboard and
 * clearing the field's focus.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class NameEditorActionListener implements TextView.OnEditorActionListener {
    public final ModifyUserNameActivity activity;

    public NameEditorActionListener(ModifyUserNameActivity modifyUserNameActivity) {
        this.activity = modifyUserNameActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action returns false so the system's default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.activity.userNameField.clearFocus();
        // Returning true marks the Done action as consumed.
        return true;
    }
}
