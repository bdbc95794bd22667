/*
 * Shows the saved clips in a grid RecyclerView whose column count follows the list width, with
 * action bar buttons, a hidden multi-select toolbar and a broadcast receiver for clip notices. The
 * lifecycle methods come in pairs: onStart hooks this fragment into ProjectOpenManager and the
 * ProjectDuplicator listener set, and onStop and onDestroyView undo that. onDestroyView also
 * cancels a running share job, closes open dialogs and unregisters the receiver. Clip rows come
 * from the application's clip DAO and are replaced wholesale on each reload. getAliveActivity
 * gates UI work so that dialogs and intents are not created once the view or activity is being
 * torn down.
 */
package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import app.task.DispatchTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.detail.MediaListAdapter;
import app.cliplist.view.ClipInfoDialog;
import app.cliplist.view.ClipListActionListener;
import app.cliplist.view.ClipListFragmentHolder;
import app.cliplist.view.GridSpacingDecoration;
import app.cliplist.view.ProjectDuplicator;
import app.core.TaggedHolder;
import app.importaudio.StorageScanTask;
import app.listeners.DialogClickListener;
import app.permission.ExportJob;
import app.project.ProjectOpenManager;
import app.project.ProjectStateTask;
import app.recycle.MultiSelectCallback;
import app.tasks.TaskRunnable;
import app.task.JobRunnable;

import audio.tasks.TypedWrapper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;

import layout.LayoutChangeListener;

import util.DimenUtil;

import util.ActivityUtils;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the view and its state across view recreation: rootView and the adapter are built once and
 * reused when onCreateView runs again.
 */
public class ClipListFragment extends Fragment {
  private static final String LOG_TAG = "ClipListFragment";
  public static final Object BITMAP_LOCK = new Object();
  public View rootView;
  /**
   * Rows shown by the adapter; after onCreateView or refreshClipList it is never null, since a
   * null DAO result becomes an empty list.
   */
  public ArrayList clipList;
  /**
   * Starts at 3 and is the fallback value calculateSpanCount returns when the fragment has no
   * context.
   */
  public int spanCount = 3;
  public int itemSpacingPx;
  public GridSpacingDecoration gridSpacingDecoration;
  public GridLayoutManager gridLayoutManager;
  public MediaListAdapter clipListAdapter;
  public RecyclerView recyclerView;

  public MultiSelectCallback actionModeCallback;
  public ActionMode actionMode;
  public AudioSeletedTool audioSeletedTool;
  public ImageButton settingButton, newClipButton, selectButton;
  public NoticeReceiver clipNoticeReceiver;
  /**
   * The context the receiver was registered on, kept so that unregistering uses the same context.
   */
  public Context receiverContext;
  /**
   * Non-null while a share job runs; shareClips returns early while it is set, so only one share
   * runs at a time.
   */
  public ExportJob shareTask;
  public ProgressDialog2 shareProgressDialog;
  public ClipInfoDialog clipInfoDialog;
  /**
   * Set in onDestroyView and cleared in onCreateView; while it is true, getAliveActivity returns
   * null.
   */
  public boolean detached;
  /**
   * Static, so it is shared by all instances; it is decoded again only when it is null or has been
   * recycled.
   */
  public static Bitmap cachedFolderBitmap;

  /**
   * Cached by getClipEventHub; it stays null if the fragment had no context when first asked.
   */
  public ProjectDuplicator clipEventHub;
  public final ClipListFragmentHolder clipChangeListener = new ClipListFragmentHolder(this);
  public final TaggedHolder clipEventTask = new TaggedHolder(10, this);
  public LoadingDialog copyProgressHud;
  /**
   * -1 until the first view is built, then the width in pixels that the span count was computed
   * from.
   */
  public int lastWidthPx = -1;
  public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(3, this);
  public final TaskRunnable layoutRefreshTask = new TaskRunnable(13, this);
  public boolean pendingRefresh = false;
  public LoadingDialog pendingHud = null;

