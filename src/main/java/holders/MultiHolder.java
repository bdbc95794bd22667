/*
 * Holds two untyped slots, first and second, whose contents are set by a numeric type code, and
 * serves as a record-result callback, an audio-import progress listener and a clip-list action
 * dispatcher. Each role casts the slots to the types it expects, so the same object must not be
 * shared across roles. The shared getInstance object starts with a ConcurrentHashMap and an
 * AtomicInteger. Clip actions look up the clip in second's list, then open storage, start a
 * duplicate copy on a worker executor, move the clip to the recycle bin or share it.
 */
package holders;

import messages.ActivityMessageRunnable;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.midatia.core.RMRecordInfo.ResultCallback;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.cliplist.view.BooleanHolder;
import app.cliplist.view.ProjectDuplicator;
import app.cliplist.view.ViewUpdateRunnable;
import app.download.ProjectCopyRequest;

import filterdialog.FilterDelegate;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.permission.ProgressListener;

import recservice.RecordAudioSink;
import recservice.RecordServiceBinder;

import storage.ActivityStateUtil;

import app.task.DispatchTask;

import util.StringUtils;

public final class MultiHolder implements ResultCallback, ProgressListener, FilterDelegate {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built holder to
     * other threads.
     */
    public static volatile MultiHolder instance;

    public final int type;
    public Object first;
    public Object second;

    /**
     * The type code decides what first and second hold. Every method casts them to its own
     * expected types, so it must be called only on a holder built for that role. This form
     * starts with a ConcurrentHashMap and an AtomicInteger.
     */
    public MultiHolder(int type) {
        this.type = type;
        this.first = new ConcurrentHashMap();
        this.second = new AtomicInteger();
    }

    /**
     * The first call creates the holder with type 0, and later calls return that same object; the
     * second null check under the lock stops two racing threads from each creating one.
     */
    public static MultiHolder getInstance() {
        if (instance == null) {
            synchronized (MultiHolder.class) {
                if (instance == null) {
                    instance = new MultiHolder(0);
                }
            }
        }
        return instance;
    }

    // recorder ResultCallback
    @Override
    public void onResult(boolean result) {
        ((RecordServiceBinder) this.second).dispatchState(false);
        ((RecordAudioSink) this.first).onResult(result);
    }

    public boolean hasValue() {
        return (Boolean) this.second != null;
    }

    /**
     * Result 0 means success and any other value means failure, matching the codes returned by
     * getProgress; second must be the importing AudioImportActivity.
     */
    @Override
    public void setProgress(int result) {
        AudioImportActivity activity = (AudioImportActivity) this.second;
        if (result == 0) {
            // The broadcast is sent before the liveness check, so listeners hear of a successful
            // insert even after the activity has died.
            activity.getApplicationContext().sendBroadcast(
                    new Intent("Notice_Insert_AudioFile")
            );
        }

        if (!activity.isAlive()) {
            return;
        }

        // The counter never drops below zero, so extra callbacks cannot make it negative and leave
        // the bar hidden too early or too late.
        if (activity.pendingImports > 0) {
            activity.pendingImports -= 1;
        }

        // The progress bar hides only when the last pending import reports back, whether that
        // import succeeded or failed.
        if (activity.pendingImports == 0) {
            activity.progressBar.setVisibility(View.GONE);
        }

        Toast toast;
        if (result == 0) {
            toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.save_to_list_succeed),
                    Toast.LENGTH_SHORT
            );
            toast.show();

            // The list is reloaded from the database, leaving out recycled items, before the
            // adapter is told the data changed.
            activity.models = EZAudioCutMTAPP
                    .instance
                    .getAudioListDao()
                    .allModelWithOutInRecycle();

