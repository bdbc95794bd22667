/*
 * Routes Handler messages by the type given at construction. Type 0 treats target as the
 * single-clip editor: it updates the VU meters or resets effects. Any other type treats target as
 * a ClipProcessDelegate: it applies a finished operation to the project and notifies the
 * delegate's listener.
 */
package app.melmeno;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.ProcessListener;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import playback.PlaybackEngine;

/** Handles level-meter and processing-result messages. */
public final class MessageCallbackHandler implements Handler.Callback {

    public final int type;
    public final Object target;

    public MessageCallbackHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (type) {
            case 0 -> {
                ClipSingleEditActivity activity = (ClipSingleEditActivity) target;
                // Message 13 carries the left and right PCM levels as shorts under "lPcm" and
                // "rPcm". Message 15 resets effects, and any other code is ignored.
                if (message.what != 13) {
                    if (message.what == 15)
                        activity.resetEffects();
                } else {
                    Bundle bundle = message.getData();
                    short l = bundle.getShort("lPcm");
                    short r = bundle.getShort("rPcm");
                    activity.transportView.leftVuMeter.setPcm(l);
                    activity.transportView.rightVuMeter.setPcm(r);
                }
                // Returning false lets the Handler's own handleMessage also run, as
                // Handler.Callback defines.
                return false;
            }
            default -> {
                ClipProcessDelegate delegate = (ClipProcessDelegate) target;
                Activity host = delegate.getActivity();
                // With no host activity the message is consumed (true) and nothing is applied.
                if (host == null)
                    return true;
                if (message.what == 100) {
                    Bundle data = message.getData();
                    String fileName = data.getString("fileName");
                    String operateName = data.getString("operateName");
                    int sceneType = data.getInt("sceneType");
                    RMPrj prj = delegate.project;
                    Activity current = delegate.getActivity();
                    // The result is applied only if the delegate's project is still
                    // PlaybackEngine's current project. The listener is told only when
                    // applyOperation returns true.
                    if (current != null && prj != null
                            && PlaybackEngine.currentProject() == prj
                            && prj.applyOperation(sceneType, fileName, operateName)) {
                        ProcessListener listener = delegate.listener;
                        if (listener != null)
                            listener.onProcessFinished();
                    }
                }
                return false;
            }
        }
    }
}
