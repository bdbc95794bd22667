package holders;

import actions.ActivityMessageRunnable;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.audioprocess.AppHelper;

import bitmapencode.BitmapFileEncoder;
import bitmapencode.BitmapWrapper;

import bitmappool.BitmapStore;
import bitmappool.GroupEntry;
import bitmappool.PoolKey;

import bounds.BoundsSource;
import bounds.BoundsState;

import callbacks.CompletionHandler;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.midatia.core.BackgroundTask;
import com.midatia.core.RMRecordInfo.ResultCallback;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import decode.DigestKey;
import image.decode.Options;
import image.decode.OrientedFileEncoder;

import digest.DigestHolder;

import app.cliplist.view.BooleanHolder;
import app.cliplist.view.ProjectDuplicator;
import app.cliplist.view.ViewUpdateRunnable;

import engine.PlaybackEngine;

import events.TaskCallback;

import audio.tasks.TypedWrapper;

import fonts.TypefaceResult;

import insets.InsetsListener;
import insets.WindowInsetsWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import pools.PoolFactory;

import app.permission.ProgressListener;

import ranges.RangeEnd;

import recservice.RecordAudioSink;
import recservice.RecordServiceBinder;

import registry.ClassEntry;

import app.verify.SignatureUtil;
import report.SparseMapping;

import requests.DownloadRequestBuilder;

import resource.BitmapResource;

import runnables.StatusRunnable;

import state.AnimatorState;

import storage.ActivityStateUtil;

import app.task.DispatchTask;

import text.StringUtils;

import app.ui.InitialPadding;
import app.ui.InsetsApplier;

import util.HashUtil;
import util.KeyCache;

public final class MultiHolder implements ResultCallback, TaskCallback, InsetsListener, ProgressListener, OrientedFileEncoder {

    public static MultiHolder instance;

    public final int type;
    public Object first;
    public Object second;

    /**
     * The type code decides what first and second hold. Every method casts them to its own
     * expected types, so it must be called only on a holder built for that role.
     */
    public MultiHolder(int type) {
        this.type = type;
        switch (type) {
            case 14:
                this.first = new SparseIntArray();
                this.second = SparseMapping.DEFAULT;
                return;
            case 18:
                this.first = new GroupEntry(null);
                this.second = new HashMap();
                return;
            case 20:
                this.first = new KeyCache(1000L);
                this.second = PoolFactory.create(10, new CompletionHandler(19));
                return;
            case 7:
                this.first = new ArrayList();
                this.second = new HashMap();
                return;
            case 3:
                this.first = new Rect();
                this.second = new Rect();
                return;
            default:
                this.first = new ConcurrentHashMap();
                this.second = new AtomicInteger();
                return;
        }
    }