  @Override
  public final void onStart() {
    super.onStart();
    ProjectOpenManager hub = ProjectOpenManager.instance;
    TaggedHolder holder = clipEventTask;
    if (holder != null) {
      // Passes 1 here; the matching calls in onStop and onDestroyView pass 0.
      ProjectStateTask task = new ProjectStateTask(hub, holder, 1);
      // Run directly on the main thread, otherwise post to the hub's handler
      if (Looper.myLooper() == Looper.getMainLooper()) {
        task.run();
      } else {
        hub.handler.post(task);
      }
    }

    // Returns null when there is no context, and then no listener is added.
    ProjectDuplicator hub2 = getClipEventHub();
    if (hub2 != null) {
      ClipListFragmentHolder clipEventListener = clipChangeListener;
      // The listener set is a CopyOnWriteArraySet, so calling onStart again does not add the
      // listener twice; a DispatchTask is then posted to the hub's handler.
      if (clipEventListener != null) {
        ((CopyOnWriteArraySet) hub2.listeners).add(clipEventListener);
        ((Handler)hub2.handler).post(new DispatchTask(hub2, 20, clipEventListener));
      }
    }
  }

  @Override
  public final void onStop() {
    ProjectOpenManager hub = ProjectOpenManager.instance;
    TaggedHolder holder = clipEventTask;
    if (holder != null) {
      ProjectStateTask task = new ProjectStateTask(hub, holder, 0);
      if (Looper.myLooper() == Looper.getMainLooper()) {
        task.run();
      } else {
        hub.handler.post(task);
      }
    }

    // Uses the field rather than getClipEventHub so that stopping never creates the singleton;
    // removing a listener that is absent does nothing.
    if (clipEventHub != null) {
      if (clipChangeListener != null) {
        ((CopyOnWriteArraySet) clipEventHub.listeners).remove(clipChangeListener);
      }
    }

    // Both HUDs are dismissed before super.onStop so that no loading dialog outlives the visible
    // screen.
    dismissCopyHud();
    dismissPendingHud();
    super.onStop();
  }

  /**
   * Creates the shared instance with double-checked locking on the class, built from the
   * application context so the singleton holds no reference to an activity.
   */
  public final ProjectDuplicator getClipEventHub() {
    if (clipEventHub == null) {
      Context context = getContext();
      if (context == null) {
        return null;
      } else {
        if (ProjectDuplicator.instance == null) {
          synchronized (ProjectDuplicator.class) {
            if (ProjectDuplicator.instance == null) {
              ProjectDuplicator duplicator = new ProjectDuplicator(context.getApplicationContext());
              ProjectDuplicator.instance = duplicator;
            }
          }
        }

        clipEventHub = ProjectDuplicator.instance;
      }
    }

    return clipEventHub;
  }

  /**
   * Returns null once detached, when isAdded() is false, or when the activity is finishing or destroyed.
   */
  public final FragmentActivity getAliveActivity() {
    FragmentActivity activity = getActivity();
    if (!detached && isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
      return activity;
    }
    return null;
  }

  /**
   * Extras are added only for non-null arguments. Liveness is checked again after the ad step, so
   * startActivity is skipped if the activity stopped being alive in the meantime.
   */
  public final void openBraviNix(String filePath, String markName) {
    Activity activity = getAliveActivity();
    if (activity != null) {
      Intent intent = new Intent(activity, BraviNixActivity.class);
      if (filePath != null) {
        intent.putExtra("filePath", filePath);
      }

      if (markName != null) {
        intent.putExtra("markName", markName);
      }

      if (ActivityUtils.isActivityAlive(activity)) {
        // The current ad is prepared only when the user is not ad-free and an ad wrapper exists.
        boolean isAdFree = ActivityUtils.isAdFree();
        if (!isAdFree) {
          TypedWrapper wrapper = AdManager.getCurrentAd();
          if (wrapper != null) {
            wrapper.ensureInitialized();
          }
        }

        if (ActivityUtils.isActivityAlive(activity)) {
          activity.startActivity(intent);
        }
      }

    }
  }

