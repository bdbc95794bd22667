// Cut from holders/MultiHolder.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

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

import decode.DigestKey;
import image.decode.Options;
import image.decode.OrientedFileEncoder;

import digest.DigestHolder;


import events.TaskCallback;

import audio.tasks.TypedWrapper;

import fonts.TypefaceResult;

import insets.InsetsListener;
import insets.WindowInsetsWrapper;

import java.io.File;
import java.text.SimpleDateFormat;


import registry.ClassEntry;

import app.verify.SignatureUtil;
import report.SparseMapping;

import requests.DownloadRequestBuilder;

import resource.BitmapResource;

import runnables.StatusRunnable;

import state.AnimatorState;

import app.ui.InitialPadding;
import app.ui.InsetsApplier;

import util.HashUtil;
import util.KeyCache;

public final class MultiHolder implements ResultCallback, TaskCallback, InsetsListener, ProgressListener, OrientedFileEncoder {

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

    public MultiHolder(BoundsSource source) {
        this.type = 27;
        this.first = source;
        BoundsState state = new BoundsState();
        state.flags = 0;
        this.second = state;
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