    /**
     * Uploads one finished log from the directory in first, then deletes older files. Holding the
     * holder's lock keeps two uploads from picking and deleting the same files.
     */
    public static void uploadLogs(MultiHolder holder) throws JSONException {
        synchronized (holder) {
            if (holder.first == null)
                return;

            File logDir = (File) holder.first;
            if (!logDir.exists()
                    || !((File) holder.first).isDirectory()
                    || ((File) holder.first).list().length == 0) {
                return;
            }

            List<String> fileNames = new ArrayList<>();
            String[] fileList = ((File) holder.first).list();
            for (String name : fileList) {
                fileNames.add(name);
            }
            // The files are named yyyyMMdd plus ".log", so sorting by name sorts by date and the
            // last entry is the newest.
            Collections.sort(fileNames);

            String currentLog = fileNames.get(fileNames.size() - 1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            int count = fileNames.size();

            Date todayDate = Calendar.getInstance().getTime();
            String todayLog = dateFormat.format(todayDate) + ".log";

            // Today's file is never uploaded or deleted. The second newest is used instead, and
            // count drops so the deletion loop stops before today's entry.
            if (currentLog.equals(todayLog)) {
                // If today's file is the only one, there is nothing finished to upload.
                if (fileNames.size() < 2) {
                    return;
                }
                currentLog = fileNames.get(fileNames.size() - 2);
                count -= 1;
            }

            String content = AppHelper.readTextFile(
                    ((File) holder.first).getAbsolutePath(),
                    currentLog
            );
            JSONObject jsonObject = new JSONObject();

            String payload;
            try {
                jsonObject.put("type", "id");
                jsonObject.put("error", content);
                payload = jsonObject.toString();
            } catch (Exception ignored) {
                // If building the JSON fails, the payload is empty and the upload is skipped,
                // which counts as a failure.
                payload = "";
            }

            ((SignatureUtil) holder.second).getClass();
            boolean uploadSuccess = false;

            AnimatorState reportService = SignatureUtil.reportService;
            reportService.getClass();
            if (!PlaybackEngine.isEmpty(payload)) {
                BugTrackMessageService bugTrackService =
                        (BugTrackMessageService) reportService.service;
                if (bugTrackService != null) {
                    String response = null;
                    try {
                        // Any Throwable from the service leaves response null, so the upload
                        // counts as failed and nothing extra is deleted.
                        response = bugTrackService.logCollect(
                                PlaybackEngine.encode(payload)
                        );
                    } catch (Throwable ignored) {
                    }

                    if (!PlaybackEngine.isEmpty(response)) {
                        JSONObject resJson = new JSONObject(response);
                        Object success = resJson.get("success");
                        uploadSuccess = (Boolean) success;
                    }
                }
            }

            // keep the newest finished log when the upload failed
            if (!uploadSuccess) {
                count -= 1;
            }

            // Deletes the first count names, oldest first. Example: four files with the last named
            // for today gives count 3. Success deletes the first three; failure deletes the first
            // two. Without today's file, count starts at 4.
            for (int i = 0; i < count; ++i) {
                String name = fileNames.get(i);
                new File((File) holder.first, name).delete();
            }
        }
    }

    /**
     * The shared instance uses type 0, so it gets the default pair: a ConcurrentHashMap and an
     * AtomicInteger.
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

    /**
     * second must be a Boolean or null. The result only says whether it is set, not its value.
     */
    public boolean hasValue() {
        return (Boolean) this.second != null;
    }

    // finds a child between start and end that matches the bound flags
    public View findViewInRange(int start, int end,
                                int includeFlag,
                                int groupFlag) {

        // One shared BoundsState is overwritten for each child, so calls on the same holder must
        // not overlap.
        BoundsState helper = (BoundsState) this.second;
        BoundsSource layoutManager = (BoundsSource) this.first;

        int boundsStart = layoutManager.getParentStart();
        int boundsEnd = layoutManager.getParentEnd();
        // Walks from start toward end, excluding end. If start equals end the loop never runs and
        // the result is null.
        int step = end > start ? 1 : -1;

        View fallback = null;

        for (int i = start; i != end; i += step) {
            View child;
            switch (layoutManager.kind) {
                case 0:
                    child = layoutManager.owner.u(i);
                    break;
                default:
                    child = layoutManager.owner.u(i);
                    break;
            }

            int childStart = layoutManager.getChildStart(child);
            int childEnd = layoutManager.getChildEnd(child);

            helper.parentStart = boundsStart;
            helper.parentEnd = boundsEnd;
            helper.childStart = childStart;
            helper.childEnd = childEnd;

            // A match on includeFlag returns at once. A match on groupFlag is only remembered, and
            // the last such child in walk order wins. With both flags 0 the result is null.
            if (includeFlag != 0) {
                helper.flags = includeFlag;
                if (helper.matches()) {
                    return child;
                }
            }

            if (groupFlag != 0) {
                helper.flags = groupFlag;
                if (helper.matches()) {
                    fallback = child;
                }
            }
        }

        return fallback;
    }

    // initial insets applier (OnApplyWindowInsetsListener)
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        InsetsApplier applier = (InsetsApplier) this.first;
        InitialPadding original = (InitialPadding) this.second;

        // The applier gets a copy, so anything it changes leaves the stored initial padding as it
        // was.
        InitialPadding copy = new InitialPadding();
        copy.start = original.start;
        copy.top = original.top;
        copy.end = original.end;
        copy.bottom = original.bottom;

        return applier.applyInsets(view, insets, copy);
    }