  /**
   * Ends the action mode if there is one, and otherwise turns off the adapter's selection mode. It
   * then reloads the rows and notifies the adapter, which must already exist from onCreateView.
   */
  public final void refreshClipList() {
    MediaListAdapter adapter = null;
    ActionMode mode = actionMode;
    if (mode != null) {
      mode.finish();
      actionMode = null;
    } else {
      adapter = clipListAdapter;
      if (adapter != null && adapter.selectionMode) {
        adapter.setSelectionMode(false);
      }
    }

    actionModeCallback = null;
    ArrayList models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
    if (models == null) {
      models = new ArrayList();
    }

    clipList = models;
    updateSelectAllEnabled();
    clipListAdapter.notifyDataSetChanged();
  }

  /**
   * The select button is enabled only for a non-empty list; a null list disables it.
   */
  public final void updateSelectAllEnabled() {
    View button = selectButton;
    if (button != null) {
      button.setEnabled(clipList != null && !clipList.isEmpty());
    }

  }

  /**
   * A value of zero or less dismisses the HUD. A positive value shows one only if none is already
   * showing, so repeated calls keep a single dialog.
   */
  public final void showCopyHud(int message) {
    if (message <= 0) {
      dismissCopyHud();
    } else {
      Context context = getAliveActivity();
      if (context != null) {
        if (copyProgressHud == null || !copyProgressHud.isShowing()) {
          try {
            LoadingDialog hud = LoadingDialog.create(context);
            hud.applyStyle();
            hud.setLabel(context.getString(R.string.copying_project));
            hud.applySettings();
            hud.show();
            copyProgressHud = hud;
          } catch (WindowManager.BadTokenException e) {
            copyProgressHud = null;
            Log.w(LOG_TAG, "Skip copy HUD after Activity teardown", e);
          }
        }

      }
    }
  }

  /**
   * The field is cleared before dismissing, so even if dismiss throws, no stale reference remains;
   * any Throwable is only logged.
   */
  public final void dismissCopyHud() {
    LoadingDialog hud = copyProgressHud;
    copyProgressHud = null;
    if (hud == null) {
      return;
    }
    try {
      hud.dismiss();
    } catch (Throwable error) {
      Log.w(LOG_TAG, "Unable to dismiss copy HUD", error);
    }
  }

  public final void dismissPendingHud() {
    if (pendingHud != null) {
      if (pendingHud.isShowing()) {
        pendingHud.dismiss();
      }
    }
    pendingHud = null;
  }

  /**
   * Allows one column per 250 dp of width, rounded, with at least one column. If dpToPx(250) is
   * 750 px, then 1080 px gives 1.44, which rounds to 1, and 2000 px gives 2.67, which rounds to 3.
   * The inner max keeps the divisor from being zero.
   */
  public final int calculateSpanCount(int widthPx) {
    Context context = getContext();
    if (context == null) return Math.max(1, spanCount);
    return Math.max(1, Math.round(widthPx / (float)Math.max(1, DimenUtil.dpToPx(250.0F, context))));
  }

  @Override
  public final View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
    this.detached = false;
    // Assumes the host activity is an AppCompatActivity.
    AppCompatActivity activity = (AppCompatActivity)this.getActivity();
    ActionBar myActionBar = activity.getSupportActionBar();
    if (ClipListFragment.cachedFolderBitmap == null || ClipListFragment.cachedFolderBitmap.isRecycled()) {
      // Read the bounds first, then decode downsampled by a power of two
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(this.getResources(), R.drawable.folder_iphone, options);
      int height = options.outHeight;
      int width = options.outWidth;
      int scale = 1;
      if (height > 200 || width > 200) {
        scale = 1;
        int thid = 200;

        // Doubles the sample size while both halved dimensions stay at or above 200. For an
        // 800x600 image: at scale 1, 400 and 300 pass, so the scale becomes 2; then 200 passes but
        // 150 fails, so it stops at 2 and decodes to 400x300.
        while(height / 2 / scale >= thid && width / 2 / scale >= thid) {
          scale *= 2;
        }
      }

      options.inSampleSize = scale;
      options.inJustDecodeBounds = false;
      // RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      ClipListFragment.cachedFolderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.folder_iphone, options);
    }

