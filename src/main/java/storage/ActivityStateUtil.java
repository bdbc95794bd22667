/*
 * Keeps storage checks from overlapping per activity and holds per-activity dialog state.
 * checkStorageAndNotify marks the activity and asks StorageSpaceManager for fresh figures.
 * EditorEntryGuard then clears the mark and acts on the result.
 */
package storage;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.WeakHashMap;

public abstract class ActivityStateUtil {
   /**
    * Activities with a storage check in flight; weak keys let finished activities be garbage
    * collected.
    */
   public static final WeakHashMap shownActivities = new WeakHashMap();
   /**
    * Maps an activity to its storage warning dialog; read and written by EditorEntryGuard.
    */
   public static final WeakHashMap dialogActivities = new WeakHashMap();

   public static void checkStorageAndNotify(FragmentActivity activity, Runnable onContinue) {
      if (isActivityAlive(activity)) {
         WeakHashMap activities = shownActivities;
         // Only one storage check per activity at a time.
         synchronized(activities) {
            if (Boolean.TRUE.equals(activities.get(activity))) {
               return;
            }

            activities.put(activity, Boolean.TRUE);
         }
         // force true bypasses the cached result, so each check that gets through reflects current
         // free space.
         StorageSpaceManager.getInstance(activity).requestInfo(true, new EditorEntryGuard(activity, onContinue));
      }
   }

   public static boolean isActivityAlive(FragmentActivity activity) {
      // Alive means not finishing, not destroyed, and in the STARTED or RESUMED lifecycle state.
      return !activity.isFinishing() && !activity.isDestroyed() && activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0;
   }
}
