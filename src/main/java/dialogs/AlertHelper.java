package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * Shows a plain alert with a title, an optional message and an OK button.
 */
public final class AlertHelper {

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
