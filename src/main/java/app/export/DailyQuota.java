/*
 * Tracks a daily allowance in SharedPreferences as a mark timestamp and a use counter, and resets
 * both once a day has passed. prefs must be assigned before either method is called.
 */
package app.export;

import android.content.SharedPreferences;

import java.util.Date;

public final class DailyQuota {

    public SharedPreferences prefs;

    // Resets the counter once 24 hours have passed since the last mark; allows up to five uses per day.
    public boolean hasFreeQuotaLeft() {
        Date now = new Date();
        long millis = now.getTime();
        long lastMarkDate = prefs.getLong("lastAudioProcessMarkDate", 1627747200000L);

        // The default value means no mark has been stored yet, so the current time is stored and
        // the counter is zeroed.
        if (lastMarkDate == 1627747200000L) {
            SharedPreferences.Editor e = prefs.edit();
            e.putLong("lastAudioProcessMarkDate", new Date().getTime());
            e.putInt("audioProcessNoSeeADCount", 0);
            e.apply();
        }

        // On first run lastMarkDate still holds the default, so the 24-hour branch below fires as
        // well and writes the same reset again.
        long diff = (millis - lastMarkDate) / 1000;
        // The window is a rolling 24 hours from the last stored mark, not calendar midnight.
        if (diff >= 24 * 60 * 60) {
            SharedPreferences.Editor e = prefs.edit();
            e.putLong("lastAudioProcessMarkDate", new Date().getTime());
            e.putInt("audioProcessNoSeeADCount", 0);
            e.apply();
        }

        int count = prefs.getInt("audioProcessNoSeeADCount", 0);

        // Counts 0 through 4 return true, which allows five uses. This method only reads the
        // counter and never increments it.
        return count < 5L;
    }

    public boolean hasAgreedPrivacy() {
        return prefs.getBoolean("haveAgreenPrivacy", false);
    }

}
