/*
 * Application class that loads the native audio libraries, builds the preference wrappers, storage
 * monitor and app-wide objects, and exposes them as public fields reached through the static
 * instance. onCreate assigns instance, appInfoPrefs and downloadManager before calling
 * initializeApp, which reads all three, so that order must hold. initializeApp stops at once
 * unless appInfoPrefs reports the privacy agreement. Otherwise it sets up directories, the
 * downloader, the database, the engine objects and a replacement monospace font, registers for
 * process lifecycle events that start and stop periodic storage queries, and finally starts a
 * background thread.
 */
package com.midatia.ezaudiocut_mt_android;

import app.importaudio.MessageHandler;
import app.task.PrefsUtil;
import app.task.UiTaskRunner;
import app.export.DailyQuota;
import app.project.OpenedProjectManager;
import app.project.UserLoginChecker;
import session.UserSession;
import ads.AdManager;
import lifecycle.ActivityTracker;
import lifecycle.ResumeCallback;
import holders.MultiHolder;
import audio.tasks.TypedWrapper;
import storage.StorageSpaceManager;
import app.tasks.TaskRunnable;
import util.DimenUtil;
import app.fileutil.AppFileUtils;
import gesture.ScaleHolder;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMClipsListModelDAO;
import com.midatia.ezaudiocut_mt_android.db.RMDataBaseHelper;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;

public class EZAudioCutMTAPP extends Application implements LifecycleEventObserver{
    public ViewModelStore viewModelStore;
    public UserSession audioPlayerHelper;
    public RMClipsListModelDAO clipsListDao;
    public RMAudioListModelDAO audioListDao;
    public DailyQuota appInfoPrefs;
    public DailyQuota adPresetPrefs;
    public TypedWrapper downloadManager;
    public OpenedProjectManager mainEngine;
    public UserLoginChecker networkHelper;
    public ActivityTracker activityTracker;
    /**
     * Assigned in onCreate only after the native libraries load; the DAO getters and initializeApp
     * read it, so it is null before then.
     */
    public static volatile EZAudioCutMTAPP instance;

    /**
     * Read by the launch activity; in this class it becomes true only through initializeApp's
     * early return when privacy has not been agreed.
     */
    public volatile boolean initialized;
    public boolean resumedFlag;
    public boolean enabledFlag;

    public EZAudioCutMTAPP() {
        initialized = false;
        downloadManager = null;
        resumedFlag = false;
        enabledFlag = true;
        new Handler(Looper.getMainLooper(), new MessageHandler(1));
    }