    if (myActionBar != null) {
      // Shows only the custom view in the action bar, so the layout below supplies the buttons.
      myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      myActionBar.setCustomView(R.layout.fragment_clip_list_actionbar);
      View myView = myActionBar.getCustomView();
      if (myView != null) {
        settingButton = myView.findViewById(R.id.settingID);
        newClipButton = myView.findViewById(R.id.newClipID);
        selectButton = myView.findViewById(R.id.selectID);
        // Each button gets its own ClipListActionListener code (0, 1 and 2); the toolbar's share
        // and delete items use 3 and 4.
        settingButton.setOnClickListener(new ClipListActionListener(this, 0));
        newClipButton.setOnClickListener(new ClipListActionListener(this, 1));
        selectButton.setOnClickListener(new ClipListActionListener(this, 2));
      }
    }

    // The application flag forces a reload even when a list is already held, and it is cleared so
    // that it triggers only one reload.
    boolean needReload = EZAudioCutMTAPP.instance.enabledFlag;
    if (clipList == null || needReload) {
      if (needReload) {
        EZAudioCutMTAPP.instance.enabledFlag = false;
      }

      ArrayList models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
      if (models == null) {
        models = new ArrayList();
      }

      clipList = models;
    }

    // The view is inflated once. On later calls it is reused, and the layout listener is removed
    // before being added again so it is not registered twice.
    if (rootView == null) {
      rootView = inflate.inflate(R.layout.fragment_clip_list, container, false);
      recyclerView = rootView.findViewById(R.id.recycle_view);
      audioSeletedTool = rootView.findViewById(R.id.toolbarID);
      audioSeletedTool.setVisibility(View.GONE);
      audioSeletedTool.shareItem.setOnClickListener(new ClipListActionListener(this, 3));
      audioSeletedTool.deleteItem.setOnClickListener(new ClipListActionListener(this, 4));
      // The container width can be 0 before layout, so the screen width is used instead, with a
      // minimum of 1.
      int listWidth = container == null ? 0 : container.getWidth();
      int openEdit = Math.max(1, listWidth > 0 ? listWidth : this.getResources().getDisplayMetrics().widthPixels);
      spanCount = calculateSpanCount(openEdit);
      itemSpacingPx = DimenUtil.dpToPx(15.0F, getContext());
      gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
      recyclerView.setLayoutManager(gridLayoutManager);
      gridSpacingDecoration = new GridSpacingDecoration(this, itemSpacingPx);
      recyclerView.addItemDecoration(gridSpacingDecoration);
      clipListAdapter = new MediaListAdapter(1, this);
      recyclerView.setAdapter(clipListAdapter);
      // With no item animator, notifyDataSetChanged redraws rows without change animations.
      recyclerView.setItemAnimator(null);
      lastWidthPx = openEdit;
      recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    } else if (recyclerView != null) {
      recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
      recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    updateSelectAllEnabled();
    // Drop any receiver left from an earlier view before registering a fresh one
    NoticeReceiver oldReceiver = clipNoticeReceiver;
    Context oldContext = receiverContext;
    clipNoticeReceiver = null;
    this.receiverContext = null;
    if (oldReceiver != null && oldContext != null) {
      try {
        oldContext.unregisterReceiver(oldReceiver);
      } catch (IllegalArgumentException ignored) {}
    }
    // Registers on the application context when one is available and stores that context for the
    // matching unregister.
    Context receiverContext = getContext();
    if (receiverContext != null) {
      Context appContext = receiverContext.getApplicationContext();
      if (appContext == null) {
        appContext = receiverContext;
      }
      IntentFilter filter = new IntentFilter();
      filter.addAction("Notice_New_Clip");
      filter.addAction("Notice_Rapid_Edit_Audio_Step1");
      filter.addAction("Notice_Clip_Save_change");
      filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
      NoticeReceiver receiver = new NoticeReceiver(9, this);
      // From API 33 a receiver flag is required. The receiver is exported, so broadcasts
      // from other apps can arrive.
      if (Build.VERSION.SDK_INT >= 33) {
        appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
      } else {
        appContext.registerReceiver(receiver, filter);
      }

      this.clipNoticeReceiver = receiver;
      this.receiverContext = appContext;
    }

    return rootView;
  }

