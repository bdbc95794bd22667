package com.midatia.core;

import com.midatia.core.RMAudioMarkerGen.RMMarkTrackPos;
import com.midatia.core.RMRecordInfo.RMRecObjMarkerModel;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordSaver;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.ffmpeg.RMFFAudioDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 工程模型: tracks of clips, selection, head cursor, view window, edits with undo/redo, markers,
 * volume points, fades, gain, the record cache and the project file.
 * <p>
 * Positions are frames at 44100 Hz. A clip holds a content made of segments (file ranges); lTrim
 * and rTrim hide the content's ends, and its begin is the timeline position of the visible start.
 * Volume points and clip markers sit at content positions. Volume 400 is unity gain.
 * <p>
 * Edit mode 1 is the single-track editor: it works on one clip, track and clip index (0, 0) name
 * that clip and positions count from its visible start.
 * <p>
 * undo/redo answer the steps taken (one; 0 = nothing). A step keeps its operation code:
 * 1 cut/delete, 2 paste, 3 split, 4 merge, 5 insert audio, 6 trim, 7 move, 8 fade, 9 gain,
 * 10 volume point, 11 marker, 12 channel, 13 track, 14 record, 15 processing, 16 single-track edit.
 */
public class RMPrj {
    public static final int SAMPLE_RATE = 44100;
    public static final short UNITY_VOLUME = 400;
    public static final short MAX_VOLUME = 800;
    /** Channel types of RMAudioModelStream: own channel, muted, taken from the other channel. */
    public static final int CHANNEL_NORMAL = 0, CHANNEL_MUTE = 1, CHANNEL_OTHER = 2;
    static final int MAX_CUT_POINTS = 256, MAX_MARKERS = 256, MAX_VOL_POINTS = 256, MAX_CLIPS = 1024;
    static final int MAX_TRACKS = 64, MAX_UNDO = 50;
    static final long MIN_CLIP = 441, MIN_RECORD = 1764;

