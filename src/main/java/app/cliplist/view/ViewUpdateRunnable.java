/*
 * Pushes a pending-job count to UI observers. Kind 0 reads ProjectDuplicator's counter and calls
 * showCopyHud with it on each registered fragment. Kind 1 reads ImportController's counter and
 * sets each listener activity's progress bar to visible while the count is above zero and to gone
 * at zero. The count is read once before the loop, so every observer gets the same value. Any
 * other kind does nothing.
 */
package app.cliplist.view;

import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import importer.ImportController;
import app.importer.ImportListener;

/**
 * One runnable for two UI updates selected by kind. The payload type must match the kind, or the
 * cast throws ClassCastException.
 */
public final class ViewUpdateRunnable implements Runnable {
   public final int kind;
   public final Object payload;

   public ViewUpdateRunnable(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public void run() {
      switch (this.kind) {
         case 0: {
            ProjectDuplicator duplicator = (ProjectDuplicator) this.payload;
            int count = ((AtomicInteger) duplicator.pending).get();
            // Iterating a CopyOnWriteArraySet works on a snapshot, so observers added or removed
            // during the loop do not cause ConcurrentModificationException.
            for (ClipListFragmentHolder holder : (CopyOnWriteArraySet<ClipListFragmentHolder>) duplicator.listeners) {
               holder.fragment.showCopyHud(count);
            }
            break;
         }
         case 1: {
            ImportController controller = (ImportController) this.payload;
            int count = ((AtomicInteger) controller.pending).get();
            for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) controller.listeners) {
               View view = listener.activity.progressBar;
               // Activities whose progress bar is null are skipped.
               if (view != null) {
                  view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
               }
            }
            break;
         }
      }
   }
}
