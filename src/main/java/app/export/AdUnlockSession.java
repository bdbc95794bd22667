/*
 * Decides whether a user without a valid login may export, based on a time-limited unlock flag and
 * a running export counter. checkExportAllowed is the entry point and calls isUnlockActive, which
 * clears the flag once more than 60 seconds have passed since unlockTime. Nothing in this class
 * sets unlocked to true or assigns unlockTime.
 */
package app.export;

import util.ActivityUtils;
import android.app.Activity;

import ads.AdManager;
import e7.CompletionHandler;
import app.project.UserLoginChecker;

import java.util.Date;

/**
 * Ads-based free export tracking.
 */
public final class AdUnlockSession {
    public Date unlockTime;
    public boolean unlocked = false;
    public long exportCount = 0;

    // An unlock stays active for 60 seconds.
    public final synchronized boolean isUnlockActive() {
        if (unlocked && unlockTime != null) {
            Date dateNow = new Date();
            long diff = dateNow.getTime() - unlockTime.getTime();
            long diffInSec = diff / (1000);
            // Whole seconds are compared, so 60.9 s after the unlock still counts as active. Once
            // cleared, the flag stays false until something sets it true again.
            unlocked = diffInSec <= 60;
        }
        return unlocked;
    }

    /**
     * Returns -1 when the activity is gone, or when a user without a valid login has no active
     * unlock. Returns 2 on every eighth counted export during an unlock, and 1 otherwise.
     */
    public final int checkExportAllowed(Activity activity, CompletionHandler callback) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return -1;
        }
        boolean isLoginValid = UserLoginChecker.isLoginValid();
        if (!isLoginValid) {
            // The counter rises before the unlock check, so rejected attempts also move the
            // every-eighth cycle forward.
            exportCount += 1;
            if (!isUnlockActive()) {
                if (null != AdManager.getInstance()) {
                    AdManager manager = AdManager.getInstance();
                    if ((manager != null ? manager.config : null) != null) {
                        return -1;
                    }
                }
                return -1;
            }
            final int delay = 8;
            // With delay 8, this fires when exportCount is 7, 15, 23 and so on.
            if (exportCount % delay == delay - 1) {
                return 2;
            }
        }
        return 1;
    }
}
