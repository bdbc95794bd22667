package util;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;
import java.util.Locale;

import app.date.DateFormat2;
import app.project.UserLoginChecker;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

/**
 * Checks on activities and the user's level, the VIP page, and the time texts of the lists and
 * players.
 */
public final class ActivityUtils {

    /** Set while a WeChat payment waits for its result. */
    public static boolean wechatPayPending = false;

    /** Set when the VIP page must check the login again when it shows. */
    public static boolean shouldCheckLogin = false;

    /** True while the activity can still show windows and start others. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A signed-in VIP sees no ads. */
    public static boolean isAdFree() {
        return UserLoginChecker.isLoginValid();
    }

    public static void openVipPage(Activity activity) {
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }

    /** Milliseconds as minutes:seconds.milliseconds, e.g. 61500 gives "01:01.500". */
    public static String formatTime(long ms) {
        ms = Math.max(0L, ms);
        return String.format(Locale.US, "%02d:%02d.%03d", ms / 60000, ms / 1000 % 60, ms % 1000);
    }

    /** Milliseconds as minutes:seconds, with hours in front from one hour up. */
    public static String formatDuration(long ms) {
        long s = Math.max(0L, ms) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The current time for new names, e.g. "20261217_093005". */
    public static String timestamp() {
        return DateFormat2.format(new Date(), 4);
    }
}
