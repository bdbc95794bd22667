/*
 * Coordinates runtime requests for the notification and microphone permissions with an in-app
 * explanation dialog. Each request registers a PermissionNoticeTool for the activity and shows the
 * notice through it. It then wraps the caller's ActionListener in a NoticePermissionCallback plus
 * an outer guard, and launches a PermissionRequest. The first result callback tears the tool down
 * and closes the notice. toolsByActivity, guarded by lock, maps each activity to its current tool.
 * Both request methods return true only when they decide no system request is made, and false
 * otherwise, including after launching one.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import request.ActionListener;
import request.PermissionRequest;
import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

public abstract class PermissionUtils {
    /**
     * Weak keys let an entry disappear once its activity is collected; each value is that
     * activity's current PermissionNoticeTool.
     */
    public static final WeakHashMap toolsByActivity = new WeakHashMap<>();
    public static final Object lock = new Object();

    /**
     * Returns null for an activity that fails isAlive. The old tool is released after the swap,
     * and unregister removes only a matching entry, so the new tool stays registered.
     */
    public static PermissionNoticeTool register(Activity activity) {
        if (!isAlive(activity)) return null;
        PermissionNoticeTool flag = new PermissionNoticeTool(activity);
        PermissionNoticeTool old;
        synchronized (lock) {
            old = (PermissionNoticeTool) toolsByActivity.put(activity, flag);
        }
        if (old != null) old.release();
        return flag;
    }

    public static boolean requestNotificationPermission(BaseActivity callerActivity, ActionListener callbacks) {
        if (!isAlive(callerActivity)) return false;
        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        // Once this is true, the whole notification flow below is skipped and true is returned,
        // even if the permission is still missing.
        Boolean hasRequestNoticePermission = prefs.getBoolean("HaveRequestNoticePermission", false);
        int version = Build.VERSION.SDK_INT;
        // POST_NOTIFICATIONS exists only from API 33, so on older versions this branch is skipped
        // and true is returned.
        if (version >= 33 && ContextCompat.checkSelfPermission(callerActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !hasRequestNoticePermission) {
            PermissionNoticeTool tool = register(callerActivity);
            if (tool == null) return false;
            // Inside this branch hasRequestNoticePermission is false, so the notice dialog is
            // always attempted; a failed show has already released the tool.
            if ((callerActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) || !hasRequestNoticePermission) && !tool.showDialog(createNoticeDialog(callerActivity, callerActivity.getString(R.string.request_notice_title_desc), callerActivity.getString(R.string.request_notice_details), 3))) {
                return false;
            }
            NoticePermissionCallback callback = new NoticePermissionCallback(tool, hasRequestNoticePermission, callbacks, 0);
            if (!isAlive(callerActivity)) return false;
            if (version >= 33 && ContextCompat.checkSelfPermission(callerActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest[] permissionRequest = new PermissionRequest[1];
                PermissionRequest request = new PermissionRequest(0);
                request.requestCode = 12322;
                request.activity = callerActivity;
                request.permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                // The guard sits outermost, so no result reaches the kind-0 callback, and through
                // it the caller, unless the activity is still alive.
                request.callback = new ActivityGuardCallback(callerActivity, callback);
                permissionRequest[0] = request;
                permissionRequest[0].requestPermission();
                // False here means the outcome arrives later through the callbacks.
                return false;
            }
            // The permission became granted in the meantime; isActive is called only for its
            // teardown, and its result is ignored.
            tool.isActive();
        }
        return true;
    }

    public static ContentDialog createNoticeDialog(Activity activity, String title, String text, int iconKind) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ContentDialog audioOutputIdleNoticeDialog = new ContentDialog(activity, R.style.FilterGainDialog, 0);
        audioOutputIdleNoticeDialog.addContentView(inflater.inflate(R.layout.dialog_requst_permission, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams dialogWindowAttr = audioOutputIdleNoticeDialog.getWindow().getAttributes();
        // The dialog width is 70% of the screen width, truncated: 1080 px gives 756 px.
        dialogWindowAttr.width = (int) ((float) activity.getResources().getDisplayMetrics().widthPixels * 0.7f);
        audioOutputIdleNoticeDialog.getWindow().setAttributes(dialogWindowAttr);
        if (title != null) audioOutputIdleNoticeDialog.primaryView.setText(title);
        if (text != null) audioOutputIdleNoticeDialog.secondaryView.setText(text);
        ImageView iconView = (ImageView) audioOutputIdleNoticeDialog.extraView;
        // iconKind 2 to 5 select the microphone, notification, audio and video drawables; any
        // other value hides the icon.
        if (iconKind == 2) {
            iconView.setImageResource(R.drawable.micphonepermission);
        } else if (iconKind == 3) {
            iconView.setImageResource(R.drawable.ic_notifications_black_24dp);
        } else if (iconKind == 4) {
            iconView.setImageResource(R.drawable.audiopermission);
        } else if (iconKind == 5) {
            iconView.setImageResource(R.drawable.videopermission);
        } else {
            iconView.setVisibility(View.GONE);
        }
        audioOutputIdleNoticeDialog.setCanceledOnTouchOutside(true);
        audioOutputIdleNoticeDialog.setCancelable(true);
        Window window = audioOutputIdleNoticeDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = 49;
            params.y = 0;
            window.setAttributes(params);
        }
        return audioOutputIdleNoticeDialog;
    }

    public static boolean isAlive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (activity instanceof LifecycleOwner) {
            // A LifecycleOwner counts as alive only at STARTED or later. CREATED compares below
            // STARTED, so an activity before onStart returns false.
            LifecycleRegistry registry = (LifecycleRegistry) ((LifecycleOwner) activity).getLifecycle();
            if (registry.getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestMicPermission(Activity callerActivity, ActionListener callbacks) {
            if (!isAlive(callerActivity)) return false;
            // When the permission is already granted, no tool, dialog or request is created.
            if (ContextCompat.checkSelfPermission(callerActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) return true;
        PermissionNoticeTool requestNoticeHelper = register(callerActivity);
        if (requestNoticeHelper == null) return false;
        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        Boolean hasRequested = prefs.getBoolean("HaveRequestMicPermission", false);
        // The notice is shown when the system would show a rationale or no mic request has been
        // recorded; otherwise the request goes out without it.
        if (callerActivity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) || !hasRequested) {
            if (!requestNoticeHelper.showDialog(createNoticeDialog(callerActivity, callerActivity.getString(R.string.request_mic_title_desc), callerActivity.getString(R.string.request_mic_details), 2))) return false;
        }
        NoticePermissionCallback requestNoticeHelper2 = new NoticePermissionCallback(requestNoticeHelper, hasRequested, callbacks, 1);
            if (!isAlive(callerActivity)) return false;
            // The permission was granted while the notice was up; isActive here only tears the
            // tool down.
            if (ContextCompat.checkSelfPermission(callerActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                requestNoticeHelper.isActive();
                return true;
            }
        PermissionRequest[] permissionRequest = new PermissionRequest[1];
        PermissionRequest request = new PermissionRequest(0);
        request.requestCode = 89757;
        request.activity = callerActivity;
        request.permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // The kind-2 callback checks the activity and then hands results to the kind-1 callback,
        // which writes the mic flag and forwards to callbacks.
        request.callback = new NoticePermissionCallback(callerActivity, requestNoticeHelper2, permissionRequest, 2);
        permissionRequest[0] = request;
        request.requestPermission();
        return false;
    }

}
