/*
 * Reports the result of a noise-reduction profile job on the UI thread: it dismisses the
 * delegate's dialog, and on success sends the "NoiseReductionProfile" message (scene 41) and
 * applies the edit action. On failure it maps the error code to a message: 1 read, 2 profile, 3
 * process, 4 output, 6 memory, any other code the general profile failure, and 5 no message at
 * all.
 */
package app.audioprocess;

import android.content.Context;

import com.midatia.ezaudiocut_mt_android_cn.R;

import animation.AnimatorState;
import app.bravinix.SoundEditAction;

public final class ResultReporter implements Runnable {

    public final AnimatorState state;

    public final String fileName;

    public final SoundEditAction action;

    public final int errorCode;

    public final boolean success;

    public ResultReporter(AnimatorState animatorState, boolean z, String str, SoundEditAction soundEditAction, int i2) {
        this.state = animatorState;
        this.success = z;
        this.fileName = str;
        this.action = soundEditAction;
        this.errorCode = i2;
    }

    @Override
    public final void run() {
        // The animator state's target must be a ClipProcessDelegate; with no usable Activity the
        // result is dropped.
        ClipProcessDelegate delegate = (ClipProcessDelegate) this.state.target;
        Context activity = delegate.getActivity();
        if (activity != null) {
            ClipProcessDelegate.dismissDialog(delegate.progressDialog);
            delegate.progressDialog = null;
            if (this.success) {
                ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "NoiseReductionProfile", 41);
                // The edit action is applied only on success; every failure path skips it.
                this.action.apply();
                return;
            }
            int i = R.string.nr_profile_failed;
            switch (this.errorCode) {
                case 1:
                    i = R.string.nr_error_read;
                    break;
                case 2:
                    i = R.string.nr_error_profile;
                    break;
                case 3:
                    i = R.string.nr_error_process;
                    break;
                case 4:
                    i = R.string.nr_error_output;
                    break;
                case 5:
                    // Code 5 returns with no message; finish also treats it as a cancel.
                    return;
                default:
                    // Codes outside 1 to 5 reach this branch; only 6 changes the message from the
                    // general failure text.
                    if (this.errorCode != 6) {
                        break;
                    } else {
                        i = R.string.nr_error_memory;
                        break;
                    }
            }
            delegate.showMessage(activity.getString(i));
        }
    }
}
