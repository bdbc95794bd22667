package logging;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logs caught errors, and reads the clipboard for the URL boxes. */
public final class ErrorLogger {

    public static void log(Throwable e) {
        Log.e("ErrorLogger", "Unexpected error", e);
    }

    /** The clipboard's first text, or "" when it holds none. */
    public static String readText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /** The first http(s) URL in the clipboard's text, or "". */
    public static String findUrl(Context context) {
        Matcher matcher = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]").matcher(readText(context));
        return matcher.find() ? matcher.group() : "";
    }
}
