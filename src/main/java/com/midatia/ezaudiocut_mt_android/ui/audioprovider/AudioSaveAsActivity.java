/*
 * Exports audio files through the system save dialog, one entry at a time, from three same-length
 * lists in the launching intent: source paths, suggested names and MIME types. For the entry at
 * index it sends ACTION_CREATE_DOCUMENT, and a picked URI starts a JobRunnable thread that is
 * given this activity, the source path and that URI. index, both counters and awaitingResult
 * survive recreation through the saved bundle. finishWithResult ends the activity with one toast
 * chosen from the counters.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.task.JobRunnable;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

public class AudioSaveAsActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;
    private static final int REQUEST_CREATE_DOCUMENT = 1;

    public ArrayList<String> sourcePaths;
    public ArrayList<String> suggestedNames;
    public ArrayList<String> mimeTypes;
    public int index;
    public int successCount;
    public int failureCount;
    /**
     * True while the dialog is open; it is restored so that a recreated activity does not launch a
     * second dialog.
     */
    public boolean awaitingResult;
    public boolean copyStarted;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourcePaths = getIntent().getStringArrayListExtra("source_paths");
        suggestedNames = getIntent().getStringArrayListExtra("suggested_names");
        mimeTypes = getIntent().getStringArrayListExtra("mime_types");
        // The lists are read in step by index, so a missing list, an empty source list or unequal
        // lengths ends the activity at once with the failure toast.
        if (sourcePaths == null || suggestedNames == null || mimeTypes == null
                || sourcePaths.isEmpty() || sourcePaths.size() != suggestedNames.size()
                || sourcePaths.size() != mimeTypes.size()) {
            Toast.makeText(this, R.string.save_as_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index", DEFAULT_VALUE);
            successCount = savedInstanceState.getInt("success_count", DEFAULT_VALUE);
            failureCount = savedInstanceState.getInt("failure_count", DEFAULT_VALUE);
            awaitingResult = savedInstanceState.getBoolean("awaiting_result", false);
        }
        if (!awaitingResult) {
            openSaveDialog();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", index);
        outState.putInt("success_count", successCount);
        outState.putInt("failure_count", failureCount);
        outState.putBoolean("awaiting_result", awaitingResult);
        super.onSaveInstanceState(outState);
    }

    public final void openSaveDialog() {
        // This branch runs once index is past the last entry; cancelled is false here, so a toast
        // always follows.
        if (index >= sourcePaths.size()) {
            finishWithResult(false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String mimeType = mimeTypes.get(index);
        intent.setType(mimeType == null || mimeType.isEmpty() ? "audio/*" : mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, suggestedNames.get(index));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // This is set before launching; if the launch throws, the failure is counted and the
            // summary is shown.
            awaitingResult = true;
            startActivityForResult(intent, REQUEST_CREATE_DOCUMENT);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e("AudioSaveAsActivity", "Unable to open the system save dialog", e);
            failureCount++;
            finishWithResult(false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CREATE_DOCUMENT) {
            return;
        }
        awaitingResult = false;
        Uri target = data == null ? null : data.getData();
        // Backing out or returning no URI counts as a cancel, which is silent when nothing has
        // been saved or has failed yet.
        if (resultCode != Activity.RESULT_OK || target == null) {
            finishWithResult(true);
            return;
        }
        // Once a copy thread exists, later OK results start no other.
        if (copyStarted) {
            return;
        }
        copyStarted = true;
        final String source = sourcePaths.get(index);
        // Copies the source file into the chosen document on a background thread
        new Thread(new JobRunnable(this, source, target, 8), "audio-save-as-copy").start();
    }

    public final void finishWithResult(boolean cancelled) {
        // With three sources, 3 successes give the success toast, 1 or 2 give the partial toast
        // formatted with (successCount, 3), and 0 gives the failure toast.
        if (cancelled && successCount == DEFAULT_VALUE && failureCount == DEFAULT_VALUE) {
            finish();
            return;
        }
        int total = sourcePaths.size();
        int messageId;
        if (successCount == total) {
            messageId = R.string.save_as_succeeded;
        } else if (successCount > DEFAULT_VALUE) {
            Toast.makeText(this, getString(R.string.save_as_partial, successCount, total), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            messageId = R.string.save_as_failed;
        }
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        finish();
    }
}
