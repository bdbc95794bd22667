/*
 * Handles clicks on the clip list's toolbar and selection controls, choosing by action. Action 0
 * opens SettingActivity, 1 runs a storage check with a JobRunnable of kind 10, 2 toggles selection
 * mode and starts an action mode, 3 shares the selected clips, and any other value moves the
 * selected clips to the recycle bin. Every branch works on the ClipListFragment given at
 * construction. The share and delete branches read the same getSelectedPositions list and use each
 * position as an index into the fragment's clipList.
 */
package app.cliplist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import app.task.JobRunnable;
import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;

import app.audio.detail.MediaListAdapter;
import app.recycle.MultiSelectCallback;
import audio.tasks.TypedWrapper;
import ads.AdManager;
import util.ActivityUtils;
import storage.ActivityStateUtil;

public final class ClipListActionListener implements View.OnClickListener {
   /**
    * Values 0 to 3 choose the matching branch; any other value deletes the selection.
    */
   public final int action;
   public final ClipListFragment fragment;

   public ClipListActionListener(ClipListFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      switch (this.action) {
         case 0: {
            Fragment fragment = this.fragment;
            Intent intent = new Intent();
            // If getContext() gives no context, falls back to the activity held by the app's
            // activityTracker, which may also be null.
            Context currentContext = fragment.getContext();
            if (currentContext == null) {
               EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
               Reference<Activity> ref = app.activityTracker.activityRef;
               currentContext = (Activity) (ref != null ? ref.get() : null);
            }
            intent.setClass(currentContext, SettingActivity.class);
            Activity aliveActivity = fragment.getActivity();
            // Returns before preparing an ad or starting anything if the fragment's activity is
            // not alive.
            if (!ActivityUtils.isActivityAlive(aliveActivity)) {
               return;
            }
            // When the user is not ad-free, the current ad wrapper, if any, is initialized before
            // the settings screen opens.
            if (!ActivityUtils.isAdFree()) {
               TypedWrapper wrapper = AdManager.getCurrentAd();
               if (wrapper != null) {
                  wrapper.ensureInitialized();
               }
            }
            // Aliveness is checked again right before startActivity, after the ad step has run.
            if (ActivityUtils.isActivityAlive(aliveActivity)) {
               aliveActivity.startActivity(intent);
            }
            break;
         }
         case 1: {
            ClipListFragment fragment = this.fragment;
            FragmentActivity activity = fragment.getAliveActivity();
            if (activity != null) {
               // The JobRunnable is handed to the storage check only while the fragment has a live
               // activity.
               ActivityStateUtil.checkStorageAndNotify(activity, new JobRunnable(fragment, null, null, 10));
            }
            break;
         }
         case 2: {
            ClipListFragment fragment = this.fragment;
            MediaListAdapter adapter = fragment.clipListAdapter;
            // Does nothing when there is no adapter or the list is empty.
            if (adapter == null || adapter.getItemCount() == 0) {
               break;
            }
            MediaListAdapter adapter1 = fragment.clipListAdapter;
            adapter1.setSelectionMode(!adapter1.selectionMode);
            // A new callback of kind 3 is created on every toggle, and the action mode it starts
            // is kept on the fragment for later refreshes and finish().
            fragment.actionModeCallback = new MultiSelectCallback(3, fragment);
            fragment.actionMode = fragment.recyclerView.startActionMode(fragment.actionModeCallback);
            break;
         }
         case 3: {
            ClipListFragment fragment = this.fragment;
            ArrayList<Integer> selectedIndices = fragment.clipListAdapter.getSelectedPositions();
            if (selectedIndices == null || selectedIndices.size() == 0) {
               break;
            }

            ArrayList<RMClipListModel> clipsToShare = new ArrayList<>();
            // Clips are collected in the order getSelectedPositions returns them.
            for (Integer position : selectedIndices) {
               int index = position.intValue();
               RMClipListModel clip = (RMClipListModel) fragment.clipList.get(index);
               clipsToShare.add(clip);
            }

            fragment.shareClips(clipsToShare);
            break;
         }
         default: {
            ClipListFragment fragment = this.fragment;
            ArrayList<Integer> selectedIndices = fragment.clipListAdapter.getSelectedPositions();
            if (selectedIndices == null || selectedIndices.size() == 0) {
               break;
            }

            ArrayList<RMClipListModel> clipsToDelete = new ArrayList<>();
            for (Integer position : selectedIndices) {
               int index = position.intValue();
               // The loop stops at the first position past the end of clipList, so any positions
               // after it are not processed.
               if (index >= fragment.clipList.size()) {
                  break;
               }
               RMClipListModel model = (RMClipListModel) fragment.clipList.get(index);
               // This is a soft delete: the clip is flagged as recycled, stamped with the current
               // time and saved through the DAO before it leaves the list.
               model.setRecycle(true);
               model.setDeleteDate(new Date());
               EZAudioCutMTAPP.instance.getClipsListDao().update(model);
               clipsToDelete.add(model);
            }
            // Removal happens after the loop, so the indexes used inside the loop still point at
            // the right elements.
            fragment.clipList.removeAll(clipsToDelete);

            fragment.updateSelectAllEnabled();
            // Leaves selection mode, shows the bottom bar again, hides the selection toolbar and
            // ends any action mode; the activity must be a MainActivity for the cast to work.
            fragment.clipListAdapter.setSelectionMode(false);

            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.setBottomBarHidden(Boolean.FALSE);

            fragment.audioSeletedTool.setVisibility(View.GONE);
            if (fragment.actionMode != null) {
               fragment.actionMode.finish();
            }
            break;
         }
      }
   }
}
