/*
 * One Runnable carrying three unrelated deferred UI actions, picked by mode, which each
 * constructor fixes. Mode 0 re-lays a bar overlay using the container's current root insets. Mode
 * 1 opens or shares prepared audio URIs through a ShareResultHandler. Mode 2 finishes a clip-list
 * zip share once a StorageScanTask reports its file paths. target, payload and flag are stored
 * untyped and cast back in run according to mode, so an instance must be built through the
 * constructor that matches its action; the first constructor's activity argument is not kept.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.importaudio.StorageScanTask;
import app.permission.ExportJob;
import app.permission.ShareHelper;
import app.permission.ShareResultHandler;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final Object target;
    public final boolean flag;
    public final Object payload;
    /**
     * Set only by the constructors to 0, 1 or 2 and read by the switch in run; since it is final,
     * no other value can reach the switch.
     */
    public final int mode;

    public ActionRunnable(BaseActivity activity, View target, ViewGroup payload, boolean flag) {
        this.mode = 0;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public ActionRunnable(ShareResultHandler target, ArrayList payload, boolean flag) {
        this.mode = 1;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public ActionRunnable(StorageScanTask target, boolean flag, ArrayList payload) {
        this.mode = 2;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // This is the same call InsetsListener makes on an inset dispatch, but the insets
                // are read now from the container's root window, so a layout pass can be forced
                // outside a dispatch.
                BaseActivity.layoutBarOverlay((View) target, (ViewGroup) payload, flag, androidx.core.view.ViewCompat.getRootWindowInsets((ViewGroup) payload));
                break;
            case 1:
                final ShareResultHandler taskX = (ShareResultHandler) target;
                ArrayList<Uri> uris = (ArrayList<Uri>) payload;
                // begin and finish bracket the whole branch, and every exit below calls finish,
                // including a missing activity and an empty URI list.
                taskX.begin();
                Activity activity = taskX.getActivity();
                if (activity == null) {
                    taskX.finish();
                    return;
                }
                if (uris.isEmpty()) {
                    Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    taskX.finish();
                    return;
                }
                // When flag is true, only the first URI is opened for viewing and any further URIs
                // are ignored; only that one URI is passed to grantUriPermissions.
                if (flag) {
                    Uri uri = uris.get(0);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    ArrayList list = new ArrayList<>();
                    list.add(uri);
                    ShareHelper.grantUriPermissions(intent, list);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Example: one URI gives ACTION_SEND with a single EXTRA_STREAM, while three
                    // URIs give ACTION_SEND_MULTIPLE with the whole list.
                    final boolean isMultiple = uris.size() > 1;
                    Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    if (isMultiple) {
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    }
                    ShareHelper.grantUriPermissions(intent, uris);
                    try {
                        activity.startActivity(Intent.createChooser(intent, "Share"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    }
                }
                taskX.finish();
                break;
            case 2:
                final StorageScanTask task = (StorageScanTask) target;
                ArrayList<String> paths = (ArrayList<String>) payload;
                ClipListFragment fragment = (ClipListFragment) task.fragment;
                ExportJob job = (ExportJob) task.job;
                // A result for a job that is no longer the fragment's current share is dropped
                // without dismissing its dialog or showing anything, so a stale scan leaves a
                // newer share's state alone.
                if (fragment.shareTask != job) {
                    break;
                }
                // The share state is cleared and the dialog dismissed before the activity check,
                // so both are released even when no live activity remains.
                fragment.shareTask = null;
                fragment.shareProgressDialog = null;
                ((ProgressDialog2) task.dialog).dismiss();
                FragmentActivity activity2 = fragment.getAliveActivity();
                if (activity2 == null) {
                    break;
                }
                // Sharing happens only when the job was not cancelled, flag is true and paths
                // exist. A cancelled job ends silently, and any other outcome shows the failure
                // toast.
                if (!job.isCancelled() && flag && !paths.isEmpty()) {
                    ArrayList<Uri> zipUris = new ArrayList<>();
                    // getUriForFile throws IllegalArgumentException when the authority or the file
                    // is not covered by a configured FileProvider; such files are logged and
                    // skipped.
                    String authority = activity2.getPackageName() + ".provider";
                    for (int i = 0; i < paths.size(); i++) {
                        File zipFile = new File(paths.get(i));
                        // Missing, non-regular or empty files are skipped. For example, paths for
                        // a 0-byte a.zip and a 2 KB b.zip leave one URI and produce an ACTION_SEND
                        // intent.
                        if (!zipFile.isFile() || zipFile.length() == 0) {
                            continue;
                        }
                        try {
                            zipUris.add(FileProvider.getUriForFile(
                                    activity2, authority, zipFile));
                        } catch (IllegalArgumentException ex) {
                            Log.e("ClipListFragment", "Unable to create clip share uri", ex);
                        }
                    }
                    if (zipUris.isEmpty()) {
                        Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                    } else {
                        boolean isMultiple = zipUris.size() > 1;
                        Intent intent2 = new Intent(isMultiple
                                ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                        intent2.setType("application/zip");
                        if (isMultiple) {
                            intent2.putParcelableArrayListExtra(Intent.EXTRA_STREAM, zipUris);
                        } else {
                            intent2.putExtra(Intent.EXTRA_STREAM, zipUris.get(0));
                        }
                        // The read-grant flag applies to URIs in the intent's ClipData, so every
                        // zip URI is mirrored there: the first as the base item, the rest appended
                        // in order.
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ClipData clip =
                                ClipData.newRawUri("shared_clip", zipUris.get(0));
                        for (int i = 1; i < zipUris.size(); i++) {
                            clip.addItem(new ClipData.Item(zipUris.get(i)));
                        }
                        intent2.setClipData(clip);
                        try {
                            activity2.startActivity(Intent.createChooser(intent2, "Share"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (!job.isCancelled()) {
                    Toast.makeText(activity2, R.string.prepare_share_failed, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
