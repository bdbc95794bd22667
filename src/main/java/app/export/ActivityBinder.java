/*
 * Declares one callback through which an implementer receives an Activity to bind.
 */
package app.export;

import android.app.Activity;

public interface ActivityBinder {
    void bindActivity(Activity activity);
}
