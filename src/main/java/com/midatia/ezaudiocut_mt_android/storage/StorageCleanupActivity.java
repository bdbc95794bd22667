/*
 * Displays storage space and a three-section cleanup screen: system settings, temporary files and
 * recycle bin. onCreate binds the views, gives each button a StorageActionClickListener with its
 * own index and shows the StorageSpaceManager's cached info. onStart registers storageListener
 * with that shared manager, calls requestInfo and starts a background scan; onStop removes the
 * listener and cancels the scan. Each scan resets items and the two byte totals, which
 * updateTemporarySummary renders and uses to enable the clear button. The section layout switches
 * at a 600dp width, both on creation and on each configuration change.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import app.task.DispatchTask;

import app.importaudio.StorageScanTask;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ActivityCallbackAdapter;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.encoder.CallbackTarget;

import storage.StorageActionClickListener;
import storage.ActionResult;
import storage.StorageSpaceManager;

public class StorageCleanupActivity extends BaseActivity {
	
	public static final int DEFAULT_MODE = 0;
	
	/**
	 * The same instance is added to the manager's listeners in onStart and removed in onStop, so
	 * removal matches the registration.
	 */
	public final ActivityCallbackAdapter storageListener = new ActivityCallbackAdapter(this, 1);
	/**
	 * Cleared when each scan starts; whether it is empty decides if the clear button is enabled in
	 * updateTemporarySummary.
	 */
	public final ArrayList items = new ArrayList<>();
	public TextView availableText;
	public TextView targetText;
	public TextView temporarySummaryText;
	public LinearLayout systemSection;
	public LinearLayout temporarySection;
	public LinearLayout recycleSection;
	public View systemDescription;
	public View temporaryDescription;
	public View recycleDescription;
	public Button openSystemSettingsButton;
	public Button clearTemporaryButton;
	public Button openRecycleBinButton;
	public ProgressBar scanProgress;
	/**
	 * Non-null only from startScan until cancelScan; cancelScan reaches the running task through
	 * this field.
	 */
	public StorageScanTask scanTask;
	public ProgressDialog progressDialog;
	/**
	 * Byte totals rendered by updateTemporarySummary; startScan zeroes both before each scan,
	 * together with recycleBytes.
	 */
	public long temporaryBytes;
	public long recycleBytes;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_cleanup);
		
		applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);
		// Uses the base activity's title view when there is one, otherwise the window title.
		if (titleTextView != null) {
			titleTextView.setText(R.string.storage_cleanup_title);
		} else {
			setTitle(R.string.storage_cleanup_title);
		}
		
		availableText = findViewById(R.id.storageAvailableText);
		targetText = findViewById(R.id.storageTargetText);
		temporarySummaryText = findViewById(R.id.storageTemporarySummary);
		scanProgress = findViewById(R.id.storageScanProgress);
		systemSection = findViewById(R.id.storageSystemSection);
		temporarySection = findViewById(R.id.storageTemporarySection);
		recycleSection = findViewById(R.id.storageRecycleSection);
		systemDescription = findViewById(R.id.storageSystemDescription);
		temporaryDescription = findViewById(R.id.storageTemporaryDescription);
		recycleDescription = findViewById(R.id.storageRecycleDescription);
		openSystemSettingsButton = findViewById(R.id.storageOpenSystemSettings);
		clearTemporaryButton = findViewById(R.id.storageClearTemporary);
		openRecycleBinButton = findViewById(R.id.storageOpenRecycleBin);
		
		// All three buttons share one listener class and differ only by index, so that class
		// dispatches the three actions.
		openSystemSettingsButton.setOnClickListener(new StorageActionClickListener(this, 0));
		clearTemporaryButton.setOnClickListener(new StorageActionClickListener(this, 1));
		openRecycleBinButton.setOnClickListener(new StorageActionClickListener(this, 2));
		// Must run after the views are found, because applySectionLayout replaces their layout
		// params.
		updateLayoutForWidth(getResources().getConfiguration());
		// Shows whatever the manager has cached; a null cache leaves the texts as laid out because
		// showStorageInfo returns early.
		showStorageInfo(StorageSpaceManager.getInstance(this).cachedInfo);
		updateTemporarySummary();
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-evaluates the 600dp threshold for the new width.
		updateLayoutForWidth(newConfig);
	}
	
	/**
	 * Screens at least 600dp wide show each section's description and action side by side;
	 * narrower ones stack them vertically.
	 */
	public final void updateLayoutForWidth(Configuration configuration) {
		// For example, a 411dp-wide screen stacks, while a 720dp one goes side by side; exactly
		// 600dp counts as wide.
		boolean wide = configuration.screenWidthDp >= 600;
		applySectionLayout(systemSection, systemDescription, openSystemSettingsButton, wide);
		applySectionLayout(temporarySection, temporaryDescription, clearTemporaryButton, wide);
		applySectionLayout(recycleSection, recycleDescription, openRecycleBinButton, wide);
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		StorageSpaceManager manager = StorageSpaceManager.getInstance(this);
		if (storageListener != null) {
			manager.listeners.add(storageListener);
			// Handler.post queues the DispatchTask on the manager's main handler, so it runs after
			// onStart returns.
			manager.mainHandler.post(new DispatchTask(manager, 13, storageListener));
		}
		manager.requestInfo(true, null);
		startScan();
	}
	
	@Override
	public final void onStop() {
		StorageSpaceManager manager = StorageSpaceManager.getInstance(this);
		if (storageListener != null) {
			manager.listeners.remove(storageListener);
		}
		// The scan is tied to the visible screen: it is cancelled here, and onStart starts a new
		// one.
		cancelScan();
		super.onStop();
	}
	
	@Override
	public final void onDestroy() {
		// cancelScan does nothing when scanTask is already null, so it can be called again after
		// onStop.
		cancelScan();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
	
	/** Resets the totals and starts a new background scan of temporary files. */
	public final void startScan() {
		// Any earlier task is flagged cancelled before items and the totals are reset for the new
		// scan.
		cancelScan();
		items.clear();
		temporaryBytes = 0L;
		recycleBytes = 0L;
		scanProgress.setVisibility(View.VISIBLE);
		// The button stays disabled until updateTemporarySummary finds items.
		clearTemporaryButton.setEnabled(false);
		temporarySummaryText.setText(R.string.storage_scanning_temporary);
		StorageScanTask task = new StorageScanTask(this);
		scanTask = task;
		// The DispatchTask built below runs on the task's own executor and is handed onScanDone as
		// its target.
		CallbackTarget onScanDone = new CallbackTarget(12, this);
		((ExecutorService) task.executor).execute(new DispatchTask(task, 12, onScanDone));
	}
	
	/** Flags the running scan as cancelled and stops its executor, if a scan is running. */
	public final void cancelScan() {
		StorageScanTask task = scanTask;
		// The flag is raised for code that checks it, and shutdownNow interrupts the executor's
		// threads; clearing the field turns later calls into no-ops.
		if (task != null) {
			((AtomicBoolean) task.cancelled).set(true);
			((ExecutorService) task.executor).shutdownNow();
			scanTask = null;
		}
	}
	
	public final void showStorageInfo(ActionResult info) {
		// Returns early if called before the views are bound or when there is no info yet.
		if (availableText == null || info == null) {
			return;
		}
		// A negative free or total value is treated as unknown and shows the unavailable banner
		// instead.
		if (info.availableBytes >= 0L && info.totalBytes >= 0L) {
			availableText.setText(getString(R.string.storage_available_format,
				Formatter.formatFileSize(this, info.availableBytes),
				Formatter.formatFileSize(this, info.totalBytes)));
			// 5 GiB of free space
			long freeTarget = 5368709120L;
			// This is the amount to free to reach 5 GiB free: with 3 GiB available it shows 2 GiB,
			// and with 6 GiB it is clamped to 0.
			long gap = Math.max(0L, freeTarget - info.availableBytes);
			targetText.setText(getString(R.string.storage_cleanup_target_format,
				Formatter.formatFileSize(this, gap)));
			return;
		}
		availableText.setText(R.string.storage_unavailable_banner);
		targetText.setText("");
	}
	
	public final void updateTemporarySummary() {
		if (temporarySummaryText == null || clearTemporaryButton == null) {
			return;
		}
		temporarySummaryText.setText(getString(R.string.storage_temporary_summary,
			Formatter.formatFileSize(this, temporaryBytes),
			Formatter.formatFileSize(this, recycleBytes)));
		// The button is enabled only when the last scan produced items; the byte totals alone
		// don't decide it.
		clearTemporaryButton.setEnabled(!items.isEmpty());
	}
	
	/** Lays out a section horizontally when wide, otherwise stacks the description above the button. */
	public final void applySectionLayout(LinearLayout section, View description, Button button, boolean wide) {
		section.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		section.setGravity(wide ? Gravity.CENTER_VERTICAL : Gravity.NO_GRAVITY);
		// When wide, a width of 0 with weight 1 lets the description take whatever space the
		// button leaves; when narrow, it spans the full width with no weight.
		description.setLayoutParams(new LinearLayout.LayoutParams(wide ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, wide ? 1.0f : 0.0f));
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(44 * getResources().getDisplayMetrics().density));
		buttonParams.gravity = wide ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
		if (wide) {
			// When wide, 24dp separates the button from the description on its start side; when
			// narrow, 10dp goes above it instead.
			buttonParams.setMarginStart(Math.round(24 * getResources().getDisplayMetrics().density));
		} else {
			buttonParams.topMargin = Math.round(10 * getResources().getDisplayMetrics().density);
		}
		button.setLayoutParams(buttonParams);
	}
}