    static String clipsDir = "";
    static long defaultPageRange = SAMPLE_RATE * 10L;
    static final ArrayList<Clip> clipboard = new ArrayList<>();
    static final ConcurrentHashMap<Long, RMPrj> opened = new ConcurrentHashMap<>();
    static final AtomicLong handles = new AtomicLong();
    static final ExecutorService autosaver = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RMPrjAutosave");
        t.setDaemon(true);
        return t;
    });

    /** Nonzero while the project is open; the render engine and RMVolPanInfo find it by this. */
    public volatile long nativeHandle;
    /** Guards the record cache fields. */
    public final ReentrantLock lock = new ReentrantLock();
    /** The cache of the recording in progress. */
    public RMRecordCacheInfo recordCacheInfo;
    /** A cache left by an earlier session, waiting for recovery. */
    public RMRecordCacheInfo recordCacheBackup;
    /** The cache whose recording the saved project already holds. */
    public RMRecordCacheInfo savedRecordCacheInfo;
    public final RecordSaver recordSaver = new RecordSaver();
    /** Length of the content, kept current after every change. */
    public volatile long durationFrames;

    String prjId;
    String filePath;
    long nextId = 1;
    ArrayList<ArrayList<Clip>> tracks = new ArrayList<>();
    int activeTrack;
    final View mtView = new View(), stView = new View();
    int editMode;
    long editClipId, lastEditClipId;
    ArrayList<Snap> undoList = new ArrayList<>(), redoList = new ArrayList<>();
    ArrayList<Snap> mtUndo, mtRedo;
    Snap stEntry;
    final ArrayList<RMRecObjMarkerModel> recMarkers = new ArrayList<>();
    final HashMap<String, String> fileTitles = new HashMap<>();
    final HashMap<Long, Object[]> gestures = new HashMap<>();
    final AtomicInteger access = new AtomicInteger();
    final AtomicBoolean autosavePending = new AtomicBoolean();
    volatile boolean processing;
    volatile boolean dirty;
    long recordTrack = -1, lastRecordClip;
    JSONObject pendingSave;
    RMStreamManager streamManager;

    // ===== static =====

    public static void setClipsDir(String dir) {
        clipsDir = dir == null ? "" : dir;
    }

    public static void setDefaultPageRange(long range) {
        if (range > 0) defaultPageRange = range;
    }

    /** Drops the clipboard shared by all projects. */
    public static void releaseSharedCaches() {
        synchronized (clipboard) {
            clipboard.clear();
        }
    }

    /** True when the file parses as a project file with an id and tracks. */
    public static boolean isValidProject(String path) {
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            return o.optString("id").length() > 0 && o.getJSONArray("tracks") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getRecordCacheDir(String prjId) {
        return new File(new File(clipsDir, prjId == null ? "" : prjId), "rec_cache").getAbsolutePath();
    }

    /** The open project with this handle, or null. */
    public static RMPrj fromHandle(long handle) {
        return handle == 0 ? null : opened.get(handle);
    }

    // ===== lifecycle and files =====

    public synchronized boolean createNew() {
        prjId = UUID.randomUUID().toString();
        tracks.clear();
        tracks.add(new ArrayList<>());
        open();
        return true;
    }

    public synchronized boolean loadFromFile(String path) {
        try {
            fromJson(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            android.util.Log.e("RMPrj", "load failed: " + path, e);
            return false;
        }
        filePath = path;
        open();
        return true;
    }

    /** Writes atomically: the previous file becomes path.bak. The project is busy meanwhile. */
    public synchronized boolean saveToFile(String path) {
        processing = true;
        try {
            if (!writeAtomic(path, toJson())) return false;
            filePath = path;
            return true;
        } finally {
            processing = false;
        }
    }

    /** Autosave to &lt;dir&gt;/&lt;id&gt;.autosave, from the state prepareSave took if any. */
    public boolean save() {
        JSONObject json;
        synchronized (this) {
            if (nativeHandle == 0) return false;
            json = pendingSave != null ? pendingSave : toJson();
            pendingSave = null;
        }
        return writeAtomic(new File(getProjectDir(), prjId + ".autosave").getAbsolutePath(), json);
    }

    public synchronized boolean prepareSave() {
        if (nativeHandle == 0) return false;
        pendingSave = toJson();
        return true;
    }

    /** After a real save the autosave files are stale. */
    public void onSaved() {
        dirty = false;
        new File(getProjectDir(), prjId + ".autosave").delete();
        new File(getProjectDir(), prjId + ".autosave.bak").delete();
    }

    /** Picks up a record cache left by an earlier session. */
    public void prepareForOpen() {
        RMRecordCacheInfo info = RMRecordCacheInfo.loadFromPath(getRecordCachePath());
        lock.lock();
        try {
            recordCacheBackup = info;
        } finally {
            lock.unlock();
        }
    }

    public synchronized void activate() {
        if (nativeHandle == 0) open();
        updateDuration();
    }

    public synchronized void close() {
        recordSaver.cancel();
        if (nativeHandle != 0) opened.remove(nativeHandle);
        nativeHandle = 0;
        if (streamManager != null) streamManager.handle = 0;
        streamManager = null;
        gestures.clear();
    }

    public String getPrjId() {
        return prjId;
    }

    /** Busy while the project file is written or a record save holds access. */
    public boolean isProcessing() {
        return processing || access.get() > 0;
    }

    public void stopProcessing() {
        processing = false;
    }

    /** 0: closed, 1: free, 2: a write runs, the caller must wait for it. Pair with endAccess. */
    public int beginAccess() {
        boolean writing = processing;
        access.incrementAndGet();
        if (nativeHandle == 0) return 0;
        return writing ? 2 : 1;
    }

    public void endAccess() {
        access.decrementAndGet();
    }

    /** A recording from an earlier session waits and is not in the project yet. */
    public boolean needsRestore() {
        RMRecordCacheInfo info = recordCacheBackup;
        return info != null && info.filePath != null && !containsFile(info.filePath) && new File(resolve(info.filePath)).isFile();
    }

    public boolean restore() {
        RMRecordCacheInfo info = recordCacheBackup;
        if (!needsRestore() || addRecordClip(info.filePath, info.markName, info.nTrack, info.recStartPos) == 0) return false;
        commitRecord(info);
        return true;
    }

    // ===== edit mode =====

    public int getEditMode() {
        return editMode;
    }

    /** Enters single-track mode on the selected clip; nonzero on success. */
    public synchronized int enterSingleTrackMode() {
        RMAudioIndexInfo sel = getSelectedIndexInfo();
        if (sel.nTrkIdx < 0) {
            if (activeTrack < tracks.size() && tracks.get(activeTrack).size() == 1) sel = new RMAudioIndexInfo(activeTrack, 0);
            else return 0;
        }
        return enterEdit(tracks.get(sel.nTrkIdx).get(sel.nObjIdx).id) ? 1 : 0;
    }

    /** Enters single-track mode again on the clip that was edited last. */
    public synchronized boolean recoverEditObject() {
        return lastEditClipId != 0 && enterEdit(lastEditClipId);
    }

    /** Back to the multitrack view; the single-track edits become one undo step. */
    public synchronized void exitSingleTrackMode() {
        if (editMode != 1) return;
        editMode = 0;
        boolean changed = !undoList.isEmpty();
        undoList = mtUndo;
        redoList = mtRedo;
        if (changed) pushUndo(stEntry);
        stEntry = null;
        updateDuration();
    }

    // ===== format =====

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /** The mix is stereo. */
    public int getChannelCount() {
        return 2;
    }

    /** Positions per frame. */
    public float getTimeScale() {
        return 1.0f;
    }

    /** Playback speed set in the effects. */
    public float getSpeed() {
        return nativeHandle == 0 ? 1.0f : new RMVolPanInfo(this).getRate();
    }

    /** The render engine of this project, bound to its handle. */
    public synchronized RMStreamManager getStreamManager() {
        if (nativeHandle == 0) return null;
        if (streamManager == null) {
            streamManager = new RMStreamManager();
            streamManager.handle = nativeHandle;
        }
        return streamManager;
    }

    // ===== tracks =====

    public synchronized int getTrackCount() {
        return editMode == 1 ? 1 : tracks.size();
    }

    public synchronized boolean addTrack() {
        if (tracks.size() >= MAX_TRACKS) return false;
        pushUndo(13);
        tracks.add(new ArrayList<>());
        changed();
        return true;
    }

    public synchronized boolean removeTrack(int index) {
        if (index < 0 || index >= tracks.size() || tracks.size() <= 1) return false;
        pushUndo(13);
        tracks.remove(index);
        if (activeTrack >= tracks.size()) activeTrack = tracks.size() - 1;
        changed();
        return true;
    }

    public int getActiveTrack() {
        return activeTrack;
    }

    public synchronized void setActiveTrack(int index) {
        if (index >= 0 && index < tracks.size()) activeTrack = index;
    }

    // ===== clips =====

    public synchronized int getClipCount(int track) {
        if (editMode == 1) return editClip() == null ? 0 : 1;
        return track >= 0 && track < tracks.size() ? tracks.get(track).size() : 0;
    }

    /** Clips in the whole project. */
    public synchronized int getRecordCount() {
        int n = 0;
        for (ArrayList<Clip> t : tracks) n += t.size();
        return n;
    }

    /**
     * A pooled model of the clip (the caller recycles it). Its streams are the content segments in
     * order, with absolute file paths and file frame ranges; a null path is silence.
     */
    public synchronized RMAudioModel getAudioModel(int track, int clip) {
        Clip c = clipAt(track, clip);
        if (c == null) return null;
        RMAudioModel m = RMAudioModel.obtain();
        long off = editMode == 1 ? c.begin : 0;
        m.beginPos = c.begin - off;
        m.endPos = c.end() - off;
        m.fadeInLen = c.fadeIn;
        m.fadeOutLen = c.fadeOut;
        m.lTrimLen = c.lTrim;
        m.rTrimLen = c.rTrim;
        m.active = c.selected;
        m.nTrackIndex = editMode == 1 ? 0 : track;
        m.nAudioIndex = editMode == 1 ? 0 : clip;
        m.name = c.name;
        m.handel = c.id;
        m.streams = new RMAudioModelStream[c.segs.size()];
        for (int i = 0; i < c.segs.size(); i++) {
            Seg s = c.segs.get(i);
            RMAudioModelStream st = RMAudioModelStream.obtain();
            st.filePath = s.file == null ? null : resolve(s.file);
            st.startPos = s.start;
            st.endPos = s.end;
            st.nLeftChannelType = s.lch;
            st.nRightChannelType = s.rch;
            st.bAudioReverse = s.rev;
            m.streams[i] = st;
        }
        return m;
    }

    public synchronized RMAudioModel[] getTrackModels(int track) {
        int n = getClipCount(track);
        RMAudioModel[] models = new RMAudioModel[n];
        for (int i = 0; i < n; i++) models[i] = getAudioModel(track, i);
        return models;
    }

    /** Clip gain, UNITY_VOLUME being 0 dB. */
    public synchronized short getClipGain(int track, int clip) {
        Clip c = clipAt(track, clip);
        return c == null ? UNITY_VOLUME : c.gain;
    }

    /** Index of the clip under the position, or -1. */
    public synchronized int getClipIndexAt(int track, long pos) {
        if (editMode == 1) return pos >= 0 && editClip() != null && pos < editClip().length() ? 0 : -1;
        if (track < 0 || track >= tracks.size()) return -1;
        ArrayList<Clip> t = tracks.get(track);
        for (int i = 0; i < t.size(); i++) {
            if (pos >= t.get(i).begin && pos < t.get(i).end()) return i;
        }
        return -1;
    }

    public synchronized boolean isClipSelected(int track, int clip) {
        Clip c = clipAt(track, clip);
        return c != null && c.selected;
    }

    public synchronized void setClipSelected(int track, int clip, boolean selected) {
        Clip c = clipAt(track, clip);
        if (c != null) c.selected = selected;
    }

    public synchronized void deselectAll() {
        for (ArrayList<Clip> t : tracks) for (Clip c : t) c.selected = false;
    }

    /** The first selected clip, or (-1, -1). */
    public synchronized RMAudioIndexInfo getSelectedIndexInfo() {
        for (int t = 0; t < tracks.size(); t++) {
            for (int i = 0; i < tracks.get(t).size(); i++) {
                if (tracks.get(t).get(i).selected) return new RMAudioIndexInfo(t, i);
            }
        }
        return new RMAudioIndexInfo(-1, -1);
    }

    /** True when a clip uses the file, given by path or by name. */
    public synchronized boolean containsFile(String file) {
        if (file == null) return false;
        String name = new File(file).getName();
        for (ArrayList<Clip> t : tracks) for (Clip c : t) for (Seg s : c.segs) {
            if (s.file != null && (s.file.equals(file) || resolve(s.file).equals(file) || new File(s.file).getName().equals(name))) return true;
        }
        return false;
    }

    /** The audio files the project uses, each once, with its title. */
    public synchronized RMAudioSrc[] getAudioSources() {
        ArrayList<String> files = new ArrayList<>();
        ArrayList<RMAudioSrc> out = new ArrayList<>();
        for (ArrayList<Clip> t : tracks) for (Clip c : t) for (Seg s : c.segs) {
            if (s.file == null || files.contains(s.file)) continue;
            files.add(s.file);
            String title = fileTitles.get(new File(s.file).getName());
            out.add(new RMAudioSrc(resolve(s.file), title != null ? title : c.name));
        }
        return out.toArray(new RMAudioSrc[0]);
    }

    /** Names a file; clips made of that file alone take the name. */
    public synchronized boolean setFileTitle(String file, String title) {
        if (file == null) return false;
        String name = new File(file).getName();
        fileTitles.put(name, title);
        for (ArrayList<Clip> t : tracks) for (Clip c : t) {
            if (c.segs.size() == 1 && c.segs.get(0).file != null && new File(c.segs.get(0).file).getName().equals(name)) c.name = title;
        }
        dirty = true;
        return true;
    }

    public synchronized int newObjectId() {
        return (int) nextId++;
    }

    /**
     * Inserts a file on the active track at the position, moving what follows to the right.
     * Returns the clip id, 0 on failure.
     */
    public synchronized long insertAudio(String file, String name, int objectId, long pos) {
        Clip c = fileClip(file, name, objectId);
        if (c == null || tracks.get(activeTrack).size() >= MAX_CLIPS) return 0;
        pushUndo(5);
        c.begin = Math.max(0, pos);
        makeRoom(tracks.get(activeTrack), c.begin, c.length());
        put(tracks.get(activeTrack), c);
        changed();
        return c.id;
    }

    /** Adds a file on a new track at the selection start (or 0). */
    public synchronized boolean addAudio(String file, String name) {
        Clip c = fileClip(file, name, newObjectId());
        if (c == null || tracks.size() >= MAX_TRACKS) return false;
        pushUndo(5);
        c.begin = Math.max(0, getSelRange().selBegin);
        ArrayList<Clip> t = new ArrayList<>();
        t.add(c);
        tracks.add(t);
        changed();
        return true;
    }

    /** Joins between content segments (cut points) inside the visible clip, as view positions. */
    public synchronized long[] getClipTickPositions(int track, int clip) {
        Clip c = clipAt(track, clip);
        if (c == null) return null;
        long off = editMode == 1 ? c.begin : 0;
        ArrayList<Long> list = new ArrayList<>();
        long p = 0;
        for (int i = 0; i < c.segs.size() - 1; i++) {
            p += c.segs.get(i).len();
            if (p > c.lTrim && p < c.contentLen() - c.rTrim) list.add(c.begin + p - c.lTrim - off);
        }
        long[] out = new long[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    /** Edges of the clips on tracks start..end that are not selected (the ones being moved). */
    public synchronized RMSnapInfo[] getSnapInfos(int start, int end) {
        ArrayList<RMSnapInfo> list = new ArrayList<>();
        for (int t = Math.max(0, start); t <= end && t < tracks.size(); t++) {
            for (Clip c : tracks.get(t)) {
                if (c.selected) continue;
                list.add(new RMSnapInfo(true, c.begin));
                list.add(new RMSnapInfo(false, c.end()));
            }
        }
        return list.toArray(new RMSnapInfo[0]);
    }

    // ===== positions and view =====

    public synchronized long getHeadCursor() {
        return view().cursor;
    }

    public synchronized void setHeadCursor(long pos) {
        view().cursor = Math.max(0, pos);
    }

    /** First position of the view's content. */
    public long getStartPosition() {
        return 0;
    }

    /** End of the content: the edited clip in single-track mode, else the last clip end. */
    public synchronized long getEndPosition() {
        if (editMode == 1) return editClip() == null ? 0 : editClip().length();
        long end = 0;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) end = Math.max(end, c.end());
        return end;
    }

    /** Length of the scrollable timeline: the content plus room to record or paste after it. */
    public synchronized long getTrackLen() {
        if (editMode == 1) return getEndPosition();
        return Math.max(getEndPosition() + 30L * SAMPLE_RATE, 180L * SAMPLE_RATE);
    }

    public synchronized long getPageBegin() {
        return view().pageBegin;
    }

    public synchronized void setPageBegin(long pos) {
        view().pageBegin = Math.max(0, pos);
    }

    public synchronized long getPageRange() {
        return view().pageRange;
    }

    public synchronized void setPageRange(long range) {
        view().pageRange = Math.max(getMinPageRange(), range);
    }

    public long getMinPageRange() {
        return SAMPLE_RATE / 10;
    }

    /**
     * The selection: in single-track mode the range set with setSelRange, otherwise the span of
     * the selected clips (empty at the cursor when none is selected).
     */
    public synchronized RMRange getSelRange() {
        if (editMode == 1) return new RMRange(stView.selBegin, stView.selEnd);
        long b = Long.MAX_VALUE, e = Long.MIN_VALUE;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) {
            if (c.selected) {
                b = Math.min(b, c.begin);
                e = Math.max(e, c.end());
            }
        }
        return b > e ? new RMRange(mtView.cursor, mtView.cursor) : new RMRange(b, e);
    }

    public synchronized void setSelRange(long begin, long end) {
        long max = getEndPosition();
        view().selBegin = Math.max(0, Math.min(Math.min(begin, end), max));
        view().selEnd = Math.max(0, Math.min(Math.max(begin, end), max));
    }

    /** The selection, or the whole content when the selection is empty. */
    public synchronized RMRange getActiveRange() {
        RMRange r = getSelRange();
        return r.selEnd > r.selBegin ? r : new RMRange(0, getEndPosition());
    }

    /** Snap grid of 10 ms. */
    public int getSnapResolution() {
        return SAMPLE_RATE / 100;
    }

    /** The nearest clip edge within the resolution, else the nearest grid position. */
    public synchronized long snapTime(int resolution, long time) {
        if (resolution <= 0) return time;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) {
            if (Math.abs(c.begin - time) <= resolution) return c.begin;
            if (Math.abs(c.end() - time) <= resolution) return c.end();
        }
        return Math.round((double) time / resolution) * resolution;
    }

    // ===== edits =====

    /** Something to copy, cut or delete: a selected clip, or a range in single-track mode. */
    public synchronized boolean canCopy() {
        RMRange r = getSelRange();
        return r.selEnd > r.selBegin;
    }

    public boolean canPaste() {
        synchronized (clipboard) {
            return !clipboard.isEmpty();
        }
    }

    public synchronized boolean canSplit() {
        return !splitTargets().isEmpty();
    }

    /** One clip to trim, fade or gain; in single-track mode a part of the clip is selected. */
    public synchronized boolean canTrim() {
        if (editMode == 1) return canCopy() && getSelRange().selEnd - getSelRange().selBegin < getEndPosition();
        int n = 0;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) if (c.selected) n++;
        return n == 1;
    }

    public synchronized boolean canUndo() {
        return !undoList.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoList.isEmpty();
    }

    public synchronized void copySelection() {
        ArrayList<Clip> list = new ArrayList<>();
        if (editMode == 1) {
            Clip c = editClip();
            RMRange r = getSelRange();
            if (c == null || r.selEnd <= r.selBegin) return;
            list.add(c.slice(c.lTrim + r.selBegin, c.lTrim + r.selEnd));
        } else {
            long b = getSelRange().selBegin;
            for (int t = 0; t < tracks.size(); t++) for (Clip c : tracks.get(t)) {
                if (!c.selected) continue;
                Clip copy = c.copy();
                copy.begin -= b;
                copy.track = t;
                list.add(copy);
            }
        }
        if (list.isEmpty()) return;
        int first = list.get(0).track;
        for (Clip c : list) c.track -= first;
        synchronized (clipboard) {
            clipboard.clear();
            clipboard.addAll(list);
        }
    }

    public synchronized boolean deleteSelection() {
        if (!canCopy()) return false;
        pushUndo(1);
        if (editMode == 1) {
            Clip c = editClip();
            RMRange r = getSelRange();
            c.bake();
            c.removeRange(r.selBegin, r.selEnd);
            rippleAfter(c, r.selBegin - r.selEnd);
            stView.selEnd = stView.selBegin;
            stView.cursor = Math.min(stView.cursor, c.length());
        } else {
            for (ArrayList<Clip> t : tracks) t.removeIf(c -> c.selected);
        }
        changed();
        return true;
    }

    /**
     * Pastes at the cursor: 0 done, 1 empty clipboard, 3 too many cut points, 4 markers,
     * 5 volume points, 7 too many clips, 8 invalid data.
     */
    public synchronized int paste() {
        ArrayList<Clip> list = new ArrayList<>();
        synchronized (clipboard) {
            for (Clip c : clipboard) list.add(c.copy());
        }
        if (list.isEmpty()) return 1;
        if (editMode == 1) {
            Clip c = editClip();
            if (c == null) return 8;
            Clip all = new Clip();
            for (Clip p : list) {
                p.bake();
                all.insertAt(all.contentLen(), p);
            }
            int limit = limits(c, all);
            if (limit != 0) return limit;
            pushUndo(2);
            c.bake();
            long at = Math.min(stView.cursor, c.contentLen());
            c.insertAt(at, all);
            rippleAfter(c, all.contentLen());
            stView.selBegin = at;
            stView.selEnd = stView.cursor = at + all.contentLen();
        } else {
            long at = mtView.cursor, span = 0;
            for (Clip p : list) {
                if (activeTrack + p.track >= MAX_TRACKS) return 7;
                span = Math.max(span, p.end());
            }
            pushUndo(2);
            deselectAll();
            ArrayList<ArrayList<Clip>> moved = new ArrayList<>();
            for (Clip p : list) {
                while (tracks.size() <= activeTrack + p.track) tracks.add(new ArrayList<>());
                ArrayList<Clip> t = tracks.get(activeTrack + p.track);
                if (t.size() >= MAX_CLIPS) {
                    restoreSnap(undoList.remove(undoList.size() - 1));
                    return 7;
                }
                if (!moved.contains(t)) {
                    makeRoom(t, at, span);
                    moved.add(t);
                }
                p.begin += at;
                p.id = nextId++;
                p.selected = true;
                put(t, p);
            }
            mtView.cursor = at + span;
        }
        changed();
        return 0;
    }

    /** Splits the selected clips (or the active track's clip) under the cursor. */
    public synchronized boolean split() {
        ArrayList<Clip> targets = splitTargets();
        if (targets.isEmpty()) return false;
        pushUndo(3);
        long at = view().cursor;
        if (editMode == 1) {
            Clip c = editClip();
            c.bake();
            Clip right = c.slice(at, c.contentLen());
            c.removeRange(at, c.contentLen());
            c.insertAt(at, right);
        } else {
            for (int t = 0; t < tracks.size(); t++) {
                for (Clip c : new ArrayList<>(tracks.get(t))) {
                    if (targets.contains(c)) splitClip(tracks.get(t), c, at);
                }
            }
        }
        changed();
        return true;
    }

    /**
     * Joins the selected clips of one track into one clip, gaps as silence: 0 done, 1 fewer than
     * two clips, 3 too many cut points, 4 markers, 5 volume points, 7 invalid data.
     */
    public synchronized int mergeSelection() {
        int track = -1;
        ArrayList<Clip> sel = new ArrayList<>();
        for (int t = 0; t < tracks.size(); t++) for (Clip c : tracks.get(t)) {
            if (!c.selected) continue;
            if (track != -1 && track != t) return 7;
            track = t;
            sel.add(c);
        }
        if (sel.size() < 2) return 1;
        Clip m = new Clip();
        m.name = sel.get(0).name;
        m.begin = sel.get(0).begin;
        for (Clip c : sel) {
            long gap = c.begin - m.begin - m.contentLen();
            if (gap < 0) return 7;
            if (gap > 0) m.segs.add(new Seg(null, 0, gap, CHANNEL_NORMAL, CHANNEL_NORMAL, 0));
            Clip part = c.copy();
            part.bake();
            part.applyGain();
            m.insertAt(m.contentLen(), part);
        }
        if (m.segs.size() - 1 > MAX_CUT_POINTS) return 3;
        if (m.marks.size() > MAX_MARKERS) return 4;
        if (m.vps.size() > MAX_VOL_POINTS) return 5;
        pushUndo(4);
        m.id = nextId++;
        m.selected = true;
        m.fadeIn = sel.get(0).fadeIn;
        m.fadeOut = sel.get(sel.size() - 1).fadeOut;
        tracks.get(track).removeAll(sel);
        put(tracks.get(track), m);
        changed();
        return 0;
    }

    /** Keeps only the selection of the edited clip (single-track mode) or of the one selected clip. */
    public synchronized boolean cropSelection() {
        if (!canTrim()) return false;
        RMRange r = getSelRange();
        pushUndo(6);
        if (editMode == 1) {
            Clip c = editClip();
            long old = c.length();
            c.bake();
            c.removeRange(r.selEnd, c.contentLen());
            c.removeRange(0, r.selBegin);
            rippleAfter(c, c.length() - old);
            stView.selBegin = 0;
            stView.selEnd = c.length();
            stView.cursor = 0;
        }
        changed();
        return true;
    }

    /** Goes back one edit; returns the steps undone (one), 0 when there is nothing to undo. */
    public synchronized int undo() {
        if (undoList.isEmpty()) return 0;
        Snap s = undoList.remove(undoList.size() - 1);
        redoList.add(snap(s.op));
        restoreSnap(s);
        changed();
        return 1;
    }

    /** Goes forward one undone edit; returns the steps redone (one), 0 when there is none. */
    public synchronized int redo() {
        if (redoList.isEmpty()) return 0;
        Snap s = redoList.remove(redoList.size() - 1);
        undoList.add(snap(s.op));
        restoreSnap(s);
        changed();
        return 1;
    }

    /**
     * Puts a processed file (named by the processing scene and operation) in place of the active
     * range of the edited clip.
     */
    public synchronized boolean applyOperation(int scene, String file, String name) {
        Clip c = editMode == 1 ? editClip() : null;
        if (c == null) {
            RMAudioIndexInfo i = getSelectedIndexInfo();
            if (i.nTrkIdx < 0) return false;
            c = tracks.get(i.nTrkIdx).get(i.nObjIdx);
        }
        Clip src = fileClip(file, name, 0);
        if (src == null) return false;
        RMRange r = editMode == 1 ? getActiveRange() : new RMRange(0, c.length());
        pushUndo(15);
        c.bake();
        c.removeRange(r.selBegin, r.selEnd);
        c.insertAt(r.selBegin, src);
        rippleAfter(c, src.contentLen() - (r.selEnd - r.selBegin));
        if (editMode == 1) {
            stView.selEnd = r.selBegin + src.contentLen();
            if (stView.selBegin > stView.selEnd) stView.selBegin = r.selBegin;
        }
        changed();
        return true;
    }

    /** Mutes the left (true) or right channel of a clip. */
    public synchronized boolean setChannelMute(int track, int clip, boolean left) {
        return channels(track, clip, left ? CHANNEL_MUTE : CHANNEL_NORMAL, left ? CHANNEL_NORMAL : CHANNEL_MUTE);
    }

    /** Copies the left (true) channel to both, or the right one. */
    public synchronized boolean copyChannel(int track, int clip, boolean left) {
        return channels(track, clip, left ? CHANNEL_NORMAL : CHANNEL_OTHER, left ? CHANNEL_OTHER : CHANNEL_NORMAL);
    }

    // ===== gestures =====

    /** Starts an edge drag: mode 1 left trim, 2 right trim, 3 fade in, 4 fade out. */
    public synchronized RMObjAdjustInfo createEdgeInfo(int track, int clip, int edgeLength, int mode) {
        Clip c = clipAt(track, clip);
        if (c == null || mode < 1 || mode > 4) return null;
        float start;
        float min;
        float max;
        long len = c.length();
        if (mode == RMObjAdjustInfo.ObjAdjustInfoType_LTrim) {
            start = c.lTrim;
            min = -c.lTrim;
            max = len - MIN_CLIP;
            if (editMode == 0) min = Math.max(min, -prevGap(track, c));
        } else if (mode == RMObjAdjustInfo.ObjAdjustInfoType_RTrim) {
            start = c.rTrim;
            min = -c.rTrim;
            max = len - MIN_CLIP;
            if (editMode == 0) min = Math.max(min, -nextGap(track, c));
        } else if (mode == RMObjAdjustInfo.ObjAdjustInfoType_FadeIn) {
            start = c.fadeIn;
            min = -c.fadeIn;
            max = len - c.fadeOut - c.fadeIn;
        } else {
            start = c.fadeOut;
            min = -c.fadeOut;
            max = len - c.fadeOut - c.fadeIn;
        }
        long h = gesture(c, mode == 1 || mode == 2 ? 6 : 8);
        return new RMObjAdjustInfo(mode, min, max, start, 0, h);
    }

    /**
     * Applies an edge drag by info.lOffset, the frames its trim or fade grows by (the callers turn
     * a right edge's drag to the right into a negative offset); commit 1 ends it.
     */
    public synchronized boolean adjustObj(RMObjAdjustInfo info, int commit) {
        Object[] g = gestures.get(info.handle);
        if (g == null) return false;
        Clip c = findClip((Long) g[0]);
        if (c == null) return false;
        long off = (long) Math.max(info.minOffset, Math.min(info.maxOffset, info.lOffset));
        long start = (long) info.startValue;
        if (info.type == RMObjAdjustInfo.ObjAdjustInfoType_LTrim) {
            c.begin += start + off - c.lTrim;
            c.lTrim = start + off;
        } else if (info.type == RMObjAdjustInfo.ObjAdjustInfoType_RTrim) {
            c.rTrim = start + off;
        } else if (info.type == RMObjAdjustInfo.ObjAdjustInfoType_FadeIn) {
            c.fadeIn = start + off;
        } else {
            c.fadeOut = start + off;
        }
        c.fadeIn = Math.max(0, Math.min(c.fadeIn, c.length()));
        c.fadeOut = Math.max(0, Math.min(c.fadeOut, c.length() - c.fadeIn));
        endGesture(info.handle, commit);
        return true;
    }

    /** Starts moving the selected clips, grabbed on the given track; null when none is selected. */
    public synchronized RMMoveAudioInfo createTrackMoveInfo(int track) {
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) {
            if (!c.selected) continue;
            min = Math.min(min, c.begin);
            max = Math.max(max, c.end());
        }
        if (min > max) return null;
        long h = handles.incrementAndGet();
        gestures.clear();
        gestures.put(h, new Object[]{0L, snap(7), moving(), null});
        return new RMMoveAudioInfo(-min, Long.MAX_VALUE / 4, min, max, track, track, 0, h);
    }

    /** Moves the clips by info.lOffSet and by the track distance panEnd - panStart; finished 1 ends it. */
    public synchronized boolean moveAudios(RMMoveAudioInfo info, int finished) {
        Object[] g = gestures.get(info.handle);
        if (g == null) return false;
        restoreSnap((Snap) g[1]);
        long off = Math.max(info.minOffset, Math.min(info.maxOffset, info.lOffSet));
        int dt = info.panEndTrkIndex - info.panStartTrkIndex;
        @SuppressWarnings("unchecked") ArrayList<long[]> ids = (ArrayList<long[]>) g[2];
        for (long[] m : ids) {
            int to = (int) m[1] + dt;
            if (to < 0 || to >= tracks.size()) dt = 0;
        }
        ArrayList<Clip> moved = new ArrayList<>();
        for (long[] m : ids) {
            Clip c = findClip(m[0]);
            tracks.get((int) m[1]).remove(c);
            c.begin += off;
            c.track = (int) m[1] + dt;
            moved.add(c);
        }
        for (Clip c : moved) {
            ArrayList<Clip> t = tracks.get(c.track);
            clearRange(t, c.begin, c.end());
            put(t, c);
        }
        changed();
        endGesture(info.handle, finished);
        return true;
    }

    /** Starts a clip gain drag; offset counts in track heights, up positive. */
    public synchronized RMObjGainInfo createGainInfo(int track, int clip) {
        Clip c = clipAt(track, clip);
        if (c == null) return null;
        long h = gesture(c, 9);
        gestures.get(h)[3] = c.gain;
        return new RMObjGainInfo(MAX_VOLUME, (short) 0, 0, h);
    }

    public synchronized boolean applyGainInfo(RMObjGainInfo info, int commit) {
        Object[] g = gestures.get(info.handle);
        Clip c = g == null ? null : findClip((Long) g[0]);
        if (c == null) return false;
        float v = (Short) g[3] + info.offset * (info.sMaxVol - info.sMinVol);
        c.gain = (short) Math.max(info.sMinVol, Math.min(info.sMaxVol, Math.round(v)));
        endGesture(info.handle, commit);
        return true;
    }

    public synchronized RMVPMoveInfo createVPMoveInfo(int track, int clip, int vp) {
        Clip c = clipAt(track, clip);
        if (c == null || vp < 0 || vp >= c.vps.size()) return null;
        long[] p = c.vps.get(vp);
        long h = gesture(c, 10);
        return new RMVPMoveInfo((short) track, (short) clip, (short) vp, (short) p[1], p[0], p[0], (short) p[1], h);
    }

    /** Moves a volume point to lPos/sVolume, kept between its neighbours; finished ends the drag. */
    public synchronized boolean moveVolPoint(RMVPMoveInfo info, boolean finished) {
        Clip c = clipAt(info.sTrkIndex, info.sObjIndex);
        if (c == null || info.sVPIndex < 0 || info.sVPIndex >= c.vps.size()) return false;
        long lo = info.sVPIndex > 0 ? c.vps.get(info.sVPIndex - 1)[0] + 1 : 0;
        long hi = info.sVPIndex < c.vps.size() - 1 ? c.vps.get(info.sVPIndex + 1)[0] - 1 : c.contentLen();
        long[] p = c.vps.get(info.sVPIndex);
        p[0] = Math.max(lo, Math.min(hi, info.lPos));
        p[1] = Math.max(0, Math.min(MAX_VOLUME, info.sVolume));
        for (Long h : new ArrayList<>(gestures.keySet())) {
            if (gestures.get(h)[0].equals(c.id)) endGesture(h, finished ? 1 : 0);
        }
        dirty = true;
        return true;
    }

    // ===== volume points =====

    /** Adds a point on the clip under the timeline position, at the envelope's current volume. */
    public synchronized boolean addVolPoint(int track, long pos) {
        int i = getClipIndexAt(track, pos);
        Clip c = clipAt(track, i);
        if (c == null || c.vps.size() >= MAX_VOL_POINTS) return false;
        long p = c.lTrim + pos - (editMode == 1 ? 0 : c.begin);
        for (long[] v : c.vps) if (v[0] == p) return false;
        pushUndo(10);
        c.vps.add(new long[]{p, c.volumeAt(p)});
        c.vps.sort((a, b) -> Long.compare(a[0], b[0]));
        changed();
        return true;
    }

    public synchronized boolean deleteVolPoint(int track, int clip, int index) {
        Clip c = clipAt(track, clip);
        if (c == null || index < 0 || index >= c.vps.size()) return false;
        pushUndo(10);
        c.vps.remove(index);
        changed();
        return true;
    }

    public synchronized int getVolPointCount(int track, int clip) {
        Clip c = clipAt(track, clip);
        return c == null ? 0 : c.vps.size();
    }

    /** Points whose content position lies in [begin, end]; sAdditionalVol carries the clip gain. */
    public synchronized RMVPModelInfo[] getVolPoints(int track, int clip, long begin, long end) {
        Clip c = clipAt(track, clip);
        if (c == null) return null;
        ArrayList<RMVPModelInfo> out = new ArrayList<>();
        for (int i = 0; i < c.vps.size(); i++) {
            long[] v = c.vps.get(i);
            if (v[0] >= begin && v[0] <= end) out.add(new RMVPModelInfo(v[0], (short) v[1], c.gain, (short) i));
        }
        return out.toArray(new RMVPModelInfo[0]);
    }

    // ===== markers =====

    /** Marks the clip under the position on the active track (or the first track that has one). */
    public synchronized boolean addMarker(long pos) {
        Clip c = null;
        if (editMode == 1) c = pos >= 0 && pos <= getEndPosition() ? editClip() : null;
        else if (getClipIndexAt(activeTrack, pos) >= 0) c = tracks.get(activeTrack).get(getClipIndexAt(activeTrack, pos));
        for (int t = 0; c == null && editMode == 0 && t < tracks.size(); t++) {
            int i = getClipIndexAt(t, pos);
            if (i >= 0) c = tracks.get(t).get(i);
        }
        if (c == null || c.marks.size() >= MAX_MARKERS) return false;
        pushUndo(11);
        Mark m = new Mark();
        m.pos = c.lTrim + pos - (editMode == 1 ? 0 : c.begin);
        m.idx = 1;
        for (Mark o : c.marks) m.idx = Math.max(m.idx, o.idx + 1);
        m.name = String.valueOf(m.idx);
        c.marks.add(m);
        c.marks.sort((a, b) -> Long.compare(a.pos, b.pos));
        changed();
        return true;
    }

    /** Notes a marker at a timeline position while recording; addRecordMarkers places them. */
    public synchronized boolean addRecordingMarker(long pos) {
        if (recMarkers.size() >= MAX_MARKERS) return false;
        recMarkers.add(new RMRecObjMarkerModel(Math.max(0, activeTrack), pos, recMarkers.size() + 1));
        return true;
    }

    public synchronized ArrayList<RMRecObjMarkerModel> getRecMarkers() {
        return new ArrayList<>(recMarkers);
    }

    /** Puts the markers noted while recording onto the clip insertRecord made. */
    public synchronized boolean addRecordMarkers() {
        Clip c = findClip(lastRecordClip);
        boolean ok = c != null || recMarkers.isEmpty();
        for (RMRecObjMarkerModel r : recMarkers) {
            if (c == null || c.marks.size() >= MAX_MARKERS) {
                ok = false;
                break;
            }
            Mark m = new Mark();
            m.pos = c.lTrim + Math.max(0, Math.min(r.lPos - c.begin, c.length()));
            m.idx = r.uIndex;
            m.name = String.valueOf(r.uIndex);
            c.marks.add(m);
        }
        if (c != null) c.marks.sort((a, b) -> Long.compare(a.pos, b.pos));
        recMarkers.clear();
        changed();
        return ok;
    }

    public synchronized boolean removeMarker(int track, int clip, int index) {
        Clip c = clipAt(track, clip);
        if (c == null) {
            if (clip != -1 || index < 0 || index >= recMarkers.size()) return false;
            recMarkers.remove(index);
            return true;
        }
        if (index < 0 || index >= c.marks.size()) return false;
        pushUndo(11);
        c.marks.remove(index);
        changed();
        return true;
    }

    /** Markers of a clip whose view position lies in [begin, end]; begin/end/ltrim/rtrim describe the clip. */
    public synchronized RMObjMarkerModel[] getMarkers(int track, int clip, long begin, long end) {
        Clip c = clipAt(track, clip);
        if (c == null) return null;
        long off = editMode == 1 ? c.begin : 0;
        ArrayList<RMObjMarkerModel> out = new ArrayList<>();
        for (int i = 0; i < c.marks.size(); i++) {
            Mark m = c.marks.get(i);
            long at = c.begin - off + m.pos - c.lTrim;
            if (m.pos < c.lTrim || m.pos > c.contentLen() - c.rTrim || at < begin || at > end) continue;
            RMObjMarkerModel o = RMObjMarkerModel.obtain();
            o.init(track, clip, i, m.idx, m.type, m.name, m.pos, c.begin - off, c.end() - off, c.lTrim, c.rTrim);
            out.add(o);
        }
        return out.toArray(new RMObjMarkerModel[0]);
    }

    /** Every visible marker of the project in [begin, end], at timeline positions. */
    public synchronized RMMarkTrackPos[] getMarkers(long begin, long end) {
        ArrayList<RMMarkTrackPos> out = new ArrayList<>();
        for (ArrayList<Clip> t : tracks) for (Clip c : t) for (Mark m : c.marks) {
            long at = c.begin + m.pos - c.lTrim;
            if (m.pos >= c.lTrim && m.pos <= c.contentLen() - c.rTrim && at >= begin && at <= end) out.add(new RMMarkTrackPos(m.idx, m.name, at));
        }
        out.sort((a, b) -> Long.compare(a.lPos, b.lPos));
        return out.toArray(new RMMarkTrackPos[0]);
    }

    // ===== recording =====

    /** Starts a take on the track at the position; bSplit tells that it begins inside a clip. */
    public synchronized RMRecordMoveInfo createRecordMoveInfo(int track, long pos) {
        recordTrack = Math.max(0, Math.min(track, tracks.size() - 1));
        recMarkers.clear();
        boolean inside = getClipIndexAt((int) recordTrack, pos) >= 0;
        return new RMRecordMoveInfo(Math.max(0, pos), 0, 0, inside, null, null, nativeHandle);
    }

    /** Follows a growing take; true while it covers audio already on its track. */
    public synchronized boolean updateRecordMove(RMRecordMoveInfo info) {
        if (recordTrack < 0 || recordTrack >= tracks.size()) return false;
        long b = info.recStartPos, e = b + info.recLen;
        for (Clip c : tracks.get((int) recordTrack)) if (c.begin < e && c.end() > b) return true;
        return false;
    }

    /** Places a finished take on its track over what it covers; false when too short. */
    public synchronized boolean insertRecord(RMRecordMoveInfo info) {
        if (info == null || recordTrack < 0 || recordTrack >= tracks.size() || info.recLen - info.addLTrim < MIN_RECORD) return false;
        pushUndo(14);
        Clip c = new Clip();
        c.id = nextId++;
        c.name = info.recMarkName;
        c.segs.add(new Seg(relative(info.recFilePath), 0, info.recLen, CHANNEL_NORMAL, CHANNEL_NORMAL, 0));
        c.lTrim = Math.max(0, info.addLTrim);
        c.addEndPoints();
        c.begin = info.recStartPos;
        ArrayList<Clip> t = tracks.get((int) recordTrack);
        clearRange(t, c.begin, c.end());
        put(t, c);
        lastRecordClip = c.id;
        changed();
        return true;
    }

    /** Takes may split the clips they cover once the cursor is past the content's end. */
    public long getSplitThreshold() {
        return getEndPosition();
    }

    public String getRecordCachePath() {
        return new File(getRecordCacheDir(prjId), "record.cache").getAbsolutePath();
    }

    public RMRecordCacheInfo getRecordCacheInfo() {
        lock.lock();
        try {
            return recordCacheInfo;
        } finally {
            lock.unlock();
        }
    }

    /** Drops the cache of the current take (the caller holds lock). */
    public void clearRecordCache() {
        new File(getRecordCachePath()).delete();
        recordCacheInfo = null;
    }

    /** Deletes a cache once its recording is safe in the project. */
    public boolean deleteRecordCache(RMRecordCacheInfo info) {
        lock.lock();
        try {
            if (info == null) return false;
            if (info == recordCacheInfo || info == recordCacheBackup) {
                File f = new File(getRecordCachePath());
                if (f.exists() && !f.delete()) return false;
            }
            if (info == recordCacheInfo) recordCacheInfo = null;
            if (info == recordCacheBackup) recordCacheBackup = null;
            savedRecordCacheInfo = info;
            return true;
        } finally {
            lock.unlock();
        }
    }

    public boolean recordCacheExists(RMRecordCacheInfo info) {
        return info != null && new File(getRecordCachePath()).exists();
    }

    /** A cache of this project whose file exists. */
    public boolean acceptsRecord(RMRecordCacheInfo info) {
        return nativeHandle != 0 && info != null && info.filePath != null && info.isForProject(prjId) && new File(resolve(info.filePath)).isFile();
    }

    /** Places a recorded file on a track over what it covers; returns the clip id, 0 on failure. */
    public synchronized int addRecordClip(String file, String name, int track, long pos) {
        Clip c = fileClip(file, name, 0);
        if (c == null || track < 0 || track >= tracks.size()) return 0;
        pushUndo(14);
        c.begin = Math.max(0, pos);
        clearRange(tracks.get(track), c.begin, c.end());
        put(tracks.get(track), c);
        lastRecordClip = c.id;
        changed();
        return (int) c.id;
    }

    /**
     * Ends a recovered take: its markers go on, the cache counts as saved; deleteRecordCache drops
     * the backup and its file once the project is saved. Returns the clip id.
     */
    public synchronized int commitRecord(RMRecordCacheInfo info) {
        addRecordMarkers();
        lock.lock();
        try {
            savedRecordCacheInfo = info;
        } finally {
            lock.unlock();
        }
        return (int) lastRecordClip;
    }

    // ===== internals =====

    void open() {
        if (nativeHandle == 0) {
            nativeHandle = handles.incrementAndGet();
            opened.put(nativeHandle, this);
        }
        if (mtView.pageRange == 0) mtView.pageRange = defaultPageRange;
        updateDuration();
    }

    String getProjectDir() {
        return filePath != null ? new File(filePath).getParent() : new File(clipsDir, prjId).getAbsolutePath();
    }

    String resolve(String file) {
        return file.startsWith("/") ? file : new File(getProjectDir(), file).getAbsolutePath();
    }

    String relative(String path) {
        if (path == null) return null;
        File f = new File(path);
        return getProjectDir().equals(f.getParent()) ? f.getName() : path;
    }

    View view() {
        return editMode == 1 ? stView : mtView;
    }

    Clip editClip() {
        return findClip(editClipId);
    }

    Clip findClip(long id) {
        for (ArrayList<Clip> t : tracks) for (Clip c : t) if (c.id == id) return c;
        return null;
    }

    Clip clipAt(int track, int clip) {
        if (editMode == 1) return track == 0 && clip == 0 ? editClip() : null;
        if (track < 0 || track >= tracks.size() || clip < 0 || clip >= tracks.get(track).size()) return null;
        return tracks.get(track).get(clip);
    }

    boolean enterEdit(long id) {
        Clip c = findClip(id);
        if (c == null) return false;
        stEntry = snap(16);
        mtUndo = undoList;
        mtRedo = redoList;
        undoList = new ArrayList<>();
        redoList = new ArrayList<>();
        editClipId = lastEditClipId = id;
        editMode = 1;
        stView.cursor = stView.selBegin = stView.selEnd = stView.pageBegin = 0;
        stView.pageRange = Math.max(getMinPageRange(), c.length());
        updateDuration();
        return true;
    }

    /** A clip of a whole audio file, or null when its length cannot be read. */
    Clip fileClip(String file, String name, long id) {
        if (file == null) return null;
        long frames = fileFrames(resolve(file));
        if (frames <= 0) return null;
        Clip c = new Clip();
        c.id = id > 0 ? id : nextId;
        nextId = Math.max(nextId, c.id) + 1;
        c.name = name != null ? name : new File(file).getName();
        c.segs.add(new Seg(relative(resolve(file)), 0, frames, CHANNEL_NORMAL, CHANNEL_NORMAL, 0));
        c.addEndPoints();
        return c;
    }

    /** Frames at 44100 Hz: through the decoder, or from a WAV header. */
    static long fileFrames(String path) {
        try (RMFFAudioDecoder d = new RMFFAudioDecoder(path)) {
            long us = d.getDurationUs();
            if (us > 0) return us * SAMPLE_RATE / 1000000L;
        } catch (Throwable ignored) {
            // no decoder here: the WAV header below
        }
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] h = new byte[12];
            f.readFully(h);
            if (!new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) return 0;
            int rate = 0, align = 0;
            while (f.getFilePointer() + 8 <= f.length()) {
                byte[] ch = new byte[8];
                f.readFully(ch);
                String id = new String(ch, 0, 4, StandardCharsets.US_ASCII);
                long size = (ch[4] & 0xff) | (ch[5] & 0xff) << 8 | (ch[6] & 0xff) << 16 | (long) (ch[7] & 0xff) << 24;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    f.readFully(fmt);
                    rate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    align = (fmt[12] & 0xff) | (fmt[13] & 0xff) << 8;
                    f.seek(f.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    if (rate <= 0 || align <= 0) return 0;
                    long frames = Math.min(size, f.length() - f.getFilePointer()) / align;
                    return frames * SAMPLE_RATE / rate;
                } else {
                    f.seek(f.getFilePointer() + size + (size & 1));
                }
            }
        } catch (Exception ignored) {
            // unreadable: no length
        }
        return 0;
    }

    /** Splits the clip spanning the position and moves everything from it on by len. */
    void makeRoom(ArrayList<Clip> t, long at, long len) {
        for (Clip c : new ArrayList<>(t)) if (c.begin < at && c.end() > at) splitClip(t, c, at);
        for (Clip c : t) if (c.begin >= at) c.begin += len;
    }

    /** Removes [b, e) from the clips of a track. */
    void clearRange(ArrayList<Clip> t, long b, long e) {
        for (Clip c : new ArrayList<>(t)) {
            if (c.end() <= b || c.begin >= e) continue;
            if (c.begin < b && c.end() > e) {
                splitClip(t, c, e);
                c.rTrim += c.end() - b;
            } else if (c.begin < b) {
                c.rTrim += c.end() - b;
            } else if (c.end() > e) {
                c.lTrim += e - c.begin;
                c.begin = e;
            } else {
                t.remove(c);
            }
            c.fadeIn = Math.min(c.fadeIn, c.length());
            c.fadeOut = Math.min(c.fadeOut, c.length() - c.fadeIn);
        }
    }

    /** Non-destructive split: both halves keep the content, the trims hide the other half. */
    void splitClip(ArrayList<Clip> t, Clip c, long at) {
        Clip r = c.copy();
        r.id = nextId++;
        long p = c.lTrim + at - c.begin;
        c.rTrim = c.contentLen() - p;
        c.fadeOut = 0;
        c.fadeIn = Math.min(c.fadeIn, c.length());
        r.lTrim = p;
        r.begin = at;
        r.fadeIn = 0;
        r.fadeOut = Math.min(r.fadeOut, r.length());
        // Each half keeps the points in its view and gets an end point at the cut.
        c.pin(p - 1);
        c.vps.removeIf(v -> v[0] > p - 1);
        r.pin(p);
        r.vps.removeIf(v -> v[0] < p);
        put(t, r);
    }

    void put(ArrayList<Clip> t, Clip c) {
        t.add(c);
        t.sort((a, b) -> Long.compare(a.begin, b.begin));
    }

    /** Shifts the clips after an edited clip on its track when its length changed by delta. */
    void rippleAfter(Clip edited, long delta) {
        for (ArrayList<Clip> t : tracks) {
            if (!t.contains(edited)) continue;
            for (Clip c : t) if (c != edited && c.begin >= edited.begin) c.begin = Math.max(edited.end(), c.begin + delta);
        }
    }

    ArrayList<Clip> splitTargets() {
        ArrayList<Clip> out = new ArrayList<>();
        long at = view().cursor;
        if (editMode == 1) {
            Clip c = editClip();
            if (c != null && at > 0 && at < c.length() && c.segs.size() <= MAX_CUT_POINTS) out.add(c);
            return out;
        }
        for (ArrayList<Clip> t : tracks) for (Clip c : t) if (c.selected && at > c.begin && at < c.end()) out.add(c);
        if (out.isEmpty() && activeTrack < tracks.size()) {
            for (Clip c : tracks.get(activeTrack)) if (at > c.begin && at < c.end()) out.add(c);
        }
        return out;
    }

    int limits(Clip c, Clip add) {
        if (c.segs.size() + add.segs.size() > MAX_CUT_POINTS) return 3;
        if (c.marks.size() + add.marks.size() > MAX_MARKERS) return 4;
        if (c.vps.size() + add.vps.size() > MAX_VOL_POINTS) return 5;
        return 0;
    }

    boolean channels(int track, int clip, int l, int r) {
        Clip c = clipAt(track, clip);
        if (c == null) return false;
        pushUndo(12);
        for (Seg s : c.segs) {
            s.lch = l;
            s.rch = r;
        }
        changed();
        return true;
    }

    long prevGap(int track, Clip c) {
        long prev = 0;
        for (Clip o : tracks.get(track)) if (o != c && o.end() <= c.begin) prev = Math.max(prev, o.end());
        return c.begin - prev;
    }

    long nextGap(int track, Clip c) {
        long next = Long.MAX_VALUE / 4;
        for (Clip o : tracks.get(track)) if (o != c && o.begin >= c.end()) next = Math.min(next, o.begin);
        return next - c.end();
    }

    ArrayList<long[]> moving() {
        ArrayList<long[]> out = new ArrayList<>();
        for (int t = 0; t < tracks.size(); t++) for (Clip c : tracks.get(t)) if (c.selected) out.add(new long[]{c.id, t});
        return out;
    }

    long gesture(Clip c, int op) {
        long h = handles.incrementAndGet();
        gestures.clear();
        gestures.put(h, new Object[]{c.id, snap(op), null, null});
        return h;
    }

    void endGesture(long h, int commit) {
        if (commit != 1) return;
        Object[] g = gestures.remove(h);
        if (g != null) pushUndo((Snap) g[1]);
        changed();
    }

    Snap snap(int op) {
        Snap s = new Snap();
        s.op = op;
        for (ArrayList<Clip> t : tracks) {
            ArrayList<Clip> copy = new ArrayList<>();
            for (Clip c : t) copy.add(c.copy());
            s.tracks.add(copy);
        }
        s.activeTrack = activeTrack;
        return s;
    }

    void restoreSnap(Snap s) {
        tracks = new ArrayList<>();
        for (ArrayList<Clip> t : s.tracks) {
            ArrayList<Clip> copy = new ArrayList<>();
            for (Clip c : t) copy.add(c.copy());
            tracks.add(copy);
        }
        activeTrack = Math.min(s.activeTrack, tracks.size() - 1);
    }

    void pushUndo(int op) {
        pushUndo(snap(op));
    }

    void pushUndo(Snap s) {
        undoList.add(s);
        if (undoList.size() > MAX_UNDO) undoList.remove(0);
        redoList.clear();
    }

    /** After an edit: the autosave follows on a background thread, one pending at a time. */
    void changed() {
        dirty = true;
        updateDuration();
        if (editMode == 1 && editClip() == null) exitSingleTrackMode();
        if (filePath != null && autosavePending.compareAndSet(false, true)) {
            autosaver.execute(() -> {
                autosavePending.set(false);
                if (dirty && nativeHandle != 0) writeAtomic(new File(getProjectDir(), prjId + ".autosave").getAbsolutePath(), toJson());
            });
        }
    }

    void updateDuration() {
        long end = 0;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) end = Math.max(end, c.end());
        durationFrames = end;
    }

    /** Guards the .tmp/.bak steps: the autosaver, save() and saveToFile write from different threads. */
    static final Object FILE_LOCK = new Object();

    boolean writeAtomic(String path, JSONObject json) {
        synchronized (FILE_LOCK) {
            return writeAtomicLocked(path, json);
        }
    }

    private boolean writeAtomicLocked(String path, JSONObject json) {
        File f = new File(path), tmp = new File(path + ".tmp"), bak = new File(path + ".bak");
        try {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            if (f.exists() && f.length() > 0) {
                bak.delete();
                if (!f.renameTo(bak)) return false;
            }
            return tmp.renameTo(f);
        } catch (Exception e) {
            android.util.Log.e("RMPrj", "save failed: " + path, e);
            tmp.delete();
            return false;
        }
    }

    synchronized JSONObject toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("id", prjId).put("nextId", nextId).put("sampleRate", SAMPLE_RATE).put("activeTrack", activeTrack);
            o.put("cursor", mtView.cursor).put("pageBegin", mtView.pageBegin).put("pageRange", mtView.pageRange);
            o.put("lastEditClip", lastEditClipId);
            JSONObject titles = new JSONObject();
            for (String k : fileTitles.keySet()) titles.put(k, fileTitles.get(k));
            o.put("titles", titles);
            JSONArray ts = new JSONArray();
            for (ArrayList<Clip> t : tracks) {
                JSONArray cs = new JSONArray();
                for (Clip c : t) cs.put(c.toJson());
                ts.put(cs);
            }
            o.put("tracks", ts);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void fromJson(JSONObject o) throws Exception {
        prjId = o.getString("id");
        nextId = o.optLong("nextId", 1);
        mtView.cursor = o.optLong("cursor");
        mtView.pageBegin = o.optLong("pageBegin");
        mtView.pageRange = o.optLong("pageRange", defaultPageRange);
        lastEditClipId = o.optLong("lastEditClip");
        JSONObject titles = o.optJSONObject("titles");
        if (titles != null) {
            for (java.util.Iterator<String> it = titles.keys(); it.hasNext(); ) {
                String k = it.next();
                fileTitles.put(k, titles.getString(k));
            }
        }
        JSONArray ts = o.getJSONArray("tracks");
        tracks = new ArrayList<>();
        for (int i = 0; i < ts.length(); i++) {
            ArrayList<Clip> t = new ArrayList<>();
            JSONArray cs = ts.getJSONArray(i);
            for (int j = 0; j < cs.length(); j++) {
                Clip c = Clip.fromJson(cs.getJSONObject(j));
                nextId = Math.max(nextId, c.id + 1);
                t.add(c);
            }
            tracks.add(t);
        }
        if (tracks.isEmpty()) tracks.add(new ArrayList<>());
        activeTrack = Math.max(0, Math.min(o.optInt("activeTrack"), tracks.size() - 1));
    }

    static final class View {
        long cursor, selBegin, selEnd, pageBegin, pageRange;
    }

    static final class Snap {
        int op;
        int activeTrack;
        final ArrayList<ArrayList<Clip>> tracks = new ArrayList<>();
    }

    static final class Mark {
        long pos;
        String name;
        int idx;
        int type;
    }

    static final class Seg {
        String file;
        long start, end;
        int lch, rch, rev;

        Seg(String file, long start, long end, int lch, int rch, int rev) {
            this.file = file;
            this.start = start;
            this.end = end;
            this.lch = lch;
            this.rch = rch;
            this.rev = rev;
        }

        long len() {
            return end - start;
        }

        /** The part [a, b) of this segment's own length. */
        Seg part(long a, long b) {
            if (rev != 0) return new Seg(file, end - b, end - a, lch, rch, rev);
            return new Seg(file, start + a, start + b, lch, rch, rev);
        }
    }

    static final class Clip {
        long id;
        String name;
        long begin, lTrim, rTrim, fadeIn, fadeOut;
        short gain = UNITY_VOLUME;
        boolean selected;
        int track;
        ArrayList<Seg> segs = new ArrayList<>();
        ArrayList<long[]> vps = new ArrayList<>();
        ArrayList<Mark> marks = new ArrayList<>();

        long contentLen() {
            long n = 0;
            for (Seg s : segs) n += s.len();
            return n;
        }

        long length() {
            return contentLen() - lTrim - rTrim;
        }

        long end() {
            return begin + length();
        }

        Clip copy() {
            Clip c = new Clip();
            c.id = id;
            c.name = name;
            c.begin = begin;
            c.lTrim = lTrim;
            c.rTrim = rTrim;
            c.fadeIn = fadeIn;
            c.fadeOut = fadeOut;
            c.gain = gain;
            c.selected = selected;
            c.track = track;
            for (Seg s : segs) c.segs.add(s.part(0, s.len()));
            for (long[] v : vps) c.vps.add(v.clone());
            for (Mark m : marks) {
                Mark n = new Mark();
                n.pos = m.pos;
                n.name = m.name;
                n.idx = m.idx;
                n.type = m.type;
                c.marks.add(n);
            }
            return c;
        }

        /** Segments of content [a, b). */
        ArrayList<Seg> segsIn(long a, long b) {
            ArrayList<Seg> out = new ArrayList<>();
            long p = 0;
            for (Seg s : segs) {
                long s0 = Math.max(a, p), s1 = Math.min(b, p + s.len());
                if (s1 > s0) out.add(s.part(s0 - p, s1 - p));
                p += s.len();
            }
            return out;
        }

        /** A clip of content [a, b): points and markers in it come along, the envelope pinned at its ends. */
        Clip slice(long a, long b) {
            Clip c = new Clip();
            c.name = name;
            c.gain = gain;
            c.segs = segsIn(a, b);
            for (long[] v : vps) if (v[0] > a && v[0] < b - 1) c.vps.add(new long[]{v[0] - a, v[1]});
            if (!vps.isEmpty()) {
                c.vps.add(0, new long[]{0, volumeAt(a)});
                c.vps.add(new long[]{b - a - 1, volumeAt(b - 1)});
            }
            for (Mark m : marks) {
                if (m.pos < a || m.pos >= b) continue;
                Mark n = new Mark();
                n.pos = m.pos - a;
                n.name = m.name;
                n.idx = m.idx;
                n.type = m.type;
                c.marks.add(n);
            }
            return c;
        }

        void removeRange(long a, long b) {
            if (b <= a) return;
            pin(a - 1);
            pin(b);
            ArrayList<Seg> left = segsIn(0, a);
            left.addAll(segsIn(b, contentLen()));
            segs = left;
            long d = b - a;
            vps.removeIf(v -> v[0] >= a && v[0] < b);
            for (long[] v : vps) if (v[0] >= b) v[0] -= d;
            marks.removeIf(m -> m.pos >= a && m.pos < b);
            for (Mark m : marks) if (m.pos >= b) m.pos -= d;
            fadeIn = Math.min(fadeIn, length());
            fadeOut = Math.min(fadeOut, length() - fadeIn);
        }

        /** Inserts the whole content of src at content position p. */
        void insertAt(long p, Clip src) {
            long d = src.contentLen();
            pin(p - 1);
            pin(p);
            ArrayList<Seg> out = segsIn(0, p);
            out.addAll(src.segsIn(0, d));
            out.addAll(segsIn(p, contentLen()));
            segs = out;
            for (long[] v : vps) if (v[0] >= p) v[0] += d;
            for (long[] v : src.vps) vps.add(new long[]{v[0] + p, v[1]});
            vps.sort((x, y) -> Long.compare(x[0], y[0]));
            for (Mark m : marks) if (m.pos >= p) m.pos += d;
            for (Mark m : src.marks) {
                Mark n = new Mark();
                n.pos = m.pos + p;
                n.name = m.name;
                n.idx = m.idx;
                n.type = m.type;
                marks.add(n);
            }
            marks.sort((x, y) -> Long.compare(x.pos, y.pos));
        }

        /** Puts a point at content position p with the envelope's volume there, as a split does (clips with points). */
        void pin(long p) {
            if (vps.isEmpty() || p < 0 || p >= contentLen()) return;
            long[] v = {p, volumeAt(p)};
            vps.removeIf(x -> x[0] == p);
            vps.add(v);
            vps.sort((x, y) -> Long.compare(x[0], y[0]));
        }

        /** Cuts the trimmed ends off the content, so that content and view positions agree. */
        void bake() {
            long l = lTrim, r = rTrim;
            lTrim = rTrim = 0;
            removeRange(contentLen() - r, contentLen());
            removeRange(0, l);
        }

        /** The envelope's two end points, at unity, on the first and last frames in view. */
        void addEndPoints() {
            vps.add(new long[]{lTrim, UNITY_VOLUME});
            vps.add(new long[]{Math.max(lTrim, contentLen() - rTrim - 1), UNITY_VOLUME});
        }

        /** Folds the clip gain into the volume points (before the clip joins another). */
        void applyGain() {
            if (gain == UNITY_VOLUME) return;
            if (vps.isEmpty()) {
                vps.add(new long[]{0, UNITY_VOLUME});
                vps.add(new long[]{Math.max(0, contentLen() - 1), UNITY_VOLUME});
            }
            for (long[] v : vps) v[1] = Math.min(MAX_VOLUME, v[1] * gain / UNITY_VOLUME);
            gain = UNITY_VOLUME;
        }

        /** The envelope's volume at a content position (unity without points). */
        long volumeAt(long p) {
            if (vps.isEmpty()) return UNITY_VOLUME;
            long[] prev = null;
            for (long[] v : vps) {
                if (v[0] >= p) {
                    if (prev == null || v[0] == prev[0]) return v[1];
                    return prev[1] + (v[1] - prev[1]) * (p - prev[0]) / (v[0] - prev[0]);
                }
                prev = v;
            }
            return prev[1];
        }

        JSONObject toJson() throws Exception {
            JSONObject o = new JSONObject();
            o.put("id", id).put("name", name).put("begin", begin).put("lTrim", lTrim).put("rTrim", rTrim);
            o.put("fadeIn", fadeIn).put("fadeOut", fadeOut).put("gain", gain);
            JSONArray a = new JSONArray();
            for (Seg s : segs) {
                a.put(new JSONObject().put("file", s.file == null ? "" : s.file).put("start", s.start).put("end", s.end)
                        .put("l", s.lch).put("r", s.rch).put("rev", s.rev));
            }
            o.put("segs", a);
            JSONArray v = new JSONArray();
            for (long[] p : vps) v.put(new JSONArray().put(p[0]).put(p[1]));
            o.put("vps", v);
            JSONArray m = new JSONArray();
            for (Mark k : marks) m.put(new JSONObject().put("pos", k.pos).put("name", k.name).put("idx", k.idx).put("type", k.type));
            o.put("marks", m);
            return o;
        }

        static Clip fromJson(JSONObject o) throws Exception {
            Clip c = new Clip();
            c.id = o.getLong("id");
            c.name = o.optString("name", null);
            c.begin = o.getLong("begin");
            c.lTrim = o.optLong("lTrim");
            c.rTrim = o.optLong("rTrim");
            c.fadeIn = o.optLong("fadeIn");
            c.fadeOut = o.optLong("fadeOut");
            c.gain = (short) o.optInt("gain", UNITY_VOLUME);
            JSONArray a = o.getJSONArray("segs");
            for (int i = 0; i < a.length(); i++) {
                JSONObject s = a.getJSONObject(i);
                String f = s.optString("file");
                c.segs.add(new Seg(f.isEmpty() ? null : f, s.getLong("start"), s.getLong("end"), s.optInt("l"), s.optInt("r"), s.optInt("rev")));
            }
            JSONArray v = o.optJSONArray("vps");
            for (int i = 0; v != null && i < v.length(); i++) c.vps.add(new long[]{v.getJSONArray(i).getLong(0), v.getJSONArray(i).getLong(1)});
            JSONArray m = o.optJSONArray("marks");
            for (int i = 0; m != null && i < m.length(); i++) {
                JSONObject k = m.getJSONObject(i);
                Mark n = new Mark();
                n.pos = k.getLong("pos");
                n.name = k.optString("name", null);
                n.idx = k.optInt("idx");
                n.type = k.optInt("type");
                c.marks.add(n);
            }
            return c;
        }
    }

    /** Two or more selected clips: something for mergeSelection to join. */
    public synchronized boolean canMerge() {
        int n = 0;
        for (ArrayList<Clip> t : tracks) for (Clip c : t) if (c.selected) n++;
        return n >= 2;
    }
}
