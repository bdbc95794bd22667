/*
 * Each method serves one kind of owner, chosen at construction, and casts value to it: a thread
 * pool, a clip list fragment, a speed slider, a tempo view or a delay view. kind is fixed per
 * instance, and the thread factory constructor sets it to 0. Calling a method whose cast does not
 * match value throws ClassCastException, so each instance must only be registered for the
 * callbacks of its own owner.
 */
package app.core;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarProgressListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import controls.BpmSliderListener;
import dialog.LoadingDialog;
import filters.PannerChangeListener;
import filters.SettingDelegate;
import listeners.VolumeChangeListener;

public class TaggedHolder implements VolumeChangeListener, SeekBarProgressListener, PannerChangeListener, BpmSliderListener {
    public final int kind;
    public Object value;


    /**
     * Core size 0, no upper bound and a SynchronousQueue mean each task goes straight to an idle
     * thread or to a new one, and idle threads end after 60 seconds.
     */
    public TaggedHolder(ThreadFactory threadFactory) {
        this.kind = 0;
        SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, timeUnit, synchronousQueue, threadFactory);

    }

    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public void setLoading(boolean loading) {
        ClipListFragment clipListFragment = (ClipListFragment) this.value;
        // The flag is set before the activity check, so it changes even when no dialog can be
        // shown.
        clipListFragment.pendingRefresh = loading;
        if (!loading) {
            clipListFragment.dismissPendingHud();
            return;
        }
        FragmentActivity activity = clipListFragment.getAliveActivity();
        if (activity != null) {
            LoadingDialog loadingDialog = clipListFragment.pendingHud;
            // A HUD that is already showing is kept, so repeated true calls never stack dialogs.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                LoadingDialog loadingDialog2 = LoadingDialog.create(activity);
                loadingDialog2.applyStyle();
                loadingDialog2.setLabel(clipListFragment.getString(R.string.opening_project));
                loadingDialog2.applySettings();
                loadingDialog2.show();
                clipListFragment.pendingHud = loadingDialog2;
            }
        }
    }

    /**
     * The fragment is acted on only when its activity is alive and a result was given.
     */
    public void onClipSaved(RecordRecoveryController recoveryInfo) {
        ClipListFragment clipListFragment = (ClipListFragment) this.value;
        FragmentActivity activity = clipListFragment.getAliveActivity();
        if (activity != null && recoveryInfo != null) {
            boolean z = recoveryInfo.studioMode;
            boolean isSavedSuccess = recoveryInfo.released;
            // In studio mode the editor opens either way: with the saved clip's source and dialog
            // strings on success, or with nulls otherwise.
            if (z) {
                if (isSavedSuccess) {
                    RMClipListModel savedModel = (RMClipListModel) recoveryInfo.ui;
                    if (clipListFragment.clipList == null) {
                        clipListFragment.clipList = new java.util.ArrayList();
                    }
                    String savedUuid = savedModel.getUuid();
                    java.util.ArrayList<RMClipListModel> arrayList = clipListFragment.clipList;
                    int size = arrayList.size();
                    boolean alreadyListed = false;
                    for (int i = 0; i < size; i++) {
                        RMClipListModel item = (RMClipListModel) arrayList.get(i);
                        // A null uuid never matches, so such a model is always inserted again.
                        if (item != null && savedUuid != null && savedUuid.equals(item.getUuid())) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    // A clip not yet in the list goes to the top before it is opened.
                    if (!alreadyListed) {
                        clipListFragment.clipList.add(0, savedModel);
                        androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter = clipListFragment.clipListAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The select-all state is refreshed because the list grew by one.
                        clipListFragment.updateSelectAllEnabled();
                    }
                    clipListFragment.openBraviNix((String) recoveryInfo.source, (String) recoveryInfo.progressDialog);
                } else {
                    clipListFragment.openBraviNix(null, null);
                }
            } else {
                // Outside studio mode only a toast is shown: save_clip_failed when released is
                // true, project_is_broken when it is false.
                Toast.makeText(activity, isSavedSuccess ? R.string.save_clip_failed : R.string.project_is_broken, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onVolumeChanged(int stage, float speed) {
        RMSpeedSliderView splider = (RMSpeedSliderView) this.value;
        // A value within 0.01 of 0.25 snaps to 1.0. Below that, 0.25 to 1 is linear, so 0.125
        // gives 0.625. Above it, 1 to 3 is linear, so 0.625 gives 1 + 0.5 × 2 = 2.0 and 1.0 gives
        // 3.0. Each range is clamped to its bounds.
        splider.updateSpeed(Math.abs((double) speed - 0.25d) < 0.01d ? 1.0f : speed < 0.25f ? Math.max(0.25f, Math.min(1.0f, 0.25f + ((speed / 0.25f) * 0.75f))) : Math.max(0.25f, Math.min(3.0f, 1.0f + (((speed - 0.25f) / 0.75f) * 2.0f))), true);
    }



    @Override
    public void onDrag(int i) {
        TempoBPMSettingView bpmSettingView = (TempoBPMSettingView) this.value;
        // i is a step added to the current bpm, and the bpm field is read again after setBPM so
        // the filter gets the value the view now holds.
        bpmSettingView.setBPM(bpmSettingView.bpm + i);
        bpmSettingView.applyBpmToFilter(bpmSettingView.bpm);
    }

    @Override
    public void onProgressChanged(RMVerticalSeekBarEx seekBar, float progress) {
        RMDelaySettingView delaySettingView = (RMDelaySettingView) this.value;
        // The seek bar's Integer tag picks the delay field it drives, so an untagged bar throws.
        int index = (Integer) seekBar.getTag();
        RMDelayFilterInfo info = delaySettingView.delayInfo;
        if (index == 0) {
            // Delay length is progress / 2000, so 1000 gives 0.5. The other three fields use
            // progress / 100, so 50 gives 0.5.
            info.delayLength = progress / 2000.0f;
        } else if (index == 1) {
            info.feedback = progress / 100.0f;
        } else if (index == 2) {
            info.wetMix = progress / 100.0f;
        } else if (index == 3) {
            info.dryMix = progress / 100.0f;
        }
        // Bars are refreshed and the delegate notified even for an unknown index, which leaves
        // info unchanged.
        delaySettingView.updateSeekBars();
        SettingDelegate delegate = delaySettingView.delegate;
        if (delegate != null) {
            delegate.onDelayInfoChanged(info);
        }
    }


}
