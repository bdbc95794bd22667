/*
 * Accepts audio files shared into the app through send, send-multiple, view and view-locus
 * intents, hands each file to an ImportController, and shows a grid of existing clips. onCreate
 * waits for the application to finish initializing and checks privacy consent. It then builds the
 * action bar and grid, creates the controller, registers the activity's ImportListener and
 * processes the launch intent. onNewIntent sends later intents through the same handleIntent path.
 * For each URI, importSharedProject opens a read descriptor and submits a request to the
 * controller's executor, posting a DispatchTask with a false BooleanHolder to the controller's
 * handler when a step fails. The listener is added in onCreate and onStart and removed in onStop
 * and onDestroy, with the registered flag guarding both.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import app.task.DispatchTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import documents.UriNameResolver;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.tasks.TaskRunnable;

import app.cliplist.view.BooleanHolder;
import app.cliplist.view.GridSpacingDecoration;
import app.cliplist.view.ViewUpdateRunnable;

import util.DimenUtil;

import app.importer.ImportListener;
import importer.ImportController;
import listeners.BackClickListener;

import ui.adapters.MixedAdapter;
import holders.RoleHolder;

public class ImportClipActivity extends BaseActivity {
    /**
     * Static, so every instance of the activity shares it; it is decoded only when it is null or
     * has been recycled.
     */
    public static Bitmap cachedBitmap = null;
    /**
     * Static, and handleIntent compares it by reference, so only the identical Intent object is
     * skipped; an equal but distinct Intent is processed again.
     */
    public static Intent lastIntent = null;
    public MixedAdapter adapter;
    /**
     * Loaded when the activity is constructed and reloaded in onStart, where a null result is
     * replaced by an empty list.
     */
    public ArrayList<RMClipListModel> clipList =
            EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
    public RecyclerView recyclerView;
    /**
     * Computed in onCreate before the GridLayoutManager is built with it.
     */
    public int spanCount = 1;
    public ProgressBar progressBar;
    /**
     * Ensures the listener is added to the controller's set at most once between a register and
     * the following removal in onStop or onDestroy.
     */
    public boolean registered;
    public final ImportListener listener = new ImportListener(this);
    public ImportController projectImporter;

    /**
     * Called from both onCreate and onStart, so the registered flag prevents a double add. It does
     * nothing until a controller exists. After adding the listener, it posts a DispatchTask with
     * code 23 and the listener to the controller's handler.
     */
    public final void registerListener() {
        if (registered || projectImporter == null) {
            return;
        }
        registered = true;
        if (listener != null) {
            ((CopyOnWriteArraySet) projectImporter.listeners).add(listener);
            ((Handler) projectImporter.handler).post(new DispatchTask(projectImporter, 23, listener));
        }
    }

    public final void handleIntent(Intent intent) {
        if ((lastIntent != null) && (lastIntent == intent)) {
            return;
        }
        lastIntent = intent;
        String action = intent.getAction();
        String type = intent.getType();

        // SEND needs a non-null MIME type and carries a single URI in EXTRA_STREAM; a missing URI
        // is ignored.
        if ((Intent.ACTION_SEND.equals(action)) && (type != null)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                Log.d("Audio Path", uri.getPath());
                importSharedProject(uri);
            }
        } else if ((Intent.ACTION_SEND_MULTIPLE.equals(action)) && (type != null)) {
            importMultipleProjects(intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                Log.d("Audio Path", data.getPath());
                importSharedProject(data);
            }
        } else if (Intent.ACTION_VIEW_LOCUS.equals(action)) {
            importMultipleProjects(intent);
        }

        setIntent(null);
    }

    /**
     * Creates the controller lazily if onCreate has not done so yet. The request id is taken
     * before the null check, so a null URI still uses up an id.
     */
    public final void importSharedProject(Uri uri) {
        if (projectImporter == null) {
            projectImporter = ImportController.create(this);
        }
        ImportController importer = projectImporter;
        AtomicInteger pendingCount = (AtomicInteger) importer.pending;
        Handler handler = (Handler) importer.handler;
        Context context = (Context) importer.context;
        long requestId = ((AtomicLong) importer.nextRequestId).getAndIncrement();
        // Every early exit posts the same DispatchTask with code 24 and a false BooleanHolder, and
        // none of them touches the pending counter.
        if (uri == null) {
            BooleanHolder failed = new BooleanHolder(false);
            handler.post(new DispatchTask(importer, 24, failed));
            return;
        }
        ParcelFileDescriptor descriptor;
        try {
            descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (Exception e) {
            Log.e("RMProjectImport", "Unable to open shared project URI: " + uri, e);
            BooleanHolder failed = new BooleanHolder(false);
            handler.post(new DispatchTask(importer, 24, failed));
            return;
        }
        if (descriptor == null) {
            BooleanHolder failed = new BooleanHolder(false);
            handler.post(new DispatchTask(importer, 24, failed));
            return;
        }
        String name;
        try {
            UriNameResolver resolver = new UriNameResolver();
            resolver.context = context;
            resolver.uri = uri;
            name = resolver.resolveName();
        } catch (RuntimeException e) {
            Log.w("RMProjectImport", "Unable to resolve shared project name", e);
            name = null;
        }
        RoleHolder request = new RoleHolder(requestId, uri, name, descriptor);
        // The counter is raised before the task is submitted and lowered again in the rejection
        // branch, so it matches the number of accepted requests.
        pendingCount.incrementAndGet();
        handler.post(new ViewUpdateRunnable(1, importer));
        // the import itself runs on the importer's executor
        try {
            ((ExecutorService) importer.executor).execute(new DispatchTask(importer, 22, request));
        } catch (RejectedExecutionException e) {
            // The descriptor is closed here because the task that would have used it never runs.
            try {
                descriptor.close();
            } catch (IOException closeError) {
                Log.w("RMProjectImport", "Unable to close shared project descriptor", closeError);
            }
            pendingCount.decrementAndGet();
            Log.e("RMProjectImport", "Project import executor rejected task", e);
            BooleanHolder failed = new BooleanHolder(false);
            handler.post(new DispatchTask(importer, 24, failed));
        }
    }

    /**
     * A missing list does nothing. Each URI goes through importSharedProject on its own with its
     * own request id, so one failed URI does not stop the rest.
     */
    public final void importMultipleProjects(Intent intent) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris != null) {
            Log.d("Audio Paths", uris.toString());
            for (Uri uri : uris) {
                importSharedProject(uri);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blocks the UI thread, polling every 10 ms, until the application reports that it is
        // initialized; an interruption is swallowed and the loop keeps waiting.
        while (!EZAudioCutMTAPP.instance.initialized) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {

            }
        }

        // Without privacy consent, it posts TaskRunnable 15 and returns before any layout,
        // controller or intent handling.
        if (!EZAudioCutMTAPP.instance.appInfoPrefs.hasAgreedPrivacy()) {
            runOnUiThread(new TaskRunnable(15, this));
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_import);
            View viewActionBar = actionBar.getCustomView();

            if (viewActionBar != null) {
                titleTextView = viewActionBar.findViewById(R.id.titleID);
                backBtn = viewActionBar.findViewById(R.id.backBtnID);
                progressBar = findViewById(R.id.progressBarID);
                progressBar.setScaleX(0.6f);
                progressBar.setScaleY(0.6f);
                backBtn.setOnClickListener(new BackClickListener(this, 0));
            }
        }

        // The first decode reads only the bounds. The target is 250dp wide and 9/20 of that tall,
        // at least 1. The sample size doubles while the halved image still covers both targets.
        // Example: a 2000×900 source at 3× density gives targets 750×337; 2000/2=1000 and
        // 900/2=450 both fit, so the size becomes 2, then 2000/4=500 < 750 stops the loop. RGB_565
        // stores 2 bytes per pixel and no alpha.
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.folder_iphone, options);
            int reqWidth = DimenUtil.dpToPx(250.0f, this);
            int reqHeight = Math.max(1, (reqWidth * 9) / 20);

            int sampleSize = 1;
            int width = options.outWidth;
            int height = options.outHeight;
            while ((width / (sampleSize * 2) >= reqWidth)
                    && (height / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            cachedBitmap =
                    BitmapFactory.decodeResource(getResources(), R.drawable.folder_iphone, options);
        }

        titleTextView.setText(getText(R.string.clip));
        // Replaces the back-button listener set from the action bar view above with index 1.
        backBtn.setOnClickListener(new BackClickListener(this, 1));

        int numSpans = 1;
        int spanWidth;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        spanWidth = size.x;

        int columnWidth = DimenUtil.dpToPx(250, this);
        int maxColumns = size.x / columnWidth;

        // The span count is the number of 250dp columns that fit, but at least 2 in landscape and
        // at least 1 otherwise.
        numSpans = (size.x > size.y) ? 2 : 1;
        numSpans = Math.max(maxColumns, numSpans);
        spanCount = numSpans;

        float spacingDp = 15.0f;
        int spacingPx = DimenUtil.dpToPx(spacingDp, this);
        // Example: a 1080 px portrait screen at 3× density gives 750 px columns, so maxColumns is
        // 1 and numSpans is 1. Spacing is 45 px, and 1080 − 2×45 = 990 px per column, which is not
        // below 280.
        int totalAvailableWidth = spanWidth - (numSpans + 1) * spacingPx;
        columnWidth = totalAvailableWidth / numSpans;

        // A column under 280 px forces exactly 2 spans with three gaps, which can lower a larger
        // count as well as raise 1.
        if (columnWidth < 280) {
            numSpans = 2;
            spanCount = numSpans;
            totalAvailableWidth = spanWidth - 3 * spacingPx;
            columnWidth = totalAvailableWidth / numSpans;
        }

        // Leftover width per span goes to the decoration; in the 1080 px example, (1080 − 990) / 1
        // = 90 px.
        totalAvailableWidth = spanWidth - numSpans * columnWidth;
        int totalSpacingPx = totalAvailableWidth / numSpans;
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, totalSpacingPx);

        adapter = new MixedAdapter(this, 3);
        setContentView(R.layout.activity_import_clip);

        recyclerView = findViewById(R.id.recyclerViewID);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fresh controller is created on every onCreate, before the listener is registered and
        // before any intent is handled.
        projectImporter = ImportController.create(this);
        registerListener();

        // The launch intent is handled only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the listener so the controller stops calling this activity. Detaching the
        // adapter and animator lets the RecyclerView drop its references to them before the fields
        // are cleared.
        if (registered) {
            ImportController controller = projectImporter;
            if (controller != null) {
                if (listener != null) {
                    ((CopyOnWriteArraySet) controller.listeners).remove(listener);
                }
                registered = false;
            }
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setItemAnimator(null);
        }
        adapter = null;
        recyclerView = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity's own intent is not replaced here; handleIntent reads the new intent
        // directly.
        handleIntent(intent);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Re-adds the listener that onStop removed.
        registerListener();

        clipList = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
        if (clipList == null) {
            clipList = new ArrayList<>();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStop() {
        // Clearing the flag lets the next onStart register the listener again.
        if (registered) {
            ImportController controller = projectImporter;
            if (controller != null) {
                if (listener != null) {
                    ((CopyOnWriteArraySet) controller.listeners).remove(listener);
                }
                registered = false;
            }
        }
        super.onStop();
    }
}
