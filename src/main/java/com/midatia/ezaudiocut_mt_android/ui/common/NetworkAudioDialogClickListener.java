/*
 * Handles a dialog button chosen by action: it fills the URL field from ErrorLogger.findUrl, fills
 * it with a fixed sample URL, or closes the dialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

import logging.ErrorLogger;

public final class NetworkAudioDialogClickListener implements View.OnClickListener {

    public final int action;
    public final NetworkAudioDialog dialog;

    public NetworkAudioDialogClickListener(NetworkAudioDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                String httpUrl = ErrorLogger.findUrl(this.dialog.getContext());
                // An empty result leaves whatever the user already typed.
                if (httpUrl.length() > 0) {
                    this.dialog.urlInput.setText(httpUrl);
                }
                break;
            }
            case 1: {
                String httpUrl = "http://www.audio-sample.example/1.mp3";
                this.dialog.urlInput.setText(httpUrl);
                break;
            }
            // Any action other than 0 or 1 dismisses the dialog.
            default: {
                this.dialog.dismiss();
                break;
            }
        }
    }
}
