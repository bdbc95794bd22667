/*
 * Handles taps on the audio list screen, using an action code fixed at construction: 0 opens
 * settings, 1 opens the recorder with a slide-in transition, 2 shows the download settings dialog,
 * 3 enters multi-select, 4 moves the selected items to the recycle bin, and any other code shares
 * the selected items. Every branch reads or writes state on the owning AudioListFragment (its
 * adapter, filtered model list, action mode, tool view and dialog field). Those fields must
 * already be set up when the matching button can be tapped.
 */
package app.audio.detail;

import app.importaudio.DismissHandler;
import app.importaudio.MultiClickListener;
import app.permission.ShareHelper;
import app.recycle.MultiSelectCallback;

import audio.tasks.TypedWrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;

import util.ActivityUtils;

import java.util.ArrayList;
import java.util.Date;

public final class AudioListClickListener implements View.OnClickListener
{
    /**
     * One listener instance is created per button, so this code never changes after construction.
     */
    public final int action;
    public final AudioListFragment fragment;

    public AudioListClickListener(AudioListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        // Used only by the share branch at the end, as its loop counter.
        int index = 0;
        switch (i) {
            case 0:
                final Fragment host = this.fragment;
                final Intent intent = new Intent();
                intent.setClass(host.getContext(), SettingActivity.class);
                Activity activity = host.getActivity();
                if (ActivityUtils.isActivityAlive(activity)) {
                    // The current ad unit is prepared only for users without ad-free status, and a
                    // null ad unit is skipped.
                    if (!ActivityUtils.isAdFree()) {
                        TypedWrapper adUnit = AdManager.getCurrentAd();
                        if (adUnit != null)
                            adUnit.ensureInitialized();
                    }
                    // The activity is checked again after the ad call, so startActivity is skipped
                    // if the activity stopped being alive in the meantime.
                    if (ActivityUtils.isActivityAlive(activity))
                        activity.startActivity(intent);
                }
                break;
            case 1:
                final Fragment recorderHost = this.fragment;
                final Intent recorderIntent = new Intent();
                recorderIntent.setClass(recorderHost.getContext(), ServerRecorderActivity.class);
                final Activity recorderActivity = recorderHost.getActivity();
                if (ActivityUtils.isActivityAlive(recorderActivity)) {
                    if (!ActivityUtils.isAdFree()) {
                        TypedWrapper recorderAdUnit = AdManager.getCurrentAd();
                        if (recorderAdUnit != null)
                            recorderAdUnit.ensureInitialized();
                    }
                    if (ActivityUtils.isActivityAlive(recorderActivity))
                        recorderActivity.startActivity(recorderIntent);
                }
                // The recorder screen enters with the present animation while the list screen uses
                // the empty animation, so only the incoming screen visibly moves.
                recorderHost.getActivity().overridePendingTransition(R.anim.present, R.anim.empty);
                break;
            case 2:
                final AudioListFragment dialogHost = this.fragment;
                final Context context = dialogHost.getContext();
                // The dialog is built only while the fragment reports itself active and still has
                // a context; otherwise the tap does nothing.
                if (dialogHost.isActive()) {
                    if (context != null) {
                        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final NetworkAudioDialog newsettingsDialog = new NetworkAudioDialog(context, R.style.FilterGainDialog);
                        newsettingsDialog.awaitingFocus = true;
                        newsettingsDialog.addContentView(layoutInflater.inflate(R.layout.dialog_download_setting, null),
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        newsettingsDialog.setCanceledOnTouchOutside(false);
                        // The dialog is stored on the fragment before it is shown, so the dismiss
                        // handler (code 4) and the OK button listener (code 2) can reach it
                        // through the fragment.
                        dialogHost.settingsDialog = newsettingsDialog;
                        newsettingsDialog.setOnDismissListener(new DismissHandler(dialogHost, newsettingsDialog, 4));
                        newsettingsDialog.okButton.setOnClickListener(new MultiClickListener(dialogHost, 2, newsettingsDialog));
                        try {
                            newsettingsDialog.show();
                        } catch (final WindowManager.BadTokenException badTokenException) {
                            Log.w("AudioList", "Skip download settings after window was detached", badTokenException);
                            // The field is cleared only if it still points at this dialog, so a
                            // newer dialog stored meanwhile is kept.
                            if (dialogHost.settingsDialog == newsettingsDialog)
                                dialogHost.settingsDialog = null;
                        }
                    }
                }
                break;
            case 3:
                final AudioListFragment fragment = this.fragment;
                // Selection mode needs a non-null adapter with at least one item.
                // setSelectionMode(true) allocates a fresh all-false selection array sized to the
                // filtered list. The action mode is then started from the recycler view with
                // callback code 2 and kept on the fragment, so later actions can finish it.
                if (fragment.adapter != null) {
                    int itemCount = fragment.adapter.getItemCount();
                    if (itemCount > 0) {
                        fragment.adapter.setSelectionMode(true);
                        fragment.selectionHelper = new MultiSelectCallback(2, fragment);
                        fragment.actionMode = fragment.recyclerView.startActionMode(fragment.selectionHelper);
                    }
                }
                break;
            case 4:
                final AudioListFragment listFragment = this.fragment;
                // getSelectedPositions returns null outside selection mode and an ascending list
                // otherwise, so both null and empty mean there is nothing to delete.
                final ArrayList positions = listFragment.adapter.getSelectedPositions();
                if (positions != null) {
                    if (positions.size() != 0) {
                        // Walk backwards so removals do not shift the remaining positions
                        for (int j = positions.size() - 1; j >= 0; j--) {
                            // Example: with selected positions [1, 3], index 3 is removed first
                            // and then index 1; removing 1 first would shift the item at 3 down to
                            // 2.
                            final int position = (Integer)positions.get(j);
                            final RMAudioListModel model = (RMAudioListModel) listFragment.filteredModels.get(position);
                            // Items are soft-deleted: the recycle flag and deletion time are saved
                            // through the DAO, and then the row is dropped from the in-memory
                            // filtered list.
                            model.setRecycle(true);
                            model.setDeleteDate(new Date());
                            EZAudioCutMTAPP.instance.getAudioListDao().update(model);
                            listFragment.filteredModels.remove(position);
                        }
                        // After the loop the selection is cleared, models are reloaded, the bottom
                        // bar is shown and the tool view is hidden.
                        listFragment.adapter.setSelectionMode(false);
                        listFragment.reloadModels();
                        ((MainActivity)listFragment.getActivity()).setBottomBarHidden(false);
                        listFragment.selectedTool.setVisibility(View.GONE);
                        // finish() runs only when an action mode was actually started and stored
                        // on the fragment.
                        if (listFragment.actionMode != null)
                            listFragment.actionMode.finish();
                    }
                }
                break;
            default:
                final AudioListFragment audioListFragment = this.fragment;
                final ArrayList selectedPositions = audioListFragment.adapter.getSelectedPositions();
                if (selectedPositions != null) {
                    if (selectedPositions.size() != 0) {
                        // Models are collected in the ascending order of their positions and then
                        // handed to ShareHelper together with the host activity.
                        final ArrayList<RMAudioListModel> models = new ArrayList<RMAudioListModel>();
                        for (; index < selectedPositions.size(); index++) {
                            final int selectedPosition = (Integer)selectedPositions.get(index);
                            models.add((RMAudioListModel) audioListFragment.filteredModels.get(selectedPosition));
                        }
                        ShareHelper.share(audioListFragment.getActivity(), models);
                    }
                }
        }
    }
}
