/*
 * Gates exports for users without a valid login with a duration cap, a daily quota kept in
 * EZAudioCutMTAPP.instance.adPresetPrefs, and a one-shot adWatched pass. checkLongExport and
 * checkExportWithAd each spend one quota use to set the pass, which lets the next check succeed
 * without spending another. recordExport clears the pass after an export longer than one minute
 * and reports the exported duration. When no quota is left, showDailyLimitDialog tells the user
 * when it resets.
 */
package app.export;

import util.ActivityUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.AllCapsDialogListener;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;
import app.project.UserLoginChecker;
import dialogs.ActivityDialogAction;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Export limit checks.
 */
public final class ExportGate {
    /**
     * The field is volatile, so a pass granted on one thread is seen by checks on another. The
     * check methods set it and recordExport clears it.
     */
    public volatile boolean adWatched = false;
    /**
     * Formatted into the over-limit notice in checkLongExport. This class never assigns it.
     */
    public String durationLabel;

    // Tells the user that today's free exports are used up and when they reset.
    public static void showDailyLimitDialog(final Activity activity) {
        String message = activity.getString(R.string.free_export_use_up_today);
        SharedPreferences pr = EZAudioCutMTAPP.instance.adPresetPrefs.prefs;
        // Shown only if the computed reset time is not positive.
        String time = "Now";
        long lastmark = pr.getLong("lastAudioProcessMarkDate", 1627747200000L);
        final long timeDiff = 24 * 3600 * 1000;
        // When no mark exists yet, this seeds the mark with the current time and zeroes the
        // counter. The displayed time below still uses the value read above.
        if (lastmark == 1627747200000L) {
            Date today = new Date();
            SharedPreferences.Editor preEdit = pr.edit();
            preEdit.putLong("lastAudioProcessMarkDate", today.getTime());
            preEdit.putInt("audioProcessNoSeeADCount", 0);
            preEdit.apply();
        }
        // Adds one day to the mark, so a mark at 09:30 shows 09:30 on the following day in
        // yyyy-MM-dd HH:mm form.
        lastmark += timeDiff;
        if (lastmark > 0) {
            Date nextReset = new Date(lastmark);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = format.format(nextReset);
        }
        message = String.format(message, time);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(activity.getString(R.string.close), new DismissClickListener(2))
                .setPositiveButton(activity.getString(R.string.upgrade),
                        new ActivityDialogAction(activity, 3));

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new AllCapsDialogListener(2));
        dialog.show();
    }

    /**
     * Returns false to block the export. For a user without a valid login, an export over five
     * minutes is refused with an upgrade notice. Otherwise the user needs an unspent adWatched
     * pass, which is taken from the daily quota if a use is left, or else the limit dialog is
     * shown. A valid login or an existing pass returns true.
     */
    public final boolean checkLongExport(Activity activity, final long durationMs) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }
        boolean isLoginValid = UserLoginChecker.isLoginValid();
        if (!isLoginValid) {
            if (null != AdManager.getInstance()) {
                // looked up but not used
                AdManager.getState();
            }
            // The limit is 5 * 60 * 1000 = 300000 ms, so exactly five minutes is still allowed.
            if (durationMs > 5 * 60 * 1000) {
                final String title = activity.getString(R.string.notice);
                final String message = String.format(activity.getString(R.string.free_version_export_duration_notice), durationLabel);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setNeutralButton(activity.getString(R.string.close), new DismissClickListener(1))
                        .setPositiveButton(activity.getString(R.string.show_vip_functions),
                                new ActivityDialogAction(activity, 2));
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new AllCapsDialogListener(1));
                dialog.show();
                return false;
            }
            if (!adWatched) {
                // hasFreeQuotaLeft may reset the day's counter first, so the count read next is
                // the value after any reset.
                if (EZAudioCutMTAPP.instance.adPresetPrefs.hasFreeQuotaLeft()) {
                    SharedPreferences pr = EZAudioCutMTAPP.instance.adPresetPrefs.prefs;
                    int count = pr.getInt("audioProcessNoSeeADCount", 0);
                    // Spends one use: a count of 4 becomes 5, and the next hasFreeQuotaLeft call
                    // returns false.
                    count += 1;
                    SharedPreferences.Editor preEdit = pr.edit();
                    preEdit.putInt("audioProcessNoSeeADCount", count);
                    preEdit.apply();
                    adWatched = true;
                    return true;
                }
                showDailyLimitDialog(activity);
                return false;
            }
        }
        return true;
    }

    /**
     * Exports under one minute, or with a pass already granted, go through without spending quota.
     * Longer ones spend one use or show the limit dialog. This check has no five-minute cap.
     */
    public final boolean checkExportWithAd(Activity activity, final long durationMs) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }
        boolean isLoginValid = UserLoginChecker.isLoginValid();
        if (!isLoginValid) {
            if (null != AdManager.getInstance()) {
                // looked up but not used
                AdManager.getState();
            }
            // The threshold is 60000 ms, so an export of exactly one minute already needs a quota
            // use.
            if (durationMs < 60 * 1000 || adWatched) {
                return true;
            }
            if (EZAudioCutMTAPP.instance.adPresetPrefs.hasFreeQuotaLeft()) {
                SharedPreferences pr = EZAudioCutMTAPP.instance.adPresetPrefs.prefs;
                int count = pr.getInt("audioProcessNoSeeADCount", 0);
                count += 1;
                SharedPreferences.Editor preEdit = pr.edit();
                preEdit.putInt("audioProcessNoSeeADCount", count);
                preEdit.apply();
                adWatched = true;
                return true;
            }
            showDailyLimitDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Clears the pass only after an export longer than one minute, so short exports leave it for
     * the next one. Without checkLong, the reported duration is capped at five minutes, so 420000
     * ms is passed to RMRuomu.Exp as 300000.
     */
    public final void recordExport(long durationMs, boolean checkLong) {
        if (durationMs > 60 * 1000 && adWatched) {
            adWatched = false;
        }
        if (checkLong) {
            RMRuomu.Exp(durationMs);
        } else if (durationMs > 5 * 60 * 1000) {
            RMRuomu.Exp(5 * 60 * 1000);
        } else {
            RMRuomu.Exp(durationMs);
        }
    }
}