  @Override
  public final void onDestroyView() {
    // Set first so that callbacks arriving during teardown see getAliveActivity return null.
    this.detached = true;
    // The running share job is stopped both by its cancelled flag and by interrupting its worker
    // thread; clearing the field lets a later share start.
    ExportJob shareJob = this.shareTask;
    this.shareTask = null;
    if (shareJob != null) {
      shareJob.cancelled.set(true);
      Thread worker = shareJob.worker;
      if (worker != null) {
        worker.interrupt();
      }
    }
    ProgressDialog2 shareDialog = this.shareProgressDialog;
    this.shareProgressDialog = null;
    if (shareDialog != null) {
      shareDialog.dismiss();
    }

    ClipInfoDialog infoDialog = this.clipInfoDialog;
    this.clipInfoDialog = null;
    if (infoDialog != null) {
      // The listener is cleared before dismissing so the dialog no longer calls back into this
      // fragment.
      infoDialog.listener = null;

      try {
        infoDialog.dismiss();
      } catch (RuntimeException e) {
        Log.w(LOG_TAG, "Unable to dismiss clip info", e);
      }
    }

    // Repeats the onStop teardown; removing the listener from the set again does nothing if onStop
    // already did it.
    ProjectOpenManager hub = ProjectOpenManager.instance;
    TaggedHolder holder = clipEventTask;
    if (holder != null) {
      ProjectStateTask task = new ProjectStateTask(hub, holder, 0);
      if (Looper.myLooper() == Looper.getMainLooper()) {
        task.run();
      } else {
        hub.handler.post(task);
      }
    }

    if (clipEventHub != null) {
      if (clipChangeListener != null) {
        ((CopyOnWriteArraySet) clipEventHub.listeners).remove(clipChangeListener);
      }
    }

    dismissCopyHud();
    dismissPendingHud();
    // Clears the pending refresh and removes any posted layoutRefreshTask, so no refresh runs
    // against the destroyed view.
    pendingRefresh = false;
    if (recyclerView != null) {
      recyclerView.removeCallbacks(layoutRefreshTask);
      recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
    }
    NoticeReceiver receiver = clipNoticeReceiver;
    Context context = receiverContext;
    clipNoticeReceiver = null;
    receiverContext = null;
    // IllegalArgumentException means the receiver was not registered, and it is ignored.
    if (receiver != null && context != null) {
      try {
        context.unregisterReceiver(receiver);
      } catch (IllegalArgumentException ignored) {}
    }
    super.onDestroyView();

  }



  /**
   * Does nothing without an alive activity, with an empty list, or while another share is running.
   */
  public final void shareClips(ArrayList clips) {
    Context context = getAliveActivity();
    if (context != null && !clips.isEmpty()) {
      if (shareTask != null) {
        return;
      }

      ExportJob shareJob = new ExportJob();
      String note = getString( R.string.preparing_share_clip);
      DialogClickListener cancelListener = new DialogClickListener(9, shareJob);
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      ProgressDialog2 shareDialog = new ProgressDialog2(context);
      shareDialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
      // The dialog is 90 percent of the screen width; for example, 1080 px gives 972 px.
      params.width = (int)((float)context.getResources().getDisplayMetrics().widthPixels * 0.9F);
      shareDialog.getWindow().setAttributes(params);
      if (note != null) {
        shareDialog.setDetailText(note);
      }

      // The dialog cannot be dismissed by touch or back; stopping goes through cancelListener,
      // which is bound to the job.
      shareDialog.cancelListener = cancelListener;
      shareDialog.setCanceledOnTouchOutside(false);
      shareDialog.setCancelable(false);
      this.shareTask = shareJob;
      this.shareProgressDialog = shareDialog;
      shareDialog.show();
      StorageScanTask ZipSucceed = new StorageScanTask(this, shareJob, note, shareDialog);
      // Zip the selected clips on a worker thread, only once per job
      if (shareJob.started.compareAndSet(false, true)) {
        // The worker gets its own copy of the list, so later changes to the caller's list do not
        // reach it.
        ArrayList localClips = new ArrayList(clips);
        shareJob.cancelled.set(false);
        shareJob.currentIndex = -1;
        shareJob.worker = new Thread(new JobRunnable(shareJob, localClips, ZipSucceed, 5), "clip-share-zip");
        shareJob.worker.start();
      }
    }
  }

}