            activity.adapter.notifyDataSetChanged();
        } else {
            toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.save_to_list_failed),
                    Toast.LENGTH_SHORT
            );
            toast.show();
        }
    }

    /**
     * Imports every Uri in first into the activity in second, and the loop keeps going after a
     * failure.
     */
    @Override
    public int getProgress() {
        ArrayList<Uri> uris = (ArrayList<Uri>) this.first;
        int result = 0;
        int size = uris.size();
        for (int i = 0; i < size; ++i) {
            Uri uri = uris.get(i);
            AudioImportActivity activity = (AudioImportActivity) this.second;
            if (AudioImportActivity.importSharedUri(activity, uri)) {
                result = 1;
            }
        }
        // One success is enough: with three URIs where only the second imports, result becomes 1
        // and 0 is returned; an empty list or all failures give -1.
        return result != 0 ? 0 : -1;
    }

    // ClipListFragment action dispatcher
    public void onClipAction(int actionType) {
        // first holds the clip model and second the fragment; the action is dropped if the
        // fragment has lost its activity or list, or the clip is no longer listed.
        ClipListFragment fragment = (ClipListFragment) this.second;
        if (fragment.getAliveActivity() == null
                || fragment.clipList == null) {
            return;
        }

        int index = fragment.clipList.indexOf(
                (RMClipListModel) this.first
        );
        if (index < 0) {
            return;
        }

        if (actionType == 0) {
            ClipListFragment f = (ClipListFragment) this.second;
            FragmentActivity activity = f.getAliveActivity();
            if (activity == null) {
                return;
            }

            // Storage state is checked first; the runnable, carrying the clip index and code 3,
            // runs through ActivityStateUtil.
            ActivityMessageRunnable runnable =
                    new ActivityMessageRunnable(f, index, 3);
            ActivityStateUtil.checkStorageAndNotify(activity, runnable);
            return;
        }

        if (actionType == 1) {
            ClipListFragment f = (ClipListFragment) this.second;
            FragmentActivity activity = f.getAliveActivity();
            ProjectDuplicator dup = f.getClipEventHub();
            if (activity == null || dup == null) {
                return;
            }

            // A copy already in flight (pending above zero) blocks a new one, so only one
            // duplicate runs at a time.
            AtomicInteger proc = (AtomicInteger) dup.pending;
            if (proc.get() > 0
                    || f.clipList == null
                    || index < 0
                    || index >= f.clipList.size()) {
                return;
            }

            RMClipListModel model = (RMClipListModel) f.clipList.get(index);
            String uuid = model.getUuid();
            String copyName = StringUtils.newBuilder(model.getFileName())
                    .append(f.getString(R.string.cpoy_name))
                    .toString();

            ((AtomicLong) dup.requestCounter).getAndIncrement();
            // The copy gets a fresh random project id, while the source uuid names the folder to
            // copy from.
            String newId = UUID.randomUUID().toString();

            // the uuid is used as a path segment, so reject separators and dot names
            boolean invalid = false;
            if (uuid == null
                    || uuid.length() <= 0
                    || uuid.indexOf('/') >= 0
                    || uuid.indexOf('\\') >= 0
                    || ".".equals(uuid)
                    || "..".equals(uuid)) {
                invalid = true;
            }

            // An unusable source uuid reports failure through code 21 with false on the handler,
            // without touching the pending count.
            if (invalid) {
                BooleanHolder failure = new BooleanHolder(false);
                ((Handler) dup.handler).post(
                        new DispatchTask(dup, 21, failure)
                );
            } else {
                ProjectCopyRequest request =
                        new ProjectCopyRequest();
                request.sourceName = uuid;
                request.projectId = newId;
                request.displayName = copyName;
                // Pending is raised before the view update is posted and the work is queued, so
                // the view sees the copy as running.
                proc.incrementAndGet();
                ((Handler) dup.handler).post(
                        new ViewUpdateRunnable(0, dup)
                );
                try {
                    ((ExecutorService) dup.executor).execute(
                            new DispatchTask(dup, 19, request)
                    );
                } catch (RejectedExecutionException ex) {
                    // A rejected task never runs, so the count is undone and the same failure path
                    // as an invalid uuid is taken.
                    proc.decrementAndGet();
                    Log.e(
                            "RMProjectDuplicate",
                            "Project duplicate executor rejected task",
                            ex
                    );
                    BooleanHolder failure = new BooleanHolder(false);
                    ((Handler) dup.handler).post(
                            new DispatchTask(dup, 21, failure)
                    );
                }
            }

            // The HUD gets the current count: 1 after a queued copy, 0 after a failure.
            f.showCopyHud(proc.get());
            return;
        }

        // Soft delete: the clip is flagged as recycled with a deletion time, and nothing is
        // removed from storage here.
        if (actionType == 2) {
            ClipListFragment f = (ClipListFragment) this.second;
            if (index >= f.clipList.size()) {
                return;
            }
            RMClipListModel model = (RMClipListModel) f.clipList.get(index);
            model.setRecycle(true);
            model.setDeleteDate(new Date());
            // The database is updated before the list entry is removed, so the adapter is told
            // about the removal at the same index.
            EZAudioCutMTAPP.instance
                    .getClipsListDao()
                    .update(model);
            f.clipList.remove(index);
            f.clipListAdapter.notifyItemRemoved(index);
            f.updateSelectAllEnabled();
            return;
        }

        // Shares only the one clip, wrapped in a single-item list.
        if (actionType == 3) {
            ClipListFragment f = (ClipListFragment) this.second;
            if (index < f.clipList.size()) {
                ArrayList<RMClipListModel> list =
                        new ArrayList<>();
                list.add((RMClipListModel) f.clipList.get(index));
                f.shareClips(list);
            }
        }
    }

    @Override
    public String toString() {
        switch (type) {
            // Type 24 treats first and second as strings.
            case 24: {
                return "<Letter envelop=" + ((String) this.first)
                        + " body=" + ((String) this.second) + ">";
            }
            default:
                return super.toString();
        }
    }

    /**
     * The parameters come in the order second, type, first, unlike the next constructor.
     */
    public MultiHolder(Object second, int type, Object first) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public MultiHolder(Object first, Object second, int type, boolean unused) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Both slots start as null.
     */
    public MultiHolder(int type, boolean unused) {
        this.type = type;
    }

    /**
     * An Animation goes in first and an Animator in second, and both use type 2, so callers tell
     * them apart by which slot is non-null.
     */
    public MultiHolder(Animation animation) {
        this.type = 2;
        this.first = animation;
        this.second = null;
    }

    public MultiHolder(Animator animator) {
        this.type = 2;
        this.first = null;
        this.second = animator;
    }
}