    // image encoder
    @Override
    public boolean encode(Object data, File file, Options options) {
        BitmapResource resource = (BitmapResource) data;
        Bitmap bitmap =
                ((BitmapDrawable) resource.get()).getBitmap();

        // The bitmap is wrapped with the BitmapStore in first before the encoder in second writes
        // it to file.
        BitmapWrapper bitmapWrapper = new BitmapWrapper(bitmap, (BitmapStore) this.first);
        return ((BitmapFileEncoder) this.second).encode(bitmapWrapper, file, options);
    }

    // LRU list traversal and buckets
    public Object pollLru(PoolKey key) {
        HashMap bucketMap = (HashMap) this.second;

        GroupEntry bucket = (GroupEntry) bucketMap.get(key);
        if (bucket == null) {
            bucket = new GroupEntry(key);
            bucketMap.put(key, bucket);
        } else {
            // An existing bucket already holds its own key, so the passed key is handed to
            // offer().
            key.offer();
        }

        // Unlinks the bucket from its current place before relinking it right after the head.
        GroupEntry prev = bucket.prev;
        prev.next = bucket.next;
        bucket.next.prev = prev;

        // move the bucket to the front of the list
        GroupEntry head = (GroupEntry) this.first;
        bucket.prev = head;
        bucket.next = head.next;
        bucket.next.prev = bucket;
        bucket.prev.next = bucket;

        Object result = null;
        // Returns the most recently added value for the key, or null if there is none. The bucket
        // stays linked even when it is empty.
        int size = bucket.values != null ? bucket.values.size() : 0;
        if (size > 0) {
            ArrayList<Object> list = bucket.values;
            int lastIndex = list.size() - 1;
            result = list.remove(lastIndex);
        }

        return result;
    }

    @Override
    public void setProgress(int result) {
        // result 0 means success. The insert broadcast goes out even when the activity is no
        // longer alive.
        AudioImportActivity activity = (AudioImportActivity) this.second;
        if (result == 0) {
            activity.getApplicationContext().sendBroadcast(
                    new Intent("Notice_Insert_AudioFile")
            );
        }

        if (!activity.isAlive()) {
            return;
        }

        // The counter never goes below zero, and the progress bar is hidden only once every
        // pending import has reported back.
        if (activity.pendingImports > 0) {
            activity.pendingImports -= 1;
        }

        if (activity.pendingImports == 0) {
            activity.progressBar.setVisibility(8);
        }

        Toast toast;
        if (result == 0) {
            toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.save_to_list_succeed),
                    0
            );
            toast.show();

            // After a success the list is reloaded, leaving out recycled items, and the adapter is
            // notified.
            activity.models = EZAudioCutMTAPP
                    .instance
                    .getAudioListDao()
                    .allModelWithOutInRecycle();