    /**
     * A failed load is logged with the original error as cause and rethrown as a new
     * UnsatisfiedLinkError whose message names the library, so the failure still aborts onCreate.
     */
    public static void loadNativeLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError ule) {
            final String msg = PrefsUtil.concat("loadLibrary failed: ", name, ", ") + ule.getMessage();
            Log.e("EZAudioCutMTAPP", msg, ule);
            throw new UnsatisfiedLinkError(msg);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Log.d("Lifecycle Event", event.toString());
        Log.d("Lifecycle source", owner.toString());

        if (event == Lifecycle.Event.ON_RESUME) {
            StorageSpaceManager m = StorageSpaceManager.getInstance(this);
            m.listening = true;
            Handler handler = m.mainHandler;
            TaskRunnable query = m.refresher;
            // Removing any pending refresher first keeps repeated resume events from stacking two
            // scheduled queries.
            handler.removeCallbacks(query);
            // Storage is queried right away here and again below with a ResumeCallback, on top of
            // the delayed refresher.
            m.requestInfo(false, null);
            // schedule the next storage query after 60 s
            handler.postDelayed(query, 60000L);
            m.requestInfo(false, new ResumeCallback());
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            // Pause and stop both clear listening and cancel the refresher; running this twice is
            // harmless because removing an absent callback does nothing.
            StorageSpaceManager m = StorageSpaceManager.getInstance(this);
            m.listening = false;
            m.mainHandler.removeCallbacks(m.refresher);
        }
    }


    public void initializeApp() {
        // Without the agreement none of the setup below runs, so audioPlayerHelper, adPresetPrefs,
        // mainEngine, networkHelper and activityTracker stay null and the lifecycle observer is
        // never registered.
        final boolean appPrefsReady = appInfoPrefs.hasAgreedPrivacy();
        if (!appPrefsReady) {
            initialized = true;
            return;
        }

        PresetSettings.instance = new PresetSettings(this);
        audioPlayerHelper = new UserSession(this);
        adPresetPrefs = new DailyQuota();
        adPresetPrefs.prefs = getSharedPreferences("ADpreset", MODE_PRIVATE);
        final Application app = this;
        final LifecycleOwner process = ProcessLifecycleOwner.get();
        process.getLifecycle().addObserver(this);

        ScaleHolder.scaledSize = DimenUtil.dpToPx(2.0f, app);
        String clipsPath = downloadManager.getClipsDir();
        // An empty clips path only raises a toast; the empty string is still passed to RMPrj.
        if (clipsPath.isEmpty()) {
            Toast.makeText(this, "Can't Access Storage", Toast.LENGTH_LONG).show();
        }
        RMPrj.setClipsDir(clipsPath);

        // getExternalFilesDir returns null when shared storage is unavailable, and then an empty
        // path is passed on; otherwise the folder is created if missing.
        File dirMng = ((EZAudioCutMTAPP) downloadManager.target).getExternalFilesDir("audio_asset");
        String dirPath = "";
        if (dirMng != null) {
            if (!dirMng.exists()) dirMng.mkdir();
            dirPath = dirMng.getAbsolutePath();
        }
        RMStreamManager.setAudioAssetFolder(dirPath);

        dirMng = ((EZAudioCutMTAPP) downloadManager.target).getExternalFilesDir("audio_asset");
        dirPath = "";
        if (dirMng != null) {
            if (!dirMng.exists()) dirMng.mkdir();
            dirPath = dirMng.getAbsolutePath();
        }
        try {
            // Each entry under the asset folder audio is copied into that directory; an
            // IOException from the listing or from any copy ends the loop and silently skips the
            // remaining files.
            String[] filenames = getAssets().list("audio");
            for (String s : filenames) {
                AppFileUtils.copyAssetToFile(this, dirPath, s);
            }
        } catch (IOException ignored) {
        }

        // The downloader keeps its database of partial downloads, so an interrupted download
        // resumes.
        PRDownloader.initialize(app, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());

        MultiHolder inst = MultiHolder.getInstance();

        ActivityTracker tracker = new ActivityTracker(0);
        registerActivityLifecycleCallbacks(tracker);
        activityTracker = tracker;


        RMDataBaseHelper.createDBifNeed(this);

        mainEngine = new OpenedProjectManager();
        networkHelper = new UserLoginChecker();

        AdManager admng = new AdManager(this);

        String fontPath = "fonts/timefont.ttf";
        final AssetManager assets = instance.getAssets();
        Typeface tf = Typeface.createFromAsset(assets, fontPath);
        // Overwrites the static Typeface.MONOSPACE field by reflection, so views asking for the
        // monospace family get the bundled font; if the field is missing or inaccessible the trace
        // is printed and the system font stays.
        try {
            final Class<?> surfaceClass = Typeface.class;
            final Field defaultField = surfaceClass.getDeclaredField("MONOSPACE");
            defaultField.setAccessible(true);
            defaultField.set(null, tf);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This work runs on its own named thread so it does not block onCreate, and it starts only
        // after every field above is assigned.
        Runnable run = new UiTaskRunner(14, this);
        new Thread(run, "app-optional-init").start();

    }

    /**
     * Built on first call from the static instance and reused afterwards; getAudioListDao follows
     * the same pattern.
     */
    public RMClipsListModelDAO getClipsListDao() {
        if (clipsListDao == null) {
            clipsListDao = new RMClipsListModelDAO(instance);
        }
        return clipsListDao;
    }

    public RMAudioListModelDAO getAudioListDao() {
        if (audioListDao == null) {
            audioListDao = new RMAudioListModelDAO(instance);
        }
        return audioListDao;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Libraries load in this fixed order before anything else, and the first one that fails
        // throws out of onCreate.
        loadNativeLibrary("AudioEnergyLib");
        loadNativeLibrary("ObjCoreLib");
        loadNativeLibrary("RMFFMpegLib");
        loadNativeLibrary("RMFilterLib");
        loadNativeLibrary("RMNNRLib");
        loadNativeLibrary("lamemp3");
        loadNativeLibrary("RMWavFileLib");
        loadNativeLibrary("RMAudioProcessLib");
        loadNativeLibrary("RMVocalRemoveLib");
        loadNativeLibrary("RMRuomuLib");
        loadNativeLibrary("libFLAC");
        loadNativeLibrary("RMAubioLib");
        loadNativeLibrary("RMAudioLib");
        loadNativeLibrary("RMTagLib");
        loadNativeLibrary("TinyXML2Lib");

        RMAudioFileEx.init();

        instance = this;

        DailyQuota prefsWrapper = new DailyQuota();
        prefsWrapper.prefs = getSharedPreferences("appInfo", MODE_PRIVATE);
        appInfoPrefs = prefsWrapper;
        Object mng = new TypedWrapper(28, this);
        downloadManager = (TypedWrapper) mng;
        StorageSpaceManager main = StorageSpaceManager.getInstance(this);
        // The startup query passes true as its first argument, unlike the resume path, and runs
        // before initializeApp.
        main.requestInfo(true, null);
        initializeApp();
        // Created after initializeApp, so viewModelStore is still null while that setup runs.
        ViewModelStore newStore = new ViewModelStore();
        viewModelStore = newStore;

        Date date = new Date();

    }
}
