/*
 * Handles taps on a clip row, choosing the behaviour by action. Action 0 is the row tap; any other
 * value opens the clip's info dialog. Both branches take the ClipListFragment from the adapter's
 * host and check the holder's current adapter position against the fragment's clipList before
 * using it. In selection mode, a row tap toggles that position in the adapter's selected array and
 * refreshes the action-mode count. Outside selection mode, it passes the position to a storage
 * check as an ActivityMessageRunnable of kind 3. The info branch replaces any dialog the fragment
 * already holds, so only one info dialog stays tracked.
 */
package app.cliplist.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import app.audio.detail.MediaListAdapter;
import app.recycle.MultiSelectCallback;
import messages.ActivityMessageRunnable;
import holders.MultiHolder;
import storage.ActivityStateUtil;

public final class ClipItemClickListener implements View.OnClickListener {
   /**
    * 0 means the row was tapped; any other value opens the info dialog.
    */
   public final int action;
   public final ClipViewHolder holder;
   /**
    * The adapter's host must be a ClipListFragment, because onClick casts it without checking.
    */
   public final MediaListAdapter selection;

   public ClipItemClickListener(MediaListAdapter selection, ClipViewHolder holder, int action) {
      this.action = action;
      this.holder = holder;
      this.selection = selection;
   }

   @Override
   public void onClick(View v) {
      switch (this.action) {
         case 0: {
            ClipListFragment fragment = (ClipListFragment) this.selection.host;
            // The position is read at click time, not bind time, so it reflects inserts and
            // removals made since the row was bound.
            int absoluteAdapterPosition = this.holder.getAbsoluteAdapterPosition();
            // The size check skips taps on rows beyond a list that has shrunk.
            if (absoluteAdapterPosition != RecyclerView.NO_POSITION && absoluteAdapterPosition < fragment.clipList.size()) {
               if (fragment.clipListAdapter.selectionMode) {
                  MediaListAdapter adapter = fragment.clipListAdapter;
                  boolean[] selected = adapter.selected;
                  // The new state is the inverse of the stored flag; a position outside the array
                  // counts as unselected, so the tap selects it. For example, selected[2] == false
                  // gives checkState true.
                  boolean checkState = !(selected != null && absoluteAdapterPosition >= 0 && absoluteAdapterPosition < selected.length ? selected[absoluteAdapterPosition] : false);
                  // The array is written only when it covers the position, but the checkbox is
                  // updated either way.
                  if (selected != null && absoluteAdapterPosition >= 0 && absoluteAdapterPosition < selected.length) {
                     selected[absoluteAdapterPosition] = checkState;
                  }
                  ClipViewHolder holder = this.holder;
                  holder.checkBox.setChecked(checkState);
                  MultiSelectCallback selectCallback = fragment.actionModeCallback;
                  if (selectCallback != null) {
                     // Passes the selected count and the list size, for example 3 of 10.
                     selectCallback.updateCount(fragment.clipListAdapter.getSelectedCount(), fragment.clipList.size());
                     ActionMode actionMode = fragment.actionMode;
                     if (actionMode != null) {
                        // Invalidating makes the action mode prepare its menu again so it shows
                        // the new count.
                        actionMode.invalidate();
                     }
                  }
               } else {
                  FragmentActivity activity = fragment.getAliveActivity();
                  if (activity != null) {
                     // The tap is handed over only while the fragment still has a live activity.
                     ActivityStateUtil.checkStorageAndNotify(activity, new ActivityMessageRunnable(fragment, absoluteAdapterPosition, 3));
                  }
               }
            }
            break;
         }
         default: {
            ClipListFragment fragment = (ClipListFragment) this.selection.host;
            int absoluteAdapterPosition = this.holder.getAbsoluteAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or laid out
            // again.
            if (absoluteAdapterPosition != -1 && absoluteAdapterPosition < fragment.clipList.size()) {
               Context context = fragment.getAliveActivity();
               if (context != null) {
                  ArrayList clipList = fragment.clipList;
                  if (clipList != null && absoluteAdapterPosition >= 0 && absoluteAdapterPosition < clipList.size()) {
                     ClipInfoDialog existingDialog = fragment.clipInfoDialog;
                     // The fragment reference is cleared before the old dialog is dismissed, and
                     // the old dialog's listener is nulled, so its buttons can no longer send
                     // actions to the fragment.
                     fragment.clipInfoDialog = null;
                     if (existingDialog != null) {
                        existingDialog.listener = null;
                        try {
                           // A RuntimeException here is only logged, so a failed dismiss still
                           // lets the new dialog open.
                           existingDialog.dismiss();
                        } catch (RuntimeException error) {
                           Log.w("ClipListFragment", "Unable to dismiss clip info", error);
                        }
                     }

                     RMClipListModel model = (RMClipListModel) fragment.clipList.get(absoluteAdapterPosition);
                     // This listener carries code 23 and the tapped model; DialogButtonListener
                     // calls onClipAction on it.
                     MultiHolder clipListener = new MultiHolder(fragment, 23, model);

                     LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     ClipInfoDialog dialog = new ClipInfoDialog(context, R.style.FilterGainDialog);

                     Configuration config = context.getResources().getConfiguration();
                     int orientation = config.orientation;
                     View clipInfoView = inflater.inflate(R.layout.dialog_clip_info, null);
                     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                     // The overridden addContentView wires the buttons and calls bindClip, which
                     // does nothing yet because clip is still null; the clip is bound again below.
                     dialog.addContentView(clipInfoView, params);
                     android.view.Window win = dialog.getWindow();
                     WindowManager.LayoutParams winParams = win.getAttributes();
                     float widthPercent = 0.9F;
                     // Sets the window width to 90% of the screen width; for example, 1000 px becomes 900.
                     winParams.width = (int)(context.getResources().getDisplayMetrics().widthPixels * widthPercent);
                     // The changed attributes are written back so the window uses the new width.
                     dialog.getWindow().setAttributes(winParams);
                     if (model != null) {
                        dialog.clip = model;
                        dialog.bindClip();
                     }
                     dialog.listener = clipListener;

                     dialog.setCanceledOnTouchOutside(true);
                     // The dialog is stored before show(), so the catch block can tell whether the
                     // fragment still points to this dialog.
                     fragment.clipInfoDialog = dialog;
                     try {
                        dialog.show();
                     } catch (RuntimeException error) {
                        // If show() fails, the listener is dropped and the fragment reference is
                        // cleared only if it still names this dialog, so a newer dialog is not
                        // forgotten.
                        Log.w("ClipListFragment", "Skip clip info after Activity teardown", error);
                        dialog.listener = null;
                        if (fragment.clipInfoDialog == dialog) {
                           fragment.clipInfoDialog = null;
                        }
                     }
                  }
               }
            }
            break;
         }
      }
   }
}