            activity.adapter.d();
        } else {
            toast = Toast.makeText(
                    activity,
                    activity.getString(R.string.save_to_list_failed),
                    0
            );
            toast.show();
        }
    }

    @Override
    public int getProgress() {
        ArrayList<Uri> uris = (ArrayList<Uri>) this.first;
        int result = 0;
        int size = uris.size();
        // Every uri is tried even after one succeeds. The result is 0 if at least one import
        // worked, and -1 otherwise, including for an empty list.
        for (int i = 0; i < size; ++i) {
            Uri uri = uris.get(i);
            AudioImportActivity activity = (AudioImportActivity) this.second;
            if (AudioImportActivity.importSharedUri(activity, uri)) {
                result = 1;
            }
        }
        return result != 0 ? 0 : -1;
    }

    @Override
    public int getOrientation(Options options) {
        return 2;
    }

    /**
     * first keeps keys in first-registration order without duplicates. second maps each key to a
     * list that is created once and then reused.
     */
    public synchronized List getOrCreateList(String key) {
        if (!((ArrayList<String>) this.first).contains(key)) {
            ((ArrayList<String>) this.first).add(key);
        }

        HashMap<String, List> map = (HashMap<String, List>) this.second;
        List list = map.get(key);
        if (list == null) {
            list = new ArrayList();
            ((HashMap<String, List>) this.second).put(key, list);
        }
        return list;
    }

    /**
     * An entry matches when its fromClass is eventClass or a supertype of it, and its toClass is
     * receiverClass or a subtype of it. Results come in key order without duplicates.
     */
    public synchronized ArrayList findSubscribers(Class eventClass, Class receiverClass) {
        ArrayList<Class> result = new ArrayList<>();
        ArrayList<String> keys = (ArrayList<String>) this.first;

        int size = keys.size();
        for (int i = 0; i < size; ++i) {
            String key = keys.get(i);
            List subscribers = ((HashMap<String, List>) this.second).get(key);
            if (subscribers == null) {
                continue;
            }

            Iterator it = subscribers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object entry = it.next();
                ClassEntry subscriberInfo = (ClassEntry) entry;
                boolean matchesEvent = subscriberInfo.fromClass.isAssignableFrom(eventClass);
                boolean matchesReceiver = false;
                if (matchesEvent
                        && receiverClass.isAssignableFrom(subscriberInfo.toClass)) {
                    matchesReceiver = true;
                }
                if (matchesReceiver && !result.contains(subscriberInfo.toClass)) {
                    result.add(subscriberInfo.toClass);
                }
            }
        }

        return result;
    }

    // key digest cache
    public String computeHash(DigestKey key) {
        // The cache lock is held only for the lookup and the store. Two threads that miss at the
        // same time may both compute the digest and store the same string.
        String digest;
        synchronized ((KeyCache) this.first) {
            digest = (String) ((KeyCache) this.first).get(key);
        }
        if (digest == null) {
            DigestHolder consumer = (DigestHolder) ((androidx.lifecycle.i_2) this.second).n();
            try {
                // The digest object is borrowed from the pool in second and returned in finally,
                // even when updateDigest throws.
                key.updateDigest(consumer.messageDigest);
                byte[] output = consumer.messageDigest.digest();
                // HEX_BUFFER is shared static state, so it is filled and read under its own lock.
                // The string is built from the whole buffer, so its length must be exactly twice
                // the digest length.
                char[] buffer = HashUtil.HEX_BUFFER;

                synchronized (buffer) {
                    for (int idx = 0; idx < output.length; ++idx) {
                        // Each byte becomes two hex digits: -89 masks to 167, and 167 >>> 4 = 10
                        // and 167 & 15 = 7 pick digits 10 and 7.
                        int b = output[idx] & 0xFF;
                        buffer[idx * 2] = HashUtil.HEX_DIGITS[b >>> 4];
                        buffer[idx * 2 + 1] = HashUtil.HEX_DIGITS[b & 0x0F];
                    }
                    digest = new String(buffer);
                }
            } finally {
                ((androidx.lifecycle.i_2) this.second).e(consumer);
            }
        }

        // This store runs on cache hits too, putting the same value back.
        synchronized ((KeyCache) this.first) {
            ((KeyCache) this.first).put(key, digest);
        }

        return digest;
    }

    // checks whether the view lies within the parent's bounds
    public boolean scrollToView(View target) {
        // Checks the target's bounds against the parent's using one fixed flag set, again through
        // the shared BoundsState.
        BoundsState helper = (BoundsState) this.second;
        BoundsSource manager = (BoundsSource) this.first;

        int start = manager.getParentStart();
        int end = manager.getParentEnd();
        int childStart = manager.getChildStart(target);
        int childEnd = manager.getChildEnd(target);

        helper.parentStart = start;
        helper.parentEnd = end;
        helper.childStart = childStart;
        helper.childEnd = childEnd;
        helper.flags = 24579;

        return helper.matches();
    }

    // ClipListFragment action dispatcher
    public void onClipAction(int actionType) {
        ClipListFragment fragment = (ClipListFragment) this.second;
        if (fragment.getAliveActivity() == null
                || fragment.clipList == null) {
            return;
        }

        // The clip is located by its model, so a clip removed in the meantime gives a negative
        // index and the action is ignored.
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

            // Only one duplicate runs at a time; while the running count is above zero, new
            // requests are dropped.
            AtomicInteger proc = (AtomicInteger) dup.runningCount;
            if (proc.get() > 0
                    || f.clipList == null
                    || index < 0
                    || index >= f.clipList.size()) {
                return;
            }

            RMClipListModel model = (RMClipListModel) f.clipList.get(index);
            String uuid = model.getUuid();
            String copyName = StringUtils.builderOf(model.getFileName())
                    .append(f.j(R.string.cpoy_name))
                    .toString();

            ((AtomicLong) dup.requestCounter).getAndIncrement();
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

            if (invalid) {
                BooleanHolder failure = new BooleanHolder(false);
                ((Handler) dup.mainHandler).post(
                        new DispatchTask(dup, 21, failure)
                );
            } else {
                DownloadRequestBuilder request =
                        new DownloadRequestBuilder();
                request.sourceUuid = uuid;
                request.targetUuid = newId;
                request.name = copyName;
                // The count is raised before the UI update is posted and the task is queued. If
                // the executor rejects the task, the count is lowered again and the failure is
                // posted.
                proc.incrementAndGet();
                ((Handler) dup.mainHandler).post(
                        new ViewUpdateRunnable(0, dup)
                );
                try {
                    ((ExecutorService) dup.executor).execute(
                            new DispatchTask(dup, 19, request)
                    );
                } catch (RejectedExecutionException ex) {
                    proc.decrementAndGet();
                    Log.e(
                            "RMProjectDuplicate",
                            "Project duplicate executor rejected task",
                            ex
                    );
                    BooleanHolder failure = new BooleanHolder(false);
                    ((Handler) dup.mainHandler).post(
                            new DispatchTask(dup, 21, failure)
                    );
                }
            }

            // The HUD is shown with the count as it stands after the request was queued or
            // rejected.
            f.showCopyHud(proc.get());
            return;
        }

        if (actionType == 2) {
            ClipListFragment f = (ClipListFragment) this.second;
            if (index >= f.clipList.size()) {
                return;
            }
            RMClipListModel model = (RMClipListModel) f.clipList.get(index);
            // This is a soft delete: the clip is marked recycled with a delete date and saved
            // before it leaves the in-memory list. The list and adapter then drop the same index,
            // keeping their positions aligned.
            model.setRecycle(true);
            model.setDeleteDate(new Date());
            EZAudioCutMTAPP.instance
                    .getClipsListDao()
                    .update(model);
            f.clipList.remove(index);
            f.clipListAdapter.a.e(index);
            f.updateSelectAllEnabled();
            return;
        }

        if (actionType == 3) {
            ClipListFragment f = (ClipListFragment) this.second;
            // Only the clip at this index is shared, and only while the index is still inside the
            // list.
            if (index < f.clipList.size()) {
                ArrayList<RMClipListModel> list =
                        new ArrayList<>();
                list.add((RMClipListModel) f.clipList.get(index));
                f.shareClips(list);
            }
        }
    }

    // posts the typeface result or its failure status
    public void postTypeface(TypefaceResult result) {
        Handler handler = (Handler) this.second;
        TypedWrapper wrapper = (TypedWrapper) this.first;

        int status = result.status;
        // Status 0 posts the typeface; any other status is posted as a failure with that status.
        if (status == 0) {
            Typeface face = result.typeface;
            handler.post(new BackgroundTask(
                    wrapper,
                    face,
                    20,
                    false
            ));
        } else {
            handler.post(new StatusRunnable(
                    wrapper,
                    status,
                    5
            ));
        }
    }

    // LRU put2 list
    public void put2(PoolKey key, Object value) {
        HashMap bucketMap = (HashMap) this.second;
        GroupEntry bucket = (GroupEntry) bucketMap.get(key);
        // A new bucket is linked just before the head, at the least recently used end. Values are
        // appended, so pollLru returns the newest one first.
        if (bucket == null) {
            bucket = new GroupEntry(key);
            bucket.prev = bucket;
            GroupEntry head = (GroupEntry) this.first;
            bucket.prev = head.prev;
            bucket.next = head;
            head.prev = bucket;
            bucket.prev.next = bucket;
            bucketMap.put(key, bucket);
        } else {
            key.offer();
        }

        if (bucket.values == null) {
            bucket.values = new ArrayList<>();
        }
        bucket.values.add(value);
    }

    public Object removeLastValue() {
        GroupEntry head = (GroupEntry) this.first;
        GroupEntry last = head.prev;

        // Walks from the least recently used end. Empty buckets are unlinked, dropped from the map
        // and have their key offered, until a value turns up. A stored null counts as empty. If
        // nothing is found, the list ends up empty and the result is null.
        while (!last.equals(head)) {
            Object value = null;
            int size = last.values != null ? last.values.size() : 0;
            if (size > 0) {
                ArrayList<Object> list = last.values;
                int lastIndex = list.size() - 1;
                value = list.remove(lastIndex);
            }
            if (value != null) {
                return value;
            }

            GroupEntry prev = last.prev;
            prev.next = last.next;
            last.next.prev = prev;
            Object key = last.key;
            ((HashMap) this.second).remove(key);
            ((PoolKey) key).offer();

            // last.prev still points to the previous node after the unlink, so the walk continues
            // from there.
            last = last.prev;
        }

        return null;
    }

    // CardView padding helper
    public void setCardPadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.second;
        // The given content padding is saved first. Then each side is grown by the matching side
        // of rect c, for example left 4 with c.left 2 gives 6.
        cardView.d.set(left, top, right, bottom);
        Rect rect = cardView.c;
        CardView.a(
                cardView,
                left + rect.left,
                top + rect.top,
                right + rect.right,
                bottom + rect.bottom
        );
    }

    @Override
    public String toString() {
        switch (type) {
            case 18: {
                StringBuilder sb = new StringBuilder();
                sb.append("GroupedLinkedMap( ");
                boolean hasItems = false;
                GroupEntry head = (GroupEntry) this.first;
                // Prints one "{key:size}" per bucket from the head onward, for example
                // "GroupedLinkedMap( {k:2} )". The trailing ", " is removed only when at least one
                // bucket was printed.
                for (GroupEntry current = head.next; !current.equals(head); current = current.next) {
                    hasItems = true;
                    sb.append('{').append(current.key).append(':');
                    int count = (current.values != null) ? current.values.size() : 0;
                    sb.append(count).append("}, ");
                }
                if (hasItems) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            }
            case 24: {
                return "<Letter envelop=" + ((String) this.first)
                        + " body=" + ((String) this.second) + ">";
            }
            default:
                return super.toString();
        }
    }

    /**
     * Parameter order here is second, then first.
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
     * first and second stay null.
     */
    public MultiHolder(int type, boolean unused) {
        this.type = type;
    }

    public MultiHolder(BoundsSource source) {
        this.type = 27;
        this.first = source;
        BoundsState state = new BoundsState();
        state.flags = 0;
        this.second = state;
    }

    /**
     * Both Animation and Animator holders use type 2; which slot is non-null tells them apart.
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

    public MultiHolder(CardView cardView) {
        this.type = 16;
        this.second = cardView;
    }

    public MultiHolder(RangeEnd lower, RangeEnd upper) {
        this.type = 11;
        // Throws when lower's value is above upper's; equal values are allowed.
        if (!(lower.value <= upper.value)) {
            throw new IllegalArgumentException();
        }
        this.first = lower;
        this.second = upper;
    }
}
