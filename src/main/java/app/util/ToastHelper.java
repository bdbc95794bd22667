/*
 * Shows a text briefly in a short Android toast.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public final class ToastHelper {

    public static void show(Context context, String text) {
        // Toast.makeText needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
